package com.zoho.support.articles.view

/**
 * Same forwarding as CommonErrorRefOne: every error goes straight to handleCommonError.
 */
class CommonErrorRefTwo(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {
    @Suppress("FunctionName")
    fun handleCommonError3(p0: Throwable) {
        receiver.handleCommonError(p0)
    }
    override fun invoke(p0: Throwable) = handleCommonError3(p0)
}
