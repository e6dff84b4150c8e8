/*
 * Animates a CardView's corner radius, its start and end margins and its top margin together, from
 * one set of dp values to another. Each input is converted to pixels first. createAnimator builds
 * one 300 ms ValueAnimator per property, and each animator writes its value back to the view. An
 * AnimatorSet starts all three at once, so they finish together.
 */
package cardanim

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.util.TypedValue
import android.view.ViewGroup
import androidx.cardview.widget.CardView

object CardAnimator {

    fun animateCard(
        view: CardView,
        radiusFrom: Float,
        radiusTo: Float,
        marginStartFrom: Float,
        marginStartTo: Float,
        topMarginFrom: Float,
        topMarginTo: Float
    ) {
        // Each of the six dp inputs is scaled by the screen density, so at density 2.0 a
        // marginStartFrom of 16 becomes 32 px.
        val marginStartDpFrom =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                marginStartFrom,
                view.resources.displayMetrics
            )

        val marginStartDpTo =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                marginStartTo,
                view.resources.displayMetrics
            )

        val radiusDpFrom =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radiusFrom,
                view.resources.displayMetrics
            )

        val radiusDpTo =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radiusTo,
                view.resources.displayMetrics
            )

        val topMarginDpFrom =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                topMarginFrom,
                view.resources.displayMetrics
            )

        val topMarginDpTo =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                topMarginTo,
                view.resources.displayMetrics
            )

        val marginAnimator = createAnimator(marginStartDpFrom, marginStartDpTo) { value ->
            val lp =  view.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = value.toInt()
            // The end margin takes the same value as the start margin, so the card shrinks or
            // grows evenly on both sides; toInt truncates, so 12.9 px becomes 12.
            lp.marginEnd = value.toInt()
            // Assigning layoutParams again is what makes the view request a new layout with the
            // changed margin.
            view.layoutParams = lp
        }

        val radiusAnimator = createAnimator(radiusDpFrom, radiusDpTo) { value ->
            view.radius = value
        }

        val topMarginAnimator = createAnimator(topMarginDpFrom, topMarginDpTo) { value ->
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = value.toInt()
            view.layoutParams = lp
        }

        AnimatorSet().apply {
            playTogether(marginAnimator, radiusAnimator, topMarginAnimator)
        }.start()
    }

    fun createAnimator(
        start: Float,
        end: Float,
        duration: Long = 300,
        onUpdate: (Float) -> Unit
    ): ValueAnimator {
        return ValueAnimator.ofFloat(start, end).apply {
            this.duration = duration
            // The cast to Float holds because the animator was built with ofFloat.
            addUpdateListener { animation ->
                onUpdate(animation.animatedValue as Float)
            }
        }
    }
}
