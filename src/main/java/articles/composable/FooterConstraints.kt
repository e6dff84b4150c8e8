package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FooterConstraints : (ConstrainScope) -> Unit {
  /**
   * Same calls as ActionRowConstraints, but the start links to the parent's start instead of another ref, with
   * 16.dp on all three links.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
    constrainAs.end.linkTo(constrainAs.parent.end, 16.dp)
    constrainAs.top.linkTo(constrainAs.parent.top, 16.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
}
