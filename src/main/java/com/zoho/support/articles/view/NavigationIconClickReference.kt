/*
 * Calling this no-argument function runs the activity's navigation-icon handler.
 */
package com.zoho.support.articles.view

internal class NavigationIconClickReference(
    private val activity: ArticleHistoryActivity
) : () -> Unit {
    override fun invoke() {
        activity.onNavigationIconClick()
    }
}
