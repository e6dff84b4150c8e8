/*
 * Rebuilds the binder's most-discussed section from loaded topics as a section header followed by
 * the converted topic rows, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class MostDiscussedTopicsHandler(
    private val binder: CategoriesListBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (MutableList<TopicEntity>?, Boolean, Boolean) -> Unit {

    override fun invoke(topics: MutableList<TopicEntity>?, isEOF: Boolean, refresh: Boolean) {
        binder.mostDiscussedTopics.run {
            // Clearing first keeps repeated calls from stacking extra headers or duplicate rows.
            clear()
            add(
                ZPlatformContentPatternData(
                    binder.MOST_DIS_TOPICS,
                    R.string.DeskPortal_Community_topic_type_most_discussed_topics,
                    "zpSectionHeaderPattern"
                )
            )
            // topics must be non-null here because of the !!. The group is left only after the
            // section is complete.
            addAll(binder.getAsDataList(topics!!, false))
        }
        dispatcherGroup.leave()
    }
}
