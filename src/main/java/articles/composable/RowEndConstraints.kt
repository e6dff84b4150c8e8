package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RowEndConstraints(private val aboveRef: ConstrainedLayoutReference, private val leadingRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * Same links as RowConstraints, except the gap from aboveRef.end is 2.dp instead of 16.dp.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(aboveRef.end, 2.dp)
    constrainAs.top.linkTo(leadingRef.bottom, 2.dp)
    constrainAs.bottom.linkTo(constrainAs.parent.bottom, 12.dp)
  }

  override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
}
