/*
 * After a category follow or unfollow request succeeds, adjusts the cached category row and then
 * notifies the caller; errors go straight to onError.
 */
package com.zoho.desk.asap.asap_community.repositorys

import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.asap_community.localdata.CommunityCategoryDaoImpl

class CategoryFollowCallback(private val repo: CommunityAPIRepo, private val categoryId: String?, private val onSuccess: () -> Unit, private val onError: (ZDPortalException) -> Unit, private val follow: Boolean) : ZDPortalCallback.CommunityFollowCallback {
    override fun onFollowSuccess() {
        // A null categoryId or a category not in the table skips the update, but onSuccess still
        // runs.
        val category = repo.communityDatabase.deskCommunityCategoryDAO().getByCategoryId(categoryId)
        category?.let {
            it.isFollowing = !follow
            // The count moves by one, opposite to the follow flag: with follow false, 12 followers
            // become 13 and isFollowing becomes true.
            it.followersCount = if(!follow) it.followersCount + 1 else it.followersCount - 1
            val categoryDao = repo.communityDatabase.deskCommunityCategoryDAO() as CommunityCategoryDaoImpl
            categoryDao.__db.assertNotSuspendingTransaction()
            // Room's generated insert adapter is called directly, and endTransaction in finally
            // commits only if setTransactionSuccessful was reached, so a failed insert rolls back.
            categoryDao.__db.beginTransaction()
            try {
                categoryDao.__insertAdapter.insert(it)
                categoryDao.__db.setTransactionSuccessful()
            } finally {
                categoryDao.__db.endTransaction()
            }
        }
        onSuccess()
    }

    override fun onException(exception: ZDPortalException) {
        onError(exception)
    }
}
