package com.zoho.desk.asap.asap_community.databinders

import com.zoho.desk.asap.api.ZDPortalException

/**
 * Handles a failed topic send: passes 0 to the first callback and, for a draft, runs the draft callback.
 */
internal class AddEditTopicFailureHandler(
    private val onSet: DraftsCountUpdater,
    private val binder: AddEditTopicBinder,
    private val onDraftIsSet: AddEditTopicResetAction
) : (ZDPortalException) -> Unit {
    override fun invoke(error: ZDPortalException) {
        // The count is reset to 0 on every failure, draft or not. The error itself is not read.
        onSet(0)
        // The reset action runs only for drafts.
        if (binder.isDraft) {
            onDraftIsSet()
        }
    }
}
