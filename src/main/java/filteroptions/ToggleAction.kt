/*
 * A no-argument callback that flips the boolean flag, then calls j(true) on the layout state, in
 * that order.
 */
package filteroptions

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.o_2

class ToggleAction(
    private val flag: MutableState<Boolean>,
    private val layoutState: o_2
) : () -> Unit {
    override fun invoke() {
        toggleAndNotify()
    }

    private fun toggleAndNotify() {
        flag.value = !flag.value
        layoutState.j(true)
    }
}
