/*
 * Builds the layout listener that sizes a ScreenBottomSheetFragment's peek height, and does so
 * only when the screen's detent state is autoExpandable. On each global layout pass it adds up the
 * measured heights of the visible ui-state, header and floating wrappers and of the screen's
 * recycler view. If that sum reaches three quarters of the display height, the listener switches
 * to PEEK_HEIGHT_AUTO. The last height applied for each fragment is kept in pendingSheetStates, so
 * the behaviour is only changed when the height differs.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import android.content.res.Resources
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.util.orZero
import com.zoho.desk.platform.sdk.v2.ui.util.pendingSheetStates
import com.zoho.desk.platform.sdk.v2.ui.util.sheetState

/**
 * Lambda for creating a layout listener that adjusts the bottom sheet peek height.
 */
internal class BottomSheetHeightListenerFactory(private val sheet: ScreenBottomSheetFragment) : Function0<OnGlobalLayoutListener> {
    override fun invoke(): OnGlobalLayoutListener {
        return OnGlobalLayoutListener {
            updateSheetHeight(sheet)
        }
    }

    private fun updateSheetHeight(fragment: ScreenBottomSheetFragment) {
        if (sizeSpec() != ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.autoExpandable) {
            return
        }

        // Uses system display metrics, so a display 2000 px tall gives a limit of 1500.0.
        val availableHeight = Resources.getSystem().displayMetrics.heightPixels * 0.75

        // A wrapper that is null, GONE or INVISIBLE adds zero.
        val uiMeasuredHeight = fragment.uiStateWrapper?.takeIf { it.visibility == View.VISIBLE }?.measuredHeight.orZero().toInt()
        val headerMeasuredHeight = fragment.headerWrapper?.takeIf { it.visibility == View.VISIBLE }?.measuredHeight.orZero().toInt()
        val floatingButtonHeight = fragment.floatingWrapper?.takeIf { it.visibility == View.VISIBLE }?.measuredHeight.orZero().toInt()
        // The recycler is looked up by the hash code of the screen's rUid joined with a fixed
        // suffix; if no such view exists, it adds zero.
        val recyclerMeasuredHeight = fragment.view?.findViewById<RecyclerView>(sheet.screenUIDataProvider.value.screen.rUid.plus("Z_PLATFORM_RECYCLER_VIEW").hashCode())?.measuredHeight.orZero().toInt()

        var computedHeight = uiMeasuredHeight + headerMeasuredHeight + floatingButtonHeight + recyclerMeasuredHeight
        // Example: 600 + 150 + 0 + 900 = 1650, which is at least 1500, so the behaviour picks its
        // own peek height.
        if (computedHeight >= availableHeight) {
            computedHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
        }

        val pendingSheetStates = pendingSheetStates
        // A fragment with no entry is treated as 0, so a computed height of 0 changes nothing
        // until a larger height is applied.
        val currentPeekHeight = pendingSheetStates[fragment] ?: 0
        // Repeated layout passes with an unchanged height leave the peek height and state alone.
        if (currentPeekHeight != computedHeight) {
            pendingSheetStates[fragment] = computedHeight
            fragment.bottomSheetBehavior?.peekHeight = computedHeight
            // The fragment's sheetState is applied again after every peek height change.
            fragment.bottomSheetBehavior?.state = fragment.sheetState
        }
    }

    private fun sizeSpec(): ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState {
        return sheet.screenUIDataProvider.value.screen.configuration.detentState
    }
}
