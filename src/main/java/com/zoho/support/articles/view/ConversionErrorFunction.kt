package com.zoho.support.articles.view

/**
 * Bound reference forwarding one Throwable to handleArticleCommentConversionError on the activity.
 */
@Suppress("FunctionName")
internal class ConversionErrorFunction(private val receiver: ArticleCommentActivity) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        receiver.handleArticleCommentConversionError(p1)
    }
}
