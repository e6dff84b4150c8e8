/*
 * Wraps the activity's back press as a no-argument callback.
 */
package com.zoho.support.articles.view

internal class BackPressFunction(private val activity: ArticleFeedbackActivity) : () -> Unit {
    override fun invoke(): Unit = activity.onBackPressed()
}
