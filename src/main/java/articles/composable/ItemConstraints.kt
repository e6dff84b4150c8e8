package articles.composable

import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import g3.i_2
import app.article3.CategoryNode

class ItemConstraints(
    private val node: CategoryNode,
    private val reference: f_2,
    private val offset: Int,
    private val isLast: Boolean,
    private val lastRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        // Nodes with children follow reference with 8f; others are indented by level.
        if (node.hasChildren) {
            d0_2.b(constrainAs.g(), reference.c(), i_2.h(8f), 0f, 4, null)
        } else {
            // For example, level 2 and offset 4 give 2 * 16 + 4 = 36.
            val firstDp = i_2.h(((node.level * 16) + offset).toFloat())
            d0_2.b(constrainAs.g(), constrainAs.f().d(), firstDp, 0f, 4, null)
        }
        // The last item links to lastRef instead of the parent.
        if (isLast) {
            d0_2.b(constrainAs.e(), lastRef.d(), i_2.h(16f), 0f, 4, null)
        } else {
            d0_2.b(constrainAs.e(), constrainAs.f().c(), i_2.h(16f), 0f, 4, null)
        }
        w_2.a(constrainAs.h(), constrainAs.f().e(), i_2.h(16f), 0f, 4, null)
        w_2.a(constrainAs.c(), constrainAs.f().b(), i_2.h(16f), 0f, 4, null)
        constrainAs.n(t_2.a.a())
    }
}
