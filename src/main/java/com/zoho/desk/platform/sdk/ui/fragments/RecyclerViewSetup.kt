/*
 * Attaches a list to the bottom sheet by storing it on the sheet, sizing its height from the
 * screen's detent state and tinting its edge effect.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.setEdgeEffectColor

internal class RecyclerViewSetup(private val sheet: BottomSheetFragment) :
    Function1<RecyclerView, Unit> {
    override fun invoke(recyclerView: RecyclerView) {
        sheet.recyclerView = recyclerView
        // The full and halfExpandable detents make the list fill its parent, and every other
        // detent makes it wrap its content.
        val height =
            if (sheet.zpScreen.value.configuration.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.full
                || sheet.zpScreen.value.configuration.detentState == ZPlatformUIProto.ZPScreen.ZPScreenConfiguration.ZPDetentState.halfExpandable
            ) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else ViewGroup.LayoutParams.WRAP_CONTENT
        sheet.recyclerView?.layoutParams?.height = height
        // Uses the list segment's tint color with the theme palettes, and requireContext means
        // this must run while the fragment is attached.
        recyclerView.setEdgeEffectColor(
            sheet.listSegment?.style?.tintColorId,
            sheet.requireContext(),
            sheet.providerContainer.themeColorPalettes
        )
    }
}
