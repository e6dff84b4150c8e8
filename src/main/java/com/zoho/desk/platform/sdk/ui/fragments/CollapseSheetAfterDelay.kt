/*
 * Suspending helper that shows the sheet's container, waits 30 ms, then hides the bottom sheet
 * through its behavior, so it must be called from a coroutine.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.sdk.ui.util.setViewVisible
import kotlinx.coroutines.delay

internal class CollapseSheetAfterDelay(private val sheet: BottomSheetFragment) {
    suspend fun collapse() {
        sheet.bottomSheetContainerLayout.setViewVisible(true)
        delay(30)
        sheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
