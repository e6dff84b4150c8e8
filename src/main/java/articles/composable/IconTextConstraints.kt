package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class IconTextConstraints(
    private val textRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyIconTextConstraints(constrainAs)
    }

    /**
     * Only the second call depends on textRef; the first uses the parent's start, and both use 16.dp.
     */
    private fun applyIconTextConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(textRef.bottom, 16.dp)
    }
}
