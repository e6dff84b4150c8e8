/*
 * Draws one ticket row for the list at index p2. It first turns p1 and p2 into a flag word, then
 * tests it with p3.o. If the test passes, it reads the ticket, reports it to onTicketBound, and
 * draws a TicketCard followed by a themed divider. If the test fails, it calls p3.M() instead.
 */
package app.tickets.parentchild

import androidx.compose.material3.m0_2
import app.tickets.model.Ticket
import theme.flux.FluxComposeTheme
import b0.f_2
import b1.b0_2
import b1.q_2
import g3.i_2

/**
 * Renders a single ticket item in the LazyColumn, including a divider.
 */
class LazyItemsContentLambda(
    private val tickets: List<Ticket>,
    val onTicketClick: (Ticket) -> Unit,
    val onTicketAction: (Ticket) -> Unit,
    val enabled: Boolean
) : Function4<f_2, Int, q_2, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: f_2,
        p2: Int,
        p3: q_2,
        p4: Int
    ) {
        var dirty = if ((p4 and 6) == 0) {
            (if (p3.U(p1)) 4 else 2) or p4
        } else {
            p4
        }
        if ((p4 and 0x30) == 0) {
            dirty = dirty or (if (p3.c(p2)) 32 else 16)
        }
        // The added bits are only 2, 4, 16 and 32, so the 0x80 bit that 146 needs can only come
        // from p4. With dirty = 18, (dirty and 0x93) is 18, so the first argument is true.
        if (p3.o((dirty and 0x93) != 146, dirty and 1)) {
            if (b0_2.j()) {
                b0_2.n(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // p2 indexes tickets directly, so an index outside the list throws
            // IndexOutOfBoundsException.
            val inventory = tickets[p2]
            p3.V(1112963080)
            // Runs on every pass that reaches this branch, before any drawing for the row.
            ParentChildTicketFragment.Companion.onTicketBound(inventory)
            p3.V(5004770)
            val actionChanged = p3.U(onTicketAction)
            var action = p3.E()
            // Wrap the action callback once and keep it across recompositions
            if (actionChanged || action === q_2.a.a()) {
                action = TicketActionCallback(onTicketAction)
                p3.u(action)
            }
            p3.P()
            ParentChildTicketComposables.TicketCard(
                inventory,
                null,
                onTicketClick,
                action as (Ticket) -> Unit,
                enabled,
                p3,
                0,
                2
            )
            m0_2.a(
                null,
                i_2.h(0.5f),
                FluxComposeTheme.currentTheme(p3, 0).dividerColor,
                p3,
                48,
                1
            )
            p3.P()
            if (b0_2.j()) {
                b0_2.m()
            }
            return
        }
        // Reached only when p3.o returns false; then no ticket is read and onTicketBound is not
        // called.
        p3.M()
    }
}
