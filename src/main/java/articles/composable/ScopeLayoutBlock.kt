/*
 * Holds a provider, measurables and constraints, and passes all three with the scope to provider.h
 * when invoked on a g1_2.a_2 scope.
 */
package articles.composable

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class ScopeLayoutBlock(
    private val provider: y_2,
    private val measurables: List<*>,
    private val constraints: Map<*, *>
) : (g1_2.a_2) -> Unit {
    override fun invoke(scope: g1_2.a_2) {
        provider.h(scope, measurables, constraints)
    }
}
