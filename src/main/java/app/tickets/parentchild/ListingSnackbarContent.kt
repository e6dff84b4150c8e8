/*
 * Fills the snackbar host slot. If (changed and 3) == 2 and composer.h() is true, it calls
 * composer.M() and returns. Otherwise it passes snackbarHostState to m2_2.b, with the optional
 * trace calls around it. invoke forwards to content.
 */
package app.tickets.parentchild

import androidx.compose.material3.m2_2
import androidx.compose.material3.n2_2
import b1.b0_2
import b1.q_2

/** Content for the snackbar host. */
internal class ListingSnackbarContent(
    private val snackbarHostState: n2_2
) : Function2<q_2, Int, Unit> {
    fun content(
        composer: q_2,
        changed: Int
    ) {
        if ((changed and 3) == 2 && composer.h()) {
            composer.M()
            return
        }
        if (b0_2.j()) {
            b0_2.n(
                1525708810, changed, -1,
                "com.example.support.tickets.view.ParentChildTicketListingContent.<anonymous>.<anonymous> (ParentChildTicketComposables.kt:469)"
            )
        }
        m2_2.b(snackbarHostState, null, null, composer, 0, 6)
        if (b0_2.j()) {
            b0_2.m()
        }
    }

    override fun invoke(
        p1: q_2,
        p2: Int
    ) {
        content(p1, p2)
    }
}
