/*
 * Serves a ListComponent's chip list for the platform's list UI callbacks. Each insert, update and
 * remove changes the adapter's items list and its chip views together, so that position n in items
 * matches child n of the chip group. Rows are matched by the first item with an equal uniqueId.
 * When the component has no chip adapter, every change does nothing. Scope, permission, scrolling,
 * toast and similar callbacks are stubs that do nothing or return null.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.classic.listview.adapter.ChipListAdapter
import kotlinx.coroutines.CoroutineScope

@Suppress("KotlinConstantConditions")
class ListViewUiHandler (private val viewGroup: ListComponent): ZPlatformOnListUIHandler {

    /**
     * Clears the views and the data together so that they stay in step; refresh relies on this
     * before it fetches again.
     */
    override fun clearData() {
        viewGroup.chipListAdapter?.let {
            it.chipGroup.removeAllViews()
            it.items.clear()
        }
    }

    override fun getViewModelScope(): CoroutineScope? {
        return null
    }

    /**
     * Appends at the end: with 3 items, the new item goes to index 3.
     */
    override fun insertData(data: ZPlatformContentPatternData) {
        viewGroup.chipListAdapter?.let {
            val list = arrayListOf(data)
            val position = it.items.size
            it.items.addAll(position, list)
            it.insertData(list, position)
        }
    }

    /**
     * Runs the same bridge fetch that setItems uses when it has no rows, after the list has been
     * emptied.
     */
    override fun refresh() {
        clearData()
        viewGroup.listDataBridge?.getZPlatformListData(ListDataUpdater(viewGroup), StateChangeHandler(viewGroup), null, false)
    }

    override fun removeData(data: ZPlatformContentPatternData) {
        val list = arrayListOf(data)
        removeData(list)
    }

    /**
     * Does nothing if chipGroup is null or no view inside it has this key.
     */
    override fun requestFocusItemUI(key: String) {
        findViewByKey(key, viewGroup.chipGroup)?.focusWithCursorAtEnd()
    }

    override fun updateData(data: ZPlatformContentPatternData) {
        viewGroup.chipListAdapter?.let {
            // A uniqueId that is not found (-1) becomes null, so unknown rows are ignored.
            val position = it.items.indexOfFirst { item -> item.uniqueId == data.uniqueId }.let { num -> if (num == -1) null else num }
            if (position != null) {
                it.items[position] = data
                // Only rows that have a holder in holderMap are redrawn; otherwise only the stored
                // item changes.
                val holder = it.holderMap[data.uniqueId]
                if (holder != null) {
                    ChipListAdapter.bindHolder(holder, data)
                }
            }
        }
    }

    override fun updateSegmentItemUI(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        viewData: ZPlatformViewData
    ) {
        val viewList = ArrayList<ZPlatformViewData>()
        viewList.add(viewData)
        updateSegmentItemUI(segmentType, viewList)
    }

    /**
     * Positions are looked up again for each item, since each removal shifts the indices after it.
     * removeViewAt relies on chip children staying in the same order as items.
     */
    override fun removeData(data: List<ZPlatformContentPatternData>) {
        viewGroup.chipListAdapter?.let {
            data.forEach {item ->
                val position = it.items.indexOfFirst { data -> data.uniqueId == item.uniqueId }.let { num -> if (num == -1) null else num }
                if (position != null) {
                    it.items.removeAt(position)
                    it.chipGroup.removeViewAt(position)
                }
            }
        }
    }

    override fun updateSegmentItemUI(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        viewDataList: List<ZPlatformViewData>
    ) {
        // Only listItem segments are handled. Each view is found by field name anywhere in the
        // component and updated through the binder of its NavigationTag.
        if (segmentType != ZPlatformUIProtoConstants.ZPSegmentType.listItem) return
        viewDataList.forEach { viewData ->
            val tag = viewGroup.findViewByFieldName(viewData.key)?.tag
            (tag as? NavigationTag)?.binder?.invoke(viewData)
        }
    }

    /**
     * The position is not checked, so an index outside items makes ArrayList.set throw.
     */
    override fun updateData(data: ZPlatformContentPatternData, position: Int) {
        viewGroup.chipListAdapter?.let {
            it.items[position] = data
            val holder = it.holderMap[data.uniqueId]
            if (holder != null) {
                ChipListAdapter.bindHolder(holder, data)
            }
        }
    }

    /**
     * The position must be between 0 and items.size, or addAll throws.
     */
    override fun insertData(data: ZPlatformContentPatternData, position: Int) {
        viewGroup.chipListAdapter?.let {
            val list = arrayListOf(data)
            it.items.addAll(position, list)
            it.insertData(list, position)
        }
    }

    override fun updateData(data: ZPlatformContentPatternData, viewData: ZPlatformViewData) {
        val viewList = ArrayList<ZPlatformViewData>()
        viewList.add(viewData)
        updateData(data, viewList)
    }

    /**
     * The field views are searched only inside the chip at the row's index, so this also relies on
     * children and items being in the same order.
     */
    override fun updateData(data: ZPlatformContentPatternData, viewDataList: List<ZPlatformViewData>) {
        viewGroup.chipListAdapter?.let {
            val position = it.items.indexOfFirst { item -> item.uniqueId == data.uniqueId }.let { num -> if (num == -1) null else num }
            if (position != null) {
                viewDataList.forEach { viewData ->
                    val tag = it.chipGroup.getChildAt(position)?.findViewByFieldName(viewData.key)?.tag
                    (tag as? NavigationTag)?.binder?.invoke(viewData)
                }
            }
        }
    }

    /**
     * Appends the whole batch after the current last item, in a single adapter insert.
     */
    override fun insertData(data: ArrayList<ZPlatformContentPatternData>) {
        viewGroup.chipListAdapter?.let {
            val position = it.items.size
            it.items.addAll(position, data)
            it.insertData(data, position)
        }
    }

    override fun insertData(data: ArrayList<ZPlatformContentPatternData>, position: Int) {
        viewGroup.chipListAdapter?.let {
            it.items.addAll(position, data)
            it.insertData(data, position)
        }
    }

    /**
     * This and the remaining overrides have no chip-list behaviour: they do nothing or return
     * null.
     */
    override fun checkPermissions(permissions: Array<String>) {

    }

    override fun enableLoadMore(enable: Boolean) {

    }

    override fun getSavedInstanceState(): Bundle? {
        return null
    }

    override fun getVibrator(type: Int?): Vibrator? {
        return null
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {

    }

    override fun <T> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {

    }

    override fun renderSegmentUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {

    }

    override fun renderUIState(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType, show: Boolean, message: String?) {

    }

    override fun requestPermissions(permissions: Array<String>) {

    }

    override fun scrollToPosition(position: Int, smoothScroll: Boolean) {

    }

    override fun search(searchText: String?) {

    }

    override fun showToast(message: String) {

    }

    override fun triggerHapticFeedback(feedbackConstant: Int, flags: Int) {

    }

}
