/*
 * Turns each detail-screen handler call into an event on the DetailDataViewModel and performs no
 * UI work itself. One-shot requests such as scrolling, focus, expansion, offset queries and header
 * or segment updates are pushed with onNext to subjects. Lasting state such as the UI state, lock
 * mode, permissions, haptics and toast text is assigned to `.value` fields. Each method always
 * uses the same channel, for example the toast message goes to restartState and requested
 * permissions to toastState.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import kotlinx.coroutines.CoroutineScope

/**
 * [ZPlatformOnDetailUIHandler] that forwards each call to the matching
 * subject or LiveData channel of the [DetailDataViewModel].
 */
class DetailUIHandlerAdapter(private val viewModel: DetailDataViewModel) :
    ZPlatformOnDetailUIHandler {

    // ── Scroll & Navigation ─────────────────────────────────────────────────

    override fun scrollTo(x: Int, y: Int, smooth: Boolean, viewKey: String) {
        // The coordinates and smooth flag travel together as the first element of the pair, with
        // viewKey as the second, so one subject carries the whole request.
        viewModel.focusSubject.onNext((Triple(x, y, smooth) to viewKey))
    }

    override fun requestFocusItemUI(key: String) {
        viewModel.stringSubject.onNext(key)
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        viewModel.auxiliaryState.value = focusDirection
    }

    override fun setExpanded(expanded: Boolean, animate: Boolean) {
        // The caller's animate flag is passed through as the second element of the pair, after the
        // expanded flag.
        viewModel.booleanPairSubject.onNext(expanded to animate)
    }

    override fun getViewOffsetTop(
        segmentType: ZPSegmentType,
        data: ZPlatformViewData?,
        result: (Any?) -> Unit
    ) {
        // Nothing is returned here; the result callback travels in the Triple so the subject's
        // consumer can answer later by invoking it with the offset.
        viewModel.uiStateSubject.onNext(Triple(segmentType, data, result))
    }

    // ── Segment UI Updates ──────────────────────────────────────────────────

    override fun updateSegmentItemUI(
        segmentType: ZPSegmentType,
        viewData: ZPlatformViewData,
    ) {
        // The single item is wrapped in a one-element list so both overloads share the
        // postSegmentItems path.
        viewModel.postSegmentItems(segmentType, arrayListOf(viewData))
    }

    override fun updateSegmentItemUI(
        segmentType: ZPSegmentType,
        viewDataList: List<ZPlatformViewData?>,
    ) {
        viewModel.postSegmentItems(segmentType, viewDataList)
    }

    // ── Header Items ────────────────────────────────────────────────────────

    override fun updateHeaderItemUI(viewData: ZPlatformViewData) {
        // The single header item is wrapped in a one-element list, so subscribers of
        // viewDataSubject only ever receive lists.
        viewModel.viewDataSubject.onNext(arrayListOf(viewData))
    }

    override fun updateHeaderItemUI(viewData: ArrayList<ZPlatformViewData>) {
        viewModel.viewDataSubject.onNext(viewData)
    }

    // ── UI State Management ─────────────────────────────────────────────────

    override fun renderUIState(
        uiStateType: ZPUIStateType,
        animate: Boolean,
        errorMessage: String?,
    ) {
        // All three arguments are stored as one Triple so observers see them together;
        // errorMessage may be null.
        viewModel.pendingState.value = Triple(uiStateType, animate, errorMessage)
    }

    override fun setDrawerLockMode(lockMode: Int) {
        viewModel.dataErrorState.value = lockMode
    }

    override fun renderSegmentUI(segmentType: ZPSegmentType) {
        viewModel.showSegment(segmentType)
    }

    // ── Infrastructure ──────────────────────────────────────────────────────

    override fun checkPermissions(permissions: Array<out String>) {
        viewModel.dialogState.value = permissions
    }

    override fun getVibrator(amplitude: Int?): Vibrator? {
        // When resultCallback is null, the safe call makes this return null; a non-null result
        // that is not a Vibrator makes the cast throw.
        return viewModel.resultCallback?.invoke(amplitude) as Vibrator?
    }

    override fun triggerHapticFeedback(effect: Int, platformConstant: Int) {
        viewModel.extraState.value = effect to platformConstant
    }

    override fun showToast(message: String) {
        viewModel.restartState.value = message
    }

    override fun getViewModelScope(): CoroutineScope {
        return viewModel.viewModelScope
    }

    override fun requestPermissions(permissions: Array<out String>) {
        viewModel.toastState.value = permissions
    }

    override fun refresh() {
        viewModel.dataState.value = ""
    }

    override fun <T : Any> observeLiveData(data: LiveData<T>, callback: (T) -> Unit) {
        // The cast drops T so callbacks of any type fit one subject; the callback must only be
        // invoked with values from its paired LiveData.
        @Suppress("UNCHECKED_CAST")
        viewModel.liveDataFunctionSubject.onNext(data to callback as (Any?) -> Unit)
    }

    override fun getSavedInstanceState(): Bundle? {
        return viewModel.savedState
    }
}
