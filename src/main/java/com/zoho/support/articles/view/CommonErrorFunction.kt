package com.zoho.support.articles.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference to [ArticleDetailActivity]'s `handleCommonError`, used as an error callback.
 */
internal class CommonErrorFunction(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    ArticleDetailActivity::class.java,
    "handleCommonError",
    "handleCommonError(Ljava/lang/Throwable;)V",
    0
), (Throwable) -> Unit {

    override fun invoke(p0: Throwable) {
        // The receiver must be an ArticleDetailActivity; any other type, or null, makes this cast
        // throw instead of handling the error.
        ArticleDetailActivity.accessHandleCommonError(receiver as ArticleDetailActivity, p0)
    }
}
