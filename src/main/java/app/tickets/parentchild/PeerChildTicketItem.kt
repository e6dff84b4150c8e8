/*
 * Draws one fixed ticket as a lazy list row: it logs the ticket, shows it as a TicketCard and
 * draws a 0.5 dp line in the theme's divider color below it. It holds a single ticket, so there is
 * no index lookup.
 */
package app.tickets.parentchild

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.m0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme
import tickets.Ticket2

internal class PeerChildTicketItem(
    private val ticket: Ticket2,
    private val onClick: (Ticket2) -> Unit,
    private val onSelect: (Ticket2) -> Unit,
    private val selectable: Boolean
) {
    @Composable
    fun LazyItemScope.Content() {
        ParentChildTicketFragment.logTicket(ticket)
        // onSelect is passed through an inline lambda that forwards each ticket.
        ParentChildTicketComposables.TicketCard(
            ticket = ticket,
            onClick = onClick,
            onSelect = { item -> onSelect(item) },
            selectable = selectable
        )
        // Calls m0_2.b, where LazyTicketItems calls m0_2.a with the same arguments.
        m0_2.b(
            thickness = 0.5.dp,
            color = FluxComposeTheme.currentTheme.divider
        )
    }
}
