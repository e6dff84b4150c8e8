/*
 * Packages a chain, items and refs as a one-scope function; each call hands the scope and both
 * collections to chain.h.
 */
package articles.composable

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class ListLayoutApplier(
  private val chain: y_2,
  private val items: List<Any?>,
  private val refs: Map<Any?, Any?>,
) : (g1_2.a_2) -> Unit {
  fun applyLayout(scope: g1_2.a_2) {
    chain.h(scope, items, refs)
  }

  override fun invoke(p1: g1_2.a_2) = applyLayout(p1)
}
