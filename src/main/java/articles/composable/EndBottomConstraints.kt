package articles.composable

import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.compose.ui.unit.dp

/**
 * Holds no state, so one shared instance serves every caller.
 */
object EndBottomConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
    }
}
