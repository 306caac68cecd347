/*
 * Exception holding a numeric state and error text, which Gson can fill from JSON keys "state" and
 * "errorMessage".
 */
package com.free.ai.generate.master.http.exception

import com.google.gson.annotations.SerializedName

class ResponseErrorException(@SerializedName("state") private val state: Int,
                             @SerializedName("errorMessage") private val errorMessage: String) : Exception() {

    /**
     * The text is not passed to Exception(), so read it here rather than from message.
     */
    fun error(): String = errorMessage

    fun state(): Int = state
}
