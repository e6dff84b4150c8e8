/*
 * Lists the participants of one community topic, reusing the shared users-list binder for paging
 * and rows. The topic id comes from the constructor, so no screen arguments are read. Each page
 * fetch asks the repository for users from the current index with the base offset.
 */
package com.zoho.desk.asap.asap_community.databinders

import android.content.Context
import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPUser
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

/** The participants of a community topic (its id given by the screen's "topicId"); a row opens the user's page. */
class CommunityParticipantsBinder(c: Context, private val topicId: String) : CommunityUsersListBinder(c) {

    override fun initialize(argsBundle: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit,
                            listUiHandler: ZPlatformOnListUIHandler, navHandler: ZPlatformOnNavigationHandler) {
        super.initialize(argsBundle, onSuccess, onFail, listUiHandler, navHandler)
        // Reports success straight after the base setup, since there is nothing else to load
        // before the list fetch.
        onSuccess()
    }

    override fun triggerDataFetch(onSuccess: (List<ASAPUser>, Boolean) -> Unit, onFailure: (ZDPortalException) -> Unit) {
        // Unlike the category followers list, this passes loadMoreOffset as the page size along
        // with fromIdx. A null user page becomes an empty list.
        communityRepository.getTopicParticipants(topicId, fromIdx, loadMoreOffset, { users, hasMore -> onSuccess(users.orEmpty(), hasMore) }, onFailure)
    }

    override fun onListLoaded() {
        // Each row is keyed by the user's id and carries the user object.
        currentListData = ArrayList(usersList.map { ZPlatformContentPatternData(it.id, it) })
    }
}
