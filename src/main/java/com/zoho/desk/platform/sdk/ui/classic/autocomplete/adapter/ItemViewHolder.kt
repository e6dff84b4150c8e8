/*
 * Fills one suggestion row. It clears the row, finds the included item for the entry's patternKey,
 * collects its view data and applies its width. It then asks the bridge to bind values and adds
 * the item view, giving it a lookup that returns bound values by key.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.addItemView
import com.zoho.desk.platform.sdk.ui.classic.applyWidth
import com.zoho.desk.platform.sdk.ui.classic.collectViewData
import com.zoho.desk.platform.sdk.ui.classic.findIncludedItem

internal class ItemViewHolder(
    private val adapter: AutoSuggestionAdapter,
    view: LinearLayout
) {

    private val container: ViewGroup = view

    fun bindPattern(
        data: ZPlatformContentPatternData
    ) {
        // Rows are recycled, so old child views must be cleared or each bind would stack another
        // item view.
        container.removeAllViews()
        val includedItems =
            findIncludedItem(adapter.itemData, adapter.componentListener.appDataProvider, data.patternKey)
        // When no included item matches the pattern key, the row stays empty.
        includedItems?.let {
            val viewData = collectViewData(it, adapter.componentListener.appDataProvider)
            container.applyWidth(it.itemSizeAttribute)
            // bridgeData may be null, and then the key lookup returns null for every key.
            val bridgeData = adapter.zPlatformListDataBridge.bindListItem(data, viewData)
            // The copied binding state replaces the second onDataLoaded argument with this row's
            // entry, so the adapter's handler receives the data of the row that raised the action.
            addItemView(
                it, container, data.uniqueId, { key ->
                    bridgeData?.find { item ->
                        item.key == key
                    }
                },
                adapter.componentListener.copy(
                    onDataLoaded = { action, _ ->
                        adapter.componentListener.onDataLoaded?.invoke(action, data)
                    }
                )
            )
        }
    }

}
