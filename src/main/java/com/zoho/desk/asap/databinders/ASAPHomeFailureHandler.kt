/*
 * On a portal error, empties the binder's previous-list snapshot and hands the callback and
 * exception to binder.invokeOnFail.
 */
package com.zoho.desk.asap.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ASAPHomeFailureHandler(val binder: ASAPHomeWithHeaderBinder, val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) :
    (ZDPortalException) -> Unit {
    override fun invoke(e: ZDPortalException) {
        binder.oldListData.clear()
        binder.invokeOnFail(onFail, e)
    }
}
