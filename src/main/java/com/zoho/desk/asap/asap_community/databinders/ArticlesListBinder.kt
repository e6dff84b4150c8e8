/*
 * Shows topics as article rows, five per page. getZPlatformListData uses a preset topics list when
 * one is set. Otherwise it asks communityRepository for one item more than a page and passes
 * TopicsPageLoadedHandler as the success callback. appendTopics turns at most five entries into
 * pattern data, marks the last row when no further page exists and reports through onHasMore
 * whether more remain. initialize completes the base setup and then asks the UI handler to render
 * the list item segment.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ArticlesListBinder(
    c: Context,
    private val userId: String?,
    private val hideSideMenu: Boolean,
    onArticleClicked: () -> Unit,
    private val onHasMore: ((Boolean) -> Unit)?
) : TopicListBinder(c, onArticleClicked) {

    /**
     * When this is non-null, getZPlatformListData serves it and skips the repository call. Nothing
     * here clears it, so every load reuses the same list.
     */
    var topics: List<Any?>? = null
    /**
     * Rows per page. Requests ask for pageSize + 1 items, so the extra item shows that another
     * page exists.
     */
    private val pageSize = 5

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Safe cast: data that isn't a TopicEntity gives null, so the description is set to null
        // instead of throwing.
        val item = data.data as? TopicEntity
        for (zPlatformViewData in items) {
            when (zPlatformViewData.key) {
                "zparticledescription" -> {
                    zPlatformViewData.setData(item?.subject)
                }

                "zparticleicon" -> {
                    // The icon is excluded from accessibility and always shows the same file
                    // drawable, whatever the topic.
                    zPlatformViewData.setBasicAccessibilityData(
                        null,
                        null,
                        ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    zPlatformViewData.setImageData(
                        null,
                        deskCommonUtil.getDrawable(
                            context,
                            R.drawable.zdp_ic_file
                        )
                    )
                }
            }
        }
        return items
    }

    override fun getLoadMoreOffset(): Int {
        return 25
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        columnField: String?,
        sorting: Boolean
    ) {
        val updatedTopics = arrayListOf<ZPlatformContentPatternData>()
        // A preset list is appended at once, and the return skips the repository request.
        topics?.let {
            appendTopics(it, updatedTopics, onListSuccess)
            return
        }
        // Failures go to IgnoreErrorHandler, so this path never calls onFail and the list gets no
        // callback.
        communityRepository.getTopics(
            userId = userId,
            from = fromIdx,
            limit = pageSize + 1,
            onSuccess = TopicsPageLoadedHandler(
                holder = this@ArticlesListBinder,
                updatedTopics = updatedTopics,
                onSuccess = onListSuccess
            ),
            onFailure = IgnoreErrorHandler
        )
    }

    fun appendTopics(
        topics: List<Any?>,
        updatedTopics: ArrayList<ZPlatformContentPatternData>,
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit
    ) {
        // Only the first pageSize entries become rows, and each entry must be a non-null
        // TopicEntity or the cast throws. Example: 6 topics give 5 rows and onHasMore(true). 3
        // topics give 3 rows, with the third marked lastArticlePattern, and onHasMore(false).
        topics.take(pageSize).forEach {
            it as TopicEntity
            updatedTopics.add(ZPlatformContentPatternData(it.id, it))
        }
        // An empty list gets no marker because lastOrNull is null, but onSuccess still receives
        // the empty list.
        if (topics.size <= pageSize) {
            updatedTopics.lastOrNull()?.apply {
                patternKey = "lastArticlePattern"
            }
        }
        onHasMore?.invoke(topics.size > pageSize)
        onSuccess(updatedTopics)
    }

    override fun initialize(
        segmentInfo: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // super.initialize must run first. Then the side menu flag is applied, onSuccess is
        // reported and the list item segment is rendered.
        super.initialize(segmentInfo, onSuccess, onFail, listUIHandler, navigationHandler)
        setHideSideMenu(hideSideMenu)
        onSuccess()
        this.uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

}
