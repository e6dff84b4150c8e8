/*
 * Uploads a local file as an attachment on a contact, but only when the file exists at the moment
 * of invocation. Otherwise no request is made and the callback fails straight away.
 */
package desk

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.utils.addHeaderParams
import java.io.File

internal class ContactAttachmentRequest(private val file: File,
                                        private val api: DeskApi,
                                        private val contactId: String,
                                        private val callback: ZDCallback<*>,
                                        private val orgId:String) : (String, HashMap<String, String>?) -> Unit {
    override fun invoke(token: String, headers: HashMap<String, String>?) {
        val headerParams = HashMap<String, Any>()
        headerParams.addHeaderParams(token, headers, orgId)
        if (file.exists()) {
            api.networkFor().createContactAttachment(this.contactId, filePart(file), headerParams).enqueue(callback as ZDCallback<Any?>)
        } else {
            // Reports the missing file through the normal failure path, with a null first argument
            // and error code 1000, instead of throwing.
            callback.onFailure(null, ZDBaseException("File Not Exist", 1000, "File Not Exist", null))
        }
    }
}
