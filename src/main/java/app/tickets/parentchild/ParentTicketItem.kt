/*
 * Renders ParentChildTicketComposables.ticketHeader with the stored modifier and title, and the
 * LazyItemScope receiver limits it to lazy list item blocks.
 */
package app.tickets.parentchild

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal class ParentTicketItem(
    private val modifier: Modifier,
    private val title: String
) {
    @Composable
    fun LazyItemScope.Content() {
        ParentChildTicketComposables.ticketHeader(
            modifier = modifier,
            title = title
        )
    }
}
