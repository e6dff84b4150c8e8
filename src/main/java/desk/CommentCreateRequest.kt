/*
 * Posts a new comment on a ticket when invoked with a token and optional extra headers. The
 * org-scoped headers are built first, and the body holds the content, any attachments and every
 * feature-flag entry. The call is queued, and the stored callback receives the result.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.utils.addAttachments
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.skipPlainTextConversion

internal class CommentCreateRequest(private val content:String,
                                    private val featureFlags: HashMap<String, Any>?,
                                    private val api: DeskApi,
                                    private val ticketId: String,
                                    private val callback: ZDCallback<*>,
                                    private val orgId:String,
                                    private val attachments: ArrayList<String>?) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        featureFlags?.skipPlainTextConversion(headerParams)
        val body = hashMapOf<String, Any>("content" to this.content)
        attachments?.let { body.addAttachments(it) }
        // Flags are merged last, so a flag key equal to "content", or to any key added for
        // attachments, replaces that earlier value, and a null flag map adds nothing.
        body.putAll(featureFlags?: HashMap())
        api.networkFor().createTicketComment(
                ticketId,
                body,
                headerParams
        ).enqueue(callback as ZDCallback<Any?>)
    }

}
