/*
 * Coroutine that first makes the bottom sheet container visible and then sets the sheet behaviour
 * to STATE_HIDDEN; each step is skipped when its view or behaviour is null.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.sdk.ui.util.setViewVisible
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body for hiding the bottom sheet in [ScreenBottomSheetFragment].
 */
internal class HideBottomSheetCoroutine(private val sheet: ScreenBottomSheetFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheet.bottomSheetContainer?.setViewVisible(true)
        sheet.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
