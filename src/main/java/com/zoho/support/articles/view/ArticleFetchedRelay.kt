/*
 * Function object that passes each fetched Article straight to InsightsActivity.onArticleFetched.
 */
package com.zoho.support.articles.view

import app.article3.Article

class ArticleFetchedRelay(
    private val activity: InsightsActivity,
) : (Article) -> Unit {
    override fun invoke(article: Article) {
        activity.onArticleFetched(article)
    }
}
