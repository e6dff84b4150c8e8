/*
 * Wraps a click callback and hands it to l_2.c together with the dissociate content lambda from
 * ComposableSingletons.
 */
package app.tickets.parentchild

import androidx.compose.material3.l_2
import androidx.compose.runtime.Composable

internal class DissociateButtonLeading(private val onClick: () -> Unit) {
    @Composable
    fun Content() {
        l_2.c(
            onClick = { onClick() },
            content = ComposableSingletons.ParentChildTicketFragmentKt.lambda_dissociate_btn
        )
    }
}
