/*
 * Constraint block that pins an element to its parent's top-start corner, leaving its size and
 * other edges unset.
 */
package app.filters.compose

import androidx.constraintlayout.compose.ConstrainScope

internal object StartEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }
    }
}
