/*
 * Moves the bottom sheet to expanded when the pair's first value is true and to collapsed
 * otherwise. The second value is ignored, and nothing happens while the behavior is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class SheetExpandStateHandler(private val sheet: BottomSheetFragment) :
    Function1<Pair<Boolean, *>, Unit> {
    override fun invoke(expandState: Pair<Boolean, *>) {
        if (expandState.first) {
            sheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            sheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }
}
