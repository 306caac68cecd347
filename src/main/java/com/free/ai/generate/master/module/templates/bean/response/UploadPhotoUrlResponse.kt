package com.free.ai.generate.master.module.templates.bean.response

/**
 * Where to PUT a file ([uploadUrl], presigned) and where it can be read afterwards ([accessUrl]).
 */
data class UploadPhotoUrlResponse(val uploadUrl: String = "", val accessUrl: String = "")
