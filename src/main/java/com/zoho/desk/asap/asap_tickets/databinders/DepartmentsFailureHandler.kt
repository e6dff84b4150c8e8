/*
 * Forwards a departments fetch failure, together with the stored UI-state callback, to the
 * departments binder, which handles it in checkDataAndInvokeOnFail.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class DepartmentsFailureHandler(
    private val binder: DepartmentsListBinder,
    private val failureCallback: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit):Function1<ZDPortalException,Unit>{

    override fun invoke(exception: ZDPortalException) {
        binder.checkDataAndInvokeOnFail(failureCallback, exception)
    }
}
