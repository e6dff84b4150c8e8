package articles.composable

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.d0_2
import androidx.constraintlayout.compose.e_2
import androidx.constraintlayout.compose.f_2
import androidx.constraintlayout.compose.t_2
import androidx.constraintlayout.compose.w_2
import app.article3.ArticleFeedback

/**
 * The reference for the top is chosen from compact and feedback.resolution each time invoke runs,
 * so a change to either takes effect only on the next call.
 */
private class ContentRowConstraints(
    private val compact: Boolean,
    private val feedback: ArticleFeedback,
    private val ticketRef: f_2,
    private val bottomRef: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        applyContentRowConstraints(constrainAs)
    }

    private fun applyContentRowConstraints(constrainAs: e_2) {
        d0_2.b(constrainAs.g(), constrainAs.f().d(), 16.dp, 0.dp, 4, null)
        d0_2.b(constrainAs.e(), constrainAs.f().c(), 16.dp, 0.dp, 4, null)
        w_2.a(constrainAs.c(), constrainAs.f().b(), 16.dp, 0.dp, 4, null)
        constrainAs.n(t_2.a.a())
        // Sits under the ticket row when it is shown, otherwise under the bottom reference
        if (compact || feedback.resolution != null) {
            // Either condition alone selects ticketRef with an 8.dp gap; bottomRef with 16.dp is
            // used only when compact is false and resolution is null.
            w_2.a(constrainAs.h(), ticketRef.b(), 8.dp, 0.dp, 4, null)
        } else {
            w_2.a(constrainAs.h(), bottomRef.b(), 16.dp, 0.dp, 4, null)
        }
    }
}
