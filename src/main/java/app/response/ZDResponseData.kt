/*
 * Holds a response, an exception, or neither, and onSuccess runs exactly one of three callbacks to
 * match.
 */
package app.response

import com.zoho.desk.provider.exceptions.ZDBaseException

data class ResponseData<T>(var response: T? = null, var exception: ZDBaseException? = null) {

    suspend fun onSuccess(
        function: suspend (T) -> Unit,
        block: suspend () -> Unit = {},
        // errors are ignored unless a handler is given
        onError: (ZDBaseException) -> Unit = { e -> }
    ) {
        // A non-null response wins even when exception is also set. function returns Unit, so the
        // elvis chain stops there, and block runs only when both are null.
        response?.let {
            function(it)
        } ?: exception?.let{
            onError(it)
        } ?: block()
    }
}
