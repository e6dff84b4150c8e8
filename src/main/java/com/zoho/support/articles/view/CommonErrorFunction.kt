package com.zoho.support.articles.view

/**
 * Bound reference to [ArticleDetailActivity]'s `handleCommonError`, used as an error callback.
 */
internal class CommonErrorFunction(private val receiver: ArticleDetailActivity) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        ArticleDetailActivity.accessHandleCommonError(receiver, error)
    }
}
