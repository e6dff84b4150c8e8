/*
 * Builds ZIMError values for failed network calls and caught throwables, each typed UNKNOWN_ERROR
 * and tagged REMOTE or LOCAL by data source, with a message that starts with the calling
 * function's name.
 */
package app.agent.photo

import com.zoho.im.core.ZIMError
import io.ktor.client.statement.HttpResponse
import com.zoho.im.core.base.domain.repository.ZIMDataSourceType

internal object ZIMErrorFactory {

    /**
     * For example, functionName "getLanguages" and a 404 response give "getLanguages -> network
     * error -> status:404 Not Found, response:" followed by the response object's string form.
     */
    fun networkError(functionName: String, httpResponse: HttpResponse): ZIMError {
        return ZIMError(
            ZIMError.TYPE.UNKNOWN_ERROR,
            "$functionName -> network error -> status:${httpResponse.status}, response:$httpResponse",
            ZIMDataSourceType.REMOTE,
        )
    }

    /**
     * Combines the HTTP status, the exception's message and the raw response text into one
     * message, tagged REMOTE.
     */
    fun responseError(
        functionName: String,
        httpResponse: HttpResponse,
        response: String,
        exception: Exception,
    ): ZIMError {
        return ZIMError(
            ZIMError.TYPE.UNKNOWN_ERROR,
            "$functionName -> error -> status:${httpResponse.status}, exception:${exception.message}, response:$response",
            ZIMDataSourceType.REMOTE,
        )
    }

    fun localMessageError(functionName: String, message: String): ZIMError {
        return ZIMError(
            ZIMError.TYPE.UNKNOWN_ERROR,
            "$functionName -> throwable caught -> message:$message",
            ZIMDataSourceType.LOCAL,
        )
    }

    /**
     * Includes the throwable's message, cause and full stack trace string, so these messages can
     * be long; remoteThrowableError differs only in being tagged REMOTE.
     */
    fun localThrowableError(functionName: String, throwable: Throwable): ZIMError {
        return ZIMError(
            ZIMError.TYPE.UNKNOWN_ERROR,
            "$functionName -> throwable caught -> message:${throwable.message}, cause:${throwable.cause}, trace:${throwable.stackTraceToString()}",
            ZIMDataSourceType.LOCAL,
        )
    }

    fun remoteMessageError(functionName: String, message: String): ZIMError {
        return ZIMError(
            ZIMError.TYPE.UNKNOWN_ERROR,
            "$functionName -> throwable caught -> message:$message",
            ZIMDataSourceType.REMOTE,
        )
    }

    fun remoteThrowableError(functionName: String, throwable: Throwable): ZIMError {
        return ZIMError(
            ZIMError.TYPE.UNKNOWN_ERROR,
            "$functionName -> throwable caught -> message:${throwable.message}, cause:${throwable.cause}, trace:${throwable.stackTraceToString()}",
            ZIMDataSourceType.REMOTE,
        )
    }
}
