/*
 * Applies each list diff to the fragment's list adapter and, if it is present, repeats the diff on
 * the scroll adapter, keeping its viewHolders list index-aligned with contentWrapper's children.
 * Inserts, deletes and moves edit both lists and then rebind the shifted positions. Updates rebind
 * their range, and a refresh rebuilds.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.core.view.get
import com.zoho.desk.platform.sdk.util.DiffDelete
import com.zoho.desk.platform.sdk.util.DiffInsert
import com.zoho.desk.platform.sdk.util.DiffMove
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.DiffRefresh
import com.zoho.desk.platform.sdk.util.DiffUpdate
import kotlinx.coroutines.flow.FlowCollector

internal class ListViewNotifierCollector(private val fragment: ScreenBottomSheetFragment) : FlowCollector<DiffOperation> {
    override suspend fun emit(value: DiffOperation) {
        fragment.listAdapter?.dispatchNotification(value)
        fragment.scrollAdapter?.apply {
            when (value) {
                DiffRefresh.instance -> rebuild()

                is DiffInsert -> {
                    // An insert that starts outside 0..itemCount returns from emit with no change.
                    // For example, with 5 items a start of 5 appends, but a start of 6 is dropped.
                    if (value.positionStart < 0 || value.positionStart > itemCount) return
                    itemCount += value.itemCount
                    for (i in value.positionStart until value.positionStart + value.itemCount) {
                        val viewHolder = createViewHolder(i)
                        viewHolders.add(i, viewHolder)
                        viewHolder.bindItem(i)
                    }
                    // Items after the inserted block have shifted, so they are rebound. E.g. 5
                    // items, insert 2 at 1: itemCount becomes 7, bindRange(3, 4).
                    bindRange(value.positionStart + value.itemCount, itemCount - (value.positionStart + value.itemCount))
                }

                is DiffDelete -> {
                    var removeCount = 0
                    for (i in value.positionStart until value.positionStart + value.itemCount) {
                        // Indices past the current end are skipped, so a delete that runs over the
                        // end removes only the items that exist. For example, with 5 items,
                        // deleting 3 at position 3 removes 2.
                        if (i < itemCount) {
                            removeCount += 1
                            // Each removal shifts the following children back, so the range is always removed at its start.
                            contentWrapper.removeViewAt(value.positionStart)
                            viewHolders.removeAt(value.positionStart)
                        }
                    }
                    itemCount -= removeCount
                    // Every position from the deleted start to the new end has shifted, so all of
                    // them are rebound.
                    bindRange(value.positionStart, itemCount - value.positionStart)
                }

                is DiffMove -> {
                    val view = contentWrapper[value.fromPosition]
                    contentWrapper.removeView(view)
                    contentWrapper.addView(view, value.toPosition)
                    // Holders are reordered the same way as the views, so child i still pairs with
                    // holder i.
                    viewHolders.add(value.toPosition, viewHolders.removeAt(value.fromPosition))
                    // Rebinds the inclusive span between both positions. For example, moving 4 to
                    // 1 gives bindRange(1, 4).
                    bindRange(minOf(value.fromPosition, value.toPosition), Math.abs(value.toPosition - value.fromPosition) + 1)
                }

                is DiffUpdate -> bindRange(value.positionStart, value.itemCount)
            }
        }
    }
}
