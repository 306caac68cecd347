package com.free.ai.generate.master.http

import com.free.ai.generate.master.data.model.Page
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import wainrope.ApiRequest

/**
 * Builds the JSON request bodies.
 */
object RequestContent {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /** An empty object, for calls without parameters. */
    fun create(): RequestBody = "{}".toRequestBody(JSON)

    fun create(params: Any): RequestBody = HttpClient.gson.toJson(params).toRequestBody(JSON)

    /** The request's fields and the page's fields in one object. */
    fun create(request: ApiRequest, page: Page): RequestBody {
        val json = HttpClient.gson.toJsonTree(request).asJsonObject
        HttpClient.gson.toJsonTree(page).asJsonObject.entrySet().forEach { json.add(it.key, it.value) }
        return json.toString().toRequestBody(JSON)
    }

    fun getModelPicture(): RequestBody = create()
}
