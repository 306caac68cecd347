package com.free.ai.generate.master.http

/**
 * The upload client: PUTs files to the presigned URLs the backend hands out.
 */
object UploadClient {
    fun service(): UploadService = HttpClient.retrofit().create(UploadService::class.java)
}
