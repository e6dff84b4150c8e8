/*
 * Fetches thread data for SocialRequestValues with threadParams and, on HTTP 200, parses the body
 * into a Bundle, stores the raw text through ThreadOperations and the app ContentResolver, and
 * reports the result on the inherited callback. The error check runs only after the reply has been
 * stored.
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
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ViewUtils
import com.zoho.support.util.ZSupportAPICallHandler
import java.net.HttpURLConnection

class SocialPostFetchTask : BackgroundTask() {
    /**
     * Callers must pass SocialRequestValues; another TaskParam type makes the cast throw.
     */
    override fun perform(param: TaskParam) {
        loadSocialRequest(param as SocialRequestValues)
    }

    /**
     * Fetches the data through an API call and stores the response
     */
    protected fun loadSocialRequest(socialRequestValues: SocialRequestValues) {
        val url = ZSupportAPICallHandler.getDraftReplyUrl(5)
        val queryResponse = AppUtils.executeRequest(url, SocialRequestParams.threadParams(socialRequestValues))
        // Only 200 continues; other statuses report UNKNOWN_ERROR and leave stored data as it was.
        if (queryResponse!!.statusCode == HttpURLConnection.HTTP_OK) {
            val queryString: String = AppUtils.getResponseString(queryResponse)

            val resultBundle = ResponseUtils.parseResponse(queryString, Bundle())

            // entityId goes into the Bundle before ThreadOperations is created, since the
            // processor is given this Bundle.
            resultBundle.putString("entityId", socialRequestValues.entityId)

            val processor: SyncResultProcessor = ThreadOperations(resultBundle)
            val resolver: ContentResolver = AppConstants.instance.getContentResolver()
            processor.applyResponseText(queryString, resolver)

            // Example: isError true with code 403 gives PERMISSION_DENIED, with code 500
            // UNKNOWN_ERROR; an absent isError reads as false and gives SendSocialSuccess.
            if (resultBundle.getBoolean("isError")) {
                if (resultBundle.getInt("code") == HttpURLConnection.HTTP_FORBIDDEN) {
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
