/*
 * An item decoration that pulls each list item after the first toward the one before it by giving
 * it a negative start offset. The offset is taken from the width set in the item's resolved
 * pattern.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.sdk.ui.classic.findIncludedItem
import com.zoho.desk.platform.sdk.ui.classic.listview.adapter.ListPatternAdapter
import com.zoho.desk.platform.sdk.ui.util.dpToPx

class ListItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // Skips the first item and also views with no adapter position, which gives -1.
        if (position <= 0) return
        val listItemView = parent.adapter as? ListPatternAdapter ?: return
        val item =
            findIncludedItem(listItemView.item, listItemView.componentListener.appDataProvider, (listItemView.items[position] as? ZPlatformContentPatternData)?.patternKey) ?: return
        val customValue = item.itemSizeAttribute?.width?.value
        if (customValue != null && customValue > 0f) {
            // For example, if a width of 50 converts to 100 px, the offset is 40 and the side
            // becomes -40, so this item overlaps the previous one by 40 px.
            val offset = (customValue.dpToPx(view.context) / 2.5).toInt()
            // In right-to-left layouts the overlap goes on the right edge, because that is where
            // the previous item sits.
            if (ViewCompat.getLayoutDirection(parent) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                outRect.right = offset * -1
            } else {
                outRect.left = offset * -1
            }
        }
    }
}
