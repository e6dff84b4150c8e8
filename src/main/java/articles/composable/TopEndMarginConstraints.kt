package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2

private object TopEndMarginConstraints : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyTopEndMargins(constrainAs)
    }

    /**
     * Offsets are fixed at 16.dp and 21.dp and do not depend on any state, so one shared object
     * serves every caller.
     */
    private fun applyTopEndMargins(constrainAs: e_2) {
        constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
        constrainAs.top.linkTo(constrainAs.parent.top, 21.dp)
    }
}
