/*
 * Wraps an outcome as Success carrying data, or Failure carrying an AppError2.
 */
package app.result

import com.zoho.im.sdk.core.data.remote.AppError2

sealed class Result2<out T> {
    data class Success<out T>(val data: T) : Result2<T>()
    data class Failure internal constructor(internal val error : AppError2) : Result2<Nothing>()
}
