/*
 * Serves the platform's list UI handler on top of a DefaultListView, turning insert, remove,
 * update, clear, scroll, refresh and search requests into calls on the view's adapter, recycler
 * view or data bridge. When no index is given, items are matched by uniqueId. Refresh and search
 * both ask the data bridge for data and differ only in the callbacks and search text they pass.
 * Requests for permissions, focus, toasts, haptics, segments and UI state are accepted and
 * ignored, and the saved-state, vibrator and scope getters return null. With no adapter attached,
 * the data calls do nothing.
 */
package com.zoho.desk.platform.sdk.ui.classic.listview

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.BaseListAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.DiffCallback
import kotlinx.coroutines.CoroutineScope

internal class ListUiHandler(
    private val listView: DefaultListView,
    private val listOptions: ComponentBindingState
) : ZPlatformOnListUIHandler {
    /**
     * Appends by inserting at the current item count, so the item lands after every existing item;
     * for example, with 3 items it goes to index 3.
     */
    override fun insertData(data: ZPlatformContentPatternData) {
        listView.adapter?.also { it.insertItem(it.items.size, data) }
    }

    override fun insertData(data: ZPlatformContentPatternData, index: Int) {
        listView.adapter?.insertItem(index, data)
    }

    override fun insertData(data: ArrayList<ZPlatformContentPatternData>) {
        listView.adapter?.appendItems(data)
    }

    override fun insertData(data: ArrayList<ZPlatformContentPatternData>, index: Int) {
        listView.adapter?.insertItems(data, index)
    }

    /**
     * Does not observe the LiveData itself: it casts the callback to take Any? and passes it,
     * paired with the data, to the binding state's onSortChanged hook, and nothing happens if that
     * hook is null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {
        listOptions.onSortChanged?.invoke(data to callback as (Any?) -> Unit)
    }

    /**
     * Wraps the single item in a list so that the bulk path below does the lookup and
     * notification.
     */
    override fun removeData(data: ZPlatformContentPatternData) {
        removeData(arrayListOf(data))
    }

    /**
     * Removes items one at a time by looking each up by uniqueId in the adapter's live item list,
     * and skips any that are not found. Each removal is notified separately, through a DiffUtil
     * result when the adapter has a diffUtil and otherwise through notifyItemRemoved.
     */
    override fun removeData(data: List<ZPlatformContentPatternData>) {
        data.forEach { itemData ->
            listView.adapter?.also { adapter ->
                val currentData = adapter.items
                val index = currentData.indexOfFirst { (it as? ZPlatformContentPatternData)?.uniqueId == itemData.uniqueId }
                if (index >= 0 && index < currentData.size) {
                    // The copy with the item removed is diffed against the untouched list, so the
                    // diff has to be computed before the live list changes.
                    val updatedData = ArrayList(currentData)
                    updatedData.removeAt(index)
                    val diffCallback = adapter.diffUtil?.let { DiffCallback(currentData, updatedData, it) }
                    val diffResult = if (diffCallback != null) {
                        DiffUtil.calculateDiff(diffCallback)
                    } else null
                    // The live list changes only after the diff is computed and before updates are
                    // dispatched, so the adapter sees the new contents when it rebinds.
                    currentData.removeAt(index)
                    // Without a diff, the adapter position is shifted by one when a header
                    // occupies the first row; for example, data index 2 becomes position 3.
                    if (diffResult != null)
                        adapter.dispatchUpdates(diffResult)
                    else
                        adapter.notifyItemRemoved(if (adapter.hasHeader) index + 1 else index)
                }
            }
        }
    }

    /**
     * Passes the position unchanged to the recycler view, and does nothing when the list view has
     * no recycler view.
     */
    override fun scrollToPosition(position: Int, smoothScroll: Boolean) {
        if (smoothScroll) {
            listView.recyclerView?.smoothScrollToPosition(position)
        } else {
            listView.recyclerView?.scrollToPosition(position)
        }
    }

    override fun updateData(data: ZPlatformContentPatternData, index: Int) {
        listView.adapter?.updateItem(index, data)
    }

    /**
     * Finds the item's index by uniqueId and delegates to the indexed update; an item that is not
     * in the list is ignored.
     */
    override fun updateData(data: ZPlatformContentPatternData) {
        listView.adapter?.also {
            val index = it.items.indexOfFirst { data.uniqueId == (it as? ZPlatformContentPatternData)?.uniqueId }
            if (index >= 0) {
                updateData(data, index)
            }
        }
    }

    override fun updateData(data: ZPlatformContentPatternData, viewData: ZPlatformViewData) {
        updateData(data, arrayListOf(viewData))
    }

    /**
     * Bypasses the adapter: it takes the view holder currently bound at the item's index, finds
     * each field's view by its key and invokes the binder stored in that view's NavigationTag with
     * the matching view data. Rows that are not bound, missing views and tags that are not a
     * NavigationTag are skipped without error.
     */
    override fun updateData(
        data: ZPlatformContentPatternData,
        viewDataList: List<ZPlatformViewData>
    ) {
        listView.adapter?.also {
            val index = it.items.indexOfFirst { data.uniqueId == (it as? ZPlatformContentPatternData)?.uniqueId }
            if (index >= 0) {
                viewDataList.forEach {
                    listView.recyclerView?.findViewHolderForAdapterPosition(index)?.itemView?.findViewByFieldName(
                        it.key
                    )?.tag.let { navigationTag ->
                        (navigationTag as? NavigationTag)?.binder?.invoke(it)
                    }
                }
            }
        }
    }

    /**
     * Empties the item list in place and redraws the whole list, with no diff and no header
     * adjustment.
     */
    override fun clearData() {
        listView.adapter?.also {
            it.items.clear()
            it.notifyDataSetChanged()
        }
    }

    override fun checkPermissions(permissions: Array<out String?>) {
        //Nothing to do here.
    }

    override fun getSavedInstanceState(): Bundle? = null

    override fun getVibrator(vibratorId: Int?): Vibrator? = null

    override fun getViewModelScope(): CoroutineScope? = null

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        //Do nothing
    }

    /**
     * Reloads through the data bridge with no search text, sending data to ListDataSetLambda and
     * state changes to UiStateLambda, with false as the last argument just as in search.
     */
    override fun refresh() {
        listView.listDataBridge?.getZPlatformListData(
            ListDataSetLambda(listView),
            UiStateLambda(listView), null, false
        )
    }

    override fun renderSegmentUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        //Do nothing
    }

    override fun updateSegmentItemUI(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        viewData: ZPlatformViewData
    ) {
        //Do nothing
    }

    override fun updateSegmentItemUI(
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        viewDataList: MutableList<ZPlatformViewData>
    ) {
        //Do nothing
    }

    override fun renderUIState(
        uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
        refresh: Boolean,
        message: String?
    ) {
        //Do nothing
    }

    override fun requestFocusItemUI(key: String) {
        //Do nothing
    }

    override fun requestPermissions(permissions: Array<out String?>) {
        //Do nothing
    }

    override fun showToast(message: String) {
        //Do nothing
    }

    override fun triggerHapticFeedback(feedbackType: Int, flags: Int) {
        //Do nothing
    }

    /**
     * Makes the same bridge request as refresh but with the search text, and routes results to the
     * search callbacks; a null text is passed through as is.
     */
    override fun search(searchText: String?) {
        listView.listDataBridge?.getZPlatformListData(
            SearchListDataLambda(listView),
            SearchUiStateLambda(listView), searchText, false
        )
    }

    override fun enableLoadMore(isEnable: Boolean) {
        //Nothing to do here
    }
}
