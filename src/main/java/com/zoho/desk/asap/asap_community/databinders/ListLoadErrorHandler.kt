/*
 * Picks one of three outcomes for a failed users list load, based on whether rows are already
 * shown, the binder's fromIdx and the error code.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class ListLoadErrorHandler(
    private val binder: CommunityUsersListBinder,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (ZDPortalException) -> Unit {

    override fun invoke(error: ZDPortalException) {
        when {
            // With rows shown, code 101 goes to invokeOnFail with the extra true flag. This branch
            // is checked first, so it applies whatever fromIdx is.
            binder.currentListData.isNotEmpty() && error.errorCode == 101 -> {
                binder.invokeOnFail(onFail, error, true)
            }

            // Codes 106 or 104 past the first index only turn off load more and leave the shown
            // rows alone. Every other case, including an empty list, falls to invokeOnFail.
            binder.currentListData.isNotEmpty() && binder.fromIdx != 1 && (error.errorCode == 106 || error.errorCode == 104) -> {
                binder.uiHandler?.enableLoadMore(false)
            }

            else -> {
                binder.invokeOnFail(onFail, error)
            }
        }
    }

}
