package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TopConstraints : (ConstrainScope) -> Unit {
  /**
   * Links the start, top and bottom of constrainAs to those of its parent, each with a 16.dp margin.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    constrainAs.start.linkTo(constrainAs.parent.start, 16.dp)
    constrainAs.top.linkTo(constrainAs.parent.top, 16.dp)
    constrainAs.bottom.linkTo(constrainAs.parent.bottom, 16.dp)
  }

  override fun invoke(constrainAs: ConstrainScope) = applyConstraints(constrainAs)
}
