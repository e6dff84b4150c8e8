/*
 * Wraps an outcome as Success with a value of type T or as Failure with an ErrorResponse, and
 * covariance lets Failure fit any Result2.
 */
package ai.result

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

sealed class Result2<out T> {

    fun isFailure(): Boolean {
        return this is Failure
    }

    fun isSuccess(): Boolean {
        return this is Success
    }

    data class Failure(val error: ErrorResponse) : Result2<Nothing>()
    data class Success<out T>(val data: T) : Result2<T>()
}
