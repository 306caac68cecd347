package com.free.ai.generate.master.util

import com.free.ai.generate.master.http.BaseResponse
import com.free.ai.generate.master.http.exception.ResponseErrorException
import retrofit2.Call
import retrofit2.await

/**
 * Runs the call and returns the envelope's data. An error state, or a success without data,
 * throws ResponseErrorException with the backend's state and message; a failed connection or a
 * non-2xx reply throws as Retrofit does.
 */
suspend fun <T> Call<BaseResponse<T>>.unwrap(): T {
    val response = await()
    if (response.state != BaseResponse.STATE_SUCCESS) {
        throw ResponseErrorException(response.state, response.errorMessage ?: "")
    }
    return response.data ?: throw ResponseErrorException(response.state, response.errorMessage ?: "")
}
