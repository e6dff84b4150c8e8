package app.headers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.im.ImManager
import app.im.model.IMMeta
import app.im.model.Message
import com.zoho.im.sdk.core.domain.IMMessageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Message copy and events passed to the client's attachment handler.
 */
object MessageActions {

    /**
     * Requests the content for [message] and returns it, or an empty string on error.
     */
    suspend fun uploadFile(message: Message?): String {
        var uri = ""
        // Suspends until content arrives or the second callback fires; in the second case the
        // returned uri is still empty.
        suspendCoroutine<Boolean> { cont ->
            ImManager.instance.fetchMessage(message!!.sessionId, message.id,
                { content, _ ->
                    if (!TextUtils.isEmpty(content)) {
                        uri = content!!
                        cont.resume(true)
                    }
                },
                { cont.resume(true) }
            )
        }
        return uri
    }

    /**
     * Passes a contact id to the client's attachment handler (request code 2).
     */
    fun sendContactEvent(contactId: String) {
        val extras = Bundle()
        extras.putString("contactId", contactId)
        extras.putString("serviceOrgId", ImManager.instance.serviceOrgId)
        // The event is dropped without notice when no attachment handler is registered.
        if (ImManager.instance.imClientInterface.attachmentHandler != null) {
            ImManager.instance.imClientInterface.attachmentHandler!!.onAttachmentResult(2, extras)
        }
    }

    /**
     * Passes key-value pairs to the client's attachment handler (request code 1).
     */
    fun sendKeyValues(props: Array<IMMeta>?) {
        // A null array sends nothing, and a later pair with the same name overwrites an earlier
        // one.
        if (props != null) {
            val extras = Bundle()
            for (kv in props) {
                extras.putString(kv.name, kv.value)
            }
            // Written after the pairs, so it replaces any pair named serviceOrgId.
            extras.putString("serviceOrgId", ImManager.instance.serviceOrgId)
            if (ImManager.instance.imClientInterface.attachmentHandler != null) {
                ImManager.instance.imClientInterface.attachmentHandler!!.onAttachmentResult(1, extras)
            }
        }
    }

    /**
     * Copy a message to clipboard. Replaces the text with the fetched content or a location URL based on type.
     */
    fun copyMessage(element: Message?) {
        if (element != null) {
            var msg: String? = element.displayMessage
            val mContext = ImManager.instance.appContext
            val clipboard = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            var clip = ClipData.newPlainText("KEY_IM_COPY", msg)
            // The display text is copied first so the clipboard is filled at once; the steps below
            // may replace it.
            clipboard.setPrimaryClip(clip)

            if (!TextUtils.isEmpty(element.fullContentURL)) {
                // The fetched content replaces the clip whenever it returns, which can be after
                // the synchronous location copy below.
                MainScope().launch {
                    withContext(Dispatchers.IO) {
                        msg = uploadFile(element)
                        clip = ClipData.newPlainText("KEY_IM_COPY", msg)
                        clipboard.setPrimaryClip(clip)
                    }
                }
            }

            if (element.type == IMMessageType.LOCATION) {
                // A null location puts the text "null" into both coordinate slots.
                msg = "https://www.google.com/maps/place/${element.location?.latitude},${element.location?.longitude}"
                clip = ClipData.newPlainText("KEY_IM_COPY", msg)
                clipboard.setPrimaryClip(clip)
            }
        }
    }
}
