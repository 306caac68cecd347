package com.free.ai.generate.master.http

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Url

/**
 * Puts a file to a presigned upload URL.
 */
interface UploadService {
    @PUT
    fun upload(@Url url: String, @Body body: RequestBody): Call<ResponseBody>
}
