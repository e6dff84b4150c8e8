/*
 * Rebuilds the categories binder's sticky posts section as a header, the topic rows, and a
 * show-more row when the list is longer than the binder's item count to show. It then leaves the
 * dispatcher group to mark this fetch as done.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.R as CommonR
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class StickyPostsUpdater(
    private val binder: CategoriesListBinder,
    private val group: ASAPDispatcherGroup
) : (MutableList<TopicEntity>?, Boolean, Boolean) -> Unit {
    override operator fun invoke(list: MutableList<TopicEntity>?, hasMore: Boolean, forceSync: Boolean) {
        binder.stickyPosts.clear()
        binder.stickyPosts.add(ZPlatformContentPatternData(binder.STICKY_POSTS, R.string.DeskPortal_Community_Label_sticky_post, "zpSectionHeaderPattern"))
        // A null list throws here. The same size test drives both the flag passed to getAsDataList
        // and the show-more row; for example, with a limit of 3, four posts add the row and three
        // posts do not.
        binder.stickyPosts.addAll(binder.getAsDataList(list!!, list.size > binder.ITEM_COUNT_TO_SHOW))
        if (list.size > binder.ITEM_COUNT_TO_SHOW) {
            binder.stickyPosts.add(
                ZPlatformContentPatternData(
                    "stickyPosts",
                    binder.deskCommonUtil.getString(binder.context, CommonR.string.DeskPortal_Label_show_more),
                    "zpShowMorePattern"
                )
            )
        }
        group.leave()
    }
}
