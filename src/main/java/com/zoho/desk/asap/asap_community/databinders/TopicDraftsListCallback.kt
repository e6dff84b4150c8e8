/*
 * Applies one page of topic drafts to the list binder. It replaces the list on the first page and
 * appends on later pages, then updates the paging state. It passes the new page to the callback,
 * toggles load-more and refreshes the title with the total draft count.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.DeskTopicsList
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class TopicDraftsListCallback(
    private val binder: TopicDraftsListBinder,
    private val callback: (List<ZPlatformContentPatternData>) -> Unit
) : (DeskTopicsList, Boolean) -> Unit {
    override fun invoke(list: DeskTopicsList, isLoadMoreAvailable: Boolean) {
        binder.isLoadMoreAvailable = isLoadMoreAvailable
        val listData = list.data.map { ZPlatformContentPatternData(uniqueId = it.id, it) }
        // fromIdx is 1 only for the first page. For example, a first page of 20 drafts clears the
        // old list and moves fromIdx to 21, so the next page appends.
        if (binder.fromIdx == 1) {
            binder.currentListData.clear()
        }
        binder.currentListData.addAll(listData)
        binder.totalCount = list.count
        binder.fromIdx += list.data.size
        // The callback gets only this page's items, while currentListData holds every page loaded
        // so far.
        callback(listData)
        binder.uiHandler?.enableLoadMore(binder.isLoadMoreAvailable)
        binder.run {
            // screenTitleView is lateinit; the title is only updated once it has been set
            val titleView = try {
                screenTitleView
            } catch (e: UninitializedPropertyAccessException) {
                null
            }
            if (titleView != null) {
                uiHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, titleView.apply {
                    setData(
                        deskCommonUtil.getString(
                            context, R.string.DeskPortal_Community_Title_draft, R.string.DeskPortal_Community_Title_draft,
                            com.zoho.desk.asap.common.R.string.DeskPortal_Label_draft, totalCount.toString()
                        )
                    )
                })
            }
        }
    }
}
