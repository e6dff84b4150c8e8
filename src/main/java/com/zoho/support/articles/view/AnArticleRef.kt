/*
 * Adapts the activity's getAnArticle call into a no-argument function.
 */
package com.zoho.support.articles.view

class AnArticleRef(
    private val activity: InsightsActivity
) : () -> Unit {
    override fun invoke() {
        activity.getAnArticle()
    }
}
