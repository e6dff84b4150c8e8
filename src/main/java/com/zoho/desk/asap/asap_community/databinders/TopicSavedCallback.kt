/*
 * Handles a successfully saved topic. It shows a toast chosen by getToastMessage among draft or
 * topic added or updated, updates the stored drafts, and keeps the saved topic on the binder. It
 * then either returns the result to earlier binders or opens the topic detail screen, and finally
 * logs the matching editor event.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.CommunityTopic
import com.zoho.desk.asap.asap_community.R
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData

class TopicSavedCallback(val binder: AddEditTopicBinder) : Function1<CommunityTopic, Unit> {
    override fun invoke(it: CommunityTopic) {
        binder.uiHandler?.showToast(
                binder.getToastMessage(
                        R.string.DeskPortal_Toastmsg_draft_added_success,
                        R.string.DeskPortal_Toastmsg_topic_added_success,
                        com.zoho.desk.asap.common.R.string.DeskPortal_Toastmsg_draft_update_success,
                        R.string.DeskPortal_Toastmsg_topic_update_success
                )
        )
        binder.communityRepository.updateDrafts(it, binder.isDraft, binder.isSaveAsDraft)
        binder.topicDataAfterSumission = it
        // For example, editing a published topic (topicData set, isDraft false) or saving as a
        // draft takes the first branch and logs EDIT or DRAFT_ADD. A new topic (topicData null),
        // or a draft published without isSaveAsDraft, takes the second branch and logs TOPIC_ADD.
        val eventName = when {
            (binder.topicData != null && !binder.isDraft) || binder.isSaveAsDraft -> {
                binder.checkAndSetResultToPrevBinders(it)
                if (binder.isSaveAsDraft) ZDPEvents.EventName.COMMUNITY_DRAFT_ADD
                else ZDPEvents.EventName.COMMUNITY_TOPIC_EDIT
            }
            else -> {
                // The flag is set before startNavigation, so it is already true when the detail
                // screen opens.
                binder.isTopicViewStarted = true
                binder.navHandler?.startNavigation(
                        ZPlatformNavigationData.invoke()
                                .passOn()
                                .add()
                                .setRequestKey("topicView")
                                .setNavigationKey("communityTopicDetailViewScreen")
                                .passData(binder.getBundle("topicView").apply {
                                    // The detail screen receives the saved topic as JSON, its id,
                                    // and a flag to hide the side menu.
                                    putString("topicData", binder.gson.toJson(it))
                                    putString("communityTopicId", it.id)
                                    putBoolean("isHideSideMenu", true)
                                }).build()
                )
                ZDPEvents.EventName.COMMUNITY_TOPIC_ADD
            }
        }
        // The event is logged only after the chosen branch has run, and always against the editor
        // screen.
        binder.triggerAnEvent(eventName, ZDPEvents.EventScreen.TOPIC_EDITOR)
    }

}
