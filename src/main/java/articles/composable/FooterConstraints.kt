package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.Dimension

internal object FooterConstraints : (e_2) -> Unit {
  /**
   * Same calls as ActionRowConstraints, but g() links to f().d() instead of another ref, with
   * 16.dp on all three links.
   */
  fun applyConstraints(constrainAs: e_2) {
    val top1 = constrainAs.g()
    val bottom1 = constrainAs.f().d()
    top1.b(bottom1, 16.dp)
    val start1 = constrainAs.e()
    val parent1 = constrainAs.f().c()
    start1.b(parent1, 16.dp)
    val end1 = constrainAs.h()
    val parent2 = constrainAs.f().e()
    end1.a(parent2, 16.dp)
    constrainAs.width = Dimension.fillToConstraints
  }

  override fun invoke(p1: e_2) = applyConstraints(p1)
}
