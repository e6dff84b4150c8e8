package com.zoho.desk.platform.sdk.v2.ui.component.scrollview

import android.view.ViewTreeObserver

/**
 * Restores the saved scroll offset on the first layout pass after the content is built, then
 * removes itself.
 */
internal class ScrollViewGlobalLayoutListener(
    private val scrollView: SavedScrollView,
    private val scrollY: Int,
    private val viewTreeObserver: ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        ScrollRestorer(scrollView, scrollY, viewTreeObserver, this).restore()
    }
}
