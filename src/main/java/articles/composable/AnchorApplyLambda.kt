/*
 * Wraps a provider, an item list and an option map as a one-argument function that hands its scope
 * to the provider.
 */
package articles.composable

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class AnchorApplyLambda(
    private val provider: y_2,
    private val items: List<Any>,
    private val options: Map<Any, Int>
) : Function1<g1_2.a_2, Unit> {
    override fun invoke(scope: g1_2.a_2) {
        provider.h(scope, items, options)
    }
}
