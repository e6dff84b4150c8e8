/*
 * Builds the likes or dislikes insight screen for one ArticleAction: an empty state when the total
 * is zero, otherwise a three-tab pager of agents, registered users and anonymous users. Two
 * activity-scoped view models, one per listed user type, supply the counts that become tab titles
 * and list headers. The anonymous count is whatever remains of the total, and it is written into a
 * Ref.IntRef shared with each InteractedUsersPageContent that renders a page. The pager state
 * drives the selected tab index, and the initial user loading starts in a LaunchedEffect tied to
 * this composition.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.UserType
import com.zoho.support.R
import app.article3.InteractedUser
import app.article3.InteractedUserListHeader
import activities.list.compose.NoDataLayout
import app.colors.NoDataLayoutState
import kotlin.jvm.internal.Ref
import theme.appColors
import app.articles2.ArticleAttachmentListViewModel

/**
 * Holds the inputs for one action's screen, where totalUsers is the overall count that the
 * per-type counts are subtracted from.
 */
class UserTypeTabsContent(
    private val totalUsers: Int,
    private val action: ArticleAction,
    private val activity: InsightsActivity,
    private val onUserClick: (InteractedUser) -> Unit,
) {

    @Composable
    fun Content(innerPadding: PaddingValues) {
        // With no users at all, neither view model is created. LIKE picks the likes empty state,
        // and every other action picks the dislikes one.
        if (totalUsers == 0) {
            NoDataLayout(
                NoDataLayoutState(
                    iconResource = if (action == ArticleAction.LIKE)
                        R.drawable.no_article_likes
                    else
                        R.drawable.no_article_dislikes,
                    primaryMessage = if (action == ArticleAction.LIKE)
                        stringResource(R.string.no_likes)
                    else
                        stringResource(R.string.no_dislikes)
                )
            )
        } else {
            // Scoped to the activity and keyed by action name, so LIKE and DISLIKE each get their
            // own agents instance, and recompositions get that same instance back.
            val agentsViewModel: ArticleAttachmentListViewModel =
                viewModel(
                    viewModelStoreOwner = activity,
                    key = action.name + "_agents"
                )

            val registeredViewModel: ArticleAttachmentListViewModel =
                viewModel(
                    viewModelStoreOwner = activity,
                    key = action.name + "_registered"
                )

            // Both flags are set on every composition of this branch, before the effects below
            // run.
            agentsViewModel.isUpdating = true
            registeredViewModel.isUpdating = true

            /* TAB TITLES WITH ITEM COUNT */
            val agents = pluralStringResource(
                R.plurals.article_access_user_type_agent,
                agentsViewModel.currentPage
            )
            // Like the agents title, the plural form follows the view model's currentPage, which
            // this screen uses as the registered-user count.
            val registeredUsers = pluralStringResource(
                R.plurals.article_access_user_type_registered_user,
                registeredViewModel.currentPage
            )

            // Whatever is left of the total after agents and registered users counts as anonymous
            val remainingUsers by rememberUpdatedState(
                totalUsers -
                        (agentsViewModel.currentPage + registeredViewModel.currentPage)
            )

            // A fresh box is made on every composition and handed to the pages composed in that
            // same pass.
            val anonymousCount = Ref.IntRef()
            // Example: a total of 10 with 3 agents and 4 registered users gives 3 anonymous users,
            // while an error in either view model forces 0.
            anonymousCount.element =
                if (agentsViewModel.hasError.value || registeredViewModel.hasError.value)
                    0
                else
                    remainingUsers

            // Counts that already exceed the total, such as 6 + 5 against 10, would give -1, so
            // negatives are clamped to 0.
            if (anonymousCount.element < 0)
                anonymousCount.element = 0

            // The clamped count is used here, so the plural form is never picked for a negative
            // number.
            val anonymousUsers = pluralStringResource(
                R.plurals.article_access_user_type_anonymous_user,
                anonymousCount.element
            )

            /* TITLE COUNT UPDATE */
            if (agentsViewModel.currentPage != 0) {
                // The header is replaced only when the count is non-zero; at zero, whatever header
                // the view model already held stays in place.
                agentsViewModel.selectedAttachment = (
                    InteractedUserListHeader(
                        0L,
                        agentsViewModel.currentPage.toString(),
                        action,
                        emptyList(),
                        agents,
                        UserType.AGENTS
                    )
                )
            }

            // This follows the same rule as agents: a zero count leaves the existing
            // registered-users header untouched.
            if (registeredViewModel.currentPage != 0) {
                registeredViewModel.selectedAttachment = (
                    InteractedUserListHeader(
                        0L,
                        registeredViewModel.currentPage.toString(),
                        action,
                        emptyList(),
                        registeredUsers,
                        UserType.REGISTERED_USERS
                    )
                )
            }


            // Keyed on Unit, so the loader runs once when this branch enters composition, and
            // loaders built on later recompositions do not restart it.
            LaunchedEffect(
                Unit,
                InteractedUsersLoader(
                    agentsViewModel,
                    activity,
                    action,
                    registeredViewModel
                )
            )

            // The tags must match the strings InteractedUsersPageContent checks, and list order
            // fixes the page indices: 0 is agents, 1 is registered users, 2 is anonymous users.
            val items = listOf(
                InsightsActivity.TabData(agents, "AGENTS"),
                InsightsActivity.TabData(registeredUsers, "REGISTERED_USERS"),
                InsightsActivity.TabData(anonymousUsers, "PUBLIC_USERS")
            )

            // Saved across configuration changes and starts on the first tab.
            val selectedTab = rememberSaveable { mutableIntStateOf(0) }
            // The page count reads items.size, which is always 3 here.
            val pagerState = rememberPagerState(pageCount = { items.size })
            val scope = rememberCoroutineScope()

            // Keep the selected tab in step with the pager
            LaunchedEffect(pagerState.currentPage) {
                // Runs again whenever the pager's current page changes, so swiping moves the tab
                // highlight.
                selectedTab.intValue = pagerState.currentPage
            }

            Column(modifier = Modifier.padding(innerPadding)) {
                // Both the indicator and the tabs read selectedTab, and the built-in divider is
                // replaced by an empty slot so the one below is drawn instead.
                ScrollableTabRow(
                    selectedTabIndex = selectedTab.intValue,
                    modifier = Modifier.fillMaxWidth(),
                    containerColor = appColors().tabBackground,
                    contentColor = appColors().tabContent,
                    edgePadding = 0.dp,
                    indicator = { tabPositions ->
                        TabIndicatorRenderer(selectedTab).renderTabIndicator(tabPositions)
                    },
                    divider = {},
                    tabs = {
                        TabRowContent(
                            items,
                            scope,
                            pagerState,
                            selectedTab
                        ).renderTabContent()
                    }
                )
                HorizontalDivider(thickness = 1.dp, color = appColors().dividerColor)

                // weight(1f) lets the pager take all the height left under the tab row and
                // divider.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxWidth().weight(1f)
                ) { page ->
                    InteractedUsersPageContent(
                        items,
                        agentsViewModel,
                        registeredViewModel,
                        activity,
                        action,
                        onUserClick,
                        anonymousCount
                    ).run {
                        // run puts the page content in scope as a receiver alongside the pager's
                        // PagerScope, and composePage, a member extension, needs both receivers.
                        composePage(page)
                    }
                }
            }
        }
    }
}
