/*
 * Stretches a content row across the parent with 16.dp side margins and keeps it 16.dp above the
 * parent's bottom. The compact flag and the feedback's resolution decide which reference its top
 * hangs from.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import app.article3.ArticleFeedback

private class ContentRowConstraints(
    private val compact: Boolean,
    private val feedback: ArticleFeedback,
    private val ticketRef: ConstrainedLayoutReference,
    private val bottomRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyContentRowConstraints(constrainAs)
    }

    private fun applyContentRowConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
        // fillToConstraints sizes the row from the start and end links above, so both horizontal
        // links must stay in place for the row to stretch.
        constrainAs.width = Dimension.fillToConstraints
        // Sits under the ticket row when it is shown, otherwise under the bottom reference
        if (compact || feedback.resolution != null) {
            constrainAs.top.linkTo(ticketRef.bottom, 8.dp)
        } else {
            constrainAs.top.linkTo(bottomRef.bottom, 16.dp)
        }
    }
}
