/*
 * Turns a portal error into the locked-category empty state. It sets the binder's no-data
 * description, label, and light and dark images, then passes the error to the fail callback
 * through the common utility.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ZDPCommonUtil

internal class LockedCategoryErrorHandler(private val binder: AddEditTopicBinder, private val onFail: (Any?) -> Unit) :
    (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        binder.setNoDataErrorDesc(
            binder.deskCommonUtil.getString(
                binder.context,
                R.string.DeskPortal_Label_locked_category_error_description
            )
        )
        binder.setNoDataErrorRes(R.string.DeskPortal_Label_locked_category_error_label)
        binder.setNoDataErrorImg(R.drawable.zdp_ic_locked_category_error)
        binder.setNoDataErrorImgDark(R.drawable.zdp_ic_locked_category_error_night)
        // The error state is fully set up before onFail runs, so the fail path sees the
        // locked-category content.
        ZDPCommonUtil.getInstance(binder.context).invokeOnFail(onFail, error, false)
    }
}
