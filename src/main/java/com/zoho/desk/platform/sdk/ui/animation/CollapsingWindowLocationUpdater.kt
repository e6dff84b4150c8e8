/*
 * Runs as a view-tree callback. Each call copies the group's window position into the behaviour's
 * translation fields, then has the behaviour capture the given view's layout.
 */
package com.zoho.desk.platform.sdk.ui.animation

import android.view.View
import android.view.ViewGroup

/**
 * Records the parent's position in the window and captures the collapsed view layout.
 */
class CollapsingWindowLocationUpdater(
    private val behaviour: ZPlatformCollapsingBehaviour,
    private val group: ViewGroup,
    private val view: View
) : Function0<Unit> {
    override fun invoke() {
        // getLocationInWindow fills index 0 with x and index 1 with y.
        val location = IntArray(2)
        group.getLocationInWindow(location)
        behaviour.translationX = location[0].toFloat()
        val basicTranslationLocation = IntArray(2)
        group.getLocationInWindow(basicTranslationLocation)
        behaviour.translationY = basicTranslationLocation[1].toFloat()
        behaviour.captureCollapsedLayout(view)
    }
}
