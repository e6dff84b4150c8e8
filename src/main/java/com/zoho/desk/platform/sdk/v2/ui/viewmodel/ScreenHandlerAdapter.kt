package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.handlers.ZPScreenHandler
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.ZPUIState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Forwards every ZPScreenHandler call to the view model. Action methods only launch a coroutine in
 * viewModelScope and return at once. Work still pending when the view model is cleared is
 * cancelled.
 */
class ScreenHandlerAdapter(
    val viewModel: ComponentViewModel
) : ZPScreenHandler {

    override fun getArguments(): Bundle? {
        return viewModel.resultBundle
    }

    override fun getSavedInstanceState(): Bundle? {
        return viewModel.arguments
    }

    /**
     * Returns null when no pendingCallback is set. A non-null result that is not a Vibrator throws
     * ClassCastException.
     */
    override fun getVibrator(vibratorId: Int?): Vibrator? {
        return viewModel.pendingCallback?.invoke(vibratorId) as Vibrator?
    }

    /**
     * Handler work started on this scope shares the view model's lifetime.
     */
    override fun getViewModelScope(): CoroutineScope {
        return viewModel.viewModelScope
    }


    override fun refresh() {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.ContentRefreshEmitter()
        }
    }

    override fun refresh(segment: ZPScreenSegmentType) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.SegmentRefreshEmitter(segment)
        }
    }

    override fun checkPermissions(permissions: Array<String>, permissionsResult: Function1<Map<String, Boolean>, Unit>) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitStringArrayListLambda(permissions, permissionsResult)
        }
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitFocusDirectionLambda(focusDirection)
        }
    }

    override fun passOn() {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.ListRefreshEmitter()
        }
    }

    override fun requestPermissions(permissions: Array<String>, permissionsResult: Function1<Map<String, Boolean>, Unit>) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.BatchDispatchCoroutine(permissions, permissionsResult)
        }
    }

    override fun setResult(requestKey: String, data: Bundle) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitStringBundle(requestKey, data)
        }
    }

    override fun setUIState(uiState: ZPUIState) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitUiState(uiState)
        }
    }

    override fun showToast(message: String) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitString(message)
        }
    }

    override fun subscribeForResult(requestKey: String) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitStringEvent(requestKey)
        }
    }

    override fun triggerHapticFeedback(effect: Int, strength: Int) {
        viewModel.viewModelScope.launch {
            com.zoho.desk.platform.sdk.v2.ui.viewmodel.EmitIntPair(effect, strength)
        }
    }
}
