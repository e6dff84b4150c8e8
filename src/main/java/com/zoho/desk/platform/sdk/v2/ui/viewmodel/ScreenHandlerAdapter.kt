/*
 * Implements ZPScreenHandler by delegating to one ComponentViewModel. The getters and
 * getViewModelScope read view model properties directly and return at once. Every other method
 * launches a coroutine in viewModelScope and passes its arguments to a helper that emits them.
 * These calls therefore return before anything is emitted, and their work stops if that scope is
 * cancelled. Permission callbacks run later, from inside those coroutines.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.handlers.ZPScreenHandler
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScreenHandlerAdapter internal constructor(
    internal val viewModel: ComponentViewModel
) : ZPScreenHandler {

    override fun getArguments(): Bundle? {
        return viewModel.resultBundle
    }

    override fun getSavedInstanceState(): Bundle? {
        return viewModel.arguments
    }

    override fun getVibrator(vibratorId: Int?): Vibrator? {
        // Returns null when pendingCallback is unset; if the callback returns a non-null value
        // that is not a Vibrator, the cast throws ClassCastException.
        return viewModel.pendingCallback?.invoke(vibratorId) as Vibrator?
    }

    override fun getViewModelScope(): CoroutineScope {
        return viewModel.viewModelScope
    }

    override fun refresh() {
        viewModel.viewModelScope.launch {
            ContentRefreshEmitter(viewModel)()
        }
    }

    /**
     * Works like refresh(), except that the emitter also receives the segment to refresh.
     */
    override fun refresh(segment: ZPScreenSegmentType) {
        viewModel.viewModelScope.launch {
            SegmentRefreshEmitter(viewModel, segment)()
        }
    }

    override fun checkPermissions(permissions: Array<String>, permissionsResult: (List<ZPlatformPermissionResult>) -> Unit) {
        // The helper builds the coroutine body itself; the callback gets only the
        // ZPlatformPermissionResult entries, so any other element type in the delivered list is
        // dropped.
        viewModel.viewModelScope.launch(block = EmitStringArrayListLambda(viewModel, permissions) {
            permissionsResult(it.filterIsInstance<ZPlatformPermissionResult>())
        })
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        viewModel.viewModelScope.launch(block = EmitFocusDirectionLambda(viewModel, focusDirection))
    }

    override fun passOn() {
        viewModel.viewModelScope.launch {
            ListRefreshEmitter(viewModel)()
        }
    }

    override fun requestPermissions(permissions: Array<String>, permissionsResult: (List<ZPlatformPermissionResult>) -> Unit) {
        // Unlike checkPermissions, this calls viewModel.permissionEvents directly but applies the
        // same filtering before results reach the caller.
        viewModel.viewModelScope.launch {
            viewModel.permissionEvents(permissions) { permissionsResult(it.filterIsInstance<ZPlatformPermissionResult>()) }
        }
    }

    override fun setResult(requestKey: String, data: Bundle) {
        viewModel.viewModelScope.launch {
            EmitStringBundle(viewModel, requestKey, data).emit()
        }
    }

    override fun setUIState(uiState: ZPUIState) {
        viewModel.viewModelScope.launch {
            EmitUiState(viewModel, uiState).emit()
        }
    }

    override fun showToast(message: String) {
        viewModel.viewModelScope.launch {
            EmitString(viewModel, message).emit()
        }
    }

    override fun subscribeForResult(requestKey: String) {
        viewModel.viewModelScope.launch {
            EmitStringEvent(viewModel, requestKey).emit()
        }
    }

    override fun triggerHapticFeedback(effect: Int, strength: Int) {
        viewModel.viewModelScope.launch {
            EmitIntPair(viewModel, effect, strength).emit()
        }
    }
}
