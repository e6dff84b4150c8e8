/*
 * Calls the activity's getAnArticle whenever this function value is invoked.
 */
package com.zoho.support.articles.view

class RetryArticleRef(
    private val activity: InsightsActivity
) : () -> Unit {
    override fun invoke() {
        activity.getAnArticle()
    }
}
