package com.zoho.support.articles.view

/**
 * Second bound reference to [ArticleDetailActivity]'s `handleCommonError`, used as an error callback.
 */
internal class CommonErrorFunctionAlt(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ArticleDetailActivity.accessHandleCommonError(receiver, error)
    }
}
