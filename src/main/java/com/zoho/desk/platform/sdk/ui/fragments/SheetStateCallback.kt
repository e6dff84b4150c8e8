/*
 * Listens to bottom sheet state and slide events and mirrors them onto the sheet fragment, its
 * saved view state bundle and its view model.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SheetStateCallback(private val sheet: BottomSheetFragment) :
    BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Transient dragging and settling states are kept out of sheetState, but they still reach
        // handleSheetState and the view model.
        if (newState != BottomSheetBehavior.STATE_DRAGGING && newState != BottomSheetBehavior.STATE_SETTLING) {
            sheet.sheetState = newState
        }
        sheet.handleSheetState(newState)
        // Only resting states are remembered for restoring the sheet later
        if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED ||
            newState == BottomSheetBehavior.STATE_HALF_EXPANDED
        ) {
            // Removing and then putting the key replaces any stored state, and nothing is saved
            // while viewStateBundle is null.
            sheet.viewStateBundle?.remove("Z_PLATFORM_BOTTOM_SHEET_STATE")?.apply {
                sheet.viewStateBundle?.putInt(
                    "Z_PLATFORM_BOTTOM_SHEET_STATE",
                    newState
                )
            }
        }
        sheet.viewModel.onStateChanged(newState)
    }

    /**
     * Passes the slide offset unchanged to the sheet.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) =
        sheet.onSlideOffset(slideOffset)
}
