/*
 * Function-value wrapper: invoking it calls the activity's refreshArticle with no arguments.
 */
package com.zoho.support.articles.view

class RefreshArticleRef(private val receiver: ArticleDetailActivity) : () -> Unit {
    @Suppress("FunctionName")
    fun refreshArticle() {
        receiver.refreshArticle()
    }
    override fun invoke() = refreshArticle()
}
