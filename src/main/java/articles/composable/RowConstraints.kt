package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RowConstraints(private val aboveRef: ConstrainedLayoutReference, private val leadingRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * The start sits 16.dp from aboveRef.end, the top 2.dp from leadingRef.bottom, and the bottom
   * 12.dp from the parent's bottom.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(aboveRef.end, 16.dp)
    constrainAs.top.linkTo(leadingRef.bottom, 2.dp)
    constrainAs.bottom.linkTo(constrainAs.parent.bottom, 12.dp)
  }

  override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
}
