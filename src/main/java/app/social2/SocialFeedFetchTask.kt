/*
 * Requests data built by messageParams, stores an HTTP 200 reply through ThreadOperations and the
 * app ContentResolver, and then reports one outcome on the inherited callback. Storing happens
 * before the error check, so a reply flagged isError is still applied.
 */
package app.social2

import android.content.ContentResolver
import android.os.Bundle
import app.base.ErrorResult
import app.daltano.ThreadOperations
import app.provider.BackgroundTask
import app.social.SendSocialSuccess
import app.social.SocialRequestParams
import app.social.SocialRequestValues
import app.sync.SyncResultProcessor
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.ZSupportAPICallHandler
import java.net.HttpURLConnection

class SocialFeedFetchTask : BackgroundTask() {
    /**
     * Any TaskParam that is not SocialRequestValues makes the cast throw.
     */
    override fun perform(param: TaskParam) {
        loadSocialRequest(param as SocialRequestValues)
    }

    protected fun loadSocialRequest(socialRequestValues: SocialRequestValues) {
        val url = ZSupportAPICallHandler.getDraftReplyUrl(16)
        val response = ViewUtils.executeRequest(url, SocialRequestParams.messageParams(socialRequestValues))
        // A status other than 200 skips parsing and storing and ends as UNKNOWN_ERROR.
        if (response.statusCode == 200) {
            val resStr = ViewUtils.getResponseString(response)
            val params = ResponseUtils.parseResponse(resStr, Bundle())
            // Added after parsing so the processor can find entityId in its Bundle.
            params.putString("entityId", socialRequestValues.entityId)
            val proc: SyncResultProcessor = ThreadOperations(params)
            val resolver: ContentResolver = AppConstants.instance.contentResolver
            proc.applyResponseText(resStr, resolver)
            // Example: isError true and code 403 gives PERMISSION_DENIED; code 404, or a missing
            // code read as 0, gives UNKNOWN_ERROR.
            if (params.getBoolean("isError")) {
                if (params.getInt("code") == HttpURLConnection.HTTP_FORBIDDEN) {
                    callback.onError(ErrorResult(ErrorCode.PERMISSION_DENIED))
                } else {
                    callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
                }
            } else {
                callback.onSuccess(SendSocialSuccess())
            }
        } else {
            callback.onError(ErrorResult(ErrorCode.UNKNOWN_ERROR))
        }
    }
}
