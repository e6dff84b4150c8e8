package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.sdk.util.PermissionRequest

/**
 * Emits a [PermissionRequest] for the given permissions, wrapping [callback],
 * into the view model's permission events.
 *
 * @param permissions Array of permission scope strings to request.
 * @param callback Callback passed along with the request.
 */
internal suspend fun ComponentViewModel.permissionEvents(
    permissions: Array<String>,
    callback: (List<*>) -> Unit
) {
    // The callback is wrapped in ListCallbackLambda so the request carries it, and the caller
    // stays suspended until emit returns.
    permissionEvents.emit(
        PermissionRequest(permissions, ListCallbackLambda(callback))
    )
}
