/*
 * Draws the follow-up tickets screen: a top bar with a back arrow, a pull-to-refresh area, and a
 * body that depends on the TicketResult passed in. The body is a spinner, a message for no data or
 * an error, or a list with an optional source-ticket section followed by a follow-up section. Each
 * row is a classic Android CustomTicketListItem hosted in an AndroidView; its subviews are filled
 * from the ticket's fields and metadata through TicketListHelper, and a Compose click wrapper
 * handles taps. The caller owns all state: uiState and isRefreshing come in, and taps, back
 * presses and refresh requests go out through the callbacks.
 */
package followup.compose

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import appbar.AppTopBar
import toolbar.topBarColors
import com.zoho.support.R
import com.zoho.support.component.BackgroundCompatImageView
import com.zoho.support.component.RoundedBorderedImageView
import com.zoho.support.module.tickets.list.CustomTicketListItem
import com.zoho.support.module.tickets.list.TicketListHelper
import com.zoho.support.util.CustomFieldUtil
import com.zoho.support.util.TicketUtils
import com.zoho.support.view.VTextView
import theme.scaledTextStyle
import organization.PortalCache
import components.RefreshIndicator
import theme.AppTheme
import theme.appColors
import theme.appTypography
import tickets.Ticket2
import app.ticket.TicketResult

/**
 * Being abstract, the class is never instantiated directly; callers reach every composable through
 * its companion, using the class name.
 */
abstract class FollowUpTicketsComposable {

    companion object {
        /**
         * Keeps no state of its own beyond the pull gesture. After onRefresh, the caller must set
         * isRefreshing back to false, because the indicator follows that flag and nothing here
         * clears it.
         */
        @OptIn(ExperimentalMaterial3Api::class)
        @Composable
        fun FollowUpTicketsScreen(
            uiState: TicketResult,
            onTicketClicked: (Ticket2) -> Unit,
            onBackPressed: () -> Unit,
            showDueIcon: Boolean,
            showDepartmentIcon: Boolean,
            comfortLayout: Boolean,
            portalCache: PortalCache?,
            departmentId: String? = null,
            isRefreshing: Boolean = false,
            onRefresh: () -> Unit
        ) {
            AppTheme {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.title_follow_up_ticket),
                            colors = topBarColors(),
                            navigationIcon = R.drawable.ic_menu_back_arrow,
                            navigationIconDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
                            onNavigationClick = onBackPressed
                        )
                    }
                ) {
                        // The pull state is remembered so it survives recomposition, and the same
                        // instance goes to both the box and the indicator so that both follow the
                        // same drag progress.
                        innerPadding ->
                    val pullRefreshState = rememberPullToRefreshState()

                    // Modifier order matters here. The background fills the whole area first,
                    // innerPadding then keeps the content below the top bar, and the bottom inset
                    // applies last. Union takes the larger value on each side: with a 48dp
                    // navigation bar and a 300dp keyboard open, the bottom padding is 300dp.
                    PullToRefreshBox(
                        isRefreshing = isRefreshing,
                        onRefresh = onRefresh,
                        modifier = Modifier
                            .fillMaxSize()
                            .background(appColors.screenBackground)
                            .padding(innerPadding)
                            .windowInsetsPadding(
                                WindowInsets.navigationBars
                                    .union(WindowInsets.ime)
                                    .only(WindowInsetsSides.Bottom)
                            ),
                        state = pullRefreshState,
                        indicator = {
                            RefreshIndicator(
                                pullRefreshState,
                                isRefreshing,
                                Modifier.align(Alignment.TopCenter)
                            )
                        }
                    ) {
                        // Empty shows the spinner, and Success shows the list or the no-tickets
                        // message. Error shows the message whose resource id comes from its
                        // errorCode.
                        when (uiState) {
                            is TicketResult.Empty -> LoadingState()
                            is TicketResult.Success -> {
                                // The message appears only when both parts are missing. A source
                                // ticket with no follow-ups still shows the list, with only the
                                // source section; follow-ups without a source show only the
                                // follow-up section.
                                if (uiState.sourceTicket == null && uiState.followUpTickets.isEmpty()) {
                                    // Complete empty state
                                    NoDataState(message = stringResource(R.string.common_no_tickets))
                                } else {
                                    FollowUpList(
                                        followUpTickets = uiState.followUpTickets,
                                        ticketModel = uiState.sourceTicket,
                                        onTicketClicked = onTicketClicked,
                                        showDueIcon = showDueIcon,
                                        showDepartmentIcon = showDepartmentIcon,
                                        comfortLayout = comfortLayout,
                                        portalCache = portalCache,
                                        departmentId = departmentId
                                    )
                                }
                            }
                            is TicketResult.Error -> NoDataState(message = stringResource(uiState.errorCode.messageRes))
                        }
                    }
                }
            }
        }

        /**
         * Rows appear in a fixed order: source header, source row, follow-up header, then one row
         * per follow-up. Each section is left out entirely when it has nothing to show.
         */
        @Composable
        fun FollowUpList(
            followUpTickets: List<Ticket2>,
            ticketModel: Ticket2?,
            onTicketClicked: (Ticket2) -> Unit,
            showDueIcon: Boolean,
            showDepartmentIcon: Boolean,
            comfortLayout: Boolean,
            portalCache: PortalCache?,
            departmentId: String? = null
        ) {
            // A hairline width, used only for the single divider under the source row.
            val dividerThickness = 0.5.dp
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                if (ticketModel != null) {
                    // Header keys are fixed strings, so they stay distinct from the ticket-based
                    // row keys.
                    item(key = "header_source") {
                        SectionHeader(stringResource(R.string.thread_followupTickets_sourceTicket))
                    }

                    // The "source_" prefix keeps this key distinct from a follow-up row with the
                    // same ticketId. LazyColumn requires every key in the list to be unique.
                    item(key = "source_${ticketModel.ticketId()}") {
                        Column {
                            CustomTicketListItemCard(
                                ticketModel, onTicketClicked, showDueIcon,
                                showDepartmentIcon, comfortLayout, portalCache, departmentId = departmentId
                            )
                            // Divider below the source ticket when follow-ups are listed after it
                            if (followUpTickets.isNotEmpty()) {
                                HorizontalDivider(thickness = dividerThickness)
                            }
                        }
                    }
                }

                // Checking here keeps the follow-up header from showing with no rows under it.
                if (followUpTickets.isNotEmpty()) {
                    item(key = "header_follow_up") {
                        SectionHeader(stringResource(R.string.thread_followupTickets_followupTickets))
                    }

                    // Each follow-up is keyed by its own ticketId, so followUpTickets must not
                    // contain the same ticketId twice. A duplicate key makes LazyColumn throw.
                    items(
                        followUpTickets,
                        key = { it.ticketId() }
                    ) { followup ->
                        Column {
                            CustomTicketListItemCard(
                                followup, onTicketClicked, showDueIcon,
                                showDepartmentIcon, comfortLayout, portalCache, departmentId = departmentId
                            )
                        }
                    }
                }
            }
        }

        /**
         * The heading semantics let screen-reader users jump between the two sections.
         */
        @Composable
        private fun SectionHeader(
            text: String,
            modifier: Modifier = Modifier
        ) {
            Text(
                text = text,
                modifier = modifier
                    .padding(16.dp)
                    .semantics { heading() },
                style = appTypography.sectionTitle,
                color = appColors.sectionTitle
            )
        }

        /**
         * Builds one tappable row. The Compose Column handles the click and passes the whole
         * Ticket2 back, while the wrapped Android view only displays the data.
         */
        @Composable
        fun CustomTicketListItemCard(
            ticketModel: Ticket2,
            onTicketClicked: (Ticket2) -> Unit,
            showDueIcon: Boolean,
            showDepartmentIcon: Boolean,
            comfortLayout: Boolean,
            portalCache: PortalCache?,
            departmentId: String? = null
        ) {
            val rippleColor = appColors.ripple
            // The interaction source is remembered so that press and ripple state survive
            // recomposition of this row.
            val interactionSource = remember { MutableInteractionSource() }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(color = rippleColor),
                        onClick = { onTicketClicked(ticketModel) }
                    )
            ) {
                // The factory runs once when the row enters composition. Update runs after that
                // and again when the row recomposes with new arguments. So bindTicketListItem must
                // set or reset every subview, never assuming a freshly created view.
                AndroidView(
                    factory = { context ->
                        createTicketListItem(context)
                    },
                    modifier = Modifier.padding(bottom = 8.dp),
                    update = {
                        bindTicketListItem(
                            comfortLayout,
                            ticketModel,
                            showDueIcon,
                            showDepartmentIcon,
                            departmentId,
                            portalCache,
                            it
                        )
                    }
                )
            }
        }

        /**
         * Creates the view with no data; all content is applied later by bindTicketListItem.
         */
        private fun createTicketListItem(context: Context) =
            CustomTicketListItem(context)

        /**
         * Fills an existing CustomTicketListItem from one ticket. Most values come from the
         * ticket's metadata, looked up by key. Some keys, such as departmentId, assigneeId and
         * teamId, hold an id that is then used as a second key to read a display name.
         */
        private fun bindTicketListItem(
            comfortLayout: Boolean,
            ticketModel: Ticket2,
            showDueIcon: Boolean,
            showDepartmentIcon: Boolean,
            departmentId: String?,
            portalCache: PortalCache?,
            item: CustomTicketListItem
        ) {
            // The views are looked up by id on every bind, without null checks. The
            // CustomTicketListItem layout must therefore contain each of these ids.
            val ticketId = item.findViewById<VTextView>(R.id.ticket_id)
            val ticketDepartment = item.findViewById<VTextView>(R.id.ticket_department)
            val ticketTime = item.findViewById<VTextView>(R.id.ticket_received_time)
            val ticketSubject = item.findViewById<VTextView>(R.id.ticket_subject)
            val threadCount = item.findViewById<VTextView>(R.id.thread_count)
            val ticketCustomer = item.findViewById<VTextView>(R.id.ticket_customer_name)
            val ticketAccount = item.findViewById<VTextView>(R.id.ticket_account_name)
            val ticketStatus = item.findViewById<VTextView>(R.id.ticket_status)
            val ticketTeam = item.findViewById<VTextView>(R.id.agent_name)
            val threadIcon = item.findViewById<AppCompatImageView>(R.id.thread_action)
            val threadImage = item.findViewById<AppCompatImageView>(R.id.thread_icon)
            val prim = item.findViewById<AppCompatImageView>(R.id.prime_user)
            val sentiment = item.findViewById<AppCompatImageView>(R.id.customer_happiness_rating)
            val lockLayout = item.findViewById<AppCompatImageView>(R.id.ticket_lock_icon)
            val clockLayout = item.findViewById<AppCompatImageView>(R.id.ticket_due_date_indicator)
            val dot1 = item.findViewById<AppCompatImageView>(R.id.black_dot_one)
            val dot2 = item.findViewById<AppCompatImageView>(R.id.black_dot_two)
            val dot3 = item.findViewById<AppCompatImageView>(R.id.black_dot_three)
            val dot4 = item.findViewById<AppCompatImageView>(R.id.black_dot_four)
            val dot5 = item.findViewById<AppCompatImageView>(R.id.black_dot_five)
            val personImage = item.findViewById<RoundedBorderedImageView>(R.id.ticket_assigned_to)
            val personName = item.findViewById<BackgroundCompatImageView>(R.id.team_image)

            // The layout mode is applied before the field binds. The same flag is passed again to
            // bindAssignee and setViewsVisible.
            item.setComfortLayout(comfortLayout)

            // The same "isRead" value also goes to bindSubject, so the number and the subject are
            // both bound with it.
            TicketListHelper.bindTicketNumber(ticketId, ticketModel.ticketNumber, ticketModel.metadata.optString("isRead", null))

            // The department id comes from ticketInfo() and is then used as a metadata key. For
            // example, departmentId "7" makes metadata["7"] the department name passed to
            // bindDepartment.
            val ticketDepartmentId = ticketModel.ticketInfo().optString("departmentId", null)
            val departmentName = ticketModel.metadata.optString(ticketDepartmentId, null)
            TicketListHelper.bindDepartment(departmentName, ticketDepartment, dot1, showDueIcon, showDepartmentIcon)

            // Check if it needs share icon logic
            if (!departmentId.isNullOrEmpty() && ticketDepartmentId != departmentId) {
                // The share icon appears only when the screen was given a non-empty departmentId
                // that differs from the ticket's own. Screen department "A" with ticket department
                // "B" shows it; a null or empty screen department never does.
                TicketListHelper.showShareIcon(ticketDepartment, dot1)
            } else {
                // The else branch clears the drawables. This matters because update can rebind a
                // view that showed the share icon for an earlier ticket.
                TicketListHelper.clearCompoundDrawables(ticketDepartment)
            }

            // The time shown is read from "customerResponseTime" in the metadata.
            TicketListHelper.bindCreatedDate(ticketTime, ticketModel.metadata.optString("customerResponseTime", null))

            TicketListHelper.bindSubject(ticketSubject, ticketModel.subject, ticketModel.metadata.optString("isRead", null))

            // The thread count string is passed together with both the count text view and the
            // thread icon.
            TicketListHelper.bindThreadCount(threadCount, threadImage, ticketModel.metadata.optString("threadCount", null))

            TicketListHelper.bindContactName(ticketModel, ticketCustomer)

            TicketListHelper.bindAccountName(ticketModel, ticketAccount, dot2)

            // statusType falls back to an empty string, while status falls back to null. status is
            // turned into an empty string before it reaches delocalizeItem.
            val statusType = ticketModel.metadata.optString("statusType","")
            val status = ticketModel.metadata.optString("status", null)
            // A ticket whose metadata has no "status" binds an empty status, so the rest of the
            // row still binds.
            TicketUtils.applyStatusFont(ticketStatus, CustomFieldUtil.delocalizeItem(portalCache, "status", status.orEmpty()), statusType)

            // Assignee and team names use the same two-step lookup as the department: the id held
            // under "assigneeId" or "teamId" is itself the key for the name. The photo comes from
            // the ticket itself, not from metadata.
            val assigneeId = ticketModel.metadata.optString("assigneeId", null)
            val assignee = ticketModel.metadata.optString(assigneeId, null)
            val teamId = ticketModel.metadata.optString("teamId", null)
            val team = ticketModel.metadata.optString(teamId, null)
            TicketListHelper.bindAssignee(
                personName.context,
                assignee,
                team,
                personName,
                personImage,
                ticketTeam,
                comfortLayout,
                ticketModel.assigneePhoto
            )

            // Channel, source type and the "appPhotoURL" metadata value together choose what
            // threadIcon shows.
            TicketListHelper.bindChannelIcon(
                ticketModel.channel,
                ticketModel.sourceType,
                ticketModel.metadata.optString("appPhotoURL", null),
                threadIcon
            )

            TicketListHelper.bindPrimeUserIcon(prim, ticketModel.primeUser)

            TicketListHelper.bindSentimentIcon(sentiment, ticketModel.metadata.optString("sentiment", null))

            TicketListHelper.setViewsVisible(dot4, ticketTeam, comfortLayout)

            // The lock state is based only on whether lockInfo is present; its contents are not
            // read here.
            TicketListHelper.bindLockedIcon(lockLayout, dot5, ticketModel.lockInfo != null)

            // The due icons get the same statusType string used for the status font above.
            TicketListHelper.bindDueIcons(ticketModel, statusType, clockLayout, dot3)

            // The order matters here. On Android, setOnClickListener makes a view clickable even
            // when given null, so isClickable must be set to false after it. This leaves the
            // avatar neither clickable nor focusable, and the row's Compose click handles taps
            // instead.
            personImage.setOnClickListener(null)
            personImage.isClickable = false
            personImage.isFocusable = false
        }

        /**
         * Fills the whole body with a centered 44dp spinner in the primary color.
         */
        @Composable
        fun LoadingState() {
            AppTheme {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(4.dp)
                            .size(44.dp),
                        color = colorResource(R.color.colorPrimary)
                    )
                }
            }
        }

        /**
         * The vertical scroll lets a pull gesture over the message reach the surrounding
         * PullToRefreshBox, so the user can still refresh from the empty or error screen.
         */
        @Composable
        fun NoDataState(message: String) {
            AppTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier.padding(horizontal = 32.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Unspecified tint keeps the drawable's own colors. The description is
                        // null because the text below carries the meaning.
                        Icon(
                            painter = painterResource(R.drawable.ic_no_tickets),
                            contentDescription = null,
                            modifier = Modifier.size(150.dp),
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                        Text(
                            text = message,
                            style = scaledTextStyle(appTypography.emptyStateMessage),
                            color = appColors.emptyStateText,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
