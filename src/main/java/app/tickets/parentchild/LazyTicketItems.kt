/*
 * Draws one ticket row inside a lazy list: it picks the ticket at the given index, logs it, shows
 * it as a TicketCard and draws a 0.5 dp line in the theme's divider color below it.
 */
package app.tickets.parentchild

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.m0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme
import tickets.Ticket2

class LazyTicketItems(
    private val tickets: List<Ticket2>,
    private val onClick: (Ticket2) -> Unit,
    private val onSelect: (Ticket2) -> Unit,
    private val selectable: Boolean
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // Throws IndexOutOfBoundsException when index is outside tickets, so the item count given
        // to the lazy list must match tickets.size.
        val ticket = tickets[index]
        ParentChildTicketFragment.logTicket(ticket)
        // onSelect goes through TicketClickAdapter, which passes each ticket on unchanged.
        ParentChildTicketComposables.TicketCard(
            ticket = ticket,
            onClick = onClick,
            onSelect = TicketClickAdapter(onSelect),
            selectable = selectable
        )
        m0_2.a(
            thickness = 0.5.dp,
            color = FluxComposeTheme.currentTheme.divider
        )
    }
}
