/*
 * Builds the content of one pager page. The page's tab tag picks which of four attachment view
 * models to show and whether the users are agents or registered users. That model goes to
 * InteractedUserList with the activity's filter and locale, the VIEW action and a no-views empty
 * state. Load errors go to activity.onUserListResult, and item taps go to onItemClick.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.UserType
import com.zoho.support.R
import articles.composable.InteractedUserList
import app.colors.NoDataLayoutState
import app.articles2.ArticleAttachmentListViewModel

/**
 * Page content of the source pager.
 * Maps the page's tab to its list view model and user type, and shows the
 * interacted user list with a "no views" empty state.
 */
class HorizontalPagerContent(
    private val tabs: List<InsightsActivity.TabData>,
    private val agentAttachments: ArticleAttachmentListViewModel,
    private val registeredAttachments: ArticleAttachmentListViewModel,
    private val helpCenterAttachments: ArticleAttachmentListViewModel,
    private val asapSdkAttachments: ArticleAttachmentListViewModel,
    private val activity: InsightsActivity,
    private val onItemClick: (Any?) -> Unit
) {
    @Composable
    fun renderPage(pagerScope: PagerScope, page: Int) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The page must be a valid index into tabs; otherwise this lookup throws
            // IndexOutOfBoundsException.
            val tabData = tabs[page]
            val attachmentModel: ArticleAttachmentListViewModel
            val userType: UserType
            // Each tag is paired with the view model that ViewCountsLoader filled for the same
            // source: HELPCENTER gets registeredAttachments and ASAP_WEB gets
            // helpCenterAttachments. Only AGENT_VIEW uses AGENTS; every other branch uses
            // REGISTERED_USERS.
            if (tabData.tag == "AGENT_VIEW") {
                attachmentModel = agentAttachments
                userType = UserType.AGENTS
            } else if (tabData.tag == "HELPCENTER") {
                attachmentModel = registeredAttachments
                userType = UserType.REGISTERED_USERS
            } else if (tabData.tag == "ASAP_WEB") {
                attachmentModel = helpCenterAttachments
                userType = UserType.REGISTERED_USERS
            } else {
                attachmentModel = asapSdkAttachments
                userType = UserType.REGISTERED_USERS
            }
            val noData = NoDataLayoutState(
                iconResource = R.drawable.ic_no_user_views,
                primaryMessage = stringResource(R.string.no_views)
            )
            // remember keyed on activity keeps one callback instance across recompositions and
            // builds a new one only when activity changes.
            val onLoadError = remember(activity) {
                { message: String ->
                    activity.onUserListResult(message)
                }
            }
            // Reads record id, modified time and locale as ViewCountsLoader does, so the list asks
            // for what the loader fetched, with VIEW as the action.
            InteractedUserList(
                attachmentModel,
                activity.filter.recordId,
                activity.filter.modifiedAt,
                activity.viewModel.locale,
                userType,
                ArticleAction.VIEW,
                noData,
                {},
                onLoadError,
                { onItemClick(it) }
            )
        }
    }
}
