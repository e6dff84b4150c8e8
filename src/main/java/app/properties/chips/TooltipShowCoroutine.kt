/*
 * Shows the given tooltip when invoked; because it suspends, it must run in a coroutine.
 */
package app.properties.chips

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TooltipState

@OptIn(ExperimentalMaterial3Api::class)
class TooltipShowCoroutine(
    private val state: TooltipState
) {
    suspend operator fun invoke() {
        state.show()
    }
}
