package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ButtonConstraints(private val leadingRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * Like FooterConstraints, except constrainAs.h() links to leadingRef.b() at 6.dp instead of to
   * an anchor of f().
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    val top1 = constrainAs.start
    val bottom1 = constrainAs.parent.start
    top1.linkTo(bottom1, 16.dp)
    val start1 = constrainAs.end
    val parent1 = constrainAs.parent.end
    start1.linkTo(parent1, 16.dp)
    val end1 = constrainAs.top
    val start2 = leadingRef.bottom
    end1.linkTo(start2, 6.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(p1: ConstrainScope) = applyConstraints(p1)
}
