package wainrope

/**
 * The templates of one category (tag).
 */
class TemplateCategoryParams(val tagId: String) : ApiRequest()
