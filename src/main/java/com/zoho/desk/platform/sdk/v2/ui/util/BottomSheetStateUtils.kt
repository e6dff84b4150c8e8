/*
 * Keeps each bottom sheet fragment's behavior state in top-level maps keyed by fragment. It turns
 * slide offsets and settled states into alpha and visibility changes on the header, top navigation
 * and outside-touch wrappers. Offsets go through updateSheetAlpha and settled states through
 * applySheetState. restoreSheetState replays a state saved in the fragment's view state bundle
 * through applySheetState. The detent state in the screen configuration decides whether the
 * outside-touch alpha is shifted and whether a collapsed sheet moves on to hidden.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.util.makeInteractionsPossible
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

/**
 * Entries are keyed by fragment instance, and a fragment with no entry reads as STATE_COLLAPSED
 * through sheetState.
 */
val sheetStates = mutableMapOf<ScreenBottomSheetFragment, Int>()
val pendingSheetStates = mutableMapOf<ScreenBottomSheetFragment, Int>()

val ScreenBottomSheetFragment.sheetState: Int
    get() = sheetStates[this] ?: STATE_COLLAPSED

// Expandable detents shift the outside-touch alpha by one.
private fun ScreenBottomSheetFragment.calculateSheetAlpha(offset: Float): Float {
    var alpha = offset
    // For auto-expandable and half-expandable detents, an offset of -0.4 gives alpha 0.6 and an
    // offset of 0 gives 1; other detents use the offset unchanged.
    if ((this.screenUIDataProvider?.value?.screen?.configuration?.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.autoExpandable)
        || (this.screenUIDataProvider?.value?.screen?.configuration?.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.halfExpandable)
    ) {
        alpha = 1 + offset
    }
    return alpha
}

fun ScreenBottomSheetFragment.updateSheetAlpha(alpha: Float) {
    this.outsideTouchWrapper?.alpha = this.calculateSheetAlpha(alpha)
    // Once the top navigation is fully shown, a zero offset leaves the header and navigation
    // alone; otherwise an offset of 0.25 gives the header 0.75 and the navigation 0.25.
    if (alpha == 0f && this.topNavigationWrapper?.alpha == 1f) return
    this.headerWrapper?.alpha = 1 - alpha
    this.topNavigationWrapper?.alpha = alpha
}

fun ScreenBottomSheetFragment.applySheetState(newState: Int) {
    when (newState) {
        STATE_DRAGGING -> headerWrapper?.visibility = View.VISIBLE
        STATE_EXPANDED -> {
            headerWrapper?.apply {
                alpha = 0f
                visibility = View.GONE
            }

            topNavigationWrapper?.apply {
                alpha = 1f
                visibility = View.VISIBLE
            }
        }

        STATE_COLLAPSED -> {
            headerWrapper?.apply {
                alpha = 1f
                visibility = View.VISIBLE
            }
            topNavigationWrapper?.apply {
                alpha = 0f
                visibility = View.INVISIBLE
            }
        }
    }
    // This second pass adds per-state side effects on top of the visibility set above; states not
    // listed, such as settling, change nothing in either pass.
    when (newState) {
        STATE_DRAGGING -> {
            bottomSheetContainer?.makeInteractionsPossible(false)
            headerWrapper?.visibility = View.VISIBLE
        }

        STATE_EXPANDED -> {
            outsideTouchWrapper?.alpha = 1f
            headerWrapper?.apply {
                alpha = 0f
                visibility = View.GONE
            }
            topNavigationWrapper?.alpha = 1f
        }

        STATE_COLLAPSED -> {
            if (screenUIDataProvider?.value?.screen?.configuration?.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.autoExpandable || screenUIDataProvider?.value?.screen?.configuration?.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.halfExpandable)
                outsideTouchWrapper?.alpha = 1f
            headerWrapper?.apply {
                alpha = 1f
                visibility = View.VISIBLE
            }
            topNavigationWrapper?.alpha = 0f
            // Auto and full detents have no resting collapsed position, so collapsing moves the
            // sheet on to hidden.
            if (screenUIDataProvider?.value?.screen?.configuration?.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.auto || screenUIDataProvider?.value?.screen?.configuration?.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.full)
                bottomSheetBehavior?.state = STATE_HIDDEN
        }

        // Hiding is handed to the activity's back handling rather than handled here.
        STATE_HIDDEN -> requireActivity().onBackPressed()
    }
}

fun ScreenBottomSheetFragment.restoreSheetState(): Int? {
    return viewStateBundle
        ?.getInt("Z_PLATFORM_BOTTOM_SHEET_STATE", -1)
        ?.takeIf { it > 0 }
        ?.also { state ->
            applySheetState(state)
        }
}
