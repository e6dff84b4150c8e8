/*
 * Adapts the list UI handler interface to an auto-suggest text view by editing the view's
 * suggestion adapter data in place. Only insert, update, remove, clear, refresh and search act;
 * the other callbacks are empty or return null. Each change to the adapter's list is followed by a
 * full notifyDataSetChanged, and each one does nothing when the view has no adapter. Refresh and
 * search reload the whole list through the view's list data bridge and ignore fetch failures.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import kotlinx.coroutines.CoroutineScope

internal class AutoCompleteListHandler(private val autoCompleteView: AutoSuggestTextView) :
    ZPlatformOnListUIHandler {
    override fun getViewModelScope(): CoroutineScope? {
        return null
    }
    /**
     * Loading, empty and error states are not shown for suggestions, and this callback ignores
     * them.
     */
    override fun renderUIState(
        uiStateType: ZPUIStateType,
        visibility: Boolean,
        message: String?
    ) {
    }

    override fun renderSegmentUI(segmentType: ZPSegmentType) {
    }

    override fun updateSegmentItemUI(segmentType: ZPSegmentType, viewData: ZPlatformViewData) {
    }

    override fun updateSegmentItemUI(segmentType: ZPSegmentType, viewDataList: List<ZPlatformViewData>) {
    }

    override fun enableLoadMore(isEnabled: Boolean) {
    }

    override fun insertData(data: ZPlatformContentPatternData) {

        autoCompleteView.suggestionAdapter?.run {
            val prevLis: ArrayList<ZPlatformContentPatternData> = arrayListOf(data)
            dataList.addAll(dataList.size, prevLis)
            notifyDataSetChanged() } }


    /**
     * The position must be between 0 and the current list size, or addAll throws. Items from that
     * index onward shift right.
     */
    override fun insertData(data: ZPlatformContentPatternData, position: Int) {
        autoCompleteView.suggestionAdapter?.run {
            val prevLis: ArrayList<ZPlatformContentPatternData> = arrayListOf(data)
            dataList.addAll(position, prevLis)
            notifyDataSetChanged() } }


    override fun updateData(data: ZPlatformContentPatternData, viewData: ZPlatformViewData) {
    }

    override fun updateData(
        data: ZPlatformContentPatternData,
        viewDataList: List<ZPlatformViewData>
    ) {
    }


    override fun updateData(data: ZPlatformContentPatternData, position: Int) {
        autoCompleteView.suggestionAdapter?.run {
            // Replaces by index without checking the item's identity, so the position must already
            // exist in the list.
            dataList[position] = data
            notifyDataSetChanged() } }



    override fun insertData(data: ArrayList<ZPlatformContentPatternData>) {
        autoCompleteView.suggestionAdapter?.run {  run { run { dataList.addAll(dataList.size, data)
            notifyDataSetChanged()
        }
        } }
    }


    override fun insertData(data: ArrayList<ZPlatformContentPatternData>, position: Int) {
        autoCompleteView.suggestionAdapter?.run {  run { run { dataList.addAll(position, data)
            notifyDataSetChanged()
        }
        } }
    }

    override fun updateData(data: ZPlatformContentPatternData) {
        autoCompleteView.suggestionAdapter?.run {
            // Matches by uniqueId, and entries that are not content pattern data never match. When
            // no entry matches, the list is left unchanged and no notify is sent.
            val filteredList = dataList.indexOfFirst { (it as? ZPlatformContentPatternData)?.uniqueId == data.uniqueId }
            if (filteredList != -1) {
                dataList[filteredList] = data
                notifyDataSetChanged() } }


    }

    override fun removeData(data: ZPlatformContentPatternData) {
        autoCompleteView.suggestionAdapter?.run {
            // Removal and any notification are left to the adapter's removeItems.
            run { removeItems(arrayListOf(data))
            }
        } }


    override fun removeData(data: List<ZPlatformContentPatternData>) {
        autoCompleteView.suggestionAdapter?.run {
            run { removeItems(data)
            }
        } }

    override fun getSavedInstanceState(): Bundle? {
        return null
    }

    override fun clearData() {


        // Empties the list and always notifies, even when it was already empty.
        autoCompleteView.suggestionAdapter?.run {  run { run { dataList.clear()
            notifyDataSetChanged()
        }
        } }
    }

    override fun checkPermissions(permissions: Array<String>) {
    }

    override fun requestPermissions(permissions: Array<String>) {
    }

    override fun refresh() {

        autoCompleteView.listDataBridge?.apply {
            // Fetches with a null query, so the reload is unfiltered. The empty lambda drops any
            // failure.
            getZPlatformListData({ data ->

                autoCompleteView.suggestionAdapter?.run {

                    // sameList is true only when a diffUtil exists, the sizes match, and every
                    // index pair reports the same item and the same content. With no diffUtil it
                    // is false, so the adapter is always notified. For example, 4 old and 4 new
                    // items that all report the same skip the notify.
                    val sameList = diffUtil?.run {
                        dataList.size == data.size && (0 until dataList.size).all { i ->
                            this.isItemSame(i, i) && this.isContentSame(i, i) } } == true

                    dataList.clear()
                    dataList.addAll(data)
                    // The list is always replaced, but the notify is skipped when nothing changed.
                    // E.g. 3 items then 0 clears the list and notifies.
                    if (!sameList) {
                        notifyDataSetChanged() } } }, {}, null, false) } }


    override fun scrollToPosition(position: Int, smooth: Boolean) {
    }

    override fun getVibrator(effect: Int?): Vibrator? {
        return null
    }

    override fun triggerHapticFeedback(effectId: Int, amplitude: Int) {
    }

    override fun showToast(message: String) {
    }

    override fun requestFocusItemUI(key: String) {
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
    }

    /**
     * Live data is never observed here, and the callback is never called.
     */
    override fun <T> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {
    }

    override fun search(query: String?) {

        autoCompleteView.listDataBridge?.apply {
            // Runs the same reload as refresh but passes the search query through, so the adapter
            // ends up holding what the bridge returns for that query.
            getZPlatformListData({ data ->
                autoCompleteView.suggestionAdapter?.run {

                    val sameList = diffUtil?.run {
                        dataList.size == data.size && (0 until dataList.size).all { i ->
                            this.isItemSame(i, i) && this.isContentSame(i, i)
                        }
                    } == true

                    dataList.clear()
                    dataList.addAll(data)
                    if (!sameList) {
                        notifyDataSetChanged()
                    }
                }
            }, {}, query, false) } } }
