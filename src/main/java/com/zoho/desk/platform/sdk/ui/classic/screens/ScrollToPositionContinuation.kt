/*
 * Applies a restored vertical scroll offset, detaches the one-shot global layout listener and
 * reveals the view if it was left invisible.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.View
import android.view.ViewTreeObserver
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView

internal fun scrollToPosition(
    scrollView: ScrollStateView,
    currentScrollPosition: Int,
    viewTreeObserver: ViewTreeObserver,
    scrollRestoreListener: ScrollRestoreListener,
) {
    scrollView.scrollTo(0, currentScrollPosition)
    // An observer that is no longer alive cannot remove listeners, so the view's current observer
    // is used instead.
    if (viewTreeObserver.isAlive) {
        viewTreeObserver.removeOnGlobalLayoutListener(scrollRestoreListener)
    } else {
        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(scrollRestoreListener)
    }
    if (scrollView.visibility == View.INVISIBLE) {
        scrollView.visibility = View.VISIBLE
    }
}
