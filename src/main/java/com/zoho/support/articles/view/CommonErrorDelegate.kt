/*
 * Adapts the activity's handleCommonError to a (Throwable) -> Unit callback; invoke forwards to
 * handle.
 */
package com.zoho.support.articles.view

internal class CommonErrorDelegate(private val target: ArticleDetailActivity) : (Throwable) -> Unit {
    fun handle(throwable: Throwable) {
        target.handleCommonError(throwable)
    }

    override fun invoke(throwable: Throwable) {
        handle(throwable)
    }
}
