/*
 * Sends one blueprint action as a background task. perform casts the task parameter to
 * RequestValues and passes it to sendBlueprintAction, which gives orgId and entityId to
 * ApiResponseParser.requestArray and reports back through the inherited callback. Any exception
 * becomes an ErrorResult.
 */
package app.blueprint.usecase

import app.base.ErrorResult
import app.base.TicketData
import app.provider.BackgroundTask
import app.feed.ApiResponseParser
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.ZSupportAPICallHandler

class BlueprintActionUseCase : BackgroundTask() {
    class RequestValues(val filter: TicketData) : BackgroundTask.TaskParam

    override fun perform(taskParam: BackgroundTask.TaskParam) {
        @Suppress("UNCHECKED_CAST") val requestValues: RequestValues = taskParam as RequestValues

        sendBlueprintAction(requestValues)
    }

    protected fun sendBlueprintAction(requestValues: RequestValues) {
        try {
            val url = ZSupportAPICallHandler.getApiUrl(402)
            val params = HashMap<String, String>()
            params.put("orgId", requestValues.filter.getOrgId().toString())
            params.put("entityId", requestValues.filter.getModifiedTime().toString())

            ApiResponseParser.requestArray(url, params)

            // Success carries no payload, and whatever requestArray returns is discarded.
            callback.onSuccess(null)
        }catch (e: Exception){
            // Only an exception whose message is exactly "403" maps to PERMISSION_DENIED. Every
            // other failure, including one with a null message, becomes UNKNOWN_ERROR.
            if (e.message == "403") {
                callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
            } else {
                callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
            }
        }
    }
}
