/*
 * Rotates an arrow image to follow a bottom sheet: 180 degrees when fully expanded, back to 0 when
 * collapsed.
 */
package com.zoho.support.module.tickets.blueprint.ui

import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ArrowRotationCallback(private val arrow: ImageView) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: android.view.View, newState: Int) {
        // Dragging and settling states are ignored, so the arrow only flips once the sheet comes
        // to rest.
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> arrow.rotation = 180f
            BottomSheetBehavior.STATE_COLLAPSED -> arrow.rotation = 0f
        }
    }

    override fun onSlide(bottomSheet: android.view.View, slideOffset: Float) {}
}
