package com.zoho.desk.platform.sdk.ui.classic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment

/**
 * After a screen's push animation ends, the screen is no longer animated, so recreating its view
 * does not run the animation again.
 */
internal class AnimatorEndListener(
    private val fragment: ZPlatformUIFragment,
    private val isPush: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (isPush) fragment.animated = false
    }
}
