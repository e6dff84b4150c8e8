/*
 * Callback that passes the clicked feedback item to the activity's user icon handler.
 */
package com.zoho.support.articles.view

import app.article3.ArticleFeedback

internal class UserIconClickFunction(private val activity: ArticleFeedbackActivity) : (ArticleFeedback) -> Unit {
    override fun invoke(feedback: ArticleFeedback) = activity.onUserIconClicked(feedback)
}
