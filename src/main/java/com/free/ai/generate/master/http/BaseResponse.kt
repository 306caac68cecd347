package com.free.ai.generate.master.http

/**
 * The backend's envelope: [state] is [STATE_SUCCESS] or an error code, [errorMessage] says why,
 * [data] is the result.
 */
data class BaseResponse<T>(
    val state: Int = -1,
    val errorMessage: String? = null,
    val data: T? = null
) {
    companion object {
        const val STATE_SUCCESS = 0
    }
}
