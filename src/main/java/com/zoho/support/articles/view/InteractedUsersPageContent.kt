/*
 * Renders one page of the interacted-users pager and picks what to show from the tab's tag string.
 * The agent and registered-user pages hand InteractedUserList four things: their activity-scoped
 * view model, the activity's filter record id and modified time, and the locale. They also pass a
 * callback that reloads and refetches that list. The anonymous page draws only a count header and
 * a message from the shared anonymousCount box, which UserTypeTabsContent fills in before it
 * composes the pager. Refetch failures go to the activity's onUserListError, and the list's
 * results go to onUserListResult.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.UserType
import com.zoho.support.R
import app.article3.InteractedUser
import app.article3.InteractedUserListHeader
import activities.list.compose.NoDataLayout
import app.colors.NoDataLayoutState
import articles.composable.InteractedUserList
import articles.composable.LikeDislikeHeader
import kotlin.jvm.internal.Ref
import app.articles2.ArticleAttachmentListViewModel

/**
 * A new instance is built for each pager page, so it holds no state of its own beyond what the
 * caller passes in.
 */
class InteractedUsersPageContent(
    private val items: List<InsightsActivity.TabData>,
    private val agentsViewModel: ArticleAttachmentListViewModel,
    private val registeredViewModel: ArticleAttachmentListViewModel,
    private val activity: InsightsActivity,
    private val action: ArticleAction,
    private val onUserClick: (InteractedUser) -> Unit,
    private val anonymousCount: Ref.IntRef,
) {

    @Composable
    fun PagerScope.composePage(page: Int) {
        // items[page] throws when page is outside items, so items must be the same list that set
        // the pager's page count.
        val item = items[page]

        // Only "PUBLIC_USERS" and "AGENTS" are matched by name, so any other tag, including a
        // misspelled one, renders the registered-users list.
        when (item.tag) {
            "PUBLIC_USERS" -> {
                Column {
                    // The count header appears only when there are anonymous users. For example,
                    // element 3 shows a header reading "3" with an empty user list and an empty
                    // title, while 0 shows no header.
                    if (anonymousCount.element != 0) {
                        Row(modifier = Modifier.heightIn(max = 100.dp)) {
                            LikeDislikeHeader(
                                InteractedUserListHeader(
                                    0L,
                                    anonymousCount.element.toString(),
                                    action,
                                    emptyList(),
                                    "",
                                    UserType.PUBLIC_USERS
                                )
                            )
                        }
                    }
                    // The message still switches on the count: 0 gives the no-anonymous-users
                    // text, and any other value gives the anonymous-users text.
                    NoDataLayout(
                        NoDataLayoutState(
                            iconResource = if (anonymousCount.element == 0) R.drawable.no_anonymous_users else R.drawable.no_anonymous_users,
                            primaryMessage = if (anonymousCount.element == 0) stringResource(R.string.no_anonymous_users) else stringResource(R.string.anonymous_users)
                        )
                    )
                }
            }

            "AGENTS" -> {
                // These local copies keep the refetch lambda below tied to this tab's own view
                // model and user type.
                val viewModel = agentsViewModel
                val userType = UserType.AGENTS

                InteractedUserList(
                    viewModel,
                    activity.filter.recordId,
                    activity.filter.modifiedAt,
                    activity.viewModel.locale,
                    userType,
                    action,
                    NoDataLayoutState(
                        iconResource = R.drawable.ic_no_agents,
                        primaryMessage = stringResource(R.string.common_no_agents)
                    ),
                    {
                        // Only InteractedUserList invokes this lambda, and it reloads and
                        // refetches the agents list.
                        fetchUsers(activity, viewModel, userType, action)
                    },
                    activity::onUserListResult,
                    onUserClick
                )
            }

            else -> { // REGISTERED_USERS
                val viewModel = registeredViewModel
                val userType = UserType.REGISTERED_USERS

                InteractedUserList(
                    viewModel,
                    activity.filter.recordId,
                    activity.filter.modifiedAt,
                    activity.viewModel.locale,
                    userType,
                    action,
                    NoDataLayoutState(
                        iconResource = R.drawable.no_registered_users,
                        primaryMessage = stringResource(R.string.no_registered_users)
                    ),
                    {
                        // This works the same as the agents branch, but for the registered-users
                        // view model and type.
                        fetchUsers(activity, viewModel, userType, action)
                    },
                    activity::onUserListResult,
                    onUserClick
                )
            }
        }
    }

    /**
     * Reloads the activity's interacted-user data first. It then asks the given view model for one
     * user type's list, using the activity's current filter record id, modified time and locale.
     */
    private fun fetchUsers(
        activity: InsightsActivity,
        attachments: ArticleAttachmentListViewModel,
        type: UserType,
        action: ArticleAction
    ) {
        activity.reloadInteractedUsers()

        // Failures are routed to the activity's onUserListError, and no success callback is passed
        // here.
        attachments.fetchAttachments(
            activity.filter.recordId,
            activity.filter.modifiedAt,
            activity.viewModel.locale,
            type,
            action,
            null,
            onFailure = activity::onUserListError
        )
    }
}
