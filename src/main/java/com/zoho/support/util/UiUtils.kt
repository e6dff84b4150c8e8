package com.zoho.support.util

import android.view.View
import androidx.appcompat.widget.TooltipCompat
import androidx.fragment.app.FragmentManager
import com.zoho.evvevel.universalfab.SpeedDialFling

/** The home screen's small UI helpers (speed dial, tooltips, spoken announcements, alerts). */
object UiUtils {

    /** Closes the speed dial's menu when it is open. */
    fun collapseSpeedDial(speedDial: SpeedDialFling?) {
        if (speedDial != null && speedDial.isMenuOpen) speedDial.hideMenu()
    }

    fun setTooltip(view: View?, text: String?) {
        if (view != null) TooltipCompat.setTooltipText(view, text)
    }

    /** Speaks the message through the accessibility service, after delayMillis. */
    fun announce(message: CharSequence, delayMillis: Long) {
        AppUtils.postDelayed({ AccessibilityUtils.announce(AppConstants.appContext, message) }, delayMillis)
    }

    fun showAlert(
        fragmentManager: FragmentManager,
        message: String?,
        positiveText: String?,
        negativeText: String?,
        listener: ActionDialogFragment.DialogActionListener?,
        dialogFrom: Int
    ) = ToastHelper.showOptionDialog(fragmentManager, null, message, positiveText, negativeText, listener, dialogFrom)

    /** The speed dial's fling gestures can't be used with the screen reader, so it is off then. */
    fun isSpeedDialDisabled(): Boolean = AppConstants.instance?.isTouchExplorationOn == true
}
