package wainrope

/**
 * The "for you" templates of the list [id].
 */
class ForYouTemplatesParams(val id: String) : ApiRequest()
