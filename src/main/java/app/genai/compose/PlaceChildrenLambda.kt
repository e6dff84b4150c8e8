/*
 * Defers placement: each call hands the scope, plus the measurables and extras captured at
 * construction, to flow.h.
 */
package app.genai.compose

import androidx.compose.ui.layout.g1_2
import androidx.constraintlayout.compose.y_2

class PlaceChildrenLambda(
    private val flow: y_2,
    private val measurables: List<Any>,
    private val extras: Map<*, *>,
) : (g1_2.a_2) -> Unit {
    override fun invoke(scope: g1_2.a_2) {
        flow.h(scope, measurables, extras)
    }
}
