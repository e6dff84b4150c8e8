package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2

private class LabelConstraints(
    private val titleRef: f_2,
    private val bodyRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyLabelConstraints(constrainAs)
    }

    private fun applyLabelConstraints(constrainAs: e_2) {
        constrainAs.start.linkTo(titleRef.end, 16.dp)
        // The 2.dp gap below bodyRef is the smallest offset in this package; the start follows
        // titleRef with 16.dp.
        constrainAs.top.linkTo(bodyRef.bottom, 2.dp)
    }
}
