/*
 * Shows pattern rows, an optional header and a loader row, giving each holder a fresh segment
 * layout. Data rows go to ContentItemViewHolder. View types come from the hash of each item's
 * patternKey, so rows sharing a key share recycled holders, and a null key maps to 0. The adapter
 * owns the SwipeStateStore that holders use to restore swipe state. removeItem drops a row by
 * uniqueId, reporting it through a DiffUtil diff or a plain positional notice.
 */
package com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.SwipeStateStore
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout

class PatternListAdapter(
    headerSegmentData: ZPlatformUIProto.ZPSegment?,
    itemSegmentData: ZPlatformUIProto.ZPSegment,
    sectionSegmentData: ZPlatformUIProto.ZPSegment?,
    adapterData: AdapterData
) : BaseListAdapter(adapterData.loadMoreListener, adapterData.loadMoreOffset) {

    val headerSegmentData = headerSegmentData

    val itemSegmentData = itemSegmentData

    val sectionSegmentData = sectionSegmentData

    val adapterData = adapterData

    var parentView : ViewGroup? = null

    internal val swipeStateStore = SwipeStateStore()

    /**
     * The swipe store is reset once, when the adapter is constructed.
     */
    init {
        swipeStateStore.reset()
    }

    override fun getDataViewType(position: Int): Int {
        return getItemViewTypeList(position)
    }

    override fun createDataViewHolder(parent: ViewGroup): DataViewHolder {
        val parentView = createSegmentLayout(parent.context)
        return ContentItemViewHolder(this,parentView)
    }

    override fun createHeaderViewHolder(parent: ViewGroup): DataViewHolder {
        val parentView = createSegmentLayout(parent.context)
        return HeaderSegmentViewHolder(this,parentView)
    }

    override fun createLoaderViewHolder(parent: ViewGroup): DataViewHolder {
        val parentView = createSegmentLayout(parent.context)
        return ProgressViewHolder(parentView)
    }

    private fun getItemViewTypeList(position: Int): Int {
        return (items[position] as ZPlatformContentPatternData).patternKey?.hashCode() ?: 0
    }

    fun removeItem(data: ZPlatformContentPatternData) {
        val id = data.uniqueId
        // Only the first item with this uniqueId is removed, and no match returns early.
        val oldIndex = items.indexOfFirst { (it as ZPlatformContentPatternData).uniqueId == id }

        if (oldIndex < 0 || oldIndex >= items.size) return

        val oldList = items
        val newList = ArrayList(items).apply { removeAt(oldIndex) }

        // The diff is calculated before the item is removed from the current list
        val diffCallback = diffUtil?.let {
            DiffCallback(oldList, newList, it).let { DiffUtil.calculateDiff(it) }
        }

        items.removeAt(oldIndex)

        if (diffCallback != null) {
            dispatchUpdates(diffCallback)
        } else {
            // Without a diffUtil, the removal is reported by position, shifted past the header.
            // Example: items index 3 with a header is adapter position 4.
            notifyItemRemoved(oldIndex + if (hasHeader) 1 else 0)
        }
    }
}
