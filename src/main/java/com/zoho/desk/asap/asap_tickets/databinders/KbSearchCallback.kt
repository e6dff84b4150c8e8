/*
 * Receives knowledge-base global search results for one query and passes them on only if that
 * query still equals the binder's current search string. Before the parsed list is handed over,
 * the binder's current list data is copied into its old list data. A null payload is dropped
 * without calling either callback.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.google.gson.JsonObject
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.KBArticlesList

class KbSearchCallback(
    private val onError: (ZDPortalException) -> Unit,
    private val query: String,
    private val searchBinder: ArticleSearchBinder,
    private val onSuccess: (KBArticlesList) -> Unit
) : ZDPortalCallback.GlobalSearchCallback {
    override fun onException(error: ZDPortalException) {
        onError(error)
    }

    override fun onSearchCompleted(payload: JsonObject?) {
        // Results of an outdated query are ignored
        if (payload != null && query == searchBinder.searchString) {
            searchBinder.oldListData.clear()
            searchBinder.oldListData.addAll(searchBinder.currentListData)
            // The JSON payload is parsed with the binder's Gson instance into a KBArticlesList.
            onSuccess(searchBinder.gson.fromJson(payload, KBArticlesList::class.java))
        }
    }
}
