/*
 * When invoked, flips the boolean held in expanded and then calls state.j(true); invoke and toggle
 * do the same work.
 */
package activities.list.compose

import androidx.constraintlayout.compose.o_2
import b1.e2_2

internal class ToggleExpandedAction(
    private val expanded: e2_2<Boolean>,
    private val state: o_2,
) : kotlin.jvm.functions.Function0<Unit> {
    fun toggle() {
        expanded.value = !expanded.value
        state.j(true)
    }

    override fun invoke() {
        toggle()
    }
}
