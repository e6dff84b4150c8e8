package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.zoho.support.util.isNullOrEmpty
import androidx.compose.ui.unit.dp

internal class ConstrainTextVisibility(
    private val refs: ConstrainedLayoutReference,
    private val text: String?,
    private val labelRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // These two calls apply whatever the text holds.
        start.linkTo(refs.start)
        top.linkTo(refs.bottom, 4.dp)

        // Null and empty text both take this branch; non-empty text leaves the end link and width untouched.
        if (text.isNullOrEmpty()) {
            end.linkTo(labelRefs.start, 16.dp)
            width = Dimension.fillToConstraints
        }
    }
}
