package com.zoho.desk.platform.sdk.ui.classic.listview.adapter

import com.google.android.material.chip.ChipGroup
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.ui.classic.findIncludedItem
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout

/**
 * Shows a list's rows as children of a chip group, one child per item and in item order. The
 * caller keeps items and the group's children aligned.
 */
class ChipListAdapter(
    val chipGroup: ChipGroup,
    val item: ZPlatformUIProto.ZPItem,
    val listDataBridge: ZPlatformListDataBridge,
    val componentListener: ComponentBindingState
) {
    val items = ArrayList<ZPlatformContentPatternData>()

    /** The holder of each shown row by its uniqueId. */
    val holderMap = HashMap<String, ChipHolder>()

    /**
     * Adds a child for each of list at position, or at the end for -1. The list is not added to
     * items here.
     */
    fun insertData(list: List<ZPlatformContentPatternData>, position: Int) {
        list.forEachIndexed { index, data ->
            val holder = ChipHolder(this, createSegmentLayout(chipGroup.context))
            holderMap[data.uniqueId] = holder
            bindHolder(holder, data)
            if (position < 0 || position + index > chipGroup.childCount) {
                chipGroup.addView(holder.view)
            } else {
                chipGroup.addView(holder.view, position + index)
            }
        }
    }

    /** Replaces every child with one for each of list, at the end for -1. */
    fun updateItems(list: List<ZPlatformContentPatternData>, position: Int) {
        chipGroup.removeAllViews()
        holderMap.clear()
        insertData(list, position)
    }

    class ChipHolder(val adapter: ChipListAdapter, val view: ClassicView)

    companion object {
        /**
         * Rebuilds a child from data: the item's pattern named by its patternKey, with view data
         * bound by the list's bridge. A pattern that is not found leaves the child empty.
         */
        fun bindHolder(holder: ChipHolder, data: ZPlatformContentPatternData) {
            val adapter = holder.adapter
            holder.view.removeAllViews()
            val appDataProvider = adapter.componentListener.appDataProvider
            val patternItem = findIncludedItem(adapter.item, appDataProvider, data.patternKey) ?: return
            val viewData = adapter.listDataBridge.bindListItem(data, collectViewData(patternItem, appDataProvider))
                ?: arrayListOf()
            val baseListener = adapter.componentListener
            val listener = baseListener.copy(onDataLoaded = { action, _ -> baseListener.onDataLoaded?.invoke(action, data) })
            addItemView(patternItem, holder.view, data.uniqueId, { key -> viewData.firstOrNull { it.key == key } }, listener)
        }
    }
}
