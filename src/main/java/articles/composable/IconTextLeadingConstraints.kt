package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2

private class IconTextLeadingConstraints(
    private val textRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyIconTextLeadingConstraints(constrainAs)
    }

    /**
     * Applies the same two 16.dp offsets as IconTextConstraints, with textRef as the only outside
     * reference.
     */
    private fun applyIconTextLeadingConstraints(constrainAs: e_2) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(textRef.bottom, 16.dp)
    }
}
