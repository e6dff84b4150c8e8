package com.zoho.support.articles.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference forwarding one Throwable to handleArticleCommentConversionError on the activity.
 */
@Suppress("FunctionName")
internal class ConversionErrorFunction(activity: ArticleCommentActivity) :
    (Throwable) -> Unit, FunctionReferenceImpl(
    1, activity,
    ArticleCommentActivity::class.java,
    "handleArticleCommentConversionError",
    "handleArticleCommentConversionError(Ljava/lang/Throwable;)V", 0)
{
    override fun invoke(p1: Throwable) {
        (receiver as ArticleCommentActivity).handleArticleCommentConversionError(p1)
    }
}
