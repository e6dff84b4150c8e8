/*
 * Passes a downloaded page of users to the caller with a more-pages flag, or reports code 104 when
 * the page is empty.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.response.ASAPUsersList

class UsersDownloadCallback2(private val onUsers: (MutableList<ASAPUser>?, Boolean) -> Unit, private val onError: (ZDPortalException) -> Unit) : ZDPortalCallback.UsersCallback {

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }

    override fun onUsersDownloaded(usersList: ASAPUsersList) {
        if (usersList.data.isEmpty()) {
            onError(ZDPortalException(104, "No data"))
        } else {
            // A page of exactly 25 users is read as full, so more may follow, while 24 users gives
            // false.
            onUsers(usersList.data, usersList.data.size == 25)
        }
    }
}
