package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity

internal class FollowErrorToastHandler(private val binder: BaseListBinder, private val category: CommunityCategoryEntity) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        // Turns the category's follow state back. A toast appears only when an error message can
        // be derived.
        category.isFollowing = !category.isFollowing
        binder.zdpCommonUtil.checkAndGetErrorMsg(error, binder.serverErrorHeaderRes)?.let {
            binder.uiHandler?.showToast(it)
        }
    }
}
