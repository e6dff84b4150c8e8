/*
 * Forwards each clicked InteractedUser to the activity's onUserClicked handler.
 */
package com.zoho.support.articles.view

import app.article3.InteractedUser

class UserClickedRef(
    private val activity: InsightsActivity
) : (InteractedUser) -> Unit {
    override fun invoke(user: InteractedUser) {
        activity.onUserClicked(user)
    }
}
