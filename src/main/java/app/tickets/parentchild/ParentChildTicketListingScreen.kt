/*
 * Shows the open ticket's parent and child tickets by collecting the view model's flows and
 * choosing what to draw from them. While a list is loading or an association is still running it
 * shows a loader; on an error or when the ticket has no relation it shows a message; otherwise it
 * shows a lazy list with a parent section (child state only) and a children section. Scrolling
 * near the end asks the view model for the next page. The floating button opens a sheet whose
 * actions pass a key to one of the callbacks. A row's close icon writes associationMode and
 * currentTicketId on the view model and opens a confirm dialog, whose positive button calls
 * fetchParentTickets. Changes in association state reload the screen after an association and show
 * a snackbar after a dissociation.
 */
package app.tickets.parentchild

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import analytics.Analytics
import app.ticket.AssociationState
import app.ticket.TicketsState
import app.ticket.TicketsViewModel
import com.zoho.support.R
import com.zoho.support.util.Resource
import components.ZAlertDialog
import followup.compose.FollowUpTicketsComposable.Companion.LoadingState
import followup.compose.FollowUpTicketsComposable.Companion.NoDataState
import theme.AppTheme
import theme.appColors
import theme.appTypography
import tickets.Ticket2

/**
 * The open ticket's parent and child tickets: its children in the parent state, its parent and
 * the parent's other children in the child state. The button opens the association actions, which
 * the fragment carries out with the "...AsParent"/"...AsChild" keys.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParentChildTicketListingScreen(
    navController: NavController,
    viewModel: TicketsViewModel,
    onAssociateTicket: (String) -> Unit,
    onCreateTicket: (String) -> Unit,
    onCloneTicket: (String) -> Unit,
    onTicketClick: (Ticket2) -> Unit
) {
    val viewState by viewModel.viewState.collectAsState()
    val ticketState by viewModel.ticketState.collectAsState()
    val parentTicket by viewModel.associatedTicket.collectAsState()
    val isRefreshing by viewModel.isRefreshing.collectAsState()
    val associationState by viewModel.associationState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    // True while the action sheet is open; the floating button sets it, and dismissing the sheet
    // or picking any action clears it.
    var showActions by remember { mutableStateOf(false) }
    // The ticket whose dissociation waits for confirmation; any non-null value shows the dialog,
    // and both dialog buttons clear it.
    var toDissociate by remember { mutableStateOf<Ticket2?>(null) }
    // The relation of the running dissociation, kept so the later None state knows which snackbar
    // text to show; when None arrives with nothing kept, no snackbar appears.
    var dissociating by remember { mutableStateOf<String?>(null) }
    // Resolved here because showSnackbar runs inside a LaunchedEffect coroutine, where
    // stringResource cannot be called.
    val dissociatedParent = stringResource(R.string.dissociated_parent_ticket)
    val dissociatedChild = stringResource(R.string.dissociated_child_ticket)

    // Keyed on associationState, so each new state restarts the effect and cancels a snackbar that
    // is still showing from the previous run.
    LaunchedEffect(associationState) {
        when (val state = associationState) {
            // A finished association reloads the relationship and the list that goes with it.
            is AssociationState.Associating -> if (state.isCompleted) viewModel.refresh()
            is AssociationState.Dissociating -> dissociating = state.relation
            AssociationState.None -> dissociating?.let {
                dissociating = null
                // No confirmation is shown while the ticket list is in its Error state.
                if (viewModel.ticketState.value !is TicketsState.Error)
                    // Only the relation "Parent" gets the parent text; any other value gets the
                    // child text.
                    snackbarHostState.showSnackbar(if (it == "Parent") dissociatedParent else dissociatedChild)
            }
        }
    }
    // Empty unless the list state is Success; both the paging effect and the list read it.
    val tickets = (ticketState as? TicketsState.Success)?.tickets.orEmpty()
    // More children are requested once the last visible row comes within five of the end.
    LaunchedEffect(listState, tickets) {
        // Emits the index of the last visible row (0 when nothing is laid out). For example, with
        // 30 rows in total, headers included, a page is requested whenever the last visible index
        // changes to 25 or more. The effect restarts whenever the tickets list changes.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }.collect {
            if (tickets.isNotEmpty() && it >= listState.layoutInfo.totalItemsCount - 5) {
                // Passes whether the screen is in the child state, together with true.
                viewModel.loadTickets(viewState is ParentChildState.Child, true)
            }
        }
    }

    AppTheme {
        Scaffold(
            snackbarHost = { SnackbarHost(snackbarHostState) },
            floatingActionButton = {
                // A child ticket already has its parent and takes no children of its own.
                if (viewState !is ParentChildState.Child) {
                    // The event number is passed to Analytics exactly as written.
                    FloatingActionButton(
                        onClick = { showActions = true; Analytics.trackEvent(2309) },
                        modifier = Modifier.testTag("associate_ticket_fab")
                    ) { Icon(painterResource(R.drawable.ic_link_24), contentDescription = null) }
                }
            }
        ) { innerPadding ->
            PullToRefreshBox(
                isRefreshing = isRefreshing,
                onRefresh = { viewModel.refresh() },
                modifier = Modifier.fillMaxSize().background(appColors.screenBackground).padding(innerPadding)
            ) {
                val state = ticketState
                // Busy while a dissociation runs or while an association has started but is not
                // yet completed.
                val busy = associationState is AssociationState.Dissociating ||
                    (associationState as? AssociationState.Associating)?.isCompleted == false
                // Branch order decides ties: busy or Loading beats Error, and a successful list
                // still shows the no-tickets text when viewState is None.
                when {
                    busy || state is TicketsState.Loading -> LoadingState()
                    state is TicketsState.Error -> NoDataState(state.message)
                    viewState is ParentChildState.None || state !is TicketsState.Success ->
                        NoDataState(stringResource(R.string.common_no_tickets))
                    else -> LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
                        // The parent section appears only when associatedTicket holds a
                        // Resource.Success with data; any other resource state hides it.
                        val parent = (parentTicket as? Resource.Success)?.data
                        if (viewState is ParentChildState.Child && parent != null) {
                            item(key = "header_parent") { SectionHeader(stringResource(R.string.common_parent)) }
                            item(key = "parent_${parent.id()}") {
                                TicketRow(parent, onTicketClick) {
                                    // Unlike a child row, which uses its own id, this sets
                                    // currentTicketId to viewModel.currentUserId.
                                    viewModel.associationMode = "Parent"
                                    viewModel.currentTicketId = viewModel.currentUserId
                                    toDissociate = parent
                                }
                            }
                        }
                        // The header is added only when there are tickets, so a child with no
                        // siblings shows just the parent section.
                        if (tickets.isNotEmpty()) {
                            item(key = "header_child") { SectionHeader(stringResource(R.string.common_child)) }
                        }
                        // LazyColumn keys must be unique, so a ticket id that appears twice in the
                        // list would make it throw.
                        items(tickets, key = { it.id() }) { ticket ->
                            // Only the parent's own screen dissociates its children.
                            TicketRow(ticket, onTicketClick, if (viewState is ParentChildState.Parent) {
                                {
                                    // Written before the dialog opens, because the dialog picks
                                    // its texts from associationMode.
                                    viewModel.associationMode = "Child"
                                    viewModel.currentTicketId = ticket.id()
                                    toDissociate = ticket
                                }
                            } else null)
                        }
                    }
                }
            }
        }

        if (showActions) {
            ModalBottomSheet(onDismissRequest = { showActions = false }) {
                // Closes the sheet first, then hands the action key to the chosen callback.
                val act: (String, (String) -> Unit) -> Unit = { key, action -> showActions = false; action(key) }
                Column(modifier = Modifier.padding(bottom = 16.dp)) {
                    // A ticket with no relation may take a parent; parents and unrelated tickets take children.
                    if (viewState is ParentChildState.None) {
                        SheetAction(stringResource(R.string.associate_parent_ticket_title)) { act("associateTicketAsParent", onAssociateTicket) }
                        SheetAction(stringResource(R.string.create_new_parent_ticket)) { act("createTicketAsParent", onCreateTicket) }
                        SheetAction(stringResource(R.string.clone_as_parent_ticket)) { act("cloneTicketAsParent", onCloneTicket) }
                    }
                    // The sheet only opens from the floating button, which is hidden in the child
                    // state, so these actions appear in the None and Parent states.
                    SheetAction(stringResource(R.string.associate_child_ticket_title)) { act("associateTicketAsChild", onAssociateTicket) }
                    SheetAction(stringResource(R.string.create_new_child_ticket)) { act("createTicketAsChild", onCreateTicket) }
                    SheetAction(stringResource(R.string.clone_as_child_ticket)) { act("cloneTicketAsChild", onCloneTicket) }
                }
            }
        }

        toDissociate?.let {
            // The dialog's texts follow associationMode as the row's icon set it, not anything
            // read from the ticket itself.
            val isParent = viewModel.associationMode == "Parent"
            ZAlertDialog(
                dialogTitle = stringResource(if (isParent) R.string.dissociate_parent_alert_title else R.string.dissociate_child_alert_title),
                dialogContentText = stringResource(if (isParent) R.string.dissociate_parent_alert_content else R.string.dissociate_child_alert_content),
                positiveText = stringResource(R.string.common_dissociate),
                negativeText = stringResource(R.string.common_cancel),
                onPositiveButton = { toDissociate = null; viewModel.fetchParentTickets() },
                onNegativeButton = { toDissociate = null }
            )
        }
    }
}

@Composable
private fun SectionHeader(text: String) {
    Text(text, modifier = Modifier.padding(16.dp), style = appTypography.sectionTitle, color = appColors.sectionTitle)
}

@Composable
private fun SheetAction(text: String, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 24.dp, vertical = 16.dp),
        style = appTypography.body,
        color = appColors.textPrimary
    )
}

/** One ticket: number and subject, then contact and status; the icon dissociates it when given. */
@Composable
private fun TicketRow(ticket: Ticket2, onClick: (Ticket2) -> Unit, onDissociate: (() -> Unit)?) {
    // The texts below read ticket fields after this call, which runs on every composition of the
    // row.
    ParentChildTicketFragment.populateFromJson(ticket)
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onClick(ticket) }.padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            // A missing number or subject shows up as empty text, for example "#  " followed by
            // the subject.
            Text("#${ticket.ticketNumber.orEmpty()}  ${ticket.subject.orEmpty()}", style = appTypography.itemTitle, color = appColors.textPrimary)
            // A missing contact or status is dropped, so no lone separator is shown.
            Text(listOfNotNull(ticket.contactName, ticket.status).joinToString(" · "), style = appTypography.itemSubtitle, color = appColors.textSecondary)
        }
        if (onDissociate != null) {
            IconButton(onClick = onDissociate) { Icon(painterResource(R.drawable.ic_close_black), contentDescription = stringResource(R.string.common_dissociate)) }
        }
    }
    // Every row gets a divider under it, the parent row included.
    HorizontalDivider(thickness = 0.5.dp, color = appColors.divider)
}
