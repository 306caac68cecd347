package com.free.ai.generate.master.common

import com.free.ai.generate.master.http.exception.ResponseErrorException

/**
 * A loading state, a result, or an error with its message, as a screen observes it.
 */
data class Resource<T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)

        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(msg: String, data: T? = null): Resource<T> = Resource(Status.ERROR, data, msg)

        /**
         * A backend error keeps the backend's message; any other failure its own message.
         */
        fun <T> error(t: Throwable, data: T? = null): Resource<T> =
            Resource(Status.ERROR, data, (t as? ResponseErrorException)?.error() ?: t.message)
    }
}
