/*
 * Adapts a stored chain, item list and reference map into a one-argument function that forwards
 * each received scope to chain.h.
 */
package articles.composable

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class ChainLayoutApplier(
  private val chain: y_2,
  private val items: List<Any?>,
  private val refs: Map<Any?, Any?>,
) : (g1_2.a_2) -> Unit {
  fun applyLayout(scope: g1_2.a_2) {
    chain.h(scope, items, refs)
  }

  override fun invoke(p1: g1_2.a_2) = applyLayout(p1)
}
