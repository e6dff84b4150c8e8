/*
 * Routes a portal exception into the binder's failure path by handing both the exception and the
 * UI-state callback to checkDataAndInvokeOnFail.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class LayoutsFailureCallback(
    val binder: LayoutsListBinder,
    val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZDPortalException) -> Unit {
    override fun invoke(value: ZDPortalException) {
        binder.checkDataAndInvokeOnFail(onFailure, value)
    }
}
