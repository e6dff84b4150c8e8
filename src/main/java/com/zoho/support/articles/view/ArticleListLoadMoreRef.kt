/*
 * Wraps the fragment's onLoadMoreArticles handler as a no-argument function object for list
 * paging.
 */
package com.zoho.support.articles.view

class ArticleListLoadMoreRef(private val receiver: ArticlesListFragment) : Function0<Unit> {
    override fun invoke() = receiver.onLoadMoreArticles()
}
