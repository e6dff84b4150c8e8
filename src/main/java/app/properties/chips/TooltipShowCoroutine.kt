package app.properties.chips

import androidx.compose.material3.TooltipState

class TooltipShowCoroutine(
    private val state: TooltipState
) {
    /**
     * show suspends, so this must be called from a coroutine.
     */
    suspend operator fun invoke() {
        state.show()
    }
}
