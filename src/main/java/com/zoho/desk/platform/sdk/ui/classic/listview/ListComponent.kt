/*
 * Shows a list item as a group of chips, one per row of pattern data, inside this view. bindData
 * hands the list data bridge two callbacks: one pulls rows out of the bound data and calls
 * setItems, and the other shows an error screen. setItems rebuilds the ChipGroup from scratch each
 * time, styles it and wires its actions, and creates a ChipListAdapter when a bridge exists. The
 * chip group and adapter are public fields, and ListViewUiHandler, built over this view, reads
 * them for every later insert, update and removal. Rows come either straight from the bound data
 * or through a fetch from the bridge.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import android.content.Context
import android.view.View
import com.google.android.material.chip.ChipGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.bindActions
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.listview.adapter.ChipListAdapter
import com.zoho.desk.platform.sdk.ui.classic.screens.findEditText
import com.zoho.desk.platform.sdk.ui.classic.setActionTag
import com.zoho.desk.platform.sdk.ui.util.hideKeyboard
import com.zoho.desk.platform.sdk.ui.viewmodel.NavigationHandlerImpl

class ListComponent(context: Context, private val navigationHandler: NavigationHandlerImpl, item: ZPlatformUIProto.ZPItem, private val bindingState: ComponentBindingState): ListItemView(context, item, bindingState) {

    /**
     * Replaced on every setItems call; ListViewUiHandler uses it to find views for focus requests.
     */
    var chipGroup: ChipGroup? = null
    private val uiHandler = ListViewUiHandler(this)
    /**
     * Set only when listDataBridge is non-null, so with no bridge every list change sent to the
     * handler does nothing.
     */
    var chipListAdapter: ChipListAdapter? = null

    companion object {
        const val CHIP_TAG = "Z_PLATFORM_CHIP_GROUP"
        /**
         * Hides the keyboard of the edit text found inside the chip group, if there is one.
         */
        fun onChipGroupClick(chipGroup: ChipGroup, view: View) {
            findEditText(chipGroup)?.hideKeyboard()
        }
    }

    /**
     * Earlier children are removed first, so each call leaves exactly one chip group in this view.
     */
    fun setItems(listData: ArrayList<ZPlatformContentPatternData>?, recordId: String) {
        removeAllViews()
        val chipGroup = ChipGroup(context).apply {
            // By default the id comes from the item key alone, and for editable items it is
            // replaced by one that also carries the record id.
            id = (item.key + CHIP_TAG).hashCode()
            setChipSpacing(0)
            if (item.style.textStyle.isEditable) {
                setOnClickListener { onChipGroupClick(this, it) }
                id = (item.key + " - $recordId").hashCode()
            }
        }
        chipGroup.layoutParams = chipGroup.createViewLayoutParams(item.itemSizeAttribute, chipGroup)
        chipGroup.applyViewStyle(bindingState, item.style)
        // The adapter must exist before the items are filled below, because filling goes through
        // it.
        listDataBridge?.let { chipListAdapter = ChipListAdapter(chipGroup, item, it, createComponentListener()) }
        chipGroup.bindActions(item.actionsList, ZPlatformSDK.getConfiguration(bindingState.appDataProvider.appId).accessibility.enableVibration)
        chipGroup.setActionTag(item.key, createComponentListener(), recordId)
        this.chipGroup = chipGroup
        addView(chipGroup)
        // Stays false when listData is null or there is no adapter, and then rows are requested
        // from the bridge instead.
        var isPendingUpdatesProcessed = false
        listData?.let {
            chipListAdapter?.let {
                // The adapter's items list is cleared before the new rows are added, so rows left
                // from a previous call are not kept.
                it.items.clear()
                it.items.addAll(listData)
                it.insertData(it.items, -1)
                isPendingUpdatesProcessed = true
            }
        }
        if (!isPendingUpdatesProcessed) {
            listDataBridge?.getZPlatformListData(
                ListDataUpdater(this),
                StateChangeHandler(this),
                null,
                false
            )
        }
    }

    override fun bindData(recordId: String, data: ZPlatformViewData?) {
        super.bindData(recordId, data)
        if (data == null) {
            return
        }
        // If listDataValue.data is not a List, rows is null, and setItems then falls back to
        // fetching from the bridge; any elements of other types are dropped by filterIsInstance.
        listDataBridge?.initialize(
            null,
            {
                val rows = (data.listDataValue?.data as? List<*>)?.filterIsInstance<ZPlatformContentPatternData>()
                setItems(rows?.let { ArrayList(it) }, recordId)
            },
            {
                showErrorScreen(it)
            },
            uiHandler,
            navigationHandler
        )
    }
}
