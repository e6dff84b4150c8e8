/*
 * Continues loading topic details once the topic arrives. If the binder needs the category, it
 * fetches it and checks permissions, then carries on through CategoryLoadedCallback. Otherwise it
 * records the refresh flag and passes the topic to invokeSuccess.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.asap_community.entities.TopicEntity
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Continues topic-details fetch flow after topic response arrives.
 */
internal class TopicFetchSuccessHandler(
    private val binder: TopicDetailsBinder,
    private val onSuccess: (Any?) -> Unit,
    private val onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : (TopicEntity, Boolean) -> Unit {
    override fun invoke(response: TopicEntity, isRefresh: Boolean) {
        if (binder.isNeedToFetchCategory) {
            // The flag is true when a permalink is set or no subject is known. For example, a null
            // permalink with subject "X" gives false.
            binder.fetchCategoryAndCheckPermissions(
                response,
                binder.topicPermaLink != null
                        || binder.topicSubject == null,
                CategoryLoadedCallback(binder, isRefresh, response, onSuccess),
                TopicDetailsStateErrorHandler(binder, onFail)
            )
        } else {
            binder.setNeedRefresh(isRefresh)
            binder.invokeSuccess(response, onSuccess)
        }
    }
}
