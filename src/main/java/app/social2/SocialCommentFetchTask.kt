/*
 * Posts SocialRequestValues shaped by postParams and, on HTTP 200, parses the reply into a Bundle,
 * lets ThreadOperations write the raw text through the app ContentResolver, then reports to the
 * inherited callback. The outcome is chosen after that write, from the Bundle's isError and code
 * keys.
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

class SocialCommentFetchTask : BackgroundTask() {
    /**
     * Throws ClassCastException unless the TaskParam is a SocialRequestValues.
     */
    override fun perform(param: TaskParam) {
        loadSocialRequest(param as SocialRequestValues)
    }

    protected fun loadSocialRequest(socialRequestValues: SocialRequestValues) {
        val url = ZSupportAPICallHandler.getDraftReplyUrl(8)
        val response = ViewUtils.executeRequest(url, SocialRequestParams.postParams(socialRequestValues))
        if (response!!.statusCode == HttpURLConnection.HTTP_OK) {
            val resStr: String = ViewUtils.getResponseString(response)
            val params = ResponseUtils.parseResponse(resStr, Bundle())
            // entityId is put into the same Bundle that ThreadOperations receives, replacing any
            // parsed key of that name.
            params.putString("entityId", socialRequestValues.entityId)
            val proc: SyncResultProcessor = ThreadOperations(params)
            val resolver: ContentResolver = AppConstants.instance.getContentResolver()
            proc.applyResponseText(resStr, resolver)
            // A missing isError key reads as false, so such replies succeed; isError with code 403
            // gives PERMISSION_DENIED, any other code gives UNKNOWN_ERROR.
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
