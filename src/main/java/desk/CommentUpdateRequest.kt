/*
 * Edits an existing comment, addressed by both ticket id and comment id, with the same header and
 * body shape as comment creation. The call is queued, so the outcome reaches the stored callback
 * later rather than returning here.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addAttachments
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.skipPlainTextConversion

internal class CommentUpdateRequest(private val content:String,
                                    private val featureFlags: HashMap<String, Any>?,
                                    private val api: DeskApi,
                                    private val ticketId: String,
                                    private val commentId: String,
                                    private val callback: ZDCallback<*>,
                                    private val orgId:String,
                                    private val attachments: ArrayList<String>?) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        // Runs after addHeaderParams, so the helper is handed the header map already filled from
        // the token, extra headers and org id; the same flag map is merged into the body further
        // down.
        featureFlags?.skipPlainTextConversion(headerParams)
        val body = hashMapOf<String, Any>("content" to this.content)
        attachments?.let { body.addAttachments(it) }
        // A flag entry whose key matches "content" or an attachment key overwrites that value in
        // the body.
        body.putAll(featureFlags?: HashMap())
        api.networkFor().updateTicketComment(
                ticketId,
                commentId,
                body,
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }
}
