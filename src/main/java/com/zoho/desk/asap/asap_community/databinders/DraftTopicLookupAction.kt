/*
 * Receives a topic list and reports its count to the callback. Only when the binder is a draft
 * does it go on to continue the flow.
 */
package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.response.DeskTopicsList

class DraftTopicLookupAction(
    private val countCallback: (Int) -> Unit,
    private val binder: AddEditTopicBinder,
    private val continueFlow: () -> Unit
) : (DeskTopicsList, Boolean) -> Unit {
    override operator fun invoke(topicList: DeskTopicsList, commitToDb: Boolean) {
        countCallback(topicList.count)
        if (binder.isDraft) {
            topicList.data.takeIf { t -> !t.isNullOrEmpty() }?.let { topics ->
                for (topic in topics) {
                    if (topic.id == binder.topicData?.id) {
                        break
                    }
                }
            }
            // For a draft, continueFlow runs whether the list is null, empty or holds a matching
            // id; for a non-draft, only the count is reported.
            continueFlow()
        }
    }
}
