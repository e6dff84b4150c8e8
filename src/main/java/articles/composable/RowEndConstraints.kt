package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2

internal class RowEndConstraints(private val aboveRef: f_2, private val leadingRef: f_2) : (e_2) -> Unit {
  /**
   * Same links as RowConstraints, except the gap from aboveRef.c() is 2.dp instead of 16.dp.
   */
  fun applyConstraints(constrainAs: e_2) {
    val top1 = constrainAs.g()
    val bottom1 = aboveRef.c()
    top1.b(bottom1, 2.dp)
    val start1 = constrainAs.h()
    val end1 = leadingRef.b()
    start1.a(end1, 2.dp)
    val end2 = constrainAs.c()
    val parent1 = constrainAs.f().b()
    end2.a(parent1, 12.dp)
  }

  override fun invoke(p1: e_2) = applyConstraints(p1)
}
