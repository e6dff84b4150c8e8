/*
 * Cycles a progress value by adding 0.005 every 10 ms, so a pass from 0 to 1 takes about 200
 * steps.
 */
package agentdetails.ui

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.delay

internal class AnimationProgressLoop(private val progress: MutableFloatState) {
    suspend fun animateProgress() {
        while (progress.floatValue < 1.0f) {
            delay(10L)
            progress.floatValue += 0.005f

            // Resetting to 0 keeps the while condition true, so the loop runs until its coroutine
            // is cancelled.
            if (progress.floatValue >= 1.0f) {
                progress.floatValue = 0.0f
            }
        }
    }
}
