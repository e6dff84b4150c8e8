package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object FooterConstraints : (ConstrainScope) -> Unit {
  /**
   * Same calls as ActionRowConstraints, but g() links to f().d() instead of another ref, with
   * 16.dp on all three links.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    val top1 = constrainAs.start
    val bottom1 = constrainAs.parent.start
    top1.linkTo(bottom1, 16.dp)
    val start1 = constrainAs.end
    val parent1 = constrainAs.parent.end
    start1.linkTo(parent1, 16.dp)
    val end1 = constrainAs.top
    val parent2 = constrainAs.parent.top
    end1.linkTo(parent2, 16.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(p1: ConstrainScope) = applyConstraints(p1)
}
