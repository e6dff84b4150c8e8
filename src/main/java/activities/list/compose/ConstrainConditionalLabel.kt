/*
 * Constraint block that places an item under refs when text is absent, or beside altRefs when it
 * is present, then stretches it toward labelRefs.
 */
package activities.list.compose

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.zoho.support.util.isNullOrEmpty
import androidx.compose.ui.unit.dp

internal class ConstrainConditionalLabel(
    private val text: String?,
    private val refs: ConstrainedLayoutReference,
    private val altRefs: ConstrainedLayoutReference,
    private val labelRefs: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) = with(scope) {
        // Null or empty text aligns the item with refs' start 4.dp below refs, with no bottom link
        // in this branch.
        if (text.isNullOrEmpty()) {
            start.linkTo(refs.start)
            top.linkTo(refs.bottom, 4.dp)
        } else {
            // Non-empty text puts the item 6.dp after altRefs, centred vertically on it.
            start.linkTo(altRefs.end, 6.dp)
            top.linkTo(altRefs.top)
            bottom.linkTo(altRefs.bottom)
        }

        // Runs after either branch, so the end link and width are always set.
        end.linkTo(labelRefs.start, 16.dp)
        // fillToConstraints spans the width from the chosen start anchor to 16.dp before
        // labelRefs.
        width = Dimension.fillToConstraints
    }
}
