/*
 * Forwards an InteractedUser to the activity's onUserClicked, the same as UserClickedRef.
 */
package com.zoho.support.articles.view

import app.article3.InteractedUser

class UserClickedRefAlt(
    private val activity: InsightsActivity
) : (InteractedUser) -> Unit {
    override fun invoke(user: InteractedUser) {
        activity.onUserClicked(user)
    }
}
