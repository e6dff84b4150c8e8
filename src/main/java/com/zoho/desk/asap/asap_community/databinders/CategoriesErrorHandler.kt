/*
 * Handles a failed categories fetch. It tells the parent that community is not passed on and sets
 * the binder's no-data and server-error texts. When the list already has data and the error code
 * is 101, the rows are kept and invokeOnFail gets true; otherwise the rows are cleared first.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.asap.common.R as CommonR

class CategoriesErrorHandler(
    private val binder: CategoriesListBinder,
    private val function: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZDPortalException) -> Unit {
    override operator fun invoke(e: ZDPortalException) {
        // The parent result under the key communityPasson carries false.
        binder.navHandler?.setParentResult("communityPasson", Bundle().apply { putBoolean("communityPasson", false) })

        binder.noDataErrorHeaderRes = com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_no_categories
        binder.noDataErrorDescRes = ""
        binder.serverErrorHeaderRes = R.string.DeskPortal_Errormsg_category_fetch_failed
        binder.serverErrorDescRes = binder.deskCommonUtil.getString(binder.context, com.zoho.desk.asap.common.R.string.DeskPortal_errormsg_try_again)

        // For example, code 101 with rows shown keeps them, while code 101 on an empty list or any
        // other code clears them.
        if(binder.listHasData && 101 == e.errorCode){
            binder.invokeOnFail(function, e, true)
        } else {
            binder.currentListData.clear()
            binder.invokeOnFail(function, e)
        }
    }
}
