/*
 * Wraps each remote call as a function object that stores its arguments. When invoked with a token
 * and optional extra headers, it builds the header map with headersOf, assembles the query or
 * body, calls one method of api.networkFor() and enqueues the stored callback. Fixed keys are put
 * into the map first and the caller's params are merged afterwards with putAll. A params entry
 * with the same key therefore replaces the fixed value, and null params count as an empty map. The
 * four file uploads check at invoke time that the file exists; if it does not, they fail through
 * fileMissing without sending a request. FindByEmailAction alone skips headersOf and the org id.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.uploads.ZDProgressRequestBody
import com.zoho.desk.provider.utils.addAuthorization
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.getFeatureFlags
import java.io.File
import java.net.URLConnection
import sdk.SdkManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The action objects of DeskApi that have no request class of their own: each runs once a token is
 * available, builds its headers and body or query, and enqueues one request with the callback.
 */
private fun headersOf(token: String, headers: HashMap<String, String>?, orgId: String) =
        HashMap<String, Any>().apply { addHeaderParams(token, headers, orgId) }

/**
 * Builds the multipart part named "file" for the task, ticket and account attachment uploads. The
 * content type is guessed from the file name's extension and falls back to
 * application/octet-stream when the name gives none. For example, report.pdf gets application/pdf,
 * while a name with an unrecognised extension gets the fallback.
 */
internal fun filePart(file: File) =
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody((URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaTypeOrNull()))

// A missing file never reaches the network: the callback fails at once with code 1000
private fun fileMissing(callback: ZDCallback<*>) =
        callback.onFailure(null, ZDBaseException("File Not Exist", 1000, "File Not Exist", null))

/**
 * Passes params to updateProfile for profileId; when params is null, an empty map is passed
 * instead.
 */
internal class UpdateProfileAction(private val params: HashMap<String, Any>?, private val api: DeskApi, private val profileId: String,
                                   private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        api.networkFor().updateProfile(profileId, params ?: HashMap(), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetTicketsByIdsAction(private val ids: ArrayList<String>, private val params: HashMap<String, Any>?, private val api: DeskApi,
                                     private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // The ids are joined with commas and no spaces, so ["7", "9"] becomes "7,9". The query is
        // sent to listContactsByIds.
        val query = hashMapOf<String, Any>("ids" to ids.joinToString(","))
        query.putAll(params ?: HashMap())
        api.networkFor().listContactsByIds(query, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class SendEmailReplyAction(private val content: String, private val params: HashMap<String, Any>?, private val from: String,
                                    private val to: String, private val api: DeskApi, private val ticketId: String,
                                    private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val body = hashMapOf<String, Any?>("channel" to "EMAIL", "fromEmailAddress" to from, "to" to to, "content" to content)
        body.putAll(params ?: HashMap())
        // sendEmailReply takes the ticket id, then the headers, then the body; most other calls
        // here put the headers last.
        api.networkFor().sendEmailReply(ticketId, headersOf(token, headers, orgId), body).enqueue(callback)
    }
}

internal class GetTicketPropertiesAction(private val params: HashMap<String, Any>?, private val api: DeskApi, private val ticketId: String,
                                         private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // Sends params to updateTicket for ticketId.
        api.networkFor().updateTicket(ticketId, params ?: HashMap(), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetFieldValuesAction(private val field: String, private val params: HashMap<String, Any>?, private val api: DeskApi,
                                    private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // With field "status" and params {limit=10}, the query becomes {field=status, limit=10}.
        // It is sent to getTicketCountByField with the headers copied into a HashMap<String,
        // Any?>.
        val query = hashMapOf<String, Any>("field" to field)
        query.putAll(params ?: HashMap())
        api.networkFor().getTicketCountByField(query, HashMap<String, Any?>(headersOf(token, headers, orgId))).enqueue(callback)
    }
}

internal class GetTicketsInBulkAction(private val ticketIds: List<String>, private val api: DeskApi,
                                      private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // Sends only the id list, under the key ticketIds, to moveTicketsToTrash. There is no
        // params argument, so no other keys can be added.
        api.networkFor().moveTicketsToTrash(hashMapOf("ticketIds" to ticketIds), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class UpdateTicketsBulkAction(private val ticketIds: List<String>, private val facet: Boolean, private val params: HashMap<String, Any>?,
                                       private val api: DeskApi, private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // isSpam carries facet as a boolean, so true and false are both sent explicitly in the
        // same body to markTicketAsSpam.
        val body = hashMapOf<String, Any>("ids" to ticketIds, "isSpam" to facet)
        body.putAll(params ?: HashMap())
        api.networkFor().markTicketAsSpam(body, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetContactsInBulkAction(private val contactIds: List<String>, private val api: DeskApi,
                                       private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // Sends the id list under contactIds to deleteContact; like the ticket version, it takes
        // no params.
        api.networkFor().deleteContact(hashMapOf("contactIds" to contactIds), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class UpdateContactsBulkAction(private val contactIds: List<String>, private val facet: Boolean, private val params: HashMap<String, Any>?,
                                        private val api: DeskApi, private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // Same body shape as UpdateTicketsBulkAction (ids and isSpam), sent to markContactAsSpam.
        val body = hashMapOf<String, Any>("ids" to contactIds, "isSpam" to facet)
        body.putAll(params ?: HashMap())
        api.networkFor().markContactAsSpam(body, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class UploadTaskAttachmentAction(private val file: File, private val api: DeskApi, private val taskId: String,
                                          private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // Existence is checked when the action runs, not when it is built. A file removed in
        // between still ends in the code 1000 failure, and the return stops invoke before any
        // network call.
        if (!file.exists()) return fileMissing(callback)
        api.networkFor().createTaskAttachment(taskId, filePart(file), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class UploadTicketAttachmentAction(private val file: File, private val api: DeskApi, private val ticketId: String,
                                            private val callback: ZDCallback<*>, private val orgId: String, private val isPublic: Boolean) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        if (!file.exists()) return fileMissing(callback)
        // isPublic goes to createAttachment in its own map, separate from the file part and the
        // headers.
        api.networkFor().createAttachment(ticketId, filePart(file), hashMapOf("isPublic" to isPublic), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class UploadAccountAttachmentAction(private val file: File, private val api: DeskApi, private val accountId: String,
                                             private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        if (!file.exists()) return fileMissing(callback)
        // Same existence check and part as the task upload, sent to createAccountAttachment for
        // accountId.
        api.networkFor().createAccountAttachment(accountId, filePart(file), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class CreateTicketAction(private val orgId: String, private val api: DeskApi, private val callback: ZDCallback<*>,
                                  private val departmentId: String, private val contactId: String, private val subject: String,
                                  private val params: HashMap<String, Any>?) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // departmentId, contactId and subject are required constructor arguments. params can add
        // further fields or replace any of these three.
        val body = hashMapOf<String, Any?>("departmentId" to departmentId, "contactId" to contactId, "subject" to subject)
        body.putAll(params ?: HashMap())
        api.networkFor().createTicket(body, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class RequestThreadAction(private val params: HashMap<String, Any>?, private val api: DeskApi, private val ticketId: String,
                                   private val threadId: String, private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // clearSchedule takes the headers before params, and both are HashMap<String, Any>.
        // Swapping them would still compile, so this order must be kept by hand.
        api.networkFor().clearSchedule(ticketId, threadId, headersOf(token, headers, orgId), params ?: HashMap()).enqueue(callback)
    }
}

internal class LoadEntriesAction(private val layoutId: String?, private val module: String?, private val params: HashMap<String, Any>?,
                                 private val api: DeskApi, private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val query = HashMap<String, Any>()
        // layoutId and module are each added only when not null. With both null, the query sent to
        // getMyForm holds only params.
        layoutId?.let { query["layoutId"] = it }
        module?.let { query["module"] = it }
        query.putAll(params ?: HashMap())
        api.networkFor().getMyForm(query, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetContactsSummaryAction(private val orgId: String, private val api: DeskApi, private val callback: ZDCallback<*>,
                                        private val params: HashMap<String, Any>?) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // params, or an empty map, is copied into a HashMap<String, Any?> and sent whole to
        // batchCall; no fixed keys are added.
        api.networkFor().batchCall(HashMap<String, Any?>(params ?: HashMap()), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetTicketInfoAction(private val params: HashMap<String, Any>?, private val api: DeskApi, private val ticketId: String,
                                   private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // params are copied the same way and sent with ticketId to getLatestThread.
        api.networkFor().getLatestThread(ticketId, HashMap<String, Any?>(params ?: HashMap()), headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetTicketActivityAction(private val params: HashMap<String, Any>?, private val api: DeskApi, private val ticketId: String,
                                       private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        // The header map is built before the query is complete, because getFeatureFlags receives
        // it.
        val headerParams = headersOf(token, headers, orgId)
        // The query is a fresh copy, so any change getFeatureFlags makes to it does not reach the
        // caller's params map.
        val query = HashMap<String, Any>(params ?: HashMap())
        query.getFeatureFlags(headerParams)
        api.networkFor().getTicketThreadsList(ticketId, query, headerParams).enqueue(callback)
    }
}

internal class GetModuleFieldsAction(private val params: HashMap<String, Any>?, private val api: DeskApi, private val callback: ZDCallback<*>,
                                     private val orgId: String, private val module: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val query = hashMapOf<String, Any>("module" to module)
        query.putAll(params ?: HashMap())
        // module is set first and sent with params to getAvailableFieldList.
        api.networkFor().getAvailableFieldList(query, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class GetModuleDetailAction(private val module: String, private val params: HashMap<String, Any>?, private val api: DeskApi,
                                     private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val query = hashMapOf<String, Any>("module" to module)
        query.putAll(params ?: HashMap())
        // Same query shape as GetModuleFieldsAction, but sent to getLayouts.
        api.networkFor().getLayouts(query, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

internal class UploadFileAction(private val file: File, private val listener: ZDProgressRequestBody.UploadCallbacks, private val api: DeskApi,
                                private val callback: ZDCallback<*>, private val orgId: String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        if (!file.exists()) return fileMissing(callback)
        // Wraps the file in ZDProgressRequestBody with the listener instead of using filePart. No
        // content type is guessed here, and the part is still named "file".
        val part = MultipartBody.Part.createFormData("file", file.name, ZDProgressRequestBody(file, listener))
        api.networkFor().uploadFile(part, headersOf(token, headers, orgId)).enqueue(callback)
    }
}

/**
 * Takes no org id: the headers get only what addAuthorization adds, not addHeaderParams.
 */
internal class FindByEmailAction(private val emailId: String, private val api: DeskApi, private val callback: ZDCallback<*>) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addAuthorization(token, headers)
        val url = SdkManager.instance.config().baseUrl().trimEnd('/').replace("https://desk", "https://profile") + "/api/v1/user/photo"
        // The email is sent in the query map under the key email.
        api.networkFor().downloadProfilePicture(url, hashMapOf("email" to emailId), headerParams).enqueue(callback)
    }
}
