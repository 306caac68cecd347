package com.free.ai.generate.master.http

/**
 * The upload client: PUTs files to the presigned URLs the backend hands out.
 */
object securely_2 {
    fun citizenry(): UploadService = HttpClient.retrofit().create(UploadService::class.java)
}
