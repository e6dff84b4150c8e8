/*
 * Opens an IM chat for a canned message or a full chat, first resolving a contact when the input
 * does not already settle it. showMessage and showMessageFull follow the same path. When no lookup
 * is needed they dispatch straight away. Otherwise they run ImChatSupport.fetchContacts on the IO
 * dispatcher and dispatch with the found contact's id. A NOT_FOUND error falls back to contact
 * "0", and any other error goes to onFailure with its status code and message. The four view and
 * item overrides return null.
 */
package app.ai.analysis

import android.content.Context
import android.view.View
import app.chat.ui.ChatViewFactory
import alnotor.CannedDataModel
import alnotor.ListenerRegistry
import alnotor.Unsubscriber
import com.zoho.im.sdk.ui.template.CannedMessageView
import com.zoho.im.sdk.ui.template.CannedMessageView2
import com.zoho.im.sdk.ui.template.TemplateDispatcher
import com.zoho.im.sdk.ui.utils.views.IMDataPayload
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.isZeroOrEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CannedTemplateFactory : ChatViewFactory {

    override fun createTemplate(
        context: Context,
        imContactId: String,
        itemClickListener: ListenerRegistry
    ): CannedMessageView? {
        return null
    }

    override fun createEditor(
        context: Context,
        itemClickListener: TemplateDispatcher,
        tab: Boolean,
        isMatching: Boolean,
        label: String?,
        locale: String?
    ): CannedMessageView2? {
        return null
    }

    override fun getItems(): List<Any>? {
        return null
    }

    override fun showMessage(
        source: Int,
        cannedId: String,
        type2: String?,
        imContactId: String,
        serviceOrgId: String,
        sessionId: String,
        channelId: String,
        type: String,
        eyebrowLabel: String?,
        runnableParams: IMDataPayload?,
        onSuccess: Function2<Any?, Any?, Any?>,
        onFailure: Function2<Any?, Any?, Any?>
    ) {
        // Without a contact id the chat is opened with the placeholder contact "0".
        if (isZeroOrEmpty(imContactId)) {
            // The empty or zero imContactId is still passed on as the sixth argument, next to the
            // placeholder contact.
            ImChatSupport.dispatchOpenChat(
                serviceOrgId,
                type2,
                cannedId,
                "0",
                channelId,
                imContactId,
                onSuccess,
                onFailure,
                eyebrowLabel,
                sessionId
            )
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                // If fetchContacts reports success with a null contact, neither dispatchOpenChat
                // nor onFailure is called, so the caller receives no callback at all.
                ImChatSupport.fetchContacts(serviceOrgId, imContactId, { contact ->
                    contact?.let {
                        ImChatSupport.dispatchOpenChat(
                            serviceOrgId,
                            type2,
                            cannedId,
                            it.contactId,
                            channelId,
                            imContactId,
                            onSuccess,
                            onFailure,
                            eyebrowLabel,
                            sessionId
                        )
                    }
                }, { error ->
                    if (error.errorCode == ErrorResponse.ErrorCode.NOT_FOUND) {
                        // NOT_FOUND is handled like a missing contact id, so the chat still opens
                        // with placeholder "0" instead of failing.
                        ImChatSupport.dispatchOpenChat(
                            serviceOrgId,
                            type2,
                            cannedId,
                            "0",
                            channelId,
                            imContactId,
                            onSuccess,
                            onFailure,
                            eyebrowLabel,
                            sessionId
                        )
                    } else {
                        // No switch to the main dispatcher happens in this class, so onFailure
                        // runs on whatever thread fetchContacts uses for its error callback.
                        onFailure.invoke(
                            error.statusCode,
                            error.message
                        )
                    }
                })
            }
        }
    }


    override fun createView(listener: Unsubscriber, cannedModel: CannedDataModel): View? {
        return null
    }


    override fun showMessageFull(
        source: Int,
        type2: Int,
        period: Int,
        smsModuleAPIName: String?,
        serviceOrgId: String,
        sessionId: String,
        channelId: String,
        contactId: String?,
        orgId: String?,
        type: String,
        runnableParams2: String?,
        eyebrowLabel: String?,
        runnableParams: IMDataPayload?,
        onSuccess: Function2<Any?, Any?, Any?>,
        onFailure: Function2<Any?, Any?, Any?>
    ) {
        // A blank serviceOrgId ends the call silently, and neither onSuccess nor onFailure fires.
        if (serviceOrgId.isBlank()) return

        // A known contact id can be used directly without a lookup.
        if (orgId == null && contactId != null) {
            // On this path orgId is null, so the given contactId goes out with a null org, and
            // source and type pass through unchanged.
            ImChatSupport.dispatchChatAll(
                source,
                smsModuleAPIName,
                serviceOrgId,
                channelId,
                contactId,
                null,
                type,
                onSuccess,
                onFailure,
                eyebrowLabel,
                sessionId
            )
            return
        }

        // This is reached when orgId is set, for example orgId "5" with contactId "9", which looks
        // up "5". It is also reached when both are null, which looks up null.
        CoroutineScope(Dispatchers.IO).launch {
            ImChatSupport.fetchContacts(serviceOrgId, orgId, { contact ->
                contact?.let {
                    // On a hit, the resolved contact id is sent with the original orgId. A null
                    // contact again produces no callback.
                    ImChatSupport.dispatchChatAll(
                        source,
                        smsModuleAPIName,
                        serviceOrgId,
                        channelId,
                        it.contactId,
                        orgId,
                        type,
                        onSuccess,
                        onFailure,
                        eyebrowLabel,
                        sessionId
                    )
                }
            }, { error ->
                if (error.errorCode == ErrorResponse.ErrorCode.NOT_FOUND) {
                    // Unlike the success path, the fallback sends a null org with contact "0",
                    // matching the direct path above.
                    ImChatSupport.dispatchChatAll(
                        source,
                        smsModuleAPIName,
                        serviceOrgId,
                        channelId,
                        "0",
                        null,
                        type,
                        onSuccess,
                        onFailure,
                        eyebrowLabel,
                        sessionId
                    )
                } else {
                    // Only errors other than NOT_FOUND reach the caller, and no dispatcher switch
                    // is made first.
                    onFailure.invoke(error.statusCode, error.message)
                }
            })
        }
    }
}
