/*
 * Implements ZPScreenHandler for a ScreenViewModel2. It answers lookups from the controller's
 * stored bundles and callback, and turns signalling calls into coroutines launched in the
 * controller's viewModelScope. The caller never waits for those emissions; they are cancelled
 * along with that scope when the view model is cleared.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import android.os.Bundle
import android.os.Vibrator
import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.binder.core.handlers.ZPScreenHandler
import com.zoho.desk.platform.binder.core.util.ZPScreenSegmentType
import com.zoho.desk.platform.binder.core.ZPUIState
import kotlinx.coroutines.CoroutineScope
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import kotlinx.coroutines.launch

internal class ScreenHandlerImpl(private val controller: ScreenViewModel2) : ZPScreenHandler {

    /**
     * Arguments are served from the controller's restoredState.
     */
    override fun getArguments(): Bundle? = controller.restoredState

    override fun getSavedInstanceState(): Bundle? = controller.savedState

    /**
     * Yields null when the controller has no renderCallback; otherwise the callback's result for
     * vibratorId is cast to Vibrator.
     */
    override fun getVibrator(vibratorId: Int?): Vibrator? = controller.renderCallback?.invoke(vibratorId) as Vibrator?

    override fun getViewModelScope(): CoroutineScope = controller.viewModelScope

    override fun refresh() {
        // The whole-screen refresh goes through EmitUnit, while the overload below names one
        // segment.
        controller.viewModelScope.launch { EmitUnit(controller).emit() }
    }

    override fun refresh(segment: ZPScreenSegmentType) {
        // The segment is passed unchanged to EmitSegmentTypeFromPage, so collectors can refresh
        // only that part.
        controller.viewModelScope.launch { EmitSegmentTypeFromPage(controller, segment).emit() }
    }

    override fun checkPermissions(permissions: Array<String>, permissionsResult: (List<ZPlatformPermissionResult>) -> Unit) {
    }

    override fun moveFocus(focusDirection: ZPFocusDirection) {
        // The direction is emitted inside a launched coroutine, so the call returns before any
        // collector reacts.
        controller.viewModelScope.launch { EmitFocusDirection(controller, focusDirection).emit() }
    }

    override fun passOn() {}

    override fun requestPermissions(permissions: Array<String>, permissionsResult: (List<ZPlatformPermissionResult>) -> Unit) {
    }

    override fun setResult(requestKey: String, data: Bundle) {
        // The request key and bundle travel together through EmitStringBundleFromPage.
        controller.viewModelScope.launch { EmitStringBundleFromPage(controller, requestKey, data).emit() }
    }

    override fun setUIState(uiState: ZPUIState) {
        controller.viewModelScope.launch { SetUiStateAction(controller, uiState) }
    }

    override fun showToast(message: String) {
        controller.viewModelScope.launch { EmitRequestKeyAction(controller, message) }
    }

    override fun subscribeForResult(requestKey: String) {
        controller.viewModelScope.launch { ShowMessageAction(controller, requestKey) }
    }

    override fun triggerHapticFeedback(effect: Int, platformConstant: Int) {
        // Both values travel as one Pair on `scriptFlow`, with `effect` first.
        controller.viewModelScope.launch { controller.scriptFlow.emit(effect to platformConstant) }
    }
}
