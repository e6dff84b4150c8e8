/*
 * Helpers for view animations: a counting number in a TextView, expanding and collapsing a view's
 * height, a spinning progress indicator, a circular reveal with a background colour fade, and
 * starting or stopping animatable drawables. Expand and collapse both go through
 * transformViewHeight, which animates layoutParams.height from the current height to a target and
 * derives the duration from the distance. Expand caches the measured full height in the view tag
 * R.id.view_height, so later expands reuse it instead of measuring again.
 */
@file:JvmName("AnimationUtil")

package com.zoho.support.util

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.zoho.support.R

fun animateTextViewCounter(startValue: Float, endValue: Float, duration: Long, textview: TextView, format:Int) {
    val va = ValueAnimator.ofFloat(startValue, endValue)
    va.setDuration(duration)
    // On each frame, formats the animated float with the string resource and sets it as the text.
    va.addUpdateListener { animation -> textview.text = textview.context.getString(format, animation.animatedValue) }
    va.start()
}

fun animateTextViewCounter(startValue: Float, endValue: Float, textview: TextView, format:Int) {
    // The duration in ms equals the change in value, capped at 500. A change from 0 to 120 runs
    // 120 ms, 0 to 2000 runs 500 ms, and a change under 1 truncates to 0.
    animateTextViewCounter(startValue, endValue, Math.min(
            Math.abs(startValue - endValue).toLong(), 500), textview, format)
}

fun expand(v: View) {
    expand(v,null,listOf<Animator.AnimatorListener>(object : Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator?) {}
        // Once expanded, the fixed pixel height is swapped for WRAP_CONTENT so the view can follow
        // later content changes.
        override fun onAnimationEnd(animation: Animator?) {
            val layoutParams = v.layoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            v.layoutParams = layoutParams
        }
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationStart(animation: Animator?) {}
    }))
}

fun expand(v: View, animateListener: List<ValueAnimator.AnimatorUpdateListener>? = null, animationListeners: List<Animator.AnimatorListener>? = null) {
    // The view is made visible before measuring and animating so the growth is shown.
    v.visibility = View.VISIBLE
    var viewHeight = 0
    if (v.getTag(R.id.view_height) != null) {
        viewHeight = v.getTag(R.id.view_height) as Int
    }

    // A cached height below 2 (no tag, 0, or the 1 px collapse target) is treated as unknown, and
    // the view is measured again.
    viewHeight = if(viewHeight < 2) measureHeight(v, viewHeight) else viewHeight
    transformViewHeight(v, viewHeight, animateListener, animationListeners)
}

/**
 * measure and store height
 */
fun measureHeight(v: View, viewHeight: Int):Int {
    // Width is fixed to the parent's width, or to the view's own width when the parent is not a
    // View. Height is left unbounded, so the result is the full content height.
    val parentWidth = (v.parent as? View)?.width ?: v.width
    v.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    val measuredHeight = v.measuredHeight
    v.setTag(R.id.view_height, measuredHeight)
    return measuredHeight
}

fun collapse(view: View) {
    // Collapses to 1 px rather than 0 and leaves visibility unchanged.
    transformViewHeight(view, 1, null, null)
}

fun collapse(view: View, animateListener: List<ValueAnimator.AnimatorUpdateListener>? = null, animationListeners: List<Animator.AnimatorListener>? = null) {
    transformViewHeight(view, 1, animateListener, animationListeners)
}

fun transformViewHeight(view: View, viewHeight: Int) {
    transformViewHeight(view, viewHeight, null, null)
}

fun transformViewHeight(view: View, viewHeight: Int, animateListener: List<ValueAnimator.AnimatorUpdateListener>?, animationListeners: List<Animator.AnimatorListener>?) {
    var viewHeight = viewHeight
    // A negative target means the full height is measured first.
    if(viewHeight < 0){
        viewHeight = measureHeight(view, viewHeight)
    }
    val va = ValueAnimator.ofInt(view.height, viewHeight)
    va.interpolator = LinearInterpolator()
    val distance = Math.abs(view.height - viewHeight).toFloat()
    val max_distance = getScreenSize().y - AppUtil.convertDpToPixel(300f)
    // The pixel distance, capped at screen height minus 300 dp, is divided by density to give dp,
    // which is used as milliseconds. At density 2, a 600 px change runs 300 ms, and a 200 px
    // change gives 100, which the next lines raise to the 200 ms floor.
    val duration = Math.min(distance, max_distance.toFloat()) / view.context.resources.displayMetrics.density
    va.duration = (duration).toLong()
    va.duration = Math.max(200, va.duration)
    va.addUpdateListener { animation ->
        val layoutParams = view.layoutParams
        // Sets the height on each frame and requests layout so the parent lays the view out again
        // at that height.
        layoutParams.height = animation.animatedValue as Int
        view.requestLayout()
    }
    // Caller listeners are added after the height-setting update listener.
    if (animationListeners != null) {
        for (listener in animationListeners)
            va.addListener(listener)
    }
    if (animateListener != null) {
        for (listener in animateListener)
            va.addUpdateListener(listener)
    }
    va.start()
}

fun rotateIndefinitely(view: View) {
    val rotate = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
    // One full turn around the centre every 1100 ms, linear, repeating until the animation is
    // cleared.
    rotate.duration = 1100
    rotate.interpolator = LinearInterpolator()
    rotate.repeatCount = Animation.INFINITE
    view.startAnimation(rotate)
}

fun syncIndicatorAnimation(progress: View, show: Boolean) {
    val alpha = if (show) 1.0f else 0.0f
    // Starts from the opposite alpha so the fade always runs the full range. Visibility is not set
    // here, so the caller must make a hidden view visible before showing it.
    progress.alpha = if (show) 0f else 1f
    progress.animate().alpha(alpha).scaleX(alpha).scaleY(alpha).setDuration(300).setListener(object : Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator) {
        }

        // After showing, the indicator starts spinning; after hiding, the spin is cleared and the
        // view is removed from layout.
        override fun onAnimationEnd(animation: Animator) {
            if(show){
                rotateIndefinitely(progress)
            }else{
                progress.clearAnimation()
                progress.visibility = View.GONE
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    })
}

fun registerCircularRevealAnimation(context: Context, view: View, startFrom: Point, width: Int, height: Int, startColor: Int, endColor: Int) {
    // Below API 21 nothing is registered, and the view appears with no reveal.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            @TargetApi(21)
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself first, so the reveal runs only on the next layout
                // pass, once the view has a size.
                v.removeOnLayoutChangeListener(this)
                val cx = startFrom.x
                val cy = startFrom.y
                val animDuration = context.resources.getInteger(android.R.integer.config_mediumAnimTime)
                // The radius is the diagonal of width by height, so the circle covers the whole
                // area: 300 by 400 gives 500.
                val radius = Math.sqrt((width * width + height * height).toDouble()).toFloat()
                val anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0f, radius).setDuration(animDuration.toLong())
                anim.interpolator = FastOutSlowInInterpolator()
                anim.start()
                // The background colour fades over the same medium duration as the reveal.
                startColorAnimation(view, startColor, endColor, animDuration)
            }
        })
    }
}

fun startColorAnimation(view: View, startColor: Int, endColor: Int, duration: Int) {
    val animator = ValueAnimator()
    animator.setIntValues(startColor, endColor)
    // ArgbEvaluator interpolates each colour channel separately instead of the packed int as a
    // whole.
    animator.setEvaluator(ArgbEvaluator())
    animator.addUpdateListener {valAnimator ->
        val color = valAnimator.animatedValue as Int
        view.setBackgroundColor(color)
    }
    animator.duration = duration.toLong()
    animator.start()
}

fun ImageView.animateVector(resourceId: Int) {
    // The image is set first so the drawable that gets started is the new one. Non-animatable
    // drawables are left static.
    setImageResource(resourceId)
    val drawable = this.drawable
    if (drawable != null) {
        drawable.animateVector()
    }
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun Drawable.animateVector() {
    if (this is Animatable) {
        val animatable = this as Animatable
        animatable.start()
    }
}

fun startVectorAnimation(vectorDrawable: Drawable?) {
    if (vectorDrawable != null) {
        vectorDrawable.animateVector()
    }
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun stopVectorAnimation(vectorDrawable: Drawable?) {
    // A null drawable is not Animatable, so nothing happens.
    if (vectorDrawable is Animatable) {
        val animatable = vectorDrawable as Animatable
        animatable.stop()
    }
}
