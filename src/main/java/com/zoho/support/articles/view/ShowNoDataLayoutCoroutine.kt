/*
 * Puts the activity's no-data layout into its refresh state.
 */
package com.zoho.support.articles.view

internal fun showNoDataLayout(activity: ArticleCommentActivity) {
    activity.noDataLayout.showRefresh()
}
