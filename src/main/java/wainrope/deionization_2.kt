package wainrope

/**
 * The templates of one category (tag).
 */
class deionization_2(val tagId: String) : ApiRequest()
