package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RowConstraints(private val aboveRef: ConstrainedLayoutReference, private val leadingRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
  /**
   * constrainAs.g() sits 16.dp from aboveRef.c(), h() sits 2.dp from leadingRef.b(), and c() sits
   * 12.dp from f().b().
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    val top1 = constrainAs.start
    val bottom1 = aboveRef.end
    top1.linkTo(bottom1, 16.dp)
    val start1 = constrainAs.top
    val end1 = leadingRef.bottom
    start1.linkTo(end1, 2.dp)
    val end2 = constrainAs.bottom
    val parent1 = constrainAs.parent.bottom
    end2.linkTo(parent1, 12.dp)
  }

  override fun invoke(p1: ConstrainScope) = applyConstraints(p1)
}
