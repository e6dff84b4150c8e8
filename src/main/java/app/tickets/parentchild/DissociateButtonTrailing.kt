/*
 * Same shape as the leading variant, but l_2.c receives the cancel content lambda and the stored
 * callback.
 */
package app.tickets.parentchild

import androidx.compose.material3.l_2
import androidx.compose.runtime.Composable

internal class DissociateButtonTrailing(private val onClick: () -> Unit) {
    @Composable
    fun Content() {
        l_2.c(
            onClick = { onClick() },
            content = ComposableSingletons.ParentChildTicketFragmentKt.lambda_cancel_btn
        )
    }
}
