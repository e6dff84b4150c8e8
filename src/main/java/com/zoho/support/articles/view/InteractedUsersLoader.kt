/*
 * Runs as a suspend block that requests interacted-user data for the activity's current filter
 * record. Two view models split the work by user type: attachmentVm covers agents and
 * otherAttachmentVm covers registered users. Each is asked first for attachments and then for
 * articles. Every request reads recordId, modifiedAt and locale from the activity at call time and
 * passes the same action.
 */
package com.zoho.support.articles.view

import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.UserType
import kotlinx.coroutines.CoroutineScope
import app.articles2.ArticleAttachmentListViewModel

class InteractedUsersLoader(
    @JvmField val attachmentVm: ArticleAttachmentListViewModel,
    @JvmField val activity: InsightsActivity,
    @JvmField val action: ArticleAction,
    @JvmField val otherAttachmentVm: ArticleAttachmentListViewModel,
) : suspend (CoroutineScope) -> Unit {
    public override suspend fun invoke(scope: CoroutineScope) {
        // Attachment requests are issued before article requests, and only the article requests
        // pass showLoader = true.
        attachmentVm.fetchAttachments(
            activity.filter.recordId,
            activity.filter.modifiedAt,
            activity.viewModel.locale,
            UserType.AGENTS,
            action,
            null,
            executeTwice = true,
            onFailure = UsersErrorReferenceA(activity),
        )
        otherAttachmentVm.fetchAttachments(
            activity.filter.recordId,
            activity.filter.modifiedAt,
            activity.viewModel.locale,
            UserType.REGISTERED_USERS,
            action,
            null,
            executeTwice = true,
            onFailure = UsersErrorReferenceB(activity),
        )
        attachmentVm.fetchArticles(
            activity.filter.recordId,
            activity.filter.modifiedAt,
            activity.viewModel.locale,
            UserType.AGENTS,
            action,
            null,
            executeTwice = true,
            showLoader = true,
            onFailure = UsersErrorReferenceC(activity),
        )
        // Failures of this last request go through InteractedUsersErrorRef, which passes them to
        // handleInteractedUsersError on the activity.
        otherAttachmentVm.fetchArticles(
            activity.filter.recordId,
            activity.filter.modifiedAt,
            activity.viewModel.locale,
            UserType.REGISTERED_USERS,
            action,
            null,
            executeTwice = true,
            showLoader = true,
            onFailure = InteractedUsersErrorRef(activity),
        )
    }

}
