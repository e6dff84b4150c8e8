/*
 * Handles topic search results by hiding the toolbar progress, then rendering the topics only if
 * they match the binder's current search string.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class TopicsSearchResultHandler(private val topicsBinder: TopicsListBinder, private val onTopicsLoaded: (ArrayList<ZPlatformContentPatternData>) -> Unit) : (MutableList<TopicEntity>?, Boolean, Boolean, String) -> Unit {

    override fun invoke(topics: MutableList<TopicEntity>?, hasMore: Boolean, shouldClear: Boolean, searchString: String) {
        topicsBinder.showHideToolbarProgress(false)
        // Results for an older query are dropped so a slow response cannot overwrite a newer
        // search.
        if (topicsBinder.searchString == searchString) {
            topicsBinder.convertDataAndRenderList(topics!!, onTopicsLoaded, hasMore, shouldClear)
        }
    }
}
