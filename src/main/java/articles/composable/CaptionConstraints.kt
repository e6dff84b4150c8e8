package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2

private object CaptionConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyCaptionConstraints(constrainAs)
    }

    /**
     * Offsets are 16.dp and 27.dp and depend on no state, so one shared object serves every
     * caller.
     */
    private fun applyCaptionConstraints(constrainAs: e_2) {
        constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
        constrainAs.top.linkTo(constrainAs.parent.top, 27.dp)
    }
}
