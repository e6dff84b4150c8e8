/*
 * Disables the parent BasePlatformFragment's back-press callback, if there is one, and then hides
 * the sheet's panel.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.fragment.app.Fragment
import com.zoho.desk.platform.sdk.ui.fragments.BasePlatformFragment
import kotlin.jvm.internal.Lambda

class DisableBackCallback(val fragment: ScreenBottomSheetFragment) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        val parentFragment: Fragment? = fragment.parentFragment
        val basePlatformFragment = if (parentFragment is BasePlatformFragment) parentFragment else null
        val backPressCallback = basePlatformFragment?.backPressCallback
        // A missing parent, a parent of another type or a null callback skips the disable step,
        // but the panel is still hidden.
        if (backPressCallback != null) {
            backPressCallback.isEnabled = false
        }
        fragment.setPanelVisible(false)
    }
}
