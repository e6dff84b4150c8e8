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
        InsightsActivity.getFilter(activity).getRecordId(),
        InsightsActivity.getFilter(activity).getModifiedAt(),
        InsightsActivity.getViewModel(activity).getLocale(),
        UserType.AGENTS,
        ArticleAction.VIEW,
        ArticleActionSource.AGENT_VIEW,
        refresh = true,
        isXML = true,
        onError = UsersErrorReferenceA(activity)
    )

    // ── fetch 2: HELPCENTER ──────────────────────────────────────────────
    registeredAttachments.fetchAttachments(
        InsightsActivity.getFilter(activity).getRecordId(),
        InsightsActivity.getFilter(activity).getModifiedAt(),
        InsightsActivity.getViewModel(activity).getLocale(),
        UserType.REGISTERED_USERS,
        ArticleAction.VIEW,
        ArticleActionSource.HELPCENTER,
        refresh = true,
        isXML = true,
        onError = UsersErrorReferenceB(activity)
    )

    // ── fetch 3: ASAP_WEB ────────────────────────────────────────────────
    helpCenterAttachments.fetchAttachments(
        InsightsActivity.getFilter(activity).getRecordId(),
        InsightsActivity.getFilter(activity).getModifiedAt(),
        InsightsActivity.getViewModel(activity).getLocale(),
        UserType.REGISTERED_USERS,
        ArticleAction.VIEW,
        ArticleActionSource.ASAP_WEB,
        refresh = true,
        isXML = true,
        onError = UsersErrorReferenceC(activity)
    )

    // ── fetch 4: ASAP_SDK ────────────────────────────────────────────────
    asapSdkAttachments.fetchAttachments(
        InsightsActivity.getFilter(activity).getRecordId(),
        InsightsActivity.getFilter(activity).getModifiedAt(),
        InsightsActivity.getViewModel(activity).getLocale(),
        UserType.REGISTERED_USERS,
        ArticleAction.VIEW,
        ArticleActionSource.ASAP_SDK,
        refresh = true,
        isXML = true,
        onError = UsersErrorReferenceC(activity)
    )
}
