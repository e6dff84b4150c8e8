/*
 * Lists the signed-in user's draft topics on the platform list screen. initialize reports success
 * at once and renders the navigation bar and list segments, so the rows arrive later through
 * getZPlatformListData. That method fetches drafts from the community repository starting at
 * fromIdx, with TopicDraftsListCallback delivering rows and TopicDraftsErrorHandler reporting
 * failures. bindListItem fills each row from its CommunityTopic, and doPerform hands a tapped
 * draft back to the caller.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * The user's draft topics, opened from the topic editor ("onDraftClick"); a tapped draft goes back
 * to the editor under that key as "topicData".
 */
class TopicDraftsListBinder(c: Context) : BaseListBinder(c) {

    /**
     * Starts false, so getZPlatformListData drops every load-more request until something sets
     * this to true.
     */
    var isLoadMoreAvailable = false
    var totalCount = 0
    /**
     * Set only in bindTopNavigation. Because it is lateinit, reading it before the navigation bar
     * binds, or when the bar has no zpscreentitle item, throws.
     */
    lateinit var screenTitleView: ZPlatformViewData

    override fun initialize(bundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
                            listUIHandler: ZPlatformOnListUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        super.initialize(bundle, onSuccess, onFail, listUIHandler, navigationHandler)
        onSuccess()
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        // When no item has the key zpscreentitle, screenTitleView stays unset.
        items.find { it.key == "zpscreentitle" }?.let { screenTitleView = it }
        return items
    }

    override fun getZPlatformListData(onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
                                      onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit, search: String?, isLoadMore: Boolean) {
        if (isLoadMore && !isLoadMoreAvailable) {
            return
        }
        // The callback's list is copied into a new ArrayList because onListSuccess takes an
        // ArrayList.
        communityRepository.getMyDraftTopics(fromIdx, TopicDraftsListCallback(this) { onListSuccess(ArrayList(it)) }, TopicDraftsErrorHandler(this, onFail))
    }

    override fun bindListItem(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // A row whose data is not a CommunityTopic comes back unchanged.
        val draft = data.data as? CommunityTopic ?: return items
        items.forEach {
            // Only two keys are filled. The subject is trimmed and may be null. createdTime is
            // first turned into display time and then into an elapsed-time text.
            when (it.key) {
                "zpCommunityContent" -> it.setData(draft.subject?.trim())
                "zpDate" -> it.setData(deskCommonUtil.calculateTimeElapsed(context, deskCommonUtil.getDisplayTime(context, draft.createdTime), false))
            }
        }
        return items
    }

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        // The base class sees every action first; actions without topic data stop here.
        val draft = (data as? ZPlatformContentPatternData)?.data as? CommunityTopic ?: return
        if (actionKey == "zpListAction") {
            // The whole draft goes back as Gson JSON under topicData, and the screen finishes with
            // the onDraftClick result.
            navHandler?.setResultAndFinish("onDraftClick", Bundle().apply { putString("topicData", gson.toJson(draft)) })
        }
    }
}
