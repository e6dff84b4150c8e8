/*
 * Links all four edges of the constrained item to the matching edges of refs, so it is centred
 * over refs in both directions.
 */
package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BiasConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyBiasConstraints(scope: ConstrainScope) {
        scope.top.linkTo(refs.top)
        scope.bottom.linkTo(refs.bottom)
        scope.start.linkTo(refs.start)
        scope.end.linkTo(refs.end)
    }
}
