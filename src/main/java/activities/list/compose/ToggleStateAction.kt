/*
 * Flips the Boolean held in state, then calls itemDefaults.j(true). A null or non-Boolean value
 * makes the cast throw.
 */
package activities.list.compose

import androidx.constraintlayout.compose.o_2
import b1.e2_2

class ToggleStateAction(
    private val state: e2_2<Any?>,
    private val itemDefaults: o_2,
) : Function0<Unit> {
    override fun invoke() {
        state.value = !(state.value as Boolean)
        itemDefaults.j(true)
    }
}
