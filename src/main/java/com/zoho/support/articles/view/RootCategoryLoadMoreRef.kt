/*
 * Wraps the fragment's onLoadMoreRootCategories handler as a no-argument function object for root
 * category paging.
 */
package com.zoho.support.articles.view

class RootCategoryLoadMoreRef(private val receiver: ArticlesListFragment) : Function0<Unit> {
    override fun invoke() = receiver.onLoadMoreRootCategories()
}
