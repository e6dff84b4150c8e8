/*
 * Passes a downloaded user list to onSuccess when it holds at least one user. Otherwise it reports
 * error 104 with "No data" through onFailure, and exceptions from the call go to onFailure
 * unchanged.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.response.ASAPUsersList

internal class UsersDownloadCallback(
    private val onSuccess: (List<ASAPUser>) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.UsersCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onUsersDownloaded(usersList: ASAPUsersList) {
        if (usersList.data.isNotEmpty()) {
            onSuccess(usersList.data)
        } else {
            onFailure(
                ZDPortalException(
                    104,
                    "No data"
                )
            )
        }
    }
}
