/*
 * Exposes reloadArticle on the activity as a () -> Unit callback through reload.
 */
package com.zoho.support.articles.view

internal class ReloadArticleRetry(private val target: ArticleDetailActivity) : () -> Unit {
    fun reload() {
        target.reloadArticle()
    }

    override fun invoke() {
        reload()
    }
}
