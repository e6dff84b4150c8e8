package app.ai.analysis

import ai.result.Result2

/** Invokes the failure callback with the unwrapped ErrorResponse. */
internal class FetchSuccessDispatcher(
    private val onFailure: (com.zoho.support.coroutinebase.domain.model.ErrorResponse) -> Unit,
    private val result: Result2<*>
) {
    /**
     * Valid only for a Failure result; a Success makes this cast throw ClassCastException.
     */
    fun dispatch() = onFailure((result as Result2.Failure).error)
}
