/*
 * Adapts the activity's handleCommonError into a (Throwable) -> Unit value; invoking it forwards
 * the error unchanged.
 */
package com.zoho.support.articles.view

class CommonErrorRefOne(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {
    @Suppress("FunctionName")
    fun handleCommonError(error: Throwable) {
        receiver.handleCommonError(error)
    }
    override fun invoke(error: Throwable) = handleCommonError(error)
}
