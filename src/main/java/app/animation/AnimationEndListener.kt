/*
 * Wraps a single callback as an Animation.AnimationListener that fires only when the animation
 * ends, ignoring start and repeat events.
 */
package app.animation

import android.view.animation.Animation

internal class AnimationEndListener(
    private val callback: (Animation?) -> Unit
) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation?) {
        callback(animation)
    }

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationStart(animation: Animation?) {}
}
