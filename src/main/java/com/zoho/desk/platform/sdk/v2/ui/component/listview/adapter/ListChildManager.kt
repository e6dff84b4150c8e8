/*
 * Keeps three things in step: child i of viewGroup, binder i of viewHolderList and list position
 * i, with childCount as the shared length. If the view is already attached, construction builds
 * the children at once; otherwise ViewAttachListener calls rebuild on first attach. applyNotifier
 * turns each DiffOperation into additions, removals or moves, then rebinds every shifted position
 * so each binder's bound position equals its index. DiffSelect changes no children and only
 * scrolls scrollContainer.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter

import com.zoho.desk.platform.proto.ZPlatformUIProto
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.get
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.sdk.util.DiffDelete
import com.zoho.desk.platform.sdk.util.DiffInsert
import com.zoho.desk.platform.sdk.util.DiffMove
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.DiffRefresh
import com.zoho.desk.platform.sdk.util.DiffSelect
import com.zoho.desk.platform.sdk.util.DiffUpdate
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder.ListItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout

/**
 * Renders the list view's items directly into a ViewGroup, one ListItemBinder per child,
 * and applies list diff operations to it.
 */
class ListChildManager(
    private val viewGroup: ViewGroup,
    private val listView: ZPListView,
    private val patternList: List<ZPlatformUIProto.ZPItem>,
    private val componentListener: ComponentListener,
    private val scrollContainer: SavedScrollView? = null,
) {

    private val viewHolderList = mutableListOf<ListItemBinder>()

    /**
     * Row count this manager holds, which can lag behind listView.itemCount until the next
     * notification.
     */
    private var childCount = 0

    init {
        if (ViewCompat.isAttachedToWindow(viewGroup)) {
            rebuild()
        } else {
            viewGroup.addOnAttachStateChangeListener(ViewAttachListener(viewGroup, this))
        }
    }
    fun applyNotifier(listViewNotifier: DiffOperation) {
        when (listViewNotifier) {

            // Matched by equality with the shared refresh instance.
            DiffRefresh.instance -> rebuild()

            is DiffDelete -> {
                val start = listViewNotifier.positionStart
                val end = start + listViewNotifier.itemCount
                var removed = 0
                // Always removing at start works because each removal shifts the next row down
                // into it. Positions past childCount are skipped. Example: 5 children, delete 4
                // from 3 removes two, childCount becomes 3 and rebindRange(3, 0) does nothing.
                for (i in start until end) {
                    if (i < childCount) {
                        viewGroup.removeViewAt(start)
                        viewHolderList.removeAt(start)
                        removed++
                    }
                }
                childCount -= removed
                // Rows after the deleted block moved down, so they are rebound to their new
                // positions.
                rebindRange(start, childCount - start)
            }

            is DiffInsert -> {
                val start = listViewNotifier.positionStart
                val count = listViewNotifier.itemCount
                // An insert at childCount appends; any start outside 0..childCount is ignored.
                if (start !in 0..childCount) return
                childCount += count
                for (i in start until start + count) {
                    val view = createSegmentLayout(viewGroup.context)
                    // When i equals the current child count, the view is appended at the end.
                    if (i in 0..<viewGroup.childCount) {
                        viewGroup.addView(view, i)
                    } else {
                        viewGroup.addView(view)
                    }
                    val item = ListItemBinder(
                        view,
                        listView,
                        patternList,
                        componentListener
                    )
                    viewHolderList.add(i, item)
                    item.bindItem(i)
                }
                val rebindStart = start + count
                val affectedTotal = childCount - rebindStart
                // Example: 5 children, insert 2 at position 1. childCount becomes 7, rebindStart
                // is 3 and affectedTotal 4, so positions 3 to 6 are rebound.
                rebindRange(rebindStart, affectedTotal)
            }

            is DiffMove -> {
                val from = listViewNotifier.fromPosition
                val to = listViewNotifier.toPosition
                // from must be a valid child index; the androidx get operator throws
                // IndexOutOfBoundsException otherwise.
                val childView = viewGroup[from]
                viewGroup.removeView(childView)
                viewGroup.addView(childView, to)
                // The binder moves with its view, so the index alignment survives. Every position
                // between the two ends, inclusive, is rebound.
                viewHolderList.add(to, viewHolderList.removeAt(from))
                // Example: moving 1 to 4 rebinds positions 1 through 4, a count of 4.
                rebindRange(minOf(from, to), maxOf(from, to) - minOf(from, to) + 1)
            }

            is DiffUpdate -> {
                // Views are left in place and only rebound; the range must lie below childCount.
                rebindRange(
                    listViewNotifier.positionStart,
                    listViewNotifier.itemCount
                )
            }

            is DiffSelect -> {
                scrollContainer?.let {
                    // getChildAt returns null for an out-of-range position, in which case no
                    // scrolling happens.
                    val child = viewGroup.getChildAt(listViewNotifier.position) ?: return@let
                    // The child's x and y are relative to viewGroup, so this assumes viewGroup
                    // sits at the container's origin.
                    it.scrollTo(child.x.toInt(), child.y.toInt())
                }
            }

            else -> Unit
        }
    }

    /**
     * Discards every view and binder and recreates one per item of listView.itemCount.
     */
    fun rebuild() {
        viewGroup.removeAllViews()
        viewHolderList.clear()
        childCount = listView.itemCount
        for (position in 0 until childCount) {
            val view = createSegmentLayout(viewGroup.context)
            viewGroup.addView(view,position)
            val item = ListItemBinder(
                parent = view,
                listView = listView,
                patternList = patternList,
                componentListener = componentListener
            )
            viewHolderList.add(item)
            item.bindItem(position)
        }
    }

    private fun rebindRange(positionStart: Int, itemCount: Int) {
        // A zero or negative count leaves the loop empty.
        for (pos in positionStart until positionStart + itemCount) {
            viewHolderList[pos].bindItem(pos)
        }
    }
}
