package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ButtonConstraints(private val leadingRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * Like FooterConstraints, except the top links to leadingRef.bottom at 6.dp instead of to
   * the parent's top.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
    constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
    constrainAs.top.linkTo(leadingRef.bottom, 6.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
}
