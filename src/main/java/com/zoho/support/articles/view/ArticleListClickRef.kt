/*
 * Wraps the fragment's onArticleClicked handler as a one-argument function object for article list
 * clicks.
 */
package com.zoho.support.articles.view

import app.article3.ArticleListModel

class ArticleListClickRef(private val receiver: ArticlesListFragment) : Function1<ArticleListModel, Unit> {
    override fun invoke(article: ArticleListModel) = receiver.onArticleClicked(article)
}
