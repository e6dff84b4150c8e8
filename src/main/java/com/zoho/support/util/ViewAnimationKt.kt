/*
 * Helpers for view animations. Height changes run through animateHeight, whose duration scales
 * with the pixel distance, and showAnimated first reads the height cached under the
 * R.id.view_height tag or measures the view. Other helpers pulse a view's scale with a background
 * tint fade, reveal or hide a view with a circular clip plus a background colour fade, spin a
 * progress view, and start or stop Animatable drawables.
 */
@file:JvmName("ViewAnimationKt")

package com.zoho.support.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.zoho.support.R

import kotlin.math.abs

/**
 * Starts the animation for any [Drawable] that implements [android.graphics.drawable.Animatable]
 * (e.g. AnimatedVectorDrawable, AnimationDrawable). No-op for non-animatable drawables.
 */
fun android.graphics.drawable.Drawable.startAnimationIfPresent() {
    if (this is android.graphics.drawable.Animatable) {
        (this as android.graphics.drawable.Animatable).start()
    }
}

/**
 * Sets the image to the given drawable resource and starts the drawable animation if present.
 */
fun android.widget.ImageView.setImageResourceAnimated(resId: Int) {
    setImageResource(resId)
    // If the resource left no drawable, nothing is started.
    drawable?.startAnimationIfPresent()
}

/**
 * Collapses the view to a height of one pixel.
 */
private fun collapseView(view: View) {
    animateHeight(view, 1, null, null)
}

private fun expandView(v: View) {
    // After animating to the measured height, the height is reset to WRAP_CONTENT, so later
    // content changes resize the view instead of keeping a fixed pixel height.
    showAnimated(v, null, listOf(object : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {
        }
        override fun onAnimationEnd(animator: Animator) {
            val params = v.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v.layoutParams = params
        }
        override fun onAnimationCancel(animator: Animator) {
        }
        override fun onAnimationRepeat(animator: Animator) {
        }
    }))
}

/**
 * Shows the view and animates it to its cached height, measuring it when no usable height is cached.
 */
fun showAnimated(
    v: View,
    updateListeners: List<ValueAnimator.AnimatorUpdateListener>?,
    listeners: List<Animator.AnimatorListener>?
) {
    v.visibility = View.VISIBLE
    // A cached height below 2 (unset, 0, or the 1 px collapsed size) counts as unknown and is
    // measured, and measureViewHeight then caches the result.
    val h = if (v.getTag(R.id.view_height) != null) v.getTag(R.id.view_height) as Int else 0
    animateHeight(v, if (h < 2) measureViewHeight(v, h) else h, updateListeners, listeners)
}

fun createGrowAnimation(
    targetView: View,
    fromColor: Int,
    toColor: Int,
    duration: Long = 200,
    onAnimationEnd: (() -> Unit)? = null
): Animation {
    // Grows from 100% to 105% about the centre. fillAfter keeps the view enlarged after the
    // animation ends.
    val anim = ScaleAnimation(1f, 1.05f, 1f, 1.05f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    anim.duration = duration
    anim.fillAfter = true
    anim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // The tint fade runs alongside the scale with the same duration. It starts from the
            // view's current tint and uses fromColor only when the view has no tint list.
            ValueAnimator.ofArgb(targetView.backgroundTintList?.defaultColor ?: fromColor, toColor).apply {
                this.duration = duration
                addUpdateListener { applyBackgroundTint(it) }
                start()
            }
        }

        private fun applyBackgroundTint(valueAnimator: ValueAnimator) {
            targetView.backgroundTintList = ColorStateList.valueOf(valueAnimator.animatedValue as Int)
        }

        override fun onAnimationEnd(animation: Animation?) {
            // This calls the caller's callback, the captured parameter, not this override.
            onAnimationEnd?.invoke()
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    return anim
}

fun createShrinkAnimation(
    targetView: View,
    fromColor: Int,
    toColor: Int,
    duration: Long = 200
): Animation {
    // Reverses the grow animation, from 105% back to 100% about the centre, and has no end
    // callback.
    val anim = ScaleAnimation(1.05f, 1f, 1.05f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    anim.duration = duration
    anim.fillAfter = true
    anim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            ValueAnimator.ofArgb(targetView.backgroundTintList?.defaultColor ?: fromColor, toColor).apply {
                this.duration = duration
                addUpdateListener { applyBackgroundTint(it) }
                start()
            }
        }

        private fun applyBackgroundTint(valueAnimator: ValueAnimator) {
            targetView.backgroundTintList = ColorStateList.valueOf(valueAnimator.animatedValue as Int)
        }

        override fun onAnimationEnd(animation: Animation?) {
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    return anim
}

private fun measureViewHeight(
    v: View,
    h: Int
): Int {
    // The measured height is cached in the tag, so later showAnimated calls reuse it instead of
    // measuring again.
    v.measure(ViewGroup.LayoutParams.MATCH_PARENT, h)
    val measuredHeight = v.measuredHeight
    v.setTag(R.id.view_height, measuredHeight)
    return measuredHeight
}

fun revealOnLayout(context: Context, view: View, startFrom: Point, dx: Int, dy: Int, fromColor: Int, toColor: Int) {
    view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Removing the listener first makes the reveal run only on the first layout after
            // registration.
            v.removeOnLayoutChangeListener(this)
            val cx = startFrom.x
            val cy = startFrom.y
            // The end radius is the length of (dx, dy). For example, dx 3 and dy 4 give a radius
            // of 5.
            val endRadius = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
            val duration = context.resources.getInteger(android.R.integer.config_longAnimTime)
            val circularAnim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0f, endRadius)
            circularAnim.duration = duration.toLong()
            circularAnim.interpolator = FastOutSlowInInterpolator()
            circularAnim.start()
            // The background fade uses the same duration as the reveal, so both finish together.
            animateBackgroundColor(view, fromColor, toColor, duration)
        }
    })
}

fun startSpinning(view: View) {
    val rotateAnimation = RotateAnimation(0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
    // Turns once every 1100 ms at a constant speed and repeats until the animation is cleared, as
    // setProgressVisible does when hiding.
    rotateAnimation.duration = 1100L
    rotateAnimation.interpolator = LinearInterpolator()
    rotateAnimation.repeatCount = Animation.INFINITE
    view.startAnimation(rotateAnimation)
}

fun hideWithReveal(context: Context, view: View, startFrom: Point, dx: Int, dy: Int, fromColor: Int, toColor: Int, listener: OnCompleteListener) {

    val duration = context.resources.getInteger(android.R.integer.config_mediumAnimTime)
    // Shrinks from the full radius to 0.
    val initialRadius = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
    val circularAnim = ViewAnimationUtils.createCircularReveal(view, startFrom.x,
            startFrom.y, initialRadius, 0f)
    circularAnim.duration = duration.toLong()
    circularAnim.interpolator = FastOutSlowInInterpolator()
    circularAnim.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            // The view becomes GONE only at the end, so it stays visible while the clip shrinks,
            // and the listener is told after that.
            view.visibility = View.GONE
            listener.onComplete()
        }
    })
    circularAnim.start()
    animateBackgroundColor(view, fromColor, toColor, duration)
}

fun animateBackgroundColor(view: View, fromColor: Int, toColor : Int, duration : Int) {
    val anim = ValueAnimator()
    anim.setIntValues(fromColor, toColor)
    // ArgbEvaluator interpolates each colour channel separately, instead of the raw Int values,
    // which would pass through unrelated colours.
    anim.setEvaluator(ArgbEvaluator())
    anim.addUpdateListener { view.setBackgroundColor(it.animatedValue as Int) }
    anim.duration = duration.toLong()
    anim.start()
}

fun Drawable?.startDrawableAnimationIfPresent() {
    // A null receiver is skipped; otherwise this delegates to startAnimationIfPresent.
    if (this != null) {
        startAnimationIfPresent()
    }
}

/**
 * Stops the animation for any [android.graphics.drawable.Animatable], if present.
 */
fun Drawable?.stopAnimationIfPresent() {
    // A null receiver is not Animatable, so it is ignored.
    if (this is Animatable) {
        (this as Animatable).stop()
    }
}

fun setProgressVisible(progress: View, visible: Boolean) {
    // Showing fades and grows from 0 to 1, and hiding goes from 1 to 0. Alpha jumps to the start
    // value before the animation.
    val targetScale = if (visible) 1f else 0f
    val startScale = if (visible) 0f else 1f
    progress.alpha = startScale
    // The view is made VISIBLE before animating in. When hiding, it becomes GONE only at the end.
    if (visible) {
        progress.visibility = View.VISIBLE
    }
    progress.animate()
        .alpha(targetScale)
        .scaleX(targetScale)
        .scaleY(targetScale)
        .setDuration(300L)
        .setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (visible) {
                    // The spinner starts only after the view has fully appeared.
                    startSpinning(progress)
                } else {
                    // Hiding clears the spin animation before marking the view GONE.
                    progress.clearAnimation()
                    progress.setVisibility(View.GONE)
                }
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
}





fun animateToHeight(view: View, targetHeight: Int) {
    // A negative target height is measured in animateHeight.
    animateHeight(view, targetHeight, null, null)
}

fun animateHeight(
    view: View,
    targetHeight: Int,
    updateListeners: List<ValueAnimator.AnimatorUpdateListener>?,
    listeners: List<Animator.AnimatorListener>?
) {
    // A negative target, such as WRAP_CONTENT, is replaced by a measured height, which is also
    // cached.
    val h = if (targetHeight < 0) measureViewHeight(view, targetHeight) else targetHeight
    val animator = ValueAnimator.ofInt(view.height, h)
    animator.interpolator = LinearInterpolator()
    val density = view.context.resources.displayMetrics.density
    // Duration in ms is the pixel distance, capped at the screen height minus 300 dp, divided by
    // density. For example, 600 px at density 2 gives 300 ms.
    animator.duration = ((Math.min(abs(view.height - h).toFloat(), (TicketUiUtils.getScreenSize().y - ViewUtils.dpToPx(300f)).toFloat())) / density).toLong()
    // The floor keeps short moves visible. For example, 200 px at density 2 gives 100 ms, which is
    // raised to 200 ms.
    animator.duration = Math.max(200L, animator.duration)
    animator.addUpdateListener { valueAnimator ->
        view.layoutParams.height = valueAnimator.animatedValue as Int
        view.requestLayout()
    }

    // Caller listeners are added after the built-in height update, so they see the new height
    // already set.
    listeners?.forEach {
        animator.addListener(it)
    }
    updateListeners?.forEach {
        animator.addUpdateListener(it)
    }
    animator.start()
}
