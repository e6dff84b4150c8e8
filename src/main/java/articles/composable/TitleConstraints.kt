package articles.composable

import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

class TitleConstraints(
    private val reference: f_2,
    private val hideBottom: Boolean
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(reference.bottom, 6.dp)
        constrainAs.width = Dimension.preferredWrapContent
        // When hideBottom is true this link is skipped, leaving only the two links above.
        if (!hideBottom) {
            constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
        }
    }
}
