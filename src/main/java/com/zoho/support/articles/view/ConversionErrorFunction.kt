/*
 * Passes a thrown error to the activity's comment conversion error handler, as a function value.
 */
package com.zoho.support.articles.view

@Suppress("FunctionName")
internal class ConversionErrorFunction(private val receiver: ArticleCommentActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        receiver.handleArticleCommentConversionError(error)
    }
}
