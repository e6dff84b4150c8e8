package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object TopConstraints : (ConstrainScope) -> Unit {
  /**
   * Links three anchors of constrainAs to anchors of constrainAs.f(), each with a 16.dp margin.
   */
  fun applyConstraints(constrainAs: ConstrainScope) {
    val top1 = constrainAs.start
    val parent1 = constrainAs.parent.start
    top1.linkTo(parent1, 16.dp)
    val start1 = constrainAs.top
    val parent2 = constrainAs.parent.top
    start1.linkTo(parent2, 16.dp)
    val end1 = constrainAs.bottom
    val parent3 = constrainAs.parent.bottom
    end1.linkTo(parent3, 16.dp)
  }

  override fun invoke(p1: ConstrainScope) = applyConstraints(p1)
}
