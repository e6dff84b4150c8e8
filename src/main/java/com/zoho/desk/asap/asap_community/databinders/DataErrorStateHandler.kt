/*
 * Reports any portal exception to the given callback as the data-error UI state and ignores the
 * exception's details.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal class DataErrorStateHandler(private val onStateChanged: (ZPUIStateType) -> Unit) : (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        onStateChanged.invoke(ZPUIStateType.dataError)
    }
}
