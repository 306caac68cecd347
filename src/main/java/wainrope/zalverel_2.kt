package wainrope

/**
 * The "for you" templates of the list [id].
 */
class zalverel_2(val id: String) : ApiRequest()
