package com.zoho.support.articles.view

/**
 * Function object that passes every error, unchanged, to the activity's handleCommonError.
 */
class CommonErrorRefOne(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {
    @Suppress("FunctionName")
    fun handleCommonError2(p0: Throwable) {
        receiver.handleCommonError(p0)
    }
    override fun invoke(p0: Throwable) = handleCommonError2(p0)
}
