/*
 * Returns true when the event's flags carry either the fully or partially obscured window bit, and
 * false otherwise.
 */
package app.genai.compose

import android.view.MotionEvent

internal object MotionFlagPredicate : (MotionEvent) -> Boolean {
    override fun invoke(motionEvent: MotionEvent): Boolean {
        return (motionEvent.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0 ||
            (motionEvent.flags and MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0
    }
}
