/*
 * Coroutine body that waits half a second, then triggers a search for the stored query through the
 * article search binder's UI handler, skipping the search if that handler is null.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class SearchDelayAction(
        private val binder:ArticleSearchBinder,
        private val query:String): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Debounce before running the search
        delay(500)
        ArticleSearchBinder.uiHandlerOf(binder)?.search(this@SearchDelayAction.query)
    }
}
