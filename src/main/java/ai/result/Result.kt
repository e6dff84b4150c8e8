package ai.result

import com.zoho.support.coroutinebase.domain.model.ErrorResponse

/**
 * What a use case hands back: its value, or the error that stopped it. Failure fits any Result<T>.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failure(val error: ErrorResponse) : Result<Nothing>()
}
