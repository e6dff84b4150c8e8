package com.zoho.desk.platform.sdk.ui.animation

import android.view.ViewTreeObserver
import com.google.android.material.appbar.AppBarLayout

/**
 * Once the app bar has been laid out, starts the collapsing behaviour from the app bar's current
 * offset and lays the target out again; then removes itself.
 */
internal class AppBarLayoutListener(
    private val appBarLayout: AppBarLayout,
    private val behaviour: ZPlatformCollapsingBehaviour,
    private val observer: ViewTreeObserver
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (appBarLayout.height == 0) return
        behaviour.initialOffset = appBarLayout.top
        behaviour.applyFrame()
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        } else {
            appBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
