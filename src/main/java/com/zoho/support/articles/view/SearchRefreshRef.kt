/*
 * Wraps the fragment's onRefreshSearchResults handler as a no-argument function object for search
 * refresh.
 */
package com.zoho.support.articles.view

class SearchRefreshRef(private val receiver: ArticlesListFragment) : Function0<Unit> {
    override fun invoke() = receiver.onRefreshSearchResults()
}
