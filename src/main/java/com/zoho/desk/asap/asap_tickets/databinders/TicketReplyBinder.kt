/*
 * Drives the reply editor for a ticket, for both threads (conversationType 0) and comments (any
 * other value). initialize reads the ticket id and the passed conversation from the arguments, and
 * getZPlatformEditListData then builds the fields: an optional CC chip field and a text area
 * prefilled with typed, quoted or existing content. sendAction updates the ticket's secondary
 * contacts when the CC chips changed and otherwise calls checkForContentTagRemoval. triggerSendAPI
 * adds or updates the thread or comment, choosing an update when it holds a draft thread id or a
 * comment id. The chip binder is built on the currentContacts list, which initialize fills from
 * the "contactsData" argument.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.asap_tickets.repositorys.TicketCommentSaveCallback
import com.zoho.desk.asap.asap_tickets.repositorys.ThreadSaveCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.common.databinders.ZDPortalReplyBaseBinder
import com.zoho.desk.asap.common.utils.ZDPActionField
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.io.File
import java.util.ArrayList
import java.util.HashMap

class TicketReplyBinder(var c : Context) : ZDPortalReplyBaseBinder(c) {

    /**
     * Set only when an existing comment is edited (comment mode with eventType 1); while non-null,
     * triggerSendAPI updates this comment instead of adding one.
     */
    private var mCommentId: String? = null
    /**
     * Taken from the passed thread, but triggerSendAPI uses it as an update target only while
     * isDraft is true.
     */
    var mThreadId : String? = null
    /**
     * Thread parsed from the "conversation" argument; getZPlatformEditListData uses it to fetch
     * thread details or build quoted text, and a null value leaves only the text area.
     */
    private var threadResponse: TicketThreadEntity? = null
    var isDraft = false
    var mTicketId : String? = null
    private var ticketChannel : String? = null
    private var apiRepository: TicketsRepository =
        DeskTicketsManager.getInstance().getAPIRepoInstance(c)
    /**
     * Read from arguments in thread mode only; the CC field also needs the CC preference and
     * conversationType 0.
     */
    private var isCCEnabled = false
    /**
     * initialize fills this list in place with clear and addAll instead of reassigning it, so it
     * stays the same instance that was handed to ChipListBinder.
     */
    private var currentContacts = ArrayList<ASAPContact>()
    private var currentContactIds = ArrayList<String>()
    private var chipListBinder = ChipListBinder(
        c,
        currentContacts,
        true,
        CcEmailValidationHandler(this)
    )

    override fun getResultBundle(convData: Any): Bundle {
        val bundle = super.getResultBundle(convData)
        // The key "contactsData" matches the one initialize reads, and it is skipped when chips
        // are unchanged or the reply is saved as a draft.
        if (chipListBinder.hasChanges && !isSaveAsDraft)
            bundle.putString("contactsData", gson.toJson(chipListBinder.contacts))
        return bundle
    }

    override fun sendAction() {
        super.sendAction()
        // The base sendAction runs first, and an error flag it leaves set stops the send before
        // the loader is shown.
        if(isErrorEnabled) return
        showLoader()
        if (chipListBinder.hasChanges && !isSaveAsDraft) {
            // CC contacts changed: update the ticket's secondary contacts before sending the reply
            val data = hashMapOf<String, Any?>()
            // Sends the ids of every chip contact, not just the added ones.
            data["secondaryContacts"] = chipListBinder.contacts.map { it.id }
            ZDPortalTicketsAPI.updateTicket(
                TicketDetailsCallback(apiRepository, AccountManager2(this), ContentTagRemovalHandler(this)),
                mTicketId,
                data,
                null
            )
        } else {
            checkForContentTagRemoval()
        }
    }

    override fun triggerSendAPI() {

        val onFail = TicketReplyErrorHandler(this)

        // The `!!` on requestParams below assumes this helper returns a map.
        val requestParams = deskCommonUtil.formDataObjectForTicket(
            typedContent,
            isSaveAsDraft,
            attachmentResponse,
            conversationType
        )

        // Attachments queued for removal are deleted before the new request is sent.
        for (id in toDelete) {
            deleteAttachments(id)
        }

        // Only the server response ids of uploaded attachments go in the request: under "uploads"
        // for threads and "attachmentIds" for comments.
        val attachments = ArrayList<String?>()
        for (deskAttachment in uploadedAttachment.values) {
            attachments.add(deskAttachment.responseId)
        }
        if (conversationType == 0) {
            requestParams!!["uploads"] = attachments
            // A thread id is kept only for drafts, so isDraft true with mThreadId "t1" calls
            // updateThread on "t1", while isDraft false calls addThread even if mThreadId is set.
            val threadId = mThreadId.takeIf { isDraft }
            val threadCallback = ThreadSaveCallback(
                apiRepository, threadId, mTicketId!!,
                ReplyAddedHandler(this), onFail
            )
            if (threadId != null) {
                ZDPortalTicketsAPI.updateThread(threadCallback, mTicketId, threadId, requestParams, null)
            } else {
                ZDPortalTicketsAPI.addThread(threadCallback, mTicketId, requestParams, null)
            }
        } else {
            requestParams!!["attachmentIds"] = attachments
            // Copied to a local value so the null check below can smart-cast the mutable field.
            val commentId = mCommentId
            val commentCallback = TicketCommentSaveCallback(
                apiRepository,
                mTicketId!!,
                CommentSavedLambda(this),
                onFail
            )
            if (commentId != null) {
                ZDPortalTicketsAPI.updateComment(commentCallback, mTicketId, commentId, requestParams, null, true)
            } else {
                ZDPortalTicketsAPI.addComment(commentCallback, mTicketId, requestParams, null, true)
            }
        }
    }

    override fun deleteFromServer(
        callback: ZDPortalCallback.AttachmentDeleteCallback,
        fileId: String?,
        params: HashMap<String, String>?
    ) {
        super.deleteFromServer(callback, fileId, params)
        ZDPortalTicketsAPI.deleteAttachment(callback, fileId, params)
    }

    /**
     * Picks the initial editor text in this order: already typed content, then an empty string
     * when the thread has no content, the content is blank, or a forum ticket is not being edited
     * (interaction_type other than 1). For type 1 the content is returned unchanged. For other
     * types it is wrapped in a blockquote, and type 0 with a sender email also gets an "On <date>
     * <email> wrote" header.
     */
    fun getThreadContentToLoad(
        ticketThreadResponse: TicketThreadEntity,
        interaction_type: Int
    ): String {

        if (typedContent != null)
            return typedContent!!;
        else if (ticketThreadResponse.content == null)
            return ""
        else {
            val content = ticketThreadResponse.content!!
            // The trim predicate drops spaces and all control characters below the space code, so
            // content made only of whitespace counts as empty.
            if (TextUtils.isEmpty(content.trim { it <= ' ' })
                || ticketChannel == "Forums" && interaction_type != 1
            ) return ""
            var quote = ""
            // This if has no braces, so the whole if/else below is its body; for interaction_type
            // 1 the quote stays empty.
            if(interaction_type != 1)
            if(ticketThreadResponse.fromEmail != null) {
                val authorEmail = ticketThreadResponse.fromEmail
                if (interaction_type == 0 && authorEmail != null) {
                val replayQuoteMessageTitle = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\"><br />----&nbsp On &nbsp" +
                        deskCommonUtil.getFullDisplayDate(c, deskCommonUtil.getDisplayTime(c, ticketThreadResponse.createdTime)) + "&nbsp" + authorEmail + "&nbsp wrote &nbsp----<br /><br />"
                    quote = replayQuoteMessageTitle
             }else{
                    quote = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\">"
               }
            }else{
                quote = "<br /><br /><blockquote style=\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\">"
            }
            return if(interaction_type != 1) quote + ticketThreadResponse.content + "</blockquote>" else ticketThreadResponse.content!!
        }
    }


    internal fun triggerSuccess(response:ArrayList<ZPlatformContentPatternData>
     , onSuccess: (ArrayList<ZPlatformContentPatternData>) ->Unit) {
        // The text area is always added last, after the CC field when one was added, and carries
        // whatever typedContent holds at this point.
        response.add(ZPlatformContentPatternData(descId, typedContent, "Textarea"))
        onSuccess(response)
    }

    /**
     * Binds the CC label, the CC info icon and the CC chip field of the list items.
     *
     * @param data  pattern data of the item
     * @param items view data of the item
     */
    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindListItem(data, items)
        for (item in items) {
            when (item.key) {
                "zplabel" -> {
                    item.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Ticket_Label_ccs))
                }
                "zpinfoIcon" -> {
                    item.setHide(false)
                    item.setData(null, deskCommonUtil.getString(context, R.string.DeskPortal_Tickets_Toast_cc_tooltip))
                    item.setImageData(null, deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_field_info))
                }
                "zpeditfield" -> {
                    // The edit field takes its chip data from the shared chip binder, so changes
                    // made there are what sendAction and getResultBundle later see.
                    item.setListDataBridge(chipListBinder)
                }
            }
        }
        return items
    }

    override fun getZPlatformEditListData(onSuccess: (ArrayList<ZPlatformContentPatternData>) ->Unit,
                                          onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        val response = ArrayList<ZPlatformContentPatternData>()
        // The CC chip field appears only for thread replies, and only when both the preference and
        // the isCCEnabled argument allow it.
        if (prefUtil.isCCTicketsEnabled && conversationType == 0 && isCCEnabled) {
            val cc = ZPlatformContentPatternData(ccId, null, "ChipForEmail")
            response.add(cc)
        }
        threadResponse?.let {
            // A thread other than "firstThread" that arrived without content is fetched first, and
            // onSuccess is called later through the callbacks. Otherwise the content is built
            // right away. In comment mode threadResponse is null, so only the text area is
            // returned.
            if(mThreadId != "firstThread" && it.content == null) {
                apiRepository.fetchThreadDetails(
                    mTicketId.takeIf {  mTicketId != null } ?: "-1", mThreadId.takeIf {  mThreadId != null } ?: "-1",
                    TicketReplyAttachmentsLoader(this, response, onSuccess), TriggerSuccessCallback(this, response, onSuccess)
                )
            } else {
                typedContent = getThreadContentToLoad(it, eventType)
                triggerSuccess(response, onSuccess)
            }
        } ?: triggerSuccess(response, onSuccess)
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, editListUIHandler, navigationHandler)
        fileSizeAllowed = 40000000
        // Arguments are parsed only when there is no saved instance state.
        if (uiHandler?.savedInstanceState == null) {
            mTicketId = arguments?.getString("ticketId")
            if(conversationType == 0){
                // Threads allow a much longer body than comments, whose limit is set in the else
                // branch.
                maxLength = 16000000
                threadResponse = gson.fromJson(arguments?.getString("conversation"), TicketThreadEntity::class.java)
                mThreadId = threadResponse?.id
                isDraft = threadResponse?.isDraft ?: false
                if(arguments != null) {
                    isCCEnabled = arguments.getBoolean("isCCEnabled")
                }
                arguments?.getString("contactsData")?.let {
                    currentContacts.clear()
                    currentContacts.addAll(gson.fromJson(it, object : TypeToken<ArrayList<ASAPContact>>() {}.type))
                    currentContacts.forEach { contact ->
                        currentContactIds.add(contact.id)
                    }
                }
                // For eventType 1 the existing attachments are loaded into the editor, tagged 4
                // for threads and 5 for comments.
                if (eventType == 1) {
                    threadResponse?.let {
                        if (it.attachments != null) {
                            setAttachments(it.attachments, mTicketId!!, mThreadId, 4)
                        }
                    }
                }
                ticketChannel = arguments?.getString("ticketChannel", "")
                // Forum tickets get no attach permission.
                hasAttachPerm = ticketChannel != "Forums"
            }
            else{
                maxLength = 30000
                if (eventType == 1) {
                    val ticketCommentResponse = gson.fromJson(arguments?.getString("conversation"), TicketCommentEntity::class.java)
                    mCommentId = ticketCommentResponse?.id
                    typedContent = ticketCommentResponse?.content
                    ticketCommentResponse?.let {
                        if (it.attachments != null) {
                            setAttachments(ticketCommentResponse.attachments, mTicketId!!, mCommentId, 5)
                        }
                    }
                }
            }
        }
        // onSuccess runs before the three segments are rendered, whether or not the arguments were
        // parsed.
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    override fun needToShowAlert() : Boolean {
        // Leaving the editor asks for confirmation only when text was typed or attachments were
        // uploaded.
        return !TextUtils.isEmpty(typedContent) || uploadedAttachment.size != 0
    }


    override fun uploadToServer(callback: ZDPortalCallback.UploadAttachmentCallback, file: File?, params: HashMap<String, String>?) {
        ZDPortalTicketsAPI.uploadAttachment(callback, file, params)
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when(requestKey) {
            "onMoreClick" -> {
                when(data?.getString("selectedMenu")) {
                    "saveAsDraft" -> {
                        // The flag also makes sendAction and getResultBundle skip the CC contact
                        // handling.
                        isSaveAsDraft = true
                        checkAttachmentsAndSend()
                    }
                }
            }
        }
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        if(actionKey == "onMoreClick") {
            // The chosen menu entry returns through onResultData under the same request key,
            // "onMoreClick".
            navHandler?.startNavigation(
                ZPlatformNavigationData.invoke()
                    .setRequestKey(actionKey)
                    .passData(getBundle(actionKey)).build()
            )
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        if(actionKey == "onMoreClick") {
            // The menu holds a single "saveAsDraft" action and is serialized to JSON under
            // "menuData".
            val arrayList = arrayListOf(
                ZDPActionField("saveAsDraft", com.zoho.desk.asap.common.R.drawable.zdp_ic_draft, deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_save_as_draft))
            )
            bundle.putString("menuData", gson.toJson(arrayList))
        }
        return bundle
    }

}
