/*
 * Stores a loaded page of topics on the articles list binder, advances its paging offset, and
 * hands the page to appendTopics with the row list and success callback.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class TopicsPageLoadedHandler(
    private val holder: ArticlesListBinder,
    private val updatedTopics: ArrayList<ZPlatformContentPatternData>,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : Function3<MutableList<TopicEntity>?, Boolean, Boolean, Unit> {
    override fun invoke(result: MutableList<TopicEntity>?, hasMore: Boolean, isSearch: Boolean) {
        holder.topics = result
        // Advance the start index to the next page
        if (!isSearch) {
            // Outside search the offset steps by 25, so an offset of 0 becomes 25 and then 50.
            holder.fromIdx = holder.fromIdx + 25
        }
        holder.appendTopics(result!!, updatedTopics, onSuccess)
    }
}
