package com.zoho.desk.platform.sdk.ui.classic

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment

/**
 * After a screen's push animation ends, the screen is no longer animated, so recreating its view
 * does not run the animation again, and its view model is initialized (an animated screen waits
 * for this).
 */
internal class AnimatorEndListener(
    private val fragment: ZPlatformUIFragment,
    private val isPush: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // Only the first end counts: the fragment manager may build the enter animator more than once.
        if (isPush && fragment.animated) {
            fragment.animated = false
            fragment.initializeViewModel()
        }
    }
}
