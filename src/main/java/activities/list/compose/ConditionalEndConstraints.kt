/*
 * Places a composable under textRef. Its start edge and width depend on the ticket and on isEnd.
 */
package activities.list.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.zoho.support.util.isNotEmpty
import tickets.Ticket2

internal class ConditionalEndConstraints(private val ticket: Ticket2, private val iconRef: ConstrainedLayoutReference, private val textRef: ConstrainedLayoutReference, private val isEnd: Boolean, private val endRef: ConstrainedLayoutReference, private val bottomRef: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainAs: ConstrainScope) {
        // If the ticket has leading text, the item starts 4 dp after iconRef; otherwise it starts
        // at the parent's start.
        if (isNotEmpty(ticket.leadingText)) {
            constrainAs.start.linkTo(iconRef.end, margin = 4.dp)
        } else {
            constrainAs.start.linkTo(constrainAs.parent.start)
        }
        constrainAs.top.linkTo(textRef.bottom, margin = 4.dp)

        // When isEnd is true, the width wraps content but stops at endRef. Otherwise the width
        // stretches to 8 dp before bottomRef.
        if (isEnd) {
            constrainAs.end.linkTo(endRef.start)
            constrainAs.width = Dimension.preferredWrapContent
        } else {
            constrainAs.end.linkTo(bottomRef.start, margin = 8.dp)
            constrainAs.width = Dimension.fillToConstraints
        }
    }
}
