/*
 * Value object pairing a numeric error code with an optional message, compared and hashed by both
 * fields.
 */
package com.zoho.im.sdk.core.data.remote

internal class AppError2(private val code: Int, private val message: String?) {
    internal interface ErrorCodes {
        companion object ErrorCodeValues {
            val SUCCESS = 0
            private val CLIENT_ERROR = 1
            /**
             * RetrofitClient puts this code on every call failure it wraps.
             */
            val REMOTE_EXCEPTION = 2
            val UNKNOWN = -1
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AppError2) return false
        // Two errors are equal when their codes match and their messages are equal, and two null
        // messages count as equal.
        return if (code != o.code) false else message == o.message
    }

    override fun hashCode(): Int {
        var result = code
        // A null message adds 0, so errors that equals treats as the same also hash alike.
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AppError(code=$code, message=$message)"
    }
}
