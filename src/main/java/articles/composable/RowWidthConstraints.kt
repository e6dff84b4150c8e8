package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.w_2
import g3.i_2
import app.article3.CategoryNode

class RowWidthConstraints(
    private val node: CategoryNode,
    private val offset: Int
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        // 8 less than ItemConstraints for the same node, e.g. level 2, offset 4: 32 + 4 - 8 = 28;
        // level 0 with offset below 8 goes negative.
        val firstDp = i_2.h(((node.level * 16) + offset - 8).toFloat())
        val anchor = constrainAs.f().d()
        d0_2.b(constrainAs.g(), anchor, firstDp, 0f, 4, null)
        w_2.a(constrainAs.h(), constrainAs.f().e(), i_2.h(16f), 0f, 4, null)
    }
}
