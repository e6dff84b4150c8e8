package articles.composable

import androidx.constraintlayout.compose.ConstrainScope as e_2
import androidx.constraintlayout.compose.ConstrainedLayoutReference as f_2
import androidx.compose.ui.unit.dp

class SubtitleConstraints(
    private val reference: f_2
) : (e_2) -> Unit {
    override fun invoke(constrainAs: e_2) {
        constrainAs.start.linkTo(reference.end, 8.dp)
        // Both links to reference use 0f, unlike the 8f link above, so they follow reference
        // exactly.
        constrainAs.top.linkTo(reference.top)
        constrainAs.bottom.linkTo(reference.bottom)
    }
}
