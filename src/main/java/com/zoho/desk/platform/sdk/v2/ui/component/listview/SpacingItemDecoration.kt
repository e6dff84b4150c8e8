/*
 * Computes negative item offsets so that, from the second adapter position on, each row is drawn
 * over the one before it. The overlap is the row's own declared width (horizontal) or height (any
 * other direction), run through dpToPx and divided by 2.5. The size comes from the
 * ListViewAdapter's pattern item for that position, so rows without a positive size get no offset.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPDirection
import com.zoho.desk.platform.sdk.ui.util.dpToPx
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.ListViewAdapter

/**
 * Shifts every item after the first back by a fraction of its own size, so neighbouring items overlap.
 */
class SpacingItemDecoration(val direction: ZPDirection) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (direction) {
            ZPDirection.horizontal -> {
                val position = parent.getChildAdapterPosition(view)
                // Covers position 0 and RecyclerView.NO_POSITION (-1), which a view being removed
                // can report.
                if (position < 1) return

                val adapter = parent.adapter as? ListViewAdapter
                val width = adapter?.getItem(position)
                    ?.itemSizeAttribute?.width ?: return
                // Written as a negated comparison so that NaN, which is never greater than 0, is
                // also rejected.
                if (!(width.value > 0f))
                    return
                outRect.apply {
                    // In right-to-left layouts the preceding item lies to the right, so the
                    // negative offset goes on the right edge. Example: if dpToPx yields 200, then
                    // 200 / 2.5 = 80.0, which truncates to 80, so the edge offset is -80.
                    val layoutDirection = ViewCompat.getLayoutDirection(parent)
                    if(layoutDirection == View.LAYOUT_DIRECTION_RTL)
                        right = ((width.value.dpToPx(view.context)/2.5).toInt()) * -1
                    else
                        left = ((width.value.dpToPx(view.context)/2.5).toInt()) * -1
                }
            }

            else -> {
                val position = parent.getChildAdapterPosition(view)
                if (position < 1) return

                val adapter = parent.adapter as? ListViewAdapter
                val height = adapter?.getItem(position)
                    ?.itemSizeAttribute?.height ?: return
                if (!(height.value > 0f)) return

                // Only the top edge is pulled up, so the row overlaps the row above it.
                outRect.top = ((height.value.dpToPx(view.context)/2.5).toInt()) * -1

            }
        }
    }



}
