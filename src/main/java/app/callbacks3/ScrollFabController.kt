/*
 * Hides or shows a view as a RecyclerView scrolls, by summing vertical scroll deltas against a
 * 200-pixel threshold each way. Net upward scrolling below -200 shrinks the view and then sets it
 * GONE, while net downward scrolling above 200 makes it visible and grows it back.
 */
package app.callbacks3

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.recyclerview.widget.RecyclerView

class ScrollFabController(private val view: View) :
    RecyclerView.OnScrollListener() {

    /**
     * Running sum of dy since the last reset; the animation listeners set it back to 0.
     */
    private var scrollOffset: Int = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrollOffset += dy

        // Example: deltas of -150 then -60 give -210, which hides a view that is still visible.
        if (scrollOffset < -200) {
            if (view.visibility == View.VISIBLE) {
                hideView()
            }
        } else if (scrollOffset > 200) {
            if (view.visibility != View.VISIBLE) {
                showView()
            }
        }
    }

    private fun showView() {
        view.visibility = View.VISIBLE
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(100)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cleared only once growing finishes, whereas hiding also clears it when the
                    // animation starts.
                    scrollOffset = 0
                }
            })
            .setInterpolator(LinearInterpolator()).start()
    }

    private fun hideView() {
        view.animate()
            .scaleX(0.1f)
            .scaleY(0.1f)
            .setDuration(100)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                    scrollOffset = 0
                }

                override fun onAnimationStart(animation: Animator) {
                    scrollOffset = 0
                }
            })
            .setInterpolator(LinearInterpolator()).start()
    }
}
