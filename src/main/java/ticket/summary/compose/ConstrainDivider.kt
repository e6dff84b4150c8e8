/*
 * Constraint block that places the divider's top 28 dp below the bottom of the referenced label
 * and sets no other edge or size.
 */
package ticket.summary.compose

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class ConstrainDivider(
    private val labelRef: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override operator fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(this.labelRef.bottom, 28.dp)
    }
}
