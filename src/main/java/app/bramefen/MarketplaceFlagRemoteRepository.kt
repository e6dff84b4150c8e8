/*
 * Fetches a portal's marketplace flag from the server and hands the parsed Boolean to the caller's
 * callback. The request is built and run inside fetchRemoteFlag. Its success array then goes to
 * PortalFlagParser, whose result passes through ForwardingResultCallback to the caller. A non-200
 * status and a missing success array are reported with different error codes.
 */
package app.bramefen

import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils
import java.util.HashMap

class MarketplaceFlagRemoteRepository {

    fun fetchRemoteFlag(portalId: String, callback: NoOpCallback) {

        val url = AppUtils.getErrorMessage(561)
        val queryMap = HashMap<String, Any>(8)
        ViewUtils.identity(queryMap)

        // The portal id is sent under the orgId query key.
        queryMap["orgId"] = portalId

        val response = AppUtils.createQuery(url, queryMap)
        if (response.statusCode == 200) {
            val jsonArray = ResponseUtils.getSuccessArray(AppUtils.getQueryString(response))

            if (jsonArray != null) {
                // The parser calls back within this call, so the caller's result or error arrives
                // before fetchRemoteFlag returns.
                PortalFlagParser(portalId, ForwardingResultCallback(callback)).parse(jsonArray)
            } else {
                callback.onError(ErrorResult(ErrorCode.UNSUCCESSFUL_SERVER_RESPONSE))
            }
        } else {
            callback.onError(ErrorResult(ErrorCode.DOWNLOAD_FAILED))
        }
    }

    /**
     * Casts the parser's result to Boolean? and passes results and errors to the wrapped callback
     * unchanged.
     */
    class ForwardingResultCallback
    internal constructor(private val callback: NoOpCallback) : NoOpCallback() {

        override fun onResult(result: Any?) {
            deliver(result as Boolean?)
        }

        fun deliver(result: Boolean?) {
            callback.onResult(result)
        }

        override fun onError(result: ErrorResult) {
            callback.onError(result)
            super.onError(result)
        }
    }

    companion object {

    }
}
