/*
 * Lets the activity's handleCommonError be passed as a (Throwable) -> Unit, forwarding each error
 * as given.
 */
package com.zoho.support.articles.view

class CommonErrorRefTwo(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {
    @Suppress("FunctionName")
    fun handleCommonError(error: Throwable) {
        receiver.handleCommonError(error)
    }
    override fun invoke(error: Throwable) = handleCommonError(error)
}
