/*
 * Rebuilds the categories binder's announcements section from a fetched topic list. The section is
 * a header, then the topic rows, then a show-more row when the list has exactly five items. Each
 * call ends by leaving the dispatcher group, which marks this fetch as finished.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.asap.common.R as CommonR
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class AnnouncementsUpdater(
    private val binder: CategoriesListBinder,
    private val group: ASAPDispatcherGroup
) : (MutableList<TopicEntity>?, Boolean, Boolean) -> Unit {
    override operator fun invoke(list: MutableList<TopicEntity>?, hasMore: Boolean, forceSync: Boolean) {
        // A null list throws here. Only a size of exactly 5 counts as having more, so 4 or 6 items
        // add no show-more row.
        val isShowMore = list!!.size == 5

        // The section is cleared before it is filled, so repeated calls replace the rows instead
        // of appending to them.
        binder.announcements.clear()
        binder.announcements.add(ZPlatformContentPatternData(binder.ANNOUNCEMENTS, R.string.DeskPortal_Community_topic_type_announcements, "zpSectionHeaderPattern"))
        binder.announcements.addAll(binder.getAsDataList(list, isShowMore))

        if (isShowMore) {
            binder.announcements.add(
                ZPlatformContentPatternData(
                    "ANNOUNCEMENT",
                    binder.deskCommonUtil.getString(binder.context, CommonR.string.DeskPortal_Label_show_more),
                    "zpShowMorePattern"
                )
            )
        }

        // The group is left only if no earlier step throws.
        group.leave()
    }
}
