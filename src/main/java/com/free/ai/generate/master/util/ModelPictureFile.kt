package com.free.ai.generate.master.util

/**
 * Local file name of a model picture: the URL's last path segment, e.g.
 * "http://host/files/images/<md5>.webp" gives "/<md5>.webp". HomeViewModel saves the download
 * under this name in the model-picture directory and reads the content hash from it;
 * MediaViewModel resolves the same path. A path without "/" throws.
 */
object ModelPictureFile {

    fun nameOf(url: String): String = url.substring(url.lastIndexOf("/"))
}
