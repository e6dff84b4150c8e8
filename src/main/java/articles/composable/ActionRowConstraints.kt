package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class ActionRowConstraints(
    private val startRef: ConstrainedLayoutReference,
    private val useEndRef: Boolean,
    private val endRef: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyActionRowConstraints(constrainAs)
    }

    private fun applyActionRowConstraints(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, 16.dp)
        // startRef is always read, unlike endRef.
        constrainAs.start.linkTo(startRef.end, 16.dp)
        // With useEndRef false, endRef is never read; the parent's end is used instead, with
        // the same 16.dp.
        constrainAs.end.linkTo(if (useEndRef) endRef.start else constrainAs.parent.end, 16.dp)
        constrainAs.width = Dimension.fillToConstraints
    }
}

internal class AboveRefActionRowConstraints(private val aboveRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * Margins differ: 16.dp from aboveRef.end, then 16.dp and 12.dp to the parent's end and top. The
   * width is set after all links.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(aboveRef.end, 16.dp)
    constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
    constrainAs.top.linkTo(constrainAs.parent.top, 12.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
}
