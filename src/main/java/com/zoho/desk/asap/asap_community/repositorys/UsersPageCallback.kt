/*
 * Passes a page of users to onSuccess with a has-more flag. A null list calls neither callback.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.api.response.ASAPUsersList

internal class UsersPageCallback(
    private val pageSize: Int,
    private val onSuccess: (MutableList<ASAPUser>, Boolean) -> Unit,
    private val onFailure: (ZDPortalException) -> Unit
) : ZDPortalCallback.UsersCallback {
    override fun onException(exception: ZDPortalException) {
        onFailure(exception)
    }

    override fun onUsersDownloaded(usersList: ASAPUsersList?) {
        usersList?.let {
            onSuccess(
                it.data,
                pageSize != 5 && it.data.size == pageSize
            )
        }
    }
}
