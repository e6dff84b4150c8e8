/*
 * Lists the users who follow one community category, reusing the shared users-list binder for
 * paging and rows. The category id is read from the screen arguments at initialize, and it must be
 * there before the first fetch.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/**
 * The followers of a community category ("communityCategId"), the participant list that a category's show-more opens;
 * a row opens the user's page.
 */
class CategoryFollowersBinder(c: Context) : CommunityUsersListBinder(c) {

    var categoryId: String? = null

    override fun initialize(argsBundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit,
                            listUiHandler: ZPlatformOnListUIHandler, navHandler: ZPlatformOnNavigationHandler) {
        super.initialize(argsBundle, onSuccess, onFail, listUiHandler, navHandler)
        // Read after super.initialize so the base setup is done first. The value stays null when
        // the argument is missing.
        categoryId = argsBundle?.getString("communityCategId")
        setScreenTitle(deskCommonUtil.getString(context, R.string.DeskPortal_Community_Label_followers))
        onSuccess()
    }

    override fun triggerDataFetch(onSuccess: (List<ASAPUser>, Boolean) -> Unit, onFailure: (ZDPortalException) -> Unit) {
        // Passing categoryId!! throws if the screen opened without "communityCategId". A null user
        // page becomes an empty list so the base paging still gets its hasMore flag.
        communityRepository.getCategoryFollowers(categoryId!!, fromIdx, { users, hasMore -> onSuccess(users.orEmpty(), hasMore) }, onFailure)
    }

    override fun onListLoaded() {
        // Each row is keyed by the user's id and carries the user object itself.
        currentListData = ArrayList(usersList.map { ZPlatformContentPatternData(it.id, it) })
    }
}
