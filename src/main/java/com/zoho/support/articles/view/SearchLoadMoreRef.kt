/*
 * Wraps the fragment's onLoadMoreSearchResults handler as a no-argument function object for search
 * paging.
 */
package com.zoho.support.articles.view

class SearchLoadMoreRef(private val receiver: ArticlesListFragment) : Function0<Unit> {
    override fun invoke() = receiver.onLoadMoreSearchResults()
}
