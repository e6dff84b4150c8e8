/*
 * Exposes the activity's handleArticleError as a (Throwable) -> Unit callback; invoking it calls
 * handle.
 */
package com.zoho.support.articles.view

internal class ArticleErrorObserver(private val target: ArticleDetailActivity) : (Throwable) -> Unit {
    fun handle(throwable: Throwable) {
        target.handleArticleError(throwable)
    }

    override fun invoke(throwable: Throwable) {
        handle(throwable)
    }
}
