/*
 * Works as a no-argument callback that detaches an app bar offset listener: it finds the app bar
 * layout inside the host, removes the listener if the bar exists, then runs unbind and cleanup in
 * that order.
 */
package com.zoho.desk.platform.sdk.ui.animation

import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.sdk.view.R

class DetachOffsetListenerAction(
    private val host: ViewGroup,
    private val offsetListener: AppBarLayout.OnOffsetChangedListener?,
    private val onUnbind: () -> Unit,
    private val onCleanup: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        host.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)
            ?.removeOnOffsetChangedListener(offsetListener)
        onUnbind()
        onCleanup()
    }
}
