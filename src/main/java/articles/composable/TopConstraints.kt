package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2

internal object TopConstraints : (e_2) -> Unit {
  /**
   * Links three anchors of constrainAs to anchors of constrainAs.f(), each with a 16.dp margin.
   */
  fun applyConstraints(constrainAs: e_2) {
    val top1 = constrainAs.g()
    val parent1 = constrainAs.f().d()
    top1.b(parent1, 16.dp)
    val start1 = constrainAs.h()
    val parent2 = constrainAs.f().e()
    start1.a(parent2, 16.dp)
    val end1 = constrainAs.c()
    val parent3 = constrainAs.f().b()
    end1.a(parent3, 16.dp)
  }

  override fun invoke(p1: e_2) = applyConstraints(p1)
}
