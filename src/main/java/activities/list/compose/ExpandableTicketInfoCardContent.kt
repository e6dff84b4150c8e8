/*
 * Shows a ticket card with a footer row beneath it, inside a padded column. Tapping the column
 * calls onClick and shows a ripple.
 */
package activities.list.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp
import organization.PortalCache
import tickets.Ticket2

internal class ExpandableTicketInfoCardContent(private val onClick: () -> Unit, private val ticket: Ticket2, private val config: PortalCache) {
    @Composable
    operator fun invoke() {
        // The whole column reacts to clicks with a ripple
        val composed: Modifier = Modifier
            .padding(8.dp)
            .composed {
                // Padding comes before this block, so the clickable and ripple area is the content
                // inside the 8 dp, not the outer edge. composed lets ripple and remember run where
                // the modifier is applied.
                val rippleIndication = ripple(color = rippleColor())
                // Remembered so the press state and ripple keep the same interaction source across
                // recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                clickable(interactionSource = interactionSource, indication = rippleIndication) { onClick() }
            }
        val t = ticket
        val config = config
        Column(modifier = composed) {
            ticketCard(t, config)
            // The footer row sits 10 dp below the ticket card, and its children are vertically
            // centered.
            Row(
                modifier = Modifier.padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Surface(content = ActivityDetailComposableSingletons.footerContent)
            }
        }
    }
}
