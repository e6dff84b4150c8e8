/*
 * No-argument callable that forwards each invocation to the activity's getAnArticle.
 */
package com.zoho.support.articles.view

class ArticleRetryAction(
    private val activity: InsightsActivity
): () -> Unit {
    override fun invoke() {
        runArticleRetry()
    }

    fun runArticleRetry(){
        activity.getAnArticle()
    }
}
