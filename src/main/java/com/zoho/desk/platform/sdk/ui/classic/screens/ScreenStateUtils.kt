/*
 * Restores screen layout state: it picks a RecyclerView layout manager from the list style and
 * reapplies its saved scroll state, and it reads a saved bottom sheet state.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.AdapterData
import com.zoho.desk.platform.sdk.ui.fragments.BottomSheetFragment

internal fun AdapterData.createLayoutManager(
    context: Context,
    detailState: Bundle?,
): LinearLayoutManager {
    val recyclerViewState = detailState?.getParcelable<Parcelable>("RECYCLER_VIEW_STATE")

    val listStyle = this.listStyle
    val layoutType = listStyle?.layoutType
    // Only the grid type yields a GridLayoutManager, which is a LinearLayoutManager subclass; a
    // missing style or type, or any other type, falls back to a linear one.
    return if (listStyle != null && layoutType != null) {
        when (layoutType) {
            ZPlatformUIProto.ZPListStyle.ZPListLayoutType.grid -> {
                // A non-positive column count falls back to a single column
                val columnCount: Int =
                    listStyle.gridColumnCount.takeIf { it > 0 } ?: 1
                GridLayoutManager(context, columnCount).apply {
                    onRestoreInstanceState(recyclerViewState)
                }
            }

            else -> null
        }
    } else {
        null
    } ?: LinearLayoutManager(context).apply {
        onRestoreInstanceState(recyclerViewState)
    }
}

internal fun BottomSheetFragment.getBottomSheetState(): Int? {
    val key = "Z_PLATFORM_BOTTOM_SHEET_STATE"
    // A missing bundle, the default -1 or any non-positive value gives null without calling
    // handleSheetState.
    return viewStateBundle?.getInt(key, -1)
        ?.takeIf { it > 0 }
        ?.also { handleSheetState(it) }
}
