/*
 * Clears the binder's isFollowApiTriggered flag, then shows a follow or unfollow toast chosen by
 * binder.isFollowing. It returns null when the binder has no UI handler.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.R

internal class FollowToastAction(private val binder: UserDashboardParentBinder) : () -> Unit? {

    override fun invoke(): Unit? {
        binder.isFollowApiTriggered = false
        return binder.uiHandler?.showToast(
            binder.deskCommonUtil.getString(
                binder.context,
                if (binder.isFollowing)
                    R.string.DeskPortal_Toastmsg_user_follow
                else
                    R.string.DeskPortal_Toastmsg_user_unfollow
            )
        )
    }
}
