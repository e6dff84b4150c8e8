package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class HeaderConstraints(
    private val ref: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyHeaderConstraints(constrainAs)
    }

    private fun applyHeaderConstraints(constrainAs: ConstrainScope) {
        // Horizontal span between the parent's start and the reference, biased to the start
        constrainAs.linkTo(constrainAs.parent.start, ref.start, startMargin = 16.dp, endMargin = 16.dp, bias = 0.0f)
        // Equal 12.dp margins are used against the parent's top and bottom, unlike
        // the 16.dp used in the first call.
        constrainAs.top.linkTo(constrainAs.parent.top, 12.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 12.dp)
        constrainAs.width = Dimension.fillToConstraints
    }
}
