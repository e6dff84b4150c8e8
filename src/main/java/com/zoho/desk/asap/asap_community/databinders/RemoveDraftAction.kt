/*
 * Removes one draft from the drafts list binder: it drops the draft from the selection and from
 * the shown rows, moves the paging offset back by one and updates the repository's drafts. It then
 * calls leave on the shared dispatcher group.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class RemoveDraftAction(
    private val binder: TopicDraftsListBinder,
    private val draftData: ZPlatformContentPatternData,
    private val dispatcherGroup: ASAPDispatcherGroup
) : () -> Unit {
    override fun invoke() {
        binder.needRefresh = true
        binder.selectedDrafts.remove(draftData)
        binder.currentListData.remove(draftData)
        // One row fewer means the next page must start one earlier.
        binder.fromIdx -= 1
        binder.communityRepository.updateDrafts(
            draftData.data as CommunityTopic, true, false
        )
        // Runs last, after the local list and the repository have been updated.
        dispatcherGroup.leave()
    }
}
