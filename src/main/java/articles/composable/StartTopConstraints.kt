package articles.composable

import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.compose.ui.unit.dp

class StartTopConstraints(
    private val reference: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
        // Only this link depends on reference; the other two use the parent with 16f each.
        constrainAs.top.linkTo(reference.bottom, 8.dp)
    }
}
