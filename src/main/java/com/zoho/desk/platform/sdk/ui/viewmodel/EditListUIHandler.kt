/*
 * Implements the edit-list UI callbacks that the binder calls, turning each one into an emission
 * on EditListViewModel. List, item, focus and scroll events go out through PublishSubject.onNext,
 * and state changes go out through LiveData.postValue. Nothing is drawn here: whatever observes
 * those streams applies the changes. postValue defers to the main thread, so several posts to one
 * LiveData before it runs deliver only the last value. A PublishSubject reaches only the observers
 * subscribed at the moment of onNext.
 */
package com.zoho.desk.platform.sdk.ui.viewmodel

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType
import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope

class EditListUIHandler(val viewModel: EditListViewModel) : ZPlatformOnEditListUIHandler {

    /**
     * Lets the binder launch coroutines that are cancelled when the view model is cleared.
     */
    override fun getViewModelScope(): CoroutineScope? = viewModel.viewModelScope

    override fun getSavedInstanceState(): Bundle? = viewModel.savedState

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        viewModel.auxiliaryState.postValue(focusDirection)
    }

    override fun refresh() {
        viewModel.dataState.postValue("")
    }

    override fun updateData(data: ZPlatformContentPatternData) {
        // Publishes the pattern with nothing in the Int slot of patternSubject, which stays null
        // for this path.
        viewModel.patternSubject.onNext(data to null)
    }

    override fun updateListItemUI(uniqueId: String, viewData: ZPlatformViewData) {
        viewModel.itemSubject.onNext(uniqueId to viewData)
    }

    override fun updateListItemVisibility(data: List<ZPlatformContentPatternData>, isVisible: Boolean) {
        viewModel.visibilitySubject.onNext(data to isVisible)
    }

    override fun updateListItemVisibility(data: ZPlatformContentPatternData, visibility: Boolean) {
        // Wraps the single item in a one-element list, so both overloads share visibilitySubject.
        viewModel.visibilitySubject.onNext(arrayListOf(data) to visibility)
    }

    override fun renderSegmentUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType) {
        viewModel.showSegment(segmentType)
    }

    override fun updateSegmentItemUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType, viewData: ZPlatformViewData) {
        // Wraps the single view data in a list, so both overloads reach postSegmentItems the same
        // way.
        viewModel.postSegmentItems(segmentType, arrayListOf(viewData))
    }

    override fun updateSegmentItemUI(segmentType: ZPlatformUIProtoConstants.ZPSegmentType, viewDataList: List<ZPlatformViewData?>) {
        viewModel.postSegmentItems(segmentType, viewDataList)
    }

    /**
     * Returns null when no resultCallback is set, because the safe call skips invoking it.
     */
    override fun getVibrator(id: Int?): Vibrator? = viewModel.resultCallback?.invoke(id)

    override fun requestFocusItemUI(key: String) {
        viewModel.stringSubject.onNext(key)
    }

    override fun requestFocusListItemUI(uniqueId: String, key: String) {
        viewModel.focusSubject.onNext(uniqueId to key)
    }

    override fun showToast(message: String) {
        viewModel.restartState.postValue(message)
    }

    override fun setDrawerLockMode(lockMode: Int) {
        viewModel.dataErrorState.postValue(lockMode)
    }

    override fun scrollToPosition(sectionPosition: Int, isSelfScroll: Boolean) {
        viewModel.scrollSubject.onNext(sectionPosition to isSelfScroll)
    }

    override fun checkPermissions(permissions: Array<String>) {
        viewModel.dialogState.postValue(permissions)
    }

    override fun requestPermissions(permissions: Array<String>) {
        viewModel.toastState.postValue(permissions)
    }

    override fun triggerHapticFeedback(style: Int, duration: Int) {
        viewModel.extraState.postValue(style to duration)
    }

    override fun <T : Any?> observeLiveData(data: LiveData<T>, callback: (T?) -> Unit) {
        // The cast erases T so the callback fits the subject's (Any?) -> Unit type. It is
        // unchecked, and the callback still receives values of the LiveData's own type.
        viewModel.liveDataFunctionSubject.onNext(data to (callback as ((Any?) -> Unit)))
    }

    override fun renderUIState(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType, isRetry: Boolean, message: String?) {
        // Packs the three arguments into one Triple, so a single postValue carries them together.
        viewModel.pendingState.postValue(Triple(uiStateType, isRetry, message))
    }

}
