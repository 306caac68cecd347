package wainrope

/**
 * Asks for an upload URL for a file named [prefix]...[suffix] (e.g. "feedback", ".png").
 */
class UploadPhotoUrlParams {
    var prefix: String = ""
    var suffix: String = ""
}
