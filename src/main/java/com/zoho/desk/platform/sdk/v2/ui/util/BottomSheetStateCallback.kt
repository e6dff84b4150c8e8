package com.zoho.desk.platform.sdk.v2.ui.util

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

/**
 * Follows the sheet of [fragment]: each settled state is recorded and applied to the header and
 * navigation wrappers, and sliding cross-fades them. Equal for the same fragment, so the callback
 * added in onViewCreated can be removed with a new instance.
 */
internal data class BottomSheetStateCallback(private val fragment: ScreenBottomSheetFragment) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
            sheetStates[fragment] = newState
            fragment.viewStateBundle?.putInt("Z_PLATFORM_BOTTOM_SHEET_STATE", newState)
        }
        fragment.applySheetState(newState)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        fragment.updateSheetAlpha(slideOffset)
    }
}
