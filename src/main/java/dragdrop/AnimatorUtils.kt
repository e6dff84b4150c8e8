/*
 * Builds, without starting, a ValueAnimator from start to end over a default 150 ms, passing each
 * frame's value to a callback.
 */
package dragdrop

import android.animation.ValueAnimator

object AnimatorUtils {
    fun animateFloat(
        start: Float,
        end: Float,
        duration: Long = 150,
        onUpdate: (Float) -> Unit
    ): ValueAnimator = ValueAnimator.ofFloat(start, end).apply {
        this.duration = duration
        addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            onUpdate(value)
        }
    }
}
