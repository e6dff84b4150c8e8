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
        // With useEndRef false, endRef is never read; constrainAs.f().c() is used instead, with
        // the same 16.dp.
        constrainAs.end.linkTo(if (useEndRef) endRef.start else constrainAs.parent.end, 16.dp)
        constrainAs.width = Dimension.fillToConstraints
    }
}

internal class AboveRefActionRowConstraints(private val aboveRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * Margins differ: 16.dp from aboveRef.c(), then 16.dp and 12.dp to the two anchors of f(). n()
   * is applied after all links.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    val top1 = constrainAs.start
    val bottom1 = aboveRef.end
    top1.linkTo(bottom1, 16.dp)
    val start1 = constrainAs.end
    val parent1 = constrainAs.parent.end
    start1.linkTo(parent1, 16.dp)
    val end1 = constrainAs.top
    val parent2 = constrainAs.parent.top
    end1.linkTo(parent2, 12.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(p1: ConstrainScope) = applyConstraints(p1)
}
