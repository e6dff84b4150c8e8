package com.zoho.desk.platform.sdk.v2.ui.component.scrollview

import android.view.View
import android.view.ViewTreeObserver

class ScrollRestorer(
    private val scrollView: SavedScrollView,
    private val scrollY: Int,
    private val viewTreeObserver: ViewTreeObserver,
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener
) {
    /**
     * Scrolls first, then detaches the layout listener so the restore runs once; a view kept
     * invisible until now is only revealed after the offset is set.
     */
    fun restore() {
        scrollView.scrollTo(0, scrollY)
        // The captured observer may be dead by now; fall back to the view's current one.
        (if (viewTreeObserver.isAlive) viewTreeObserver else scrollView.viewTreeObserver).removeOnGlobalLayoutListener(
            layoutListener
        )
        if (scrollView.visibility == View.INVISIBLE) {
            scrollView.visibility = View.VISIBLE
        }
    }

}
