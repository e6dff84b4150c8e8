package agentdetails.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Four links to refs and no parent centering, unlike the other blocks.
 */
internal class BiasConstraintsBlock(private val refs: ConstrainedLayoutReference) {
    fun applyBiasConstraints(scope: ConstrainScope) {
        scope.h().linkTo(refs.e())
        scope.c().linkTo(refs.b())
        scope.g().linkTo(refs.d())
        scope.e().linkTo(refs.c())
    }
}
