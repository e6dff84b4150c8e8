package com.zoho.support.articles.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference that forwards one Throwable to handleArticleCommentError on the activity.
 */
@Suppress("FunctionName")
internal class CommentErrorFunction(activity: ArticleCommentActivity):(Throwable) -> Unit,
    FunctionReferenceImpl(
    1, activity, ArticleCommentActivity::class.java, "handleArticleCommentError", "handleArticleCommentError(Ljava/lang/Throwable;)V", 0)
{
    override fun invoke(p1: Throwable) {
        (receiver as ArticleCommentActivity).handleArticleCommentError(p1)
    }
}
