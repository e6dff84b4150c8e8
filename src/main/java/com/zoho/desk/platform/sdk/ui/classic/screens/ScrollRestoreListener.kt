package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.ViewTreeObserver
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView

/**
 * Restores a scroll view's saved offset on the first layout pass after it was added, then
 * removes itself and shows the view again.
 */
internal class ScrollRestoreListener(
    private val scrollView: ScrollStateView,
    private val savedY: Int,
    private val viewTreeObserver: ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        scrollToPosition(scrollView, savedY, viewTreeObserver, this)
    }
}
