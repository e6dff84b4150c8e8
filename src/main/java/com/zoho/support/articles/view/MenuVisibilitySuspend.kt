/*
 * Recomputes toolbar action visibility for the current article from its status, the activity's
 * permissions and the portal's translation setting. Every item except multilingual is hidden
 * first, so each call fully replaces earlier visibility.
 */
package com.zoho.support.articles.view

import com.zoho.support.R
import entity.PortalEditions

@Suppress("FunctionName")
fun MenuVisibilitySuspend(activity: ArticleDetailActivity) {
    val article = activity.viewModel.categoryState.value
    // When feedback is shown, status is used; otherwise latestVersionStatus is used. A null
    // article gives a null status, which falls into both the publish branch and the delete branch
    // below.
    val status = if (activity.viewModel.isFeedbackShown) article?.status else article?.latestVersionStatus

    // Hide every action except the language switcher, then show only what status and permissions allow.
    val menu = activity.toolbar.menu
    for (i in 0 until menu.size()) {
        val item = menu.getItem(i)
        if (item.itemId != R.id.multilingual) {
            item.isVisible = false
        }
    }
    if (status == "Published" && article?.permission != "AGENTS") {
        activity.toolbar.menu.findItem(R.id.open_in_helpcenter)?.isVisible = true
        activity.toolbar.menu.findItem(R.id.copy_permalink)?.isVisible = true
    }

    // With no permissions object, every permission-gated item stays hidden: both flags default to
    // false, and isLocked is true only when it is explicitly true.
    val canPublish = activity.permissions?.canPublish ?: false
    val canDelete = activity.permissions?.canDelete ?: false
    val isLocked = activity.permissions?.isLocked == true
    val translationEnabled = PortalEditions.isTranslationEnabled(activity.filter.orgId.toString())

    if (status == "Published") {
        activity.toolbar.menu.findItem(R.id.unpublish)?.isVisible = canPublish && !isLocked
    } else {
        activity.toolbar.menu.findItem(R.id.publish)?.isVisible = canPublish && !isLocked
        activity.toolbar.menu.findItem(R.id.publish_and_translate)?.isVisible =
            canPublish &&
                article?.locale == activity.viewModel.defaultLocale &&
                !isLocked &&
                translationEnabled
    }

    // Example: with feedback shown and canDelete true on an unlocked Review article, discard_draft
    // is shown, but send_for_review stays hidden because it checks article.status against Draft.
    if (status != "Draft" && status != "Review") {
        activity.toolbar.menu.findItem(R.id.delete)?.isVisible = canDelete && !isLocked
    } else {
        activity.toolbar.menu.findItem(R.id.discard_draft)?.isVisible = canDelete && !isLocked
        activity.toolbar.menu.findItem(R.id.send_for_review)?.isVisible =
            canPublish &&
                article?.status == "Draft" &&
                activity.viewModel.favoriteState.value &&
                !isLocked
    }
}
