/*
 * Maps any portal failure to the data error UI state, ignoring the exception's details, and hands
 * that state to the callback.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

internal class DataErrorForwarder(
    private val callback: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : Function1<ZDPortalException, Unit> {
    override fun invoke(error: ZDPortalException) {
        callback(ZPlatformUIProtoConstants.ZPUIStateType.dataError)
    }
}
