package wainrope

/**
 * Base of the paged template requests; its fields are sent together with the page.
 */
abstract class ApiRequest
