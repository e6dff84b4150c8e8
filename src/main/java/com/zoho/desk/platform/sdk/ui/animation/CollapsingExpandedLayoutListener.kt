package com.zoho.desk.platform.sdk.ui.animation

import android.view.View

/**
 * Called whenever the expanded view layout is changed
 */
class CollapsingExpandedLayoutListener(
    private val behaviour: ZPlatformCollapsingBehaviour,
    private val expandedView: View
) :
    Function0<Unit> {
    /**
     * Re-captures on every call, so later size changes of the expanded view are picked up.
     */
    override fun invoke() {
        behaviour.captureExpandedLayout(expandedView)
    }
}
