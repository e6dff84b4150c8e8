/*
 * Binds one ticket's conversation (threads, comments and an optional resolution) into a platform
 * list screen, and reacts to results from the editor, menu and alert screens it opens. On the
 * first page, getZPlatformListData merges the threads and comments cached in the repository
 * database, newest first, and shows them before it requests a page of 20 from the API; later pages
 * use fromIdx as the offset. bindListItem fills each row and records per-thread view handles in
 * contentViewMap, descViewMap, attachViewMap and progressViewMap; checkAndExpandThread later flips
 * those handles to expand or collapse a thread. doPerform stores the tapped row in
 * currentConversationData before opening a menu, and the delete, edit and send-draft paths all
 * read their target from it. New threads and comments coming back from an editor are inserted at
 * index 0, or at 1 when a resolution is shown, and each insertion advances fromIdx by one.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.TicketResolution
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketConversation2
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.asap_tickets.repositorys.CommentDeleteCallback
import com.zoho.desk.asap.asap_tickets.repositorys.ThreadFetchCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketConversationCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalAttachmentsBridge
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPActionField
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * List binder for the conversation screen, registered under the tickets id with the common portal
 * list binder.
 */
class TicketConversationBinder(c: Context) :
    ZDPortalListBinder(c, ZDPCommonConstants.TICKETS_ID) {

    /**
     * Supplies both the local database used for the cached first page and the repository handed to
     * every API callback.
     */
    private val apiRepository: TicketsRepository = DeskTicketsManager.getInstance().getTicketsRepository(c)
    /**
     * Stays "-1" until initialize reads the ticketId argument; every API call and attachment
     * bridge uses it.
     */
    var ticketId = "-1"
    /**
     * When non-null a resolution row sits at the top, so onResultData inserts new items at index 1
     * instead of 0.
     */
    var ticketRes: TicketResolution? = null
    var conversationMap = HashMap<String, TicketConversation2>()
    /**
     * Keyed by thread id. checkAndExpandThread starts a content fetch only when both this map and
     * isLoadedMap hold false or nothing for the thread, and ignores taps while this one is true.
     */
    var isLoadingMap = HashMap<String, Boolean>()
    var isLoadedMap = HashMap<String, Boolean>()
    /**
     * Filled by bindListItem with the row for each thread id; onResultData falls back to it to
     * find the old row of an edited thread.
     */
    var threadViewDataMap = HashMap<String, ZPlatformContentPatternData>()
    /**
     * Holds the menu action most recently chosen before navigating away.
     */
    private var fieldAction: String? = ""
    private var isCCEnabled: Boolean = false
    private var ticketChannel: String? = null
    /**
     * Replaced as a whole, never appended to, from the contactsData JSON in the arguments or in a
     * contactsDataToConversation result, and passed on to the reply editor.
     */
    private val secondaryContacts = ArrayList<ASAPContact>()
    /**
     * Content, summary, attachment and loader views are captured per thread id while rows bind, so
     * a row must have been bound before checkAndExpandThread can flip its views.
     */
    private val contentViewMap= HashMap<String,ZPlatformViewData?>()
    private val descViewMap = HashMap<String,ZPlatformViewData?>()
    private val attachViewMap = HashMap<String,ZPlatformViewData>()
    var progressViewMap = HashMap<String,ZPlatformViewData>()

    /**
     * Expanded or fetched in onListRendered when it holds a thread.
     */
    var firstThreadData: ZPlatformContentPatternData? = null
    var firstThreadSet = false
    /**
     * When false, a load-more request in getZPlatformListData returns at once without fetching and
     * without calling either callback.
     */
    var isLoadMoreAvailable = false

    /**
     * Replaced by the onFail handed to each getZPlatformListData call.
     */
    var onFailState: (ZPUIStateType) -> Unit = IgnoreUiStateLambda

    /**
     * Row last passed to doPerform; getCurrentComment and getCurrentThread cast its data, so menu,
     * delete, edit and send-draft results act on this row.
     */
    var currentConversationData : ZPlatformContentPatternData? = null

    override fun initialize(
        arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // The base initialization runs before any argument is parsed.
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)
        arguments?.let {
            // The resolution JSON is parsed only when present; otherwise ticketRes stays null and
            // no top slot is reserved.
            val res = it.getString("ticketResolution", null)
            if (res != null) {
                ticketRes = gson.fromJson(res, TicketResolution::class.java)
            }
        }

        // A present contacts list replaces the current one; an absent key leaves the list
        // untouched.
        arguments?.getString("contactsData")?.let {
            secondaryContacts.clear()
            secondaryContacts.addAll(
                gson.fromJson<ArrayList<ASAPContact>>(it, object : TypeToken<ArrayList<ASAPContact>>() {}.type)
            )
        }

        // Bundle.getBoolean returns false for a missing key, so the current value is kept only
        // when arguments itself is null.
        isCCEnabled = arguments?.getBoolean("isCCEnabled") ?: isCCEnabled
        ticketChannel = arguments?.getString("ticketChannel")
        // The !! throws when arguments is null; a bundle without the key yields "-1".
        ticketId = arguments?.getString("ticketId", "-1")!!
        // Subscribing makes results under these two keys reach onResultData.
        navHandler?.subscribeForResult("ticketResolution")
        navHandler?.subscribeForResult("contactsDataToConversation")
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            "ticketResolution", "editDraft", "commentEdit" -> {
                // Editor results are applied only when they carry addEditRes; anything else is
                // ignored.
                if (data != null && data.getString("addEditRes") != null) {
                    // convType 0 is a thread and 1 a comment, and a missing value counts as a
                    // comment; eventType 1 marks an edit rather than a new item.
                    val convType = data.getInt("convType", 1)
                    val isEdit = data.getInt("eventType", 0) == 1
                    val conversation = data.getString("conversation", "")
                    // New items go below the resolution item when one is shown
                    val insertIdx = if (ticketRes == null) 0 else 1
                    // Thread path: an edit removes the old row and inserts the new one at the top,
                    // while a new thread is only inserted.
                    if (convType == 0) {
                        val thread = gson.fromJson(conversation, TicketThreadEntity::class.java)
                        // The item is marked collapsed so it binds in summary form; setFirstThread
                        // below then expands it.
                        thread.type = "thread"
                        thread.isShowing = false
                        if (isEdit) {
                            // Dropping the attachment bridge for this id lets a fresh one be built
                            // with the edited attachments when the row binds again.
                            attachmentsBridge.remove(thread.id)
                            // Falls back to the cached thread item when the current one could not be removed
                            currentConversationData?.let { current ->
                                currentListData.removeAll(currentListData.filter { it.uniqueId == current.uniqueId })
                                // The old row is taken out of both the backing list and the UI, so
                                // re-inserting it does not leave a duplicate.
                                uiHandler?.removeData(current)
                            } ?: threadViewDataMap[thread.id]?.let { threadData ->
                                currentListData.removeAll(currentListData.filter { it.uniqueId == threadData.uniqueId })
                                uiHandler?.removeData(threadData)
                            }
                        }
                        // An error view left on screen is cleared before the first real item is
                        // inserted.
                        if (isErrorShowing) {
                            uiHandler?.clearData()
                        }
                        val threadData = ZPlatformContentPatternData(thread.id, thread, "threadHolder")
                        // The backing list and the UI are kept at the same index so that later
                        // position-based updates agree.
                        currentListData.add(insertIdx, threadData)
                        uiHandler?.insertData(threadData, insertIdx)
                        uiHandler?.scrollToPosition(insertIdx, true)
                        // fromIdx is the server offset of the next page; a new item shifts it by
                        // one, e.g. 21 becomes 22. An edit replaces a row, so the offset stays the
                        // same.
                        if (!isEdit) fromIdx += 1
                        // Reports the new or edited thread to the parent screen and expands its
                        // row.
                        setFirstThread(thread, threadData)
                    } else if (convType == 1) {
                        val comment = gson.fromJson(conversation, TicketCommentEntity::class.java)
                        comment.type = "comment"
                        // New comments are inserted like threads; an edited comment is redrawn in
                        // place by id instead.
                        if (!isEdit) {
                            if (isErrorShowing) {
                                uiHandler?.clearData()
                            }
                            val commentData = ZPlatformContentPatternData(comment.id, comment, "commentHolder")
                            currentListData.add(insertIdx, commentData)
                            uiHandler?.insertData(commentData, insertIdx)
                            uiHandler?.scrollToPosition(insertIdx, true)
                            fromIdx += 1
                        } else {
                            // The comment's attachment bridge is dropped so the redrawn row picks
                            // up the edited attachments.
                            attachmentsBridge.remove(comment.id)
                            uiHandler?.updateData(ZPlatformContentPatternData(comment.id, comment, "commentHolder"))
                        }
                    }
                }
            }

            "commentDelete" -> {
                val response = data?.getString("alertRes")
                // Only the OK answer from the alert deletes the comment; any other answer, or
                // none, does nothing.
                when (response) {
                    "zdp_alert_ok" -> {
                        deleteComment()
                    }
                }
            }

            "contactsDataToConversation" -> {
                // Contact changes made in another screen replace the list that is passed to the
                // reply editor.
                data?.let { bundle ->
                    bundle.getString("contactsData")?.let {
                        secondaryContacts.clear()
                        secondaryContacts.addAll(
                            gson.fromJson<ArrayList<ASAPContact>>(it, object : TypeToken<ArrayList<ASAPContact>>() {}.type)
                        )
                    }
                }
            }

            "onThreadMoreClick" -> {
                // A missing selection becomes "", which matches no branch.
                val selectedAction = data?.getString("selectedMenu") ?: ""
                when (selectedAction) {
                    "editDraft" -> {
                        fieldAction = selectedAction
                        // The draft editor is opened with request key editDraft, so its result
                        // returns through the editDraft case above.
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .passOn().setRequestKey(selectedAction)
                                .add()
                                .setNavigationKey("ticketReplyEditorScreen")
                                .passData(getBundle(selectedAction))
                                .build()
                        )
                    }
                    "sendDraft" -> {
                        // Sends the current thread's draft, fetching its content first when it is
                        // not yet loaded.
                        checkAndSendDraft()
                    }
                }
            }

            "onCommentMoreClick" -> {
                val selectedAction = data?.getString("selectedMenu") ?: ""
                when (selectedAction) {
                    "commentDelete" -> {
                        fieldAction = selectedAction
                        // The confirmation alert answers under the commentDelete key, which the
                        // case above handles.
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .passOn().setRequestKey(selectedAction)
                                .add()
                                .setNavigationKey("asapAlertDialogScreen")
                                .passData(getBundle(selectedAction))
                                .build()
                        )
                    }
                    "commentEdit" -> {
                        fieldAction = selectedAction
                        // The comment editor answers under commentEdit and lands in the shared
                        // editor-result case at the top.
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .passOn().setRequestKey(selectedAction)
                                .add()
                                .setNavigationKey("ticketCommentEditorScreen")
                                .passData(getBundle(selectedAction))
                                .build()
                        )
                    }
                }
            }
        }
    }

    /**
     * Sets the labels, icons and accessibility text for the reply and comment controls by key;
     * views with other keys are returned unchanged.
     */
    override fun bindBottomNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        items.forEach { data ->
            when(data.key){
                "zpcommenticon" -> {
                    data.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_comment))
                    data.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_comment))
                }
                "zpreplylabel" -> {
                    data.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_reply))
                }
                "zpreplyicon" -> {
                    data.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_reply))
                }
                "zpcommentlabel" -> {
                    data.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Options_comment))
                }
            }
        }
        return items
    }

    /**
     * Publishes the thread to the parent as JSON under firstThread. needRefresh is true only when
     * a row is given and the thread is not a draft; a collapsed thread with a row is also
     * expanded.
     */
    fun setFirstThread(
        thread: TicketThreadEntity, threadPatternData: ZPlatformContentPatternData?
    ){
        firstThreadSet = true
        val data = Bundle()
        data.putString("firstThread", gson.toJson(thread))
        data.putBoolean("needRefresh", threadPatternData != null && !thread.isDraft)
        navHandler?.setParentResult("firstThread", data)
        if(threadPatternData != null && !thread.isShowing){
            checkAndExpandThread(thread, threadPatternData)
        }
    }

    /**
     * Does nothing unless the current row holds a comment. On success CommentDeleteAction gets the
     * comment, and errors go to the delete error handler.
     */
    private fun deleteComment() {
        getCurrentComment()?.let {
            ZDPortalTicketsAPI.deleteTicketComment(
                CommentDeleteCallback(apiRepository, it.id, CommentDeleteAction(this, it),
                    TicketConversationDeleteErrorHandler(this)
                ), ticketId, it.id, null
            )
        }
    }

    /**
     * A thread whose content is already loaded is sent at once. Otherwise its details are fetched
     * first and handed to DraftThreadHandler, and fetch errors are dropped by NoOpErrorCallback.
     */
    private fun checkAndSendDraft() {
        getCurrentThread()?.let {
            if (it.content != null) {
                sendDrat(it)
            } else {
                apiRepository.fetchThreadDetails(
                    ticketId, it.id, DraftThreadHandler(this), NoOpErrorCallback
                )
            }
        }
    }

    /**
     * Publishes a draft by updating the thread with isDraft false, its current content and the ids
     * of its attachments as uploads. Success goes to ReplyAddedCallback through
     * ThreadFetchCallback, and failure shows TicketReplyFailureToast.
     */
    fun sendDrat(thread: TicketThreadEntity) {
        val param = HashMap<String, Any?>()
        param["isDraft"] = false
        val content = thread.content
        param["content"] = content
        val attachIds = DeskCommonUtil.getInstance()
            .getAttachmentIdsListToSend(thread.attachments)
        param["uploads"] = attachIds
        ZDPortalTicketsAPI.updateThread(
            ThreadFetchCallback(
                apiRepository, thread.id, ReplyAddedCallback(this),
                TicketReplyFailureToast(this)), ticketId,
            thread.id,
            param,
            null
        )
    }

    /**
     * Works in three states. A thread neither loaded nor loading is marked loading, shows its
     * loader and fetches its content. A loaded, idle thread toggles isShowing and flips its views.
     * A thread still loading is left alone, so repeated taps during a fetch do nothing.
     */
    private fun checkAndExpandThread(
        thread: TicketThreadEntity, data: ZPlatformContentPatternData
    ) {
        val isLoading = isLoadingMap[thread.id] ?: false
        val isLoaded = isLoadedMap[thread.id] ?: false
        if (!isLoaded && !isLoading) {
            isLoadingMap[thread.id] = true
            progressViewMap[thread.id]?.let {
                it.hide = false
                uiHandler?.updateData(data, it)
            }
            fetchThreadContent(data, thread.id)
        } else if(!isLoading) {
            thread.isShowing = !thread.isShowing
            val viewList = ArrayList<ZPlatformViewData>()
            contentViewMap[thread.id]?.let {
                // Full content is shown only when expanded, and the summary is shown only when
                // collapsed. Attachments need both an expanded thread and at least one attachment.
                it.hide = !thread.isShowing
                viewList.add(it)
            }
            descViewMap[thread.id]?.let {
                it.hide = thread.isShowing
                viewList.add(it)
            }
            attachViewMap[thread.id]?.let {
                it.hide = thread.attachments.isNullOrEmpty() || !thread.isShowing
                viewList.add(it)
            }
            // All changed views of the row go to the UI in a single update.
            uiHandler?.updateData(data, viewList)
        }
    }

    private fun fetchThreadContent(
        contentPatternData: ZPlatformContentPatternData, threadId: String
    ) {
       // Both callbacks get the thread id and its row so they can update the row that asked for
       // the content.
       apiRepository.fetchThreadDetails(
           ticketId, threadId, ThreadLoadCallback(this, threadId, contentPatternData),
           ConversationFailLambda(this, threadId, contentPatternData)
       )
    }

    private fun getCurrentComment(): TicketCommentEntity? {
        // The safe cast yields null when no row was tapped or the row holds another type.
        return currentConversationData?.data as? TicketCommentEntity
    }

    private fun getCurrentThread(): TicketThreadEntity? {
        return currentConversationData?.data as? TicketThreadEntity
    }

    /**
     * Wraps the thread HTML in a webContent div, then appends a hidden "..." toggle whose onclick
     * calls showOrHideBlockContent, followed by an empty hidden blockquote div.
     */
    private fun getTicketThreadContent(threadrResp: String): String {
        val responseBuilder = StringBuilder()
        responseBuilder.append("<div id=\"webContent\">")
        responseBuilder.append(threadrResp).append(
            "</div>\n" +
                    "    <div id=\"showhideoption\"style='color: #4f4ee4;display:none;'class=\"dotoption\" onclick=\"showOrHideBlockContent()\">...</div>\n" +
                    "    <div id=\"blockquote\" style='display: none;'></div>"
        )
        return responseBuilder.toString()
    }
    override fun bindListItem(data: ZPlatformContentPatternData,
                              items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // Binding any row means real items are showing, so the flag that onResultData checks
        // before clearing an error view is reset.
        isErrorShowing = false
        // The defaults describe an outgoing thread; each branch below overrides what differs for
        // its type.
        var attachTitle = R.string.DeskPortal_Accessibility_ThreadOut
        var icon = com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_thread_out
        var channel = ""
        // Attachment type: 4 for thread attachments, 5 for comment and resolution attachments
        var attachType = 4
        var dir = "out"
        var showMore = false
        var attachments: ArrayList<ASAPAttachment>? = null
        var threaId = ""
        // Two spaces serve as the name when no responder or commenter name exists; the avatar
        // placeholder text is derived from it.
        var displayName = "  "
        var displayPhoto: String? = null
        var displayTime = ""
        var isNewAttach = false
        var hasMImage = false

        // The base class binds its attachment views before the type-specific values are set.
        bindAttachmentItems(data, items)

        val replyStatus = items.find { it.key == "zpreplystatus" }
        val comment = items.find { it.key == "zpcomment" }
        comment?.hide = false
        // The row's data is checked as a thread, then a comment, then a resolution; with none of
        // these the defaults stay.
        val thread = data.data as? TicketThreadEntity
        val ticketComment = data.data as? TicketCommentEntity
        val resolution = data.data as? TicketResolution
        if (thread != null) {
            threaId = thread.id
            threadViewDataMap[threaId] = data
            attachments = thread.attachments
            displayName = thread.responder?.name ?: displayName
            displayPhoto = thread.responder?.photoURL
            hasMImage = thread.hasAttach
            channel = thread.channel ?: ""

            // An expanded thread's attachment bridge is discarded so the collection view below
            // builds one from the current attachments.
            if(thread.isShowing) attachmentsBridge.remove(data.uniqueId)

            // Direction is compared ignoring case; only "IN" switches the row to "in".
            if ("IN".equals(thread.direction, true)) {
                dir = "in"
            }
            // Draft wins over direction for both icon and accessibility title: an incoming draft
            // gets the draft icon while dir is still "in".
            if (thread.isDraft) {
                icon = com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_thread_draft
            } else if ("IN".equals(thread.direction, true)) {
                icon = com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_thread_in
            }
            if (thread.isDraft) {
                attachTitle = R.string.DeskPortal_Accessibility_ThreadDraft
            } else if ("IN".equals(thread.direction, true)) {
                attachTitle = R.string.DeskPortal_Accessibility_ThreadIn
            }
            // Drafts show the draft label in front of the formatted creation time; other threads
            // show the time alone.
            displayTime = if (thread.isDraft) {
                deskCommonUtil.getLocalisedString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_draft_at) +
                        deskCommonUtil.getFullDisplayDate(
                            context,
                            deskCommonUtil.getDisplayTime(
                                context, thread.createdTime
                            )
                        )
            } else {
                deskCommonUtil.getFullDisplayDate(
                    context,
                    deskCommonUtil.getDisplayTime(
                        context, thread.createdTime
                    )
                )
            }

            val summary = items.find { it.key == "zpthreadsummary" }
            val content = items.find { it.key == "zpthreadcontent" }

            // These captured handles are what checkAndExpandThread later shows and hides.
            contentViewMap[threaId] = content
            descViewMap[threaId] = summary

            summary?.setData(thread.summary)
            // The more-menu holder appears only for drafts, and then only when replies are
            // allowed; a missing ticket configuration counts as allowed.
            isNewAttach = thread.isDraft && DeskTicketsManager
                        .getInstance().getTicketConfiguration()?.isReplyAllowed ?: true
            replyStatus?.setData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_draft))
            replyStatus?.hide = !thread.isDraft

            // Web content is attached only once the thread body has been fetched; until then the
            // content view has nothing to render.
            thread.content?.let {
                content?.webViewDataBridge = ZDPortalWebViewBinder(
                    context, getTicketThreadContent(it), true
                )
            }

            // A collapsed thread shows its summary. An expanded one shows the full content and
            // lets its attachments appear.
            if(!thread.isShowing) {
                summary?.hide = false
                content?.hide = true
            } else{
                attachments = thread.attachments
                summary?.hide = true
                content?.hide = false
                showMore = true
            }
        } else if (ticketComment != null) {
            icon = com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_thread_comment
            attachTitle = R.string.DeskPortal_Accessibility_ThreadComment
            threaId = ticketComment.id
            displayName = ticketComment.commenterName ?: displayName
            displayPhoto = ticketComment.commenterPhotoURL
            attachments = ticketComment.attachments
            displayTime = deskCommonUtil.getFullDisplayDate(
                context,
                deskCommonUtil.getDisplayTime(context, ticketComment.modifiedTime)
            )
            // The comment menu appears only on the current user's own comments, and only when
            // editing or deleting is permitted.
            isNewAttach = ticketComment.commenterId ==
                    ZohoDeskPrefUtil.getInstance(context).getCurrentUserID()
                    && (DeskTicketsManager.getInstance().canEditComment() ||
                    DeskTicketsManager.getInstance().canDeleteComment())
            comment?.webViewDataBridge = ZDPortalWebViewBinder(
                context, ticketComment.content
            )
            hasMImage = !ticketComment.attachments.isNullOrEmpty()
            channel = ""
            // Type 5 tells the attachment bridge these files belong to a comment or resolution
            // rather than a thread.
            attachType = 5
            showMore = true
        } else if (resolution != null) {
            // A resolution has no id of its own, so the ticket id keys its attachment and loader
            // entries.
            threaId = ticketId
            displayName = resolution.modifiedBy?.name ?: "  "
            displayPhoto = resolution.modifiedBy?.photoURL
            displayTime = resolution.modifiedTime?.let {
                deskCommonUtil.getFullDisplayDate(
                    context,
                    deskCommonUtil.getDisplayTime(context, it)
                )
            } ?: ""
            replyStatus?.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_resolution))
            replyStatus?.hide = false
            comment?.webViewDataBridge = ZDPortalWebViewBinder(
                context, resolution.content
            )
            hasMImage = false
            attachType = 5
            showMore = true
        }

        // The holder is sized by the attachment count, which is null when the item has no
        // attachment list.
        ZDPAttachmentUtil.getInstance(context).bindAttachmentHolder(items, attachments?.size)
        items.forEach { viewData ->
            when (viewData.key) {
                "zpcommenticon",
                "zpthreaddirection" -> {
                    viewData.setBasicAccessibilityData(deskCommonUtil.getString(context, attachTitle))
                    viewData.setImageData(null, deskCommonUtil.getDrawable(context, icon))
                    if(viewData.key == "zpthreaddirection") {
                        // Only the direction view gets the conditional "in" or "out" value; the
                        // comment icon shares the icon and title.
                        viewData.setConditionalValue(dir)
                    }
                }

                "zpattachmentseparator" -> {
                    viewData.hide = !hasMImage
                }

                "zpcreatedtimeSeparator" -> {
                    // Hidden only when the configuration explicitly disallows the channel; a
                    // missing configuration leaves it visible.
                    viewData.hide = (DeskTicketsManager.getInstance().getTicketConfiguration()?.isTicketChannelAllowed == false)
                }

                "zpAttachmentView" -> {
                    // Attachments show only when present and when showMore is set, which holds for
                    // expanded threads, comments and resolutions.
                    viewData.hide = attachments.isNullOrEmpty() || !showMore
                    attachViewMap[threaId] = viewData
                }

                "threadLoader" -> {
                    viewData.hide = true
                    // The loader starts hidden and is kept per id so checkAndExpandThread can
                    // reveal it during a fetch.
                    progressViewMap[threaId] = viewData
                }

                "zpmore" -> {
                    viewData.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Accessibility_More))
                    viewData.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_action_more_hori))
                }

                "zpResolution" -> {
                    viewData.setData(deskCommonUtil.getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Label_resolution))
                }

                "zpcreatedtime" -> {
                    viewData.setData(displayTime)
                }

                "zpmoreholder" -> {
                    viewData.hide = !isNewAttach
                }

                "zpcreatorname" -> {
                    viewData.setData(displayName)
                }

                "zpchannelicon" -> {
                    viewData.setBasicAccessibilityData(deskCommonUtil.getString(context,
                        DeskTicketsManager.getChannelAccessibilityLabelRes(channel)))
                    viewData.setImageData(null, deskCommonUtil.getDrawable(context,
                        DeskTicketsManager.getChannelIconRes(channel)))
                    viewData.hide = (DeskTicketsManager.getInstance().getTicketConfiguration()?.isTicketChannelAllowed == false)
                }

                "zpAttachmentCollectionView" -> {
                    // One bridge is built per row id and reused on later binds, until another path
                    // removes it to force a rebuild.
                    if(attachmentsBridge[data.uniqueId] == null) {
                        attachmentsBridge[data.uniqueId] = ZDPortalAttachmentsBridge(
                            context, attachments, ticketId, threaId, attachType, NoOpAction
                        )
                    }
                    viewData.setListDataBridge(attachmentsBridge[data.uniqueId] as ZPlatformListDataBridge)
                    viewData.hide = false
                }

                "zpattachment" -> {
                    viewData.setBasicAccessibilityData(deskCommonUtil.getString(context, R.string.DeskPortal_Label_attachments))
                    viewData.setImageData(null, deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_attach))
                    viewData.hide = !hasMImage
                }

                "zpUserImage" -> {
                    // The placeholder text comes from the display name and is used when the photo
                    // URL is absent or fails to load.
                    viewData.setImageData(deskCommonUtil.getPlaceHolderText(displayName), null, displayPhoto)
                }
            }
        }
        return items
    }

    /**
     * Asks the platform to cache list items.
     */
    override fun isItemCacheNeeded() = true

    override fun onListRendered() {
        super.onListRendered()
        // After the list renders, the first thread is fetched or toggled, as a tap on it would do.
        firstThreadData?.data?.let {
            if(it is TicketThreadEntity){
                checkAndExpandThread(it, firstThreadData!!)
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        // The editor actions return a reply bundle from TicketBinderUtil instead of this base
        // bundle; the menu and delete keys add their data to it.
        val bundle = super.getBundle(actionKey)
        when (actionKey) {
            "commentEdit" -> {
                return TicketBinderUtil.getInstance(context).passDataToTicketReply(
                    actionKey, ticketId, getCurrentThread(), getCurrentComment(), isCCEnabled, secondaryContacts, ticketChannel)
            }

            "onCommentMoreClick" -> {
                val menuList = ArrayList<ZDPActionField>()
                // Edit and delete entries appear only when permitted, so with both denied the menu
                // data is an empty list.
                if(DeskTicketsManager.getInstance().canEditComment())
                menuList.add(
                    ZDPActionField("commentEdit", R.drawable.zdp_ic_action_edit,
                        deskCommonUtil.getString(context, R.string.DeskPortal_Options_edit)))
                if(DeskTicketsManager.getInstance().canDeleteComment())
                menuList.add(
                    ZDPActionField("commentDelete", R.drawable.zdp_ic_action_delete,
                        deskCommonUtil.getString(context, R.string.DeskPortal_Options_delete))
                )
                bundle.putString("menuData", gson.toJson(menuList))
            }

            "onThreadMoreClick" -> {
                // Draft threads always offer both edit and send.
                val menuList = arrayListOf(
                    ZDPActionField("editDraft", R.drawable.zdp_ic_action_edit,
                        deskCommonUtil.getString(context, com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Options_edit_draft)),
                    ZDPActionField("sendDraft", R.drawable.zdp_ic_action_send,
                        deskCommonUtil.getString(context, R.string.DeskPortal_Options_send))
                )
                bundle.putString("menuData", gson.toJson(menuList))
            }

            "commentDelete" -> {
                bundle.putString(
                    "alertMsg", deskCommonUtil.getString(context,
                        R.string.DeskPortal_Tickets_Label_delete_ticket_hint))
            }

            "editDraft" -> {
                return TicketBinderUtil.getInstance(context).passDataToTicketReply(
                    actionKey, ticketId, getCurrentThread(), getCurrentComment(), isCCEnabled,
                    secondaryContacts, ticketChannel)
            }
        }
        return bundle
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // The cast throws when data is null or not a content pattern; the row is stored before
        // dispatch so that later menu results act on it.
        currentConversationData = data as ZPlatformContentPatternData
        when (actionKey) {
            "onThreadMoreClick", "onCommentMoreClick" -> {
                // Opens the menu under the same request key, so the chosen entry returns to
                // onResultData as onThreadMoreClick or onCommentMoreClick.
                navHandler?.startNavigation(
                    ZPlatformNavigationData()
                        .setRequestKey(actionKey)
                        .add()
                        .passData(getBundle(actionKey))
                        .build()
                )
            }
            "setThreadContent" -> {
                // A tap asking for content fetches the thread body the first time and toggles
                // expansion afterwards.
                getCurrentThread()?.let {
                    checkAndExpandThread(it, data)
                }
            }
        }
    }

    /**
     * Builds one attachment descriptor per attachment, tagged with the ticket id, the owning
     * thread or comment id, and type 4 for threads or 5 for comments. Any other item gives an
     * empty list.
     */
    override fun getAttachmentData(patternData: ZPlatformContentPatternData): ArrayList<ZDPortalAttachmentData> {
        val attachDataList = ArrayList<ZDPortalAttachmentData>()
        var attachments: ArrayList<ASAPAttachment>? = null
        var renderId = ""
        // Attachment type: 4 for thread attachments, 5 for comment attachments
        var type = 4
        val thread = patternData.data as? TicketThreadEntity
        if (thread != null) {
            attachments = thread.attachments
            renderId = thread.id
        }
        val comment = patternData.data as? TicketCommentEntity
        if (comment != null) {
            attachments = comment.attachments
            renderId = comment.id
            type = 5
        }

        attachments?.forEach {
            val attachData = ZDPortalAttachmentData()
            attachData.attachment = it
            attachData.attachId = ticketId
            attachData.attachId2 = renderId
            attachData.type = type
            attachDataList.add(attachData)
        }
        return attachDataList
    }

    override fun getZPlatformListData(
        onListSuccess: (listData: ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (uiStatus: ZPUIStateType) -> Unit, search: String?, isLoadMore: Boolean
    ) {
        // The latest failure callback is kept for use after this call returns.
        onFailState = onFail
        // A network request is made only for load-more or while nothing is loaded; otherwise the
        // current list is returned.
        if (isLoadMore || currentListData.isEmpty()) {
            // Load-more with no further pages returns without calling either callback.
            if (isLoadMore && !isLoadMoreAvailable) return
            val ticketId = ticketId
            val from = fromIdx
            val onSuccess = ConversationLoadCallback(this, onListSuccess, onFail)
            val onFail = ConversationErrorHandler(this, onFail)
            val callback = TicketConversationCallback(apiRepository, ticketId, from, onSuccess, onFail)
            // On the first page, cached rows are shown before the network answers. Both lists are
            // expected newest first; before each thread go the remaining comments newer than it.
            // Threads at 10 and 5 with comments at 12, 7 and 3 give 12, T10, 7, T5, 3.
            if(from == 1) {
                // Merge the cached threads and comments, newest first
                val db  = apiRepository.database
                val threadData = db.getTicketThreadDao().getTicketThreads(ticketId)
                val commentData = db.getTicketCommentDao().getTicketComments(ticketId)
                val list = ArrayList<TicketConversation2>()
                var cmntIdx = 0
                threadData.forEach {
                    val created = DeskCommonUtil.convertTimeToLong(it.createdTime)
                    for (i in cmntIdx..commentData.lastIndex) {
                        val comment = commentData[i]
                        val modified = DeskCommonUtil.convertTimeToLong(
                            if (TextUtils.isEmpty(comment.modifiedTime)) comment.commentedTime else comment.modifiedTime)
                        if (modified > created) {
                            list.add(comment)
                            // cmntIdx marks the comments already placed, so the next thread
                            // resumes the scan there.
                            cmntIdx++
                        } else {
                            break
                        }
                    }
                    list.add(it)
                }
                // Comments older than every thread go at the end.
                for (i in cmntIdx..commentData.lastIndex) {
                    list.add(commentData[i])
                }
                // An empty cache shows nothing and leaves the screen waiting for the network
                // result.
                if(list.isNotEmpty()) {
                    onSuccess(list, false, true)
                }
            }
            val params = HashMap<String,String>()
            params["from"] = from.toString()
            // Each request asks for 20 items starting at the fromIdx offset.
            params["limit"] = "20"
            // The network request runs whether or not the cached list was shown.
            ZDPortalTicketsAPI.getTicketConversation(callback, ticketId,
                params, true)
        } else {
            // With a list already loaded and no load-more, the current list is handed back without
            // a request.
            onListSuccess(currentListData)
        }
    }

}
