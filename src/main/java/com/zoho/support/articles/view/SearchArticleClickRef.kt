/*
 * Wraps the fragment's onArticleClicked handler for search result rows, the same target as the
 * article list click wrapper.
 */
package com.zoho.support.articles.view

import app.article3.ArticleListModel

class SearchArticleClickRef(private val receiver: ArticlesListFragment) : Function1<ArticleListModel, Unit> {
    override fun invoke(article: ArticleListModel) = receiver.onArticleClicked(article)
}
