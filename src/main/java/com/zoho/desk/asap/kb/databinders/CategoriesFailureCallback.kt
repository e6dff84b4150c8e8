/*
 * Forwards a portal exception from a category fetch to the categories binder's invokeOnFail,
 * together with the stored failure callback that takes a UI state type.
 */
package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class CategoriesFailureCallback(var categoriesBinder: CategoriesListBinder,var onFailure : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) : (ZDPortalException) -> Unit{
    override fun invoke(exception: ZDPortalException) {
        categoriesBinder.invokeOnFail(onFailure,exception)
    }
}
