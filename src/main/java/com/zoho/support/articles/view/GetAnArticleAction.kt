/*
 * No-argument callable; invoking it calls the activity's getAnArticle method directly.
 */
package com.zoho.support.articles.view

class GetAnArticleAction(
    private val activity: InsightsActivity
): () -> Unit {
    override fun invoke() {
        runGetAnArticle()
    }

    fun runGetAnArticle(){
        activity.getAnArticle()
    }
}
