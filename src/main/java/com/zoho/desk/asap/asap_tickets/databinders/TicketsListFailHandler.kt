/*
 * Handles a failed ticket list request by handing the exception and onFail to the binder's
 * checkDataAndInvokeOnFail.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TicketsListFailHandler(
    val binder: TicketsListBinder,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZDPortalException) -> Unit {

    override fun invoke(exception: ZDPortalException) =
        binder.checkDataAndInvokeOnFail(onFail, exception)
}
