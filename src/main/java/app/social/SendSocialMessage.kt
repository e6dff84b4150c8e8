/*
 * Sends a social reply as a background task and reports the outcome through the inherited
 * callback. Reply parameters are built, then sent to the thread-creation URL. On HTTP 200, the
 * body is parsed into a Bundle and tagged with the entity id. It is then applied to the content
 * resolver through ThreadOperations before the error flag is checked.
 */
package app.social

import android.os.Bundle
import app.base.ErrorResult
import app.daltano.ThreadOperations
import app.provider.BackgroundTask
import app.sync.SyncResultProcessor
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ResponseUtils
import com.zoho.support.util.ZSupportAPICallHandler
import java.net.HttpURLConnection

class SendSocialMessage : BackgroundTask() {

    override fun perform(taskParam: BackgroundTask.TaskParam) {
        sendSocialMessage(taskParam as SocialRequestValues)
    }

    protected fun sendSocialMessage(socialRequestValues: SocialRequestValues) {
        val sendSocialMsg = ZSupportAPICallHandler.getCreateThreadUrl()
        val params = SocialRequestParams.replyParams(socialRequestValues)
        val response = AppUtils.executeRequest(sendSocialMsg, params)

        // Any status other than 200 maps to UNKNOWN_ERROR without reading the body.
        if (response.statusCode == 200) {
            val xmlResponse = AppUtils.getResponseString(response)
            val extras = ResponseUtils.parseResponse(xmlResponse, Bundle())
            extras.putString("entityId", socialRequestValues.entityId)
            val processor: SyncResultProcessor = ThreadOperations(extras)
            // The response is applied to local data before the error flag is read, so it is
            // applied even when the server reports an error.
            processor.applyResponseText(xmlResponse, AppConstants.instance.contentResolver)
            // The parsed response carries the server's error flag and code
            if (extras.getBoolean("isError")) {
                // Only a server code of 403 becomes PERMISSION_DENIED; every other flagged error
                // becomes UNKNOWN_ERROR.
                if (extras.getInt("code") == HttpURLConnection.HTTP_FORBIDDEN) {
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
