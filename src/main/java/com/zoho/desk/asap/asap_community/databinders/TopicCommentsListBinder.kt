/*
 * Drives the list of comments under one community topic. It loads pages of comments through
 * CommunityAPIRepo, binds each row's views by key, and opens menu, editor and alert screens
 * through navigation, applying their results in onResultData. Three collections must stay aligned:
 * totalCommentsList holds the comment entities in row order, currentListData holds the row pattern
 * data, and patternDataMap maps a comment id to its row and is filled only as rows are bound.
 * initialize must run first, because it reads the topic id, lock state, permission and topic JSON
 * that later binding and menu building depend on. doPerform stores the tapped comment before any
 * bundle for that action is built.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity as CommunityTopicEntity
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.asap_community.utils.CommunityManager
import com.zoho.desk.asap.asap_community.utils.ZDPCommunityConfiguration
import com.zoho.desk.asap.common.databinders.ZDPortalAttachmentsBridge
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.ZDPActionField
import com.zoho.desk.asap.common.utils.ZDPAttachmentUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPortalAttachmentData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.util.Locale

class TopicCommentsListBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.COMMUNITY_ID) {

    /**
     * Set in doPerform from the tapped row. getBundle and deleteComment read it, and it keeps its
     * value until another row is tapped.
     */
    private var selectedComment: CommunityTopicCommentEntity? = null
    /**
     * Parsed from the "topicData" argument. Its bestCommentId controls the best-solution label and
     * whether delete is offered, and its commentCount is adjusted on insert and remove and
     * returned on back press.
     */
    private var topicData: CommunityTopicEntity? = null

    private var isLocked: Boolean = false

    private var selectedCommentData: ZPlatformContentPatternData? = null

    /**
     * Stays "-1" until initialize reads the topic id from the arguments.
     */
    private var topicId: String = "-1"

    private val communityRepository = CommunityAPIRepo.getInstance(c)

    /**
     * Comment entities in the same order as the rows. A reply is expected to follow its parent and
     * that parent's earlier replies, which the insert logic in checkAndInsertNewComment relies on.
     */
    var totalCommentsList: ArrayList<CommunityTopicCommentEntity> = arrayListOf()

    /**
     * While false, load-more requests return without calling the repository.
     */
    var isLoadMoreAvailable: Boolean = false

    /**
     * Keyed by comment id and filled in bindListItem. Only rows that have been bound at least once
     * can be found and removed by checkAndRemoveComments.
     */
    private var patternDataMap : HashMap<String, ZPlatformContentPatternData> = hashMapOf()
    /**
     * In this file an entry is only ever removed here, when a reply is deleted.
     */
    var commentsMap: HashMap<String, CommunityTopicCommentEntity> = hashMapOf()

    private var commentCount: String = "0"

    /**
     * Starts as true, but initialize overwrites it with getBoolean whenever arguments exist, so a
     * missing key gives false.
     */
    private var hasPermToRespond: Boolean = true

    /**
     * When the configuration is null, every check in this class treats each action as allowed.
     */
    private val communityConfiguration: ZDPCommunityConfiguration? = CommunityManager.getInstance().configuration

    private var topicCreatorName: String? = null

    /**
     * Set to "commentDelete" when the delete alert bundle is built, and cleared once the user
     * confirms.
     */
    private var actionType: String = ""

    /**
     * Computed in initialize. It hides the top reply button and decides whether the more icon
     * shows on top-level comments.
     */
    private var isAddReplyAllowed = true

    /**
     * Called for each row with that row's views. It records the row in patternDataMap under the
     * comment id, then sets data and visibility per view key. Rows whose data is not a comment
     * only get the attachment holder and attachment items bound.
     */
    override fun bindListItem(
        data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        val comment = data.data as? CommunityTopicCommentEntity

        ZDPAttachmentUtil.getInstance(context)
            .bindAttachmentHolder(items, comment?.attachments?.size)
        bindAttachmentItems(data, items)

        comment?.let { c ->
            patternDataMap[c.id] = data
            items.forEach {
                when (it.key) {
                    "zpCommenterName" -> {
                        it.setData(c.creator?.name)
                    }

                    "zpCommentContent" -> {
                        // The view is captured under its own name because the lambda below runs
                        // later and must not depend on the loop variable.
                        val contentView = it
                        // Comment content is rendered through a web view bridge, whose callback
                        // builds a TopicCommentsShowItem for this view and binder and invokes it.
                        val webDataBridge = ZDPortalWebViewBinder(
                            context,
                            c.content
                        ) { TopicCommentsShowItem(contentView, this)() }
                        it.webViewDataBridge = webDataBridge
                    }

                    "moreIconHolder" -> {
                        // The icon stays hidden unless the user is signed in, the topic is
                        // unlocked and the comment is not awaiting approval. Then a top-level
                        // comment shows it while replying is allowed. Otherwise it shows only on
                        // the user's own comments, when edit or delete is allowed, with null
                        // counting as allowed. Example: someone else's reply is hidden.
                        it.hide =
                            if (prefUtil.isUserSignedIn && !isLocked && c.status != "AWAITINGAPPROVAL") {
                                if (c.commentId == null && isAddReplyAllowed) {
                                    false
                                } else !(c.creator.id == prefUtil.currentUserID
                                        && (communityConfiguration?.isReplyEditAllowed
                                    ?: true || communityConfiguration?.isReplyDeleteAllowed
                                ?: true))
                            } else {
                                true
                            }
                    }

                    "zpBestSolutionLabel" -> {
                        // The label shows only when the topic is loaded and its bestCommentId
                        // equals this comment's id.
                        it.hide = !(topicData?.takeIf { tp -> tp.bestCommentId == c.id } != null)
                        it.setData(
                            deskCommonUtil.getString(
                                context, R.string.DeskPortal_Community_Label_best_solution
                            )
                        )
                    }

                    "zpStatusLabel" -> {
                        it.hide = c.status != "AWAITINGAPPROVAL"
                        it.setData(
                            deskCommonUtil.getString(
                                context,
                                R.string.DeskPortal_Community_Label_awaiting_moderation
                            )
                        )
                    }

                    "zpCommentLabelsHolder" -> it.hide =
                        !(c.status == "AWAITINGAPPROVAL" || topicData?.takeIf { tp -> tp.bestCommentId == c.id } != null)

                    "zpCommentCreatedTime" -> {
                        // An edited comment shows its modified time instead of its created time.
                        val time = if (c.modifiedTime != null) c.modifiedTime else c.createdTime
                        it.setData(
                            deskCommonUtil.getFullDisplayDate(
                                context, deskCommonUtil.getDisplayTime(context, time)
                            )
                        )
                    }

                    "zpMoreIcon" -> {
                        it.setBasicAccessibilityData(
                            deskCommonUtil.getString(
                                context, com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_More
                            )
                        )
                        it.setImageData(
                            drawable = deskCommonUtil.getDrawable(
                                context, com.zoho.desk.asap.common.R.drawable.zdp_action_more_hori
                            )
                        )
                    }

                    "zpAttachmentCollectionView" -> {
                        // One attachment bridge is cached per row uniqueId, so rebinding reuses
                        // it. Type 3 and the topic and comment ids match the values
                        // getAttachmentData sets, and the `!!` throws if the comment has no id.
                        if (attachmentsBridge[data.uniqueId] == null) {
                            attachmentsBridge[data.uniqueId] =
                                ZDPortalAttachmentsBridge(
                                    context,
                                    c.attachments,
                                    topicId,
                                    c.id!!,
                                    3
                                ) { }
                        }

                        // The attachment view is hidden only for an empty, non-null list. A null
                        // list leaves it visible.
                        items.find { itm -> itm.key == "zpAttachmentView" }?.hide = c.attachments?.isEmpty() ?: false

                        it.setListDataBridge(attachmentsBridge[data.uniqueId])
                    }

                    "zpUserImage" -> {
                        it.setImageData(
                            placeHolderText = deskCommonUtil.getPlaceHolderText(c.creator?.name),
                            photoURL = c.creator?.photoURL
                        )
                    }

                    "zpUserLabelHolder" -> {
                        val label = c.creator?.label
                        label?.let { lbl ->
                            it.dataColor = runCatching { Color.parseColor(lbl.preferences.bgColor) }.getOrNull()
                            // The shape is compared case-insensitively. Any other value, including
                            // null, gives "Rounded".
                            it.conditionalValue = if (lbl.preferences.shape?.lowercase(Locale.ROOT) == "rectangle") {
                                "Rectangle"
                            } else {
                                "Rounded"
                            }
                        } ?: run { it.hide = true }
                    }

                    "zpUserLabel" -> {
                        val label = c.creator?.label
                        label?.let { lbl -> it.setData(lbl.name).dataColor = runCatching { Color.parseColor(lbl.preferences.textColor) }.getOrNull() }
                            ?: run { it.hide = true }
                    }
                }
            }
        }
        return items
    }

    /**
     * When this is not a load-more and rows are already cached, the cached rows are returned with
     * no request, for example when the screen is shown again. Otherwise the next page is fetched.
     */
    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        search: String?,
        isLoadMore: Boolean
    ) {
        if (!isLoadMore && currentListData.isNotEmpty()) {
            onListSuccess(currentListData)
            return
        }

        // No request is made once the last page has been loaded.
        if (isLoadMore && !isLoadMoreAvailable) return

        // The page starts at fromIdx, which the insert and delete paths shift so later pages stay
        // in step with rows added or removed locally.
        communityRepository.getTopicComments(
            fromIdx,
            topicId,
            CommentsLoadedCallback(this, onListSuccess, onFail),
            TopicCommentsErrorHandler(this, onFail))
    }

    /**
     * The reply button in the top bar is hidden when adding a reply is not allowed.
     */
    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        val replyView = items.firstOrNull { it.key == "zpaddtopic" }
        replyView?.let {
            it.hide = !isAddReplyAllowed
            it.setBasicAccessibilityData(
                deskCommonUtil.getString(context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_reply)
            )
            it.setImageData(drawable = deskCommonUtil.getDrawable(context, R.drawable.zdp_ic_action_topic_reply))
        }

        return items
    }

    /**
     * The tapped row is stored before navigating, because getBundle reads selectedComment. Data
     * that is not content pattern data leaves the previous selection in place.
     */
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)

        (data as? ZPlatformContentPatternData)?.let {
            selectedCommentData = it
            selectedComment = it.data as? CommunityTopicCommentEntity
        }
        // Only these two actions navigate directly from a tap. Each later comes back to
        // onResultData under the same request key.
        if (actionKey == "onCommentMoreClick" || actionKey == "onAddCommentClick") {
            navHandler?.startNavigation(
                ZPlatformNavigationData().setRequestKey(actionKey).add().passData(getBundle(actionKey)).build()
            )
        }
    }

    /**
     * Reads the comment JSON stored under "conversation". The result is nullable, and callers skip
     * a null.
     */
    private fun getCommentData(bundle: Bundle?): CommunityTopicCommentEntity? {
        val data = bundle?.getString("conversation", "")

        return gson.fromJson(data, CommunityTopicCommentEntity::class.java)
    }

    /**
     * Results from screens opened by this binder arrive here, keyed by the request key they were
     * opened with. A null bundle is ignored after the base call.
     */
    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)

        if (data == null) return

        when (requestKey) {
            "onCommentMoreClick" -> {
                // The chosen menu entry opens a second screen under its own request key, so its
                // result returns through a later call to this method.
                val selectedMenu = data.getString("selectedMenu")

                when (selectedMenu) {
                    "topicReplyComment" -> {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData().passOn()
                                .setRequestKey("topicReplyComment")
                                .add().setNavigationKey("communityTopicCommentEditorScreen")
                                .passData(getBundle("topicReplyComment")).build()
                        )
                    }

                    "commentDelete" -> {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData().passOn()
                                .setRequestKey("commentDelete")
                                .add().setNavigationKey("asapAlertDialogScreen")
                                .passData(getBundle("commentDelete")).build()
                        )
                    }
                    "commentEdit" -> {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData().passOn()
                                .setRequestKey("commentEdit")
                                .add()
                                .setNavigationKey("communityTopicCommentEditorScreen")
                                .passData(getBundle("commentEdit")).build()
                        )
                    }
                }
            }

            "commentDelete" -> {
                val alertRes = data.getString("alertRes")
                // Only the alert's "zdp_alert_ok" response deletes; any other response leaves the
                // comment.
                if (alertRes == "zdp_alert_ok") {
                    actionType = ""
                    deleteComment()
                }
            }

            "topicReplyComment" -> {
                // needRefresh makes getBundleForBackPress report the new count to the previous
                // screen.
                needRefresh = true
                val commentEntity: CommunityTopicCommentEntity? = getCommentData(data)
                commentEntity?.let { comment ->
                    checkAndInsertNewComment(
                        ZPlatformContentPatternData(
                            comment.id, comment, "zpChildCommentPattern"
                        ), comment
                    )
                }
            }

            "commentEdit" -> {
                needRefresh = true
                val commentEntity: CommunityTopicCommentEntity? = getCommentData(data)
                commentEntity?.let { comment ->
                    attachmentsBridge.remove(comment.id)
                    // A comment with no parent id is redrawn with the top-level pattern, and any
                    // other with the child pattern.
                    uiHandler?.updateData(
                        ZPlatformContentPatternData(
                            comment.id, comment,
                            if (comment.commentId.isNullOrEmpty()) "zpCommentPattern" else "zpChildCommentPattern"
                        )
                    )
                }
            }

            "onAddCommentClick" -> {
                needRefresh = true
                val commentEntity: CommunityTopicCommentEntity? = getCommentData(data)
                commentEntity?.let { comment ->
                    checkAndInsertNewComment(
                        ZPlatformContentPatternData(
                            comment.id, comment, "zpCommentPattern"
                        ), comment
                    )
                }

            }
        }
    }

    /**
     * Adds action-specific keys to the base bundle. Every branch except "onCommentMoreClick" reads
     * topicId, and every branch except "onAddCommentClick" relies on selectedComment being set by
     * doPerform.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)

        when (actionKey) {
            "onAddCommentClick", "topicReplyComment" -> {
                bundle.putString("reqKey", actionKey)
                if (actionKey == "topicReplyComment") {
                    selectedComment?.let {
                        bundle.putString("commentId", it.id)
                        bundle.putString("replyToName", it.creator?.name)
                    }
                }
                // convType 1 marks a reply and is overwritten to 0 below for a new top-level
                // comment. eventType 0 is used for creating here and 1 for editing.
                bundle.putInt("convType", 1)
                bundle.putInt("eventType", 0)
                bundle.putString("communityTopicId", topicId)
                if (actionKey == "onAddCommentClick") {
                    bundle.putInt("convType", 0)
                    bundle.putString("replyToName", topicCreatorName)
                }
                bundle.putString("categoryId", topicData?.categoryId)
            }

            "commentEdit" -> {
                bundle.putString("reqKey", actionKey)
                selectedComment?.let {
                    // The whole comment is serialized so the editor can prefill it. The edited
                    // result comes back in the same "conversation" key.
                    bundle.putString("conversation", gson.toJson(it))
                }
                // Top-level comments (blank parent id) send 0, and replies send 1.
                bundle.putInt(
                    "convType",
                    if (selectedComment?.commentId.isNullOrBlank()) 0 else 1
                )
                bundle.putInt("eventType", 1)
                bundle.putString("communityTopicId", topicId)
                bundle.putString("categoryId", topicData?.categoryId)
            }

            "onCommentMoreClick" -> {
                // Builds the menu for the selected comment. Example: the user's own top-level
                // comment that is not the best solution, with a null configuration and permission
                // to respond, gets edit, delete and comment entries in that order.
                val list = arrayListOf<ZDPActionField>()
                selectedComment?.let { comment ->
                    if (comment.creator.id == prefUtil.currentUserID) {
                        if (communityConfiguration?.isReplyEditAllowed == null || communityConfiguration.isReplyEditAllowed) list.add(
                            ZDPActionField(
                                "commentEdit",
                                com.zoho.desk.asap.common.R.drawable.zdp_ic_action_edit,
                                deskCommonUtil.getString(
                                    context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_edit
                                )
                            )
                        )

                        if (communityConfiguration?.isReplyDeleteAllowed == null || communityConfiguration.isReplyDeleteAllowed) {
                            // The topic's best-solution comment is never offered for deletion.
                            if (topicData?.bestCommentId != comment.id) {
                                list.add(
                                    ZDPActionField(
                                        "commentDelete",
                                        com.zoho.desk.asap.common.R.drawable.zdp_ic_action_delete,
                                        deskCommonUtil.getString(
                                            context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_delete
                                        )
                                    )
                                )
                            }
                        }
                    }

                    // Replies can only be added to top-level comments.
                    if (comment.commentId.isNullOrEmpty() && hasPermToRespond) {
                        if (communityConfiguration?.isReplyAllowed == null || communityConfiguration.isReplyAllowed) {
                            list.add(
                                ZDPActionField(
                                    "topicReplyComment",
                                    com.zoho.desk.asap.common.R.drawable.zdp_ic_action_comment,
                                    deskCommonUtil.getString(
                                        context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_comment
                                    )
                                )
                            )
                        }
                    }
                }

                // The menu list is passed to the menu screen as JSON.
                bundle.putString("menuData", gson.toJson(list))
            }

            "commentDelete" -> {
                actionType = actionKey
                bundle.putString(
                    "alertMsg", deskCommonUtil.getString(
                        context, if (!selectedComment?.commentId.isNullOrBlank()) {
                            com.zoho.desk.asap.common.R.string.DeskPortal_Tickets_Label_delete_ticket_hint
                        } else {
                            R.string.DeskPortal_Options_replyDelete
                        }
                    )
                )
                bundle.putString(
                    "alertPositiveButton",
                    deskCommonUtil.getString(
                        context, com.zoho.desk.asap.common.R.string.DeskPortal_Options_delete
                    )
                )
            }
        }
        return bundle
    }

    /**
     * Reads the screen arguments into fields, works out whether replying is allowed, then requests
     * each UI segment.
     */
    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, listUIHandler, navigationHandler)

        arguments?.let {
            isLocked = it.getBoolean("isLocked")
        }

        arguments?.let {
            // The default "-1" keeps the sentinel when the id is absent.
            it.getString("communityTopicIdFrmDetails", "-1")?.let { id -> topicId = id }
        }

        arguments?.let {
            it.getString("topicData")?.let { json ->
                topicData = gson.fromJson(
                    json,
                    CommunityTopicEntity::class.java
                )
            }
        }

        arguments?.let {
            // getBoolean returns false when the key is missing.
            hasPermToRespond = it.getBoolean("communityPermission")
        }

        // The topic JSON is parsed again to read the comment count and the creator's name used as
        // the reply target.
        arguments?.let {
            // The topic JSON is parsed a second time here. Keeping commentCount as a string means
            // the count arithmetic elsewhere works on topicData's own copy.
            it.getString("topicData")?.let { json ->
                val tp = gson.fromJson(
                    json,
                    CommunityTopicEntity::class.java
                )

                commentCount = tp.commentCount
                topicCreatorName = tp.creator?.name
            }
        }

        // This makes back navigation deliver the bundle from getBundleForBackPress.
        setNeedToPassDataOnBackPress(true)

        screenTitle = deskCommonUtil.getString(context, R.string.DeskPortal_Title_replies)

        // Example: signed in, unlocked, null configuration and permission true give true. A locked
        // topic or a signed-out user always gives false.
        isAddReplyAllowed = if (prefUtil.isUserSignedIn && !isLocked) {
            (communityConfiguration == null || communityConfiguration.isReplyAllowed) && hasPermToRespond
        } else {
            false
        }

        // The segments are rendered after the flags above are set, so bindTopNavigation sees the
        // final isAddReplyAllowed.
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
    }

    /**
     * Adds a newly created comment locally without reloading. The topic count is incremented
     * first, and toInt throws if the stored count is not numeric.
     */
    private fun checkAndInsertNewComment(
        insertingData: ZPlatformContentPatternData, commentEntity: CommunityTopicCommentEntity
    ) {
        val list = arrayListOf<CommunityTopicCommentEntity>()
        topicData?.let {
            it.commentCount = it.commentCount?.let { count -> (count.toInt() + 1).toString() }
        }
        // A top-level comment goes first, at index 0 of both totalCommentsList and the rows.
        if (TextUtils.isEmpty(commentEntity.commentId)) {
            list.add(commentEntity)
            list.addAll(totalCommentsList)
            totalCommentsList.clear()
            totalCommentsList.addAll(list)
            currentListData.add(0, insertingData)
            // While an error state is showing, paging restarts at 1 and the list is refreshed.
            // Otherwise fromIdx moves up by one so the next page accounts for the added row.
            if (isErrorShowing) {
                fromIdx = 1
                uiHandler?.refresh()
            } else {
                fromIdx++
                uiHandler?.insertData(insertingData, 0)
            }
            return
        }
        // For a reply, the code finds the parent and then the last reply directly after it.
        // Example: with [A, a1, a2, B] and a reply to A, the outer match sets i=0. Then j=1 and
        // j=2 match and move the position to 2, and B stops the scan, so the list becomes [A, a1,
        // a2, new, B] with the row inserted at index 3.
        var insertPosition = 0
        for (i in totalCommentsList.indices) {
            if (commentEntity.commentId == totalCommentsList[i].id) {
                insertPosition = i
                for (j in i + 1..<totalCommentsList.size) {
                    if (commentEntity.commentId != totalCommentsList[j].commentId) {
                        break;
                    }
                    insertPosition = j
                }
            }
        }
        // minOf keeps the copy inside the list bounds when insertPosition + 1 is past its end.
        for (i in 0..<minOf(insertPosition + 1, totalCommentsList.size)) {
            list.add(totalCommentsList[i])
        }
        list.add(commentEntity)
        for (i in insertPosition + 1..<totalCommentsList.size) {
            list.add(totalCommentsList[i])
        }
        totalCommentsList.clear()
        totalCommentsList.addAll(list)
        // The row goes in at the same index in the UI and in currentListData, keeping them aligned
        // with totalCommentsList.
        uiHandler?.insertData(insertingData, insertPosition + 1)
        currentListData.add(insertPosition + 1, insertingData)
    }

    private fun deleteComment() {
        var promoteTopicId = selectedComment?.commentId
        var commentId = selectedComment?.id
        // A top-level comment has no parent id, so it is deleted by its own id alone
        if (TextUtils.isEmpty(promoteTopicId)) {
            promoteTopicId = commentId
            commentId = null
        }

        // The repository call takes the topic id, the parent id and the reply id. For a top-level
        // comment the id moves into the parent slot and the reply id is null.
        communityRepository.deleteTopicComment(
            topicId,
            promoteTopicId,
            commentId,
            {
                // Deleting a top-level comment removes its bound replies as well, because
                // checkAndRemoveComments also matches rows whose parent id equals the given id.
                if (commentId.isNullOrEmpty()) {
                    checkAndRemoveComments(promoteTopicId)
                } else {
                    this.commentsMap.remove(commentId)
                    checkAndRemoveComments(commentId)
                }
                deskCommonUtil.showToast(
                    context,
                    deskCommonUtil.getString(
                        context, R.string.DeskPortal_Community_Status_comment_deleted
                    ), null
                )
                needRefresh = true
            },
            CommentDeleteErrorHandler(this))
    }

    /**
     * Collects rows whose key equals the id or whose parent id equals it, and removes them from
     * all three collections. Map keys are gathered and removed after the loop, since removing
     * while iterating the key set throws ConcurrentModificationException. Example: deleting A with
     * bound replies a1 and a2 removes 3 rows, and a count of "10" becomes "7".
     */
    internal fun checkAndRemoveComments(commentId: String?) {
        val list = arrayListOf<ZPlatformContentPatternData>()
        val keys = arrayListOf<String>()

        for (key in patternDataMap.keys) {
            val value = patternDataMap[key]
            val commentEntity: CommunityTopicCommentEntity?
            commentEntity = value?.data as? CommunityTopicCommentEntity

            if (key == commentId) {
                patternDataMap[key]?.let { list.add(it) }
                commentEntity?.let { totalCommentsList.remove(it) }
                keys.add(key)
            }

            if (commentEntity != null && commentEntity.commentId != null && commentEntity.commentId == commentId) {
                patternDataMap[key]?.let { list.add(it) }
                totalCommentsList.remove(commentEntity)
                keys.add(key)
            }
        }

        keys.forEach {
            patternDataMap.remove(it)
        }

        // fromIdx drops by one per call, whatever the number of rows removed.
        fromIdx -= 1

        currentListData.removeAll(list)
        topicData?.let {
            it.commentCount = it.commentCount?.let { count -> (count.toInt() - list.size).toString() }
        }
        uiHandler?.removeData(list)
        // An empty list triggers a full refresh, so the UI can show its empty or reloaded state.
        if (totalCommentsList.isEmpty()) uiHandler?.refresh()
    }

    /**
     * Builds attachment data for a comment row. The unchecked cast throws if the row data is not a
     * comment.
     */
    override fun getAttachmentData(patternData: ZPlatformContentPatternData): ArrayList<ZDPortalAttachmentData> {
        val ar = arrayListOf<ZDPortalAttachmentData>()
        val comment = patternData.data as CommunityTopicCommentEntity
        comment.attachments?.forEach {
            val attachmentData = ZDPortalAttachmentData()
            attachmentData.attachment = it
            attachmentData.attachId = topicId
            attachmentData.attachId2 = comment.id
            attachmentData.type = 3
            ar.add(attachmentData)
        }

        return ar
    }

    /**
     * A retry reloads the list through a UI refresh after the base retry handling.
     */
    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

    override fun isItemCacheNeeded(): Boolean = true

    /**
     * Data is returned only after a local change. It carries the updated count and the created
     * time of the first comment in the list.
     */
    override fun getBundleForBackPress(): Bundle {
        val bundle = Bundle()

        if (needRefresh) {
            bundle.putString("commentCount", topicData?.commentCount)
            if (totalCommentsList.isNotEmpty()) {
                if (totalCommentsList[0].createdTime != null) bundle.putString(
                    "commentTime", totalCommentsList[0].createdTime
                )
            }
        }

        return bundle
    }

    /**
     * Load-more is triggered 25 items before the end, as this offset reports to the list.
     */
    override fun getLoadMoreOffset(): Int = 25
}
