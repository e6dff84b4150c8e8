package articles.composable

import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.unit.dp

class TopBottomConstraints(
    private val reference: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        // Uses 4f to reference, tighter than the 16f link to the parent below.
        constrainAs.start.linkTo(reference.end, 4.dp)
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        // Both remaining links to reference use 0f.
        constrainAs.top.linkTo(reference.top)
        constrainAs.bottom.linkTo(reference.bottom)
        constrainAs.width = Dimension.fillToConstraints
    }
}
