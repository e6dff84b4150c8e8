/*
 * Positions a label 16.dp after the end of titleRef and 2.dp below the bottom of bodyRef, so its
 * horizontal place follows one reference and its vertical place another.
 */
package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class LabelConstraints(
    private val titleRef: ConstrainedLayoutReference,
    private val bodyRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyLabelConstraints(constrainAs)
    }

    private fun applyLabelConstraints(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(titleRef.end, 16.dp)
        constrainAs.top.linkTo(bodyRef.bottom, 2.dp)
    }
}
