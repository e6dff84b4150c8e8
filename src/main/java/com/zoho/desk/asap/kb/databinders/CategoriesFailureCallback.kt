package com.zoho.desk.asap.kb.databinders

import com.zoho.desk.asap.api.ZDPortalException

class CategoriesFailureCallback(var categoriesBinder: CategoriesListBinder,var onFailure : (ZDPortalException) -> Unit) : (ZDPortalException) -> Unit{
    /**
     * Delegates to the binder's invokeOnFail, handing over the caller's onFailure.
     */
    override fun invoke(exception: ZDPortalException) {
        categoriesBinder.invokeOnFail(onFailure,exception)
    }
}
