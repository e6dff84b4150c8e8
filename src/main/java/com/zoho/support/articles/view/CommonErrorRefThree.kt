package com.zoho.support.articles.view

/**
 * Same forwarding as CommonErrorRefOne: every error goes straight to handleCommonError.
 */
class CommonErrorRefThree(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {
    @Suppress("FunctionName")
    fun handleCommonError4(p0: Throwable) {
        receiver.handleCommonError(p0)
    }
    override fun invoke(p0: Throwable) = handleCommonError4(p0)
}
