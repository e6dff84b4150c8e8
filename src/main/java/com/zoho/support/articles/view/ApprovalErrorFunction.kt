package com.zoho.support.articles.view

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound reference that forwards one Throwable to handleArticleApprovalError on the activity passed
 * in.
 */
@Suppress("FunctionName")
internal class ApprovalErrorFunction(activity: ArticleCommentActivity): (Throwable) -> Unit,
    FunctionReferenceImpl(
    1, activity, ArticleCommentActivity::class.java, "handleArticleApprovalError", "handleArticleApprovalError(Ljava/lang/Throwable;)V", 0)
{
    override fun invoke(p1: Throwable) {
        (receiver as ArticleCommentActivity).handleArticleApprovalError(p1)
    }
}
