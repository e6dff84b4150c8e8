package com.zoho.desk.asap.databinders

import com.zoho.desk.asap.api.ZDPortalException

class ASAPHomeFailureHandler(val binder: ASAPHomeWithHeaderBinder, val onFail: (ZDPortalException) -> Unit) :
    (ZDPortalException) -> Unit {
    override fun invoke(e: ZDPortalException) {
        // Clears the previous snapshot before reporting the failure through the binder.
        binder.oldListData.clear()
        binder.invokeOnFail(onFail, e)
    }
}
