/*
 * Sends request values shaped by commentParams and, for an HTTP 200 reply, parses it, writes it
 * through ThreadOperations into the app ContentResolver, then tells the inherited callback whether
 * it worked. The outcome comes from the parsed isError and code keys, read only after the write.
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

class SocialMentionFetchTask : BackgroundTask() {
    override fun perform(param: TaskParam) {
        // The TaskParam must be a SocialRequestValues or the cast throws.
        loadSocialRequest(param as SocialRequestValues)
    }

    protected fun loadSocialRequest(socialRequestValues: SocialRequestValues) {
        val url = ZSupportAPICallHandler.getDraftReplyUrl(9)
        val response = ViewUtils.executeRequest(url, SocialRequestParams.commentParams(socialRequestValues))
        // The !! throws NullPointerException if executeRequest returns null; non-200 statuses
        // report UNKNOWN_ERROR.
        if (response!!.statusCode == 200) {
            val resStr: String = ViewUtils.getResponseString(response)
            val params = ResponseUtils.parseResponse(resStr, Bundle())
            // The processor reads entityId from this Bundle, so it has to be set before
            // ThreadOperations is built.
            params.putString("entityId", socialRequestValues.entityId)
            val proc: SyncResultProcessor = ThreadOperations(params)
            val resolver: ContentResolver = AppConstants.instance.getContentResolver()
            proc.applyResponseText(resStr, resolver)
            // Bundle getters default to false and 0, so a reply lacking isError is reported as
            // success.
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
