package com.zoho.desk.asap.asap_community.databinders

internal class TopicsSearchResultHandler(private val topicsBinder: TopicsListBinder, private val onTopicsLoaded: (Any?) -> Unit) : (List<ASAPTopic>, Boolean, Boolean, String) -> Unit {

    /**
     * The progress indicator is hidden for every response, including stale ones.
     */
    override fun invoke(topics: List<ASAPTopic>, hasMore: Boolean, shouldClear: Boolean, searchString: String) {
        topicsBinder.showHideToolbarProgress(false)
        // Results for an older query are dropped so they cannot overwrite the current list.
        if (topicsBinder.searchString == searchString) {
            topicsBinder.convertDataAndRenderList(topics, onTopicsLoaded, hasMore, shouldClear)
        }
    }
}
