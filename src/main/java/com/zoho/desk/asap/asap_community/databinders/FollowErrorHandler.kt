/*
 * When a follow request fails, clears isFollowApiTriggered, flips isFollowing back and calls
 * updateFollow, then shows a toast only if checkAndGetErrorMsg returns a non-null message.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

class FollowErrorHandler(
    private val binder: UserDashboardParentBinder
) : (ZDPortalException?) -> Unit {

    override fun invoke(error: ZDPortalException?) {
        binder.isFollowApiTriggered = false
        binder.isFollowing = !binder.isFollowing
        binder.updateFollow()
        val errorMessage =
            binder.zdpCommonUtil.checkAndGetErrorMsg(error, binder.serverErrorHeaderRes)
        if (errorMessage != null) {
            binder.uiHandler?.showToast(errorMessage)
        }
    }

}
