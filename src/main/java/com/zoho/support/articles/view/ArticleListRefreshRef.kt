/*
 * Wraps the fragment's onRefreshArticleList handler as a no-argument function object for list
 * refresh.
 */
package com.zoho.support.articles.view

class ArticleListRefreshRef(private val receiver: ArticlesListFragment) : Function0<Unit> {
    override fun invoke() = receiver.onRefreshArticleList()
}
