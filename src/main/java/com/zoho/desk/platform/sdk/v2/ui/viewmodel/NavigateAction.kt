/*
 * Pairs the binding's action with the navigation data and emits them together on actionEvents, so
 * collectors receive both at once.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.sdk.data.ActionBinding

internal suspend fun NavigateAction(viewModel: ComponentViewModel, action: ActionBinding, data: ZPlatformNavigationData) {
    viewModel.actionEvents.emit(Pair(action.action, data))
}
