/*
 * Shows one community topic. getZPlatformHeaderData fetches it by permalink or id. invokeSuccess
 * stores a loaded topic in topicData and pushes its title, like count, follow label, comment count
 * and edit visibility into view items that the bind methods captured earlier, so they can be
 * redrawn without rebinding. Bar actions do nothing until topicData is set. Like and follow go to
 * the repository, while comments and edit open other screens with a bundle from getBundle, and
 * those screens answer through onResultData under their request keys.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.response.ASAPAttachment
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.asap_community.repositorys.CommunityAPIRepo
import com.zoho.desk.asap.common.databinders.ZDPortalAttachmentsBridge
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * A community topic, opened by its id ("communityTopicId") or its permalink ("kbPermaLink"); its
 * category gives the lock state and whether the user may respond.
 */
class TopicDetailsBinder(c: Context) : ZDPortalDetailsBinder(c, ZDPCommonConstants.COMMUNITY_ID) {

    val communityRepository: CommunityAPIRepo = CommunityAPIRepo.getInstance(c)
    var topicId: String? = null
    var topicPermaLink: String? = null
    var topicSubject: String? = null
    var topicData: TopicEntity? = null
    var isNeedToFetchCategory = true
    var isLocked = false
    var hasPermToRespond = true
    var isVoted = false
    var likeIconView: ZPlatformViewData? = null
    var likeCountView: ZPlatformViewData? = null
    var statsLikeCountView: ZPlatformViewData? = null
    var followView: ZPlatformViewData? = null
    var commentView: ZPlatformViewData? = null
    var editView: ZPlatformViewData? = null

    override fun initialize(arguments: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            detailUIHandler: ZPlatformOnDetailUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        topicId = arguments?.getString("communityTopicId")
        topicPermaLink = arguments?.getString("kbPermaLink")
        topicSubject = arguments?.getString("topicSubject")
        // topicSubject may be null here; invokeSuccess then takes the title from the fetched
        // topic.
        setScreenTitle(topicSubject)
    }

    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // The permalink wins over the id when both are given, and the boolean tells the repository
        // which kind it got. The !! throws when the arguments carry neither. The header data is
        // keyed by topicData's id, or an empty string while topicData is unset.
        communityRepository.getTopic((topicPermaLink ?: topicId)!!, topicPermaLink != null,
            TopicFetchSuccessHandler(this, { onHeaderSuccess(ZPlatformContentPatternData(topicData?.id ?: "", it)) }, onFail),
            TopicDetailsFailureHandler(this, onFail))
    }

    /** Loads the topic's category (from the local database unless forceRefresh) and hands it on with its parent's lock merged in. */
    fun fetchCategoryAndCheckPermissions(topic: TopicEntity, forceRefresh: Boolean, onLoaded: (CommunityCategoryEntity) -> Unit,
                                         onError: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        // One resolver serves both branches, so a cached category and a fetched one go through the
        // same parent-lock merge.
        val resolver = CategoryParentResolver(this, onLoaded, forceRefresh, onError)
        // Read from the local database on the calling thread before any network call.
        val category = communityRepository.communityDatabase.deskCommunityCategoryDAO().getCommunityCategory(topic.categoryId)
        if (forceRefresh || category == null) {
            communityRepository.getCommunityCategoryDetails(topic.categoryId, resolver, DataErrorStateHandler(onError))
        } else {
            // For example, with forceRefresh false and the category cached, the resolver runs at
            // once, with no network request.
            resolver(category)
        }
    }

    /** The container: the topic's attachments (zpAttachmentCollectionView), hidden when it has none. */
    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // The Gson round trip turns the topic's attachments into ASAPAttachment objects. When the
        // topic has no attachments, the JSON text is null and parses to null, so the view below is
        // hidden.
        val attachments = gson.fromJson<ArrayList<ASAPAttachment>>(gson.toJson(topicData?.attachments), object : TypeToken<ArrayList<ASAPAttachment>>() {}.type)
        items.firstOrNull { it.key == "zpAttachmentCollectionView" }?.apply {
            setListDataBridge(ZDPortalAttachmentsBridge(context, attachments, topicData?.id ?: "", null, 2) {})
            hide = attachments.isNullOrEmpty()
        }
        return items
    }

    /** The top bar: the edit icon (zpedit, its action opens the topic form), shown on the user's own topic. */
    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        editView = items.find { it.key == "zpedit" }?.apply {
            // Hidden when the creator id is unknown or differs from the signed-in user's id.
            hide = topicData?.creator?.id == null || topicData?.creator?.id != prefUtil.currentUserID
            setImageData(drawable = deskCommonUtil.getDrawable(context, com.zoho.desk.asap.common.R.drawable.zdp_ic_action_edit))
        }
        return items
    }

    /**
     * The bottom bar: the like icon and count (zpLike, its action likes the topic), follow (zpFollow) and the comment
     * count (zpComment, its action opens the comments).
     */
    override fun bindBottomNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // References are kept so that invokeSuccess, updateFollow and updateCommentCount can
        // redraw these items later; each stays null if the bar has no item with that key.
        likeIconView = items.find { it.key == "zpLikeIcon" }
        likeCountView = items.find { it.key == "zpLike" }
        followView = items.find { it.key == "zpFollow" }
        commentView = items.find { it.key == "zpComment" }
        return items
    }

    /** The comments list and the topic form get the topic; each answers under its request key. */
    override fun getBundle(actionKey: String): Bundle = super.getBundle(actionKey).apply {
        // For example, opening the comments gives reqKey "topicComments", the topic as JSON, its
        // id, and the lock and respond-permission flags from the category check.
        putString("reqKey", actionKey)
        putString("topicData", gson.toJson(topicData))
        putString("communityTopicIdFrmDetails", topicData?.id)
        putBoolean("isLocked", isLocked)
        putBoolean("communityPermission", hasPermToRespond)
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            "topicComments" -> data?.getString("commentCount")?.let { updateCommentCount(it) }
            "topicEdit" -> data?.getString("topicData")?.let {
                // The edited topic replaces the shown one through invokeSuccess, with an empty
                // callback because no header reload follows.
                val topic = gson.fromJson(it, TopicEntity::class.java)
                topicSubject = topic.subject
                setScreenTitle(topic.subject)
                screenTitleViewData?.let { title -> uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, title.setData(topic.subject)) }
                invokeSuccess(topic) { }
            }
        }
    }

    fun updateCommentCount(count: String?) {
        topicData?.commentCount = count
        commentView?.let { uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar, it.setData(count)) }
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // Bar actions are ignored until a topic has loaded, though super.doPerform still runs.
        val topic = topicData ?: return
        when (actionKey) {
            "zpLike" -> if (!isVoted) communityRepository.voteTopic(topic.id, LikeTopicAction(this), IgnoreExceptionHandler)
            "zpFollow" -> {
                // The current state goes to the repository, which toggles it; the screen shows the
                // opposite state before the reply comes back.
                val following = topic.getIsFollowing()
                // Shown at once; TopicFollowErrorHandler turns it back if the request fails.
                updateFollow(!following)
                communityRepository.followTopic(topic.id, following, TopicFollowToggle(this, topic), TopicFollowErrorHandler(this, topic))
            }
            "zpComment", "topicEdit" -> {
                // The comment icon maps to the request key "topicComments", so its result returns
                // under the key that onResultData handles; the edit action keeps its own key.
                val key = if (actionKey == "zpComment") "topicComments" else actionKey
                navHandler?.startNavigation(ZPlatformNavigationData().setRequestKey(key).add().passData(getBundle(key)).build())
            }
        }
    }

    /** Keeps the follow state on the topic; the follow item offers the opposite. */
    fun updateFollow(follow: Boolean) {
        // For example, follow true sets the label to the unfollow text, because the item then
        // offers to unfollow.
        topicData?.setIsFollowing(follow)
        followView?.let {
            it.setData(deskCommonUtil.getString(context, if (follow) R.string.DeskPortal_Community_Options_unfollow else R.string.DeskPortal_Community_Options_follow))
            uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar, it)
        }
    }

    fun invokeSuccess(topic: TopicEntity, onSuccess: (TopicEntity) -> Unit) {
        topicData = topic
        // Opened by id or permalink alone (e.g. a topic just added): the title comes from the fetched topic.
        if (topicSubject == null) {
            setScreenTitle(topic.subject)
            screenTitleViewData?.let { uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, it.setData(topic.subject)) }
        }
        // Sets the flag that zpLike checks before voting.
        isVoted = topic.getIsVoted()
        likeCountView?.let { uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar, it.setData(topic.likeCount)) }
        updateFollow(topic.getIsFollowing())
        updateCommentCount(topic.commentCount)
        editView?.let {
            // Hidden whenever the creator id differs from the signed-in user's id.
            it.hide = topic.creator?.id != prefUtil.currentUserID
            uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, it)
        }
        // Called last, after topicData and every captured view item have been updated.
        onSuccess(topic)
    }
}
