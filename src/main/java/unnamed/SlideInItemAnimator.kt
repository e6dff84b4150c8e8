package unnamed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

class SlideInItemAnimator : SimpleItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val view = holder.itemView
        // The view is first moved down by its full height, then the animation starts from
        // there: a 300 px tall view jumps to 300, then animates from 300 to 0.
        view.translationY = view.height.toFloat()

        val animator = ObjectAnimator.ofFloat(
            view,
            View.TRANSLATION_Y,
            view.height.toFloat(),
            0f
        ).apply {
            // Duration is in milliseconds and follows the animator's add duration.
            duration = addDuration
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // dispatchAddFinished runs only after the animator ends, not when animateAdd returns.
                    dispatchAddFinished(holder)
                }
            })
        }
        animator.start()
        // animateAdd returns true after starting the animator; every other override returns false or does
        // nothing.
        return true
    }

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder?,
        newHolder: RecyclerView.ViewHolder?,
        fromLeft: Int,
        fromTop: Int,
        toLeft: Int,
        toTop: Int
    ): Boolean {
        return false
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        return false
    }

    override fun runPendingAnimations() {

    }

    override fun isRunning(): Boolean {
        return false
    }

    override fun endAnimations() {

    }

    override fun animateMove(
        viewHolder: RecyclerView.ViewHolder,
        preLayoutInfo: Int,
        postLayoutInfo: Int,
        postLayoutLeft: Int,
        postLayoutRight: Int
    ): Boolean {
        return false
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {

    }
}
