/*
 * Turns each list UI request from a bridge into an emission on one of ListDataViewModel's subjects
 * or state holders, which the observing screen applies. Overloads bring their input to a common
 * shape: single items are wrapped in one-element lists and a missing index becomes null, so one
 * subject serves several call shapes. clearData uses MutableLiveData.setValue, which must run on
 * the main thread, while enableLoadMore posts its value instead.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import kotlinx.coroutines.CoroutineScope

// Forwards list UI requests from the bridge to the view model's subjects and live data.
class ListUiHandler(@JvmField val viewModel: ListDataViewModel) : ZPlatformOnListUIHandler {

    override fun getVibrator(duration: Int?): Vibrator? {
        // A null resultCallback gives null through the safe call. A non-null result that is not a
        // Vibrator makes the cast throw.
        return viewModel.resultCallback?.invoke(duration) as Vibrator?
    }

    override fun updateData(data: ZPlatformContentPatternData) {
        // A null index means the caller gave no position for this update.
        viewModel.updateDataSubject.onNext(Pair(data, null))
    }

    override fun getViewModelScope(): CoroutineScope {
        // Coroutines the bridge launches here are cancelled when the view model is cleared.
        return viewModel.viewModelScope
    }

    override fun scrollToPosition(position: Int, smoothScroll: Boolean) {
        viewModel.scrollPositionSubject.onNext(position to smoothScroll)
    }

    override fun triggerHapticFeedback(hapticFeedbackConstants: Int, extraLongPress: Int) {
        viewModel.extraState.setValue(hapticFeedbackConstants to extraLongPress)
    }

    override fun getSavedInstanceState(): Bundle? {
        return viewModel.savedState
    }

    override fun renderUIState(
        uiStateType: ZPUIStateType,
        isRestartEnabled: Boolean,
        message: String?
    ) {
        viewModel.pendingState.setValue(Triple(uiStateType, isRestartEnabled, message))
    }

    override fun checkPermissions(permissions: Array<String>) {
        viewModel.dialogState.setValue(permissions)
    }

    override fun updateData(data: ZPlatformContentPatternData, viewData: ZPlatformViewData) {
        // Wrapped in a one-element list so it shares the subject with the list overload below.
        viewModel.updateSegmentDataSubject.onNext(data to arrayListOf(viewData))
    }

    override fun removeData(data: ZPlatformContentPatternData) {
        viewModel.removeDataSubject.onNext(arrayListOf(data))
    }

    override fun <T> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        viewModel.liveDataFunctionSubject.onNext(data to callback as (Any?) -> Unit)
    }

    override fun insertData(data: ZPlatformContentPatternData, index: Int) {
        // Wraps one item so it uses the same list-and-index shape as bulk inserts.
        viewModel.insertDataSubject.onNext(Pair(arrayListOf(data), index))
    }

    override fun clearData() {
        // The value is always true. Because this uses setValue, clearData must be called on the
        // main thread.
        viewModel.clearDataLiveData.setValue(true)
    }

    override fun showToast(message: String) {
        viewModel.restartState.setValue(message)
    }

    override fun insertData(data: ZPlatformContentPatternData) {
        viewModel.insertDataSubject.onNext(Pair(arrayListOf(data), null))
    }

    override fun setExpanded(expanded: Boolean, animateChanges: Boolean) {
        viewModel.booleanPairSubject.onNext(expanded to animateChanges)
    }

    override fun requestFocusItemUI(key: String) {
        viewModel.stringSubject.onNext(key)
    }

    override fun updateSegmentItemUI(segmentType: ZPSegmentType, viewData: ZPlatformViewData) {
        // The single view data is wrapped so both updateSegmentItemUI overloads reach
        // postSegmentItems with a list.
        viewModel.postSegmentItems(segmentType, arrayListOf(viewData))
    }

    override fun removeData(data: List<ZPlatformContentPatternData>) {
        // The list is emitted as given; an empty list is still emitted.
        viewModel.removeDataSubject.onNext(data)
    }

    override fun search(query: String?) {
        // The query is forwarded unchanged, including null.
        viewModel.dataState.setValue(query)
    }

    override fun updateData(data: ZPlatformContentPatternData, index: Int) {
        viewModel.updateDataSubject.onNext(Pair(data, index))
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        viewModel.auxiliaryState.setValue(focusDirection)
    }

    override fun enableLoadMore(isLoadMore: Boolean) {
        // Binders tell it from their data's callbacks, on whatever thread those run.
        viewModel.loadMoreLiveData.postValue(isLoadMore)
    }

    override fun insertData(data: ArrayList<ZPlatformContentPatternData>, index: Int) {
        // Emits the whole list with one position, so all items go in at that index as one
        // emission.
        viewModel.insertDataSubject.onNext(Pair(data, index))
    }

    override fun updateData(data: ZPlatformContentPatternData, viewDataList: List<ZPlatformViewData>) {
        viewModel.updateSegmentDataSubject.onNext(data to viewDataList)
    }

    override fun renderSegmentUI(segmentType: ZPSegmentType) {
        viewModel.showSegment(segmentType)
    }

    override fun requestPermissions(permissions: Array<String>) {
        viewModel.toastState.setValue(permissions)
    }

    override fun updateSegmentItemUI(segmentType: ZPSegmentType, viewDataList: List<ZPlatformViewData?>) {
        // The list may hold null entries, and they are passed on unchanged.
        viewModel.postSegmentItems(segmentType, viewDataList)
    }

    override fun setDrawerLockMode(drawerLockMode: Int) {
        viewModel.dataErrorState.setValue(drawerLockMode)
    }

    override fun insertData(data: ArrayList<ZPlatformContentPatternData>) {
        // A null position means the caller gave no insert index.
        viewModel.insertDataSubject.onNext(Pair(data, null))
    }

    override fun refresh() {
        viewModel.dataState.setValue("")
    }
}
