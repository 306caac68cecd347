/*
 * Wraps two network calls for photo uploads: one asks the API for an upload URL, and the other
 * sends a local file's bytes to a presigned URL through a separate upload client.
 */
package com.free.ai.generate.master.module.templates.repository

import com.free.ai.generate.master.http.RequestContent
import com.free.ai.generate.master.http.HttpClient
import com.free.ai.generate.master.http.UploadClient
import com.free.ai.generate.master.module.templates.bean.response.UploadPhotoUrlResponse
import com.free.ai.generate.master.util.unwrap

import java.io.File

import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.awaitResponse

import wainrope.UploadPhotoUrlParams

class UploadPhotoRepository {

    suspend fun uploadPhotoSuspend(presignedUrl: String, filePath: String): Boolean {
        val file = File(filePath)
        val requestBody = file.asRequestBody()
        // Only the HTTP status decides the result, so a non-2xx reply gives false, while a
        // transport failure surfaces as an exception from awaitResponse instead.
        return UploadClient.service().upload(presignedUrl, requestBody)
            .awaitResponse().isSuccessful
    }

    suspend fun getUploadPhotoUrl(request: UploadPhotoUrlParams): UploadPhotoUrlResponse {
        return HttpClient.getApiService()
            .getUploadPhotoUrl(RequestContent.create(request))
            .unwrap()
    }
}
