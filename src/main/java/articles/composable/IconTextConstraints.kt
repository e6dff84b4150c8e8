package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2

private class IconTextConstraints(
    private val textRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyIconTextConstraints(constrainAs)
    }

    /**
     * Only the second call depends on textRef; the first uses constrainAs.f(), and both use 16.dp.
     */
    private fun applyIconTextConstraints(constrainAs: e_2) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(textRef.bottom, 16.dp)
    }
}
