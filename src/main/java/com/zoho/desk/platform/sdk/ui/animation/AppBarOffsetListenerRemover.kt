/*
 * Wraps the removal of one AppBar offset listener as a no-argument cleanup function.
 */
package com.zoho.desk.platform.sdk.ui.animation

import com.google.android.material.appbar.AppBarLayout

/**
 * Removes an AppBar offset listener registered by animations.
 */
class AppBarOffsetListenerRemover(
    private val appBarLayout: AppBarLayout?,
    private val offsetListener: AppBarLayout.OnOffsetChangedListener
) : () -> Unit {
    override fun invoke() {
        // A null app bar makes this call do nothing.
        appBarLayout?.removeOnOffsetChangedListener(offsetListener)
    }
}
