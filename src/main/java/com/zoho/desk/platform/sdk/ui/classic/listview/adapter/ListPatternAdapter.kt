package com.zoho.desk.platform.sdk.ui.classic.listview.adapter

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.customviews.ClassicView
import com.zoho.desk.platform.sdk.ui.classic.findIncludedItem
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.BaseListAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.DataViewHolder
import com.zoho.desk.platform.sdk.ui.classic.screens.createSegmentLayout

/**
 * The adapter of a list item view: each row draws the item's pattern named by the row's
 * patternKey, with view data bound by the list's bridge.
 */
internal class ListPatternAdapter(
    val item: ZPlatformUIProto.ZPItem,
    val componentListener: ComponentBindingState,
    val listDataBridge: ZPlatformListDataBridge?
) : BaseListAdapter() {

    init {
        diffUtil = listDataBridge?.getDiffUtil()
    }

    /** The view type is the patternKey hash, or 0 for a null key, so rows reuse holders of their own pattern. */
    override fun getDataViewType(position: Int): Int =
        (items[position] as? ZPlatformContentPatternData)?.patternKey?.hashCode() ?: 0

    override fun createDataViewHolder(parent: ViewGroup): DataViewHolder =
        PatternRowHolder(this, createSegmentLayout(parent.context))

    internal class PatternRowHolder(private val adapter: ListPatternAdapter, private val container: ClassicView) : DataViewHolder(container) {
        /**
         * Rebuilds the row. A row whose pattern is not found stays empty. Actions on the row are
         * reported with its data.
         */
        override fun bind(data: Any?) {
            val patternData = data as? ZPlatformContentPatternData ?: return
            container.removeAllViews()
            val appDataProvider = adapter.componentListener.appDataProvider
            val patternItem = findIncludedItem(adapter.item, appDataProvider, patternData.patternKey) ?: return
            val viewData = adapter.listDataBridge?.bindListItem(patternData, collectViewData(patternItem, appDataProvider))
                ?: arrayListOf()
            val baseListener = adapter.componentListener
            val listener = baseListener.copy(onDataLoaded = { action, _ -> baseListener.onDataLoaded?.invoke(action, patternData) })
            addItemView(patternItem, container, patternData.uniqueId, { key -> viewData.firstOrNull { it.key == key } }, listener)
        }
    }
}
