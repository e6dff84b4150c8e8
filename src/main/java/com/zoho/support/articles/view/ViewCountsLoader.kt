package com.zoho.support.articles.view

import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType
import app.articles2.ArticleAttachmentListViewModel

/**
 * Loads the VIEW interactions for the agent view and for each customer source
 * (help center, ASAP web, ASAP SDK).
 *
 * The three customer sources are all fetched as REGISTERED_USERS.
 */
fun ViewCountsLoader(
    agentAttachments: ArticleAttachmentListViewModel,
    activity: InsightsActivity,
    registeredAttachments: ArticleAttachmentListViewModel,
    helpCenterAttachments: ArticleAttachmentListViewModel,
    asapSdkAttachments: ArticleAttachmentListViewModel
) {
    // ── fetch 1: AGENT_VIEW ──────────────────────────────────────────────
    agentAttachments.fetchAttachments(
        activity.filter.recordId,
        activity.filter.modifiedAt,
        activity.viewModel.locale,
        UserType.AGENTS,
        ArticleAction.VIEW,
        ArticleActionSource.AGENT_VIEW,
        executeTwice = true,
        onFailure = UsersErrorReferenceA(activity)
    )

    // ── fetch 2: HELPCENTER ──────────────────────────────────────────────
    registeredAttachments.fetchAttachments(
        activity.filter.recordId,
        activity.filter.modifiedAt,
        activity.viewModel.locale,
        UserType.REGISTERED_USERS,
        ArticleAction.VIEW,
        ArticleActionSource.HELPCENTER,
        executeTwice = true,
        onFailure = UsersErrorReferenceB(activity)
    )

    // ── fetch 3: ASAP_WEB ────────────────────────────────────────────────
    helpCenterAttachments.fetchAttachments(
        activity.filter.recordId,
        activity.filter.modifiedAt,
        activity.viewModel.locale,
        UserType.REGISTERED_USERS,
        ArticleAction.VIEW,
        ArticleActionSource.ASAP_WEB,
        executeTwice = true,
        onFailure = UsersErrorReferenceC(activity)
    )

    // ── fetch 4: ASAP_SDK ────────────────────────────────────────────────
    asapSdkAttachments.fetchAttachments(
        activity.filter.recordId,
        activity.filter.modifiedAt,
        activity.viewModel.locale,
        UserType.REGISTERED_USERS,
        ArticleAction.VIEW,
        ArticleActionSource.ASAP_SDK,
        executeTwice = true,
        onFailure = UsersErrorReferenceC(activity)
    )
}
