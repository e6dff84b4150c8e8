/*
 * Fills a SavedScrollView with one segment layout per item of a list view model, without
 * recycling: each item gets its own ListItemBinder, kept in viewHolders at the same index.
 * Construction adds one wrapper layout and calls rebuild, which empties the wrapper and holders,
 * reads the current itemCount from listView, then creates and binds a holder per position.
 * bindRange only rebinds holders that the last rebuild created.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.scrollview.adapter

import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout
import com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder.ListItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel

internal class ScrollItemAdapter(
    private val scrollView: SavedScrollView,
    listView: ComponentViewModel,
    private val patternList : List<ZPlatformUIProto.ZPItem>,
    private val componentListener: ComponentListener
) {

    private val listView: ZPListView = listView
    internal var itemCount = 0
    internal val viewHolders = arrayListOf<ListItemBinder>()

    val contentWrapper: LinearLayout by lazy {
        createSegmentLayout(scrollView.context)
    }

    init {
        // NestedScrollView hosts a single direct child, so every item container goes inside this
        // wrapper.
        scrollView.addView(contentWrapper)
        rebuild()
    }

    fun rebuild() {
        contentWrapper.removeAllViews()
        itemCount = 0
        viewHolders.clear()
        itemCount = listView.itemCount
        repeat(itemCount) { index ->
            val holder = createViewHolder(index)
            viewHolders.add(holder)
            holder.bindItem(index)
        }
    }

    fun bindRange(positionStart: Int, itemCount: Int) {
        // For example, positionStart 2 and itemCount 3 rebind holders 2, 3 and 4.
        val end = positionStart + itemCount
        for (pos in positionStart until end) {
            viewHolders[pos].bindItem(pos)
        }
    }

    fun createViewHolder(viewType: Int): ListItemBinder {
        val container = createSegmentLayout(contentWrapper.context)
        // Insert at the given position when it is within range, otherwise append.
        if (viewType >= 0 && viewType < contentWrapper.childCount) {
            contentWrapper.addView(container, viewType)
        } else {
            contentWrapper.addView(container)
        }
        return ListItemBinder(container, listView, patternList, componentListener)
    }
}
