/*
 * Callback that inverts remeasureRequester, so the value differs on every call and its readers are
 * invalidated, then calls constraintSet.j(true).
 */
package articles.composable

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.o_2

class ToggleStateAction(private val remeasureRequester: MutableState<Boolean>,
                        private val constraintSet: o_2) : () -> Unit
{
    override fun invoke() {toggle()}

    fun toggle()
    {
        remeasureRequester.value = !remeasureRequester.value
        constraintSet.j(true)
    }

}
