package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import kotlin.jvm.internal.Ref

internal class TopicsPageLoadedHandler(
    private val holder: ArticlesListBinder,
    private val topicsListRef: Ref.ObjectRef<ArrayList<TopicEntity>>,
    private val callback: (List<TopicEntity>) -> Unit
) : Function3<List<TopicEntity>, Boolean, Boolean, Unit> {
    override fun invoke(result: List<TopicEntity>, hasMore: Boolean, isSearch: Boolean) {
        // Topics are stored before appending, for search results too.
        holder.topics = result
        // Advance the start index to the next page
        if (!isSearch) {
            // Page size is 25: e.g. fromIdx 1 becomes 26; search results leave it unchanged.
            ArticlesListBinder.updateFromIdx(
                holder,
                ArticlesListBinder.fromIdxOf(holder) + 25
            )
        }
        holder.appendTopics(result, topicsListRef.element, callback)
    }
}
