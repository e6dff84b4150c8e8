package com.zoho.desk.platform.sdk.ui.viewmodel

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import kotlinx.coroutines.CoroutineScope

/**
 * [ZPlatformOnBottomSheetUIHandler] that forwards each call to the matching
 * subject or LiveData channel of the [BottomSheetViewModel].
 *
 * @param viewModel the owning [BottomSheetViewModel] containing all backing channels.
 */
class BottomSheetUIHandlerAdapter(private val viewModel: BottomSheetViewModel) :
    ZPlatformOnBottomSheetUIHandler {

    // ── Data Insertion ──────────────────────────────────────────────────────

    /** Insert a single item without a specific position. */
    override fun insertData(data: ZPlatformContentPatternData) {
        // The single item is wrapped in a list so single and bulk inserts share one channel. The
        // null second value means no position was given.
        viewModel.insertItems.onNext(arrayListOf(data) to null)
    }

    /** Insert a single item at a specific [position]. */
    override fun insertData(data: ZPlatformContentPatternData, position: Int) {
        // The position is emitted unchecked. Any range check is up to whoever consumes
        // insertItems.
        viewModel.insertItems.onNext(arrayListOf(data) to position)
    }

    /** Insert multiple items without a specific position. */
    override fun insertData(data: ArrayList<ZPlatformContentPatternData>) {
        // The caller's list itself is emitted; no copy is made here.
        viewModel.insertItems.onNext(data to null)
    }

    /** Insert multiple items at a specific [position]. */
    override fun insertData(data: ArrayList<ZPlatformContentPatternData>, position: Int) {
        viewModel.insertItems.onNext(data to position)
    }

    // ── Data Update ─────────────────────────────────────────────────────────

    /** Update the bound data item without a specific position. */
    override fun updateData(data: ZPlatformContentPatternData) {
        // A null second value means no position was given, the same as for inserts.
        viewModel.updateItem.onNext(data to null)
    }

    /** Update the data item at a specific [position]. */
    override fun updateData(data: ZPlatformContentPatternData, position: Int) {
        viewModel.updateItem.onNext(data to position)
    }

    /** Update (replace) the bound data and its associated view item. */
    override fun updateData(data: ZPlatformContentPatternData, viewData: ZPlatformViewData) {
        // The single view item is wrapped in a list so both overloads share updateItemWithViews.
        viewModel.updateItemWithViews.onNext(data to arrayListOf(viewData))
    }

    /** Update (replace) the bound data and all associated view items. */
    override fun updateData(data: ZPlatformContentPatternData, viewDataList: List<ZPlatformViewData>) {
        viewModel.updateItemWithViews.onNext(data to viewDataList)
    }

    // ── Data Removal ────────────────────────────────────────────────────────

    /** Remove a single data item from the list. */
    override fun removeData(data: ZPlatformContentPatternData) {
        viewModel.removeItems.onNext(arrayListOf(data))
    }

    /** Remove multiple data items from the list. */
    override fun removeData(data: List<ZPlatformContentPatternData>) {
        viewModel.removeItems.onNext(data)
    }

    // ── Segment UI Updates ──────────────────────────────────────────────────

    /** Update the view item for the segment identified by [segmentType]. */
    override fun updateSegmentItemUI(segmentType: ZPSegmentType, viewData: ZPlatformViewData) {
        // The single view item is wrapped in a list so both overloads go through postSegmentItems.
        viewModel.postSegmentItems(segmentType, arrayListOf(viewData))
    }

    /** Update the view items for the segment identified by [segmentType]. */
    override fun updateSegmentItemUI(
        segmentType: ZPSegmentType,
        viewDataList: List<ZPlatformViewData?>,
    ) {
        // The list may hold null entries, and they are passed on as they are.
        viewModel.postSegmentItems(segmentType, viewDataList)
    }

    // ── View Items ──────────────────────────────────────────────────────────

    /** Replace the view item for a specific list row identified by [uniqueId]. */
    override fun updateListItemUI(uniqueId: String, viewData: ZPlatformViewData) {
        viewModel.itemUpdates.onNext(uniqueId to viewData)
    }

    // ── Scroll & Focus ──────────────────────────────────────────────────────

    /** Scroll the list to [position]; [smooth] is passed along with it. */
    override fun scrollToPosition(position: Int, smooth: Boolean) {
        // The position is emitted unchecked, with smooth as the second value.
        viewModel.scrollRequests.onNext(position to smooth)
    }

    /** Request focus on the view item identified by [key]. */
    override fun requestFocusItemUI(key: String) {
        viewModel.stringSubject.onNext(key)
    }

    /** Move focus in [focusDirection]. */
    override fun moveFocus(focusDirection: ZPFocusDirection) {
        viewModel.auxiliaryState.value = focusDirection
    }

    // ── Expanded State ──────────────────────────────────────────────────────

    /**
     * Expand or collapse the bottom sheet.
     *
     * The [expanded] flag is always emitted paired with `true`.
     */
    override fun setExpanded(expanded: Boolean) {
        // The detail handler puts its animate flag in this second slot. This interface has no such
        // parameter, so true is always sent.
        viewModel.booleanPairSubject.onNext(expanded to true)
    }

    /** Returns the saved instance state bundle, or null. */
    override fun getSavedInstanceState(): Bundle? {
        return viewModel.savedState
    }

    override fun getViewModelScope(): CoroutineScope {
        // Coroutines launched in this scope are cancelled when the view model is cleared.
        return viewModel.viewModelScope
    }

    // ── Permissions ─────────────────────────────────────────────────────────

    /** Check the given [permissions]. */
    override fun checkPermissions(permissions: Array<out String>) {
        viewModel.dialogState.value = permissions
    }

    /** Request the given [permissions]. */
    override fun requestPermissions(permissions: Array<out String>) {
        viewModel.toastState.value = permissions
    }

    // ── UI State Management ─────────────────────────────────────────────────

    /** Render the given UI state. */
    override fun renderUIState(
        uiStateType: ZPUIStateType,
        isLight: Boolean,
        errorMessage: String?,
    ) {
        // isLight goes in the second slot, the same slot where the detail handler passes animate.
        viewModel.pendingState.value = Triple(uiStateType, isLight, errorMessage)
    }

    /** Rebind the UI components for the given [segmentType]. */
    override fun renderSegmentUI(segmentType: ZPSegmentType) {
        viewModel.showSegment(segmentType)
    }

    /** Request a refresh. */
    override fun refresh() {
        viewModel.dataState.value = ""
    }

    /** Set the drawer lock mode. */
    override fun setDrawerLockMode(lockMode: Int) {
        viewModel.dataErrorState.value = lockMode
    }

    // ── Infrastructure ──────────────────────────────────────────────────────

    /** Return a Vibrator for [amplitude], or null when no provider is set. */
    override fun getVibrator(amplitude: Int?): Vibrator? {
        // Returns null when resultCallback is unset. A non-null result that is not a Vibrator
        // throws ClassCastException at this cast.
        return viewModel.resultCallback?.invoke(amplitude) as Vibrator?
    }

    /** Trigger haptic feedback with the given effect and platform constant. */
    override fun triggerHapticFeedback(effect: Int, platformConstant: Int) {
        // The effect goes first and platformConstant second.
        viewModel.extraState.value = effect to platformConstant
    }

    /** Show a toast with the given [message]. */
    override fun showToast(message: String) {
        viewModel.restartState.value = message
    }

    /** Enable or disable load-more. */
    override fun enableLoadMore(value: Boolean) {
        // loadMoreState is a MutableLiveData, so this must run on the main thread. Observers see
        // only the latest value, so quick toggles may collapse into one.
        viewModel.loadMoreState.value = value
    }

    /** Clear all currently bound data. */
    override fun clearData() {
        // The value is always true. LiveData still notifies observers on each set, so repeated
        // clears are not dropped as duplicates.
        viewModel.clearDataState.value = true
    }

    /** Forward the [data] LiveData together with its [callback] to be observed. */
    override fun <T : Any> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {
        // The cast erases T so that any callback fits the shared channel. The callback must only
        // be given values from the paired data, or it fails with ClassCastException when it uses
        // them.
        @Suppress("UNCHECKED_CAST")
        viewModel.liveDataFunctionSubject.onNext(data to callback as (Any?) -> Unit)
    }
}
