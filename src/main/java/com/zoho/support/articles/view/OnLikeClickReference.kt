/*
 * Implements the two-argument function type so that like taps, with the current vote and the
 * preview flag, reach the activity's handler.
 */
package com.zoho.support.articles.view

class OnLikeClickReference (private val activity: ArticleDetailActivity): ((Boolean?, Boolean) -> Unit) {

    override fun invoke(voted: Boolean?, isPreviewMode: Boolean) {
        activity.onLikeButtonClicked(voted, isPreviewMode)
    }

}
