package com.zoho.desk.platform.sdk.ui.fragments

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.setFragmentResult
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

/**
 * OnBackPressedCallback that routes back events through the fragment's child back stack.
 *
 * When the fragment is on top of its parent back stack and closeDrawerIfOpen does not consume the event:
 * - If the fragment has child back stack entries, delegates to the topmost child fragment,
 *   (or to the top screen of that child's own stack), or pops the child back stack when there is none
 * - Otherwise, or once the child back stack is down to one entry, disables itself and calls setPanelVisible(false)
 *
 * When another fragment is on top, disables itself and calls setPanelVisible(true).
 */
internal class BackPressCallback(
    private val fragment: BasePlatformFragment
) : OnBackPressedCallback(false) {

    override fun handleOnBackPressed() {
        // With no top fragment found, the event is dropped and the callback stays enabled.
        val topFragment = DimensionUtils.findTopFragment(fragment.parentFragmentManager) ?: return
        if (topFragment != fragment) {
            isEnabled = false
            fragment.setPanelVisible(true)
            return
        }
        if (fragment.closeDrawerIfOpen()) {
            return
        }
        if (fragment.childFragmentManager.backStackEntryCount > 0) {
            val topChild = DimensionUtils.findTopFragment(fragment.childFragmentManager)
            // A child holding screens stacked on it (a tabbed screen's) hands the press to its top one, popped from
            // that child's stack alone.
            val inner = topChild?.takeIf { it.childFragmentManager.backStackEntryCount > 0 }?.childFragmentManager?.let(DimensionUtils::findTopFragment)
            if (inner != null) {
                inner.handleBackPressed { key, args ->
                    if (key != null && args != null) inner.setFragmentResult(key, args)
                    inner.parentFragmentManager.popBackStackImmediate()
                }
                return
            }
            if (topChild != null) {
                // Both fragments and this callback go to the child's result handler, and handling
                // ends here.
                topChild.handleBackPressed(ChildFragmentResultHandler(topChild, fragment, this))
                return
            }
            // The pop is synchronous, so the count check below sees the updated stack.
            fragment.childFragmentManager.popBackStackImmediate()
            if (fragment.childFragmentManager.backStackEntryCount != 1) {
                return
            }
        }
        isEnabled = false
        fragment.setPanelVisible(false)
    }
}
