/*
 * Cleans up after a pop to a target: clears the pending action, disables the parent's back
 * callback and hides the panel.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class PendingActionReset(
    private val fragment: ZPlatformUIFragment
) : () -> Unit {
    override fun invoke() {
        fragment.pendingAction = null
        val basePlatformFragment = fragment.parentFragment as? BasePlatformFragment
        basePlatformFragment?.backPressCallback?.isEnabled = false
        fragment.setPanelVisible(false)
    }
}
