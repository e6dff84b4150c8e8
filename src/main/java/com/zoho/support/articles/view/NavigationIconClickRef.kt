/*
 * Forwards a no-argument call to the activity's onNavigationIconClick handler.
 */
package com.zoho.support.articles.view

class NavigationIconClickRef(
    private val activity: InsightsActivity
) : () -> Unit {
    override fun invoke() {
        activity.onNavigationIconClick()
    }
}
