package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.constraintlayout.compose.Dimension

internal class ActionRowConstraints(private val aboveRef: f_2) : (e_2) -> Unit {
  /**
   * Margins differ: 16.dp from aboveRef.c(), then 16.dp and 12.dp to the two anchors of f(). n()
   * is applied after all links.
   */
  fun applyConstraints(constrainAs: e_2) {
    val top1 = constrainAs.g()
    val bottom1 = aboveRef.c()
    top1.b(bottom1, 16.dp)
    val start1 = constrainAs.e()
    val parent1 = constrainAs.f().c()
    start1.b(parent1, 16.dp)
    val end1 = constrainAs.h()
    val parent2 = constrainAs.f().e()
    end1.a(parent2, 12.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(p1: e_2) = applyConstraints(p1)
}
