/*
 * Drives a view's visibility from a RecyclerView's vertical scroll offset, shrinking it to 10%
 * scale before hiding it and growing it back on return, each over 100ms.
 */
package app.flow

import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

// Hides the view while the list is scrolled less than childHeight and shows it again beyond that.
class ScrollVisibilityListener(
    private val view: View,
    private val recyclerViewN: RecyclerView,
    private val childHeight: Int
) : RecyclerView.OnScrollListener() {

    /**
     * True while the shrink animation runs. During that time the view is still VISIBLE, so
     * onScrolled checks this flag as well.
     */
    private var hiding = false

    private fun slideDown() {

        hiding = true
        view.animate().scaleX(0.1f).scaleY(0.1f).setDuration(100)
            .withEndAction {
                hiding = false
                view.visibility = View.INVISIBLE
            }
            .setInterpolator(
                LinearInterpolator()
            )
            .start()
    }

    private fun slideUp() {

        // Cancelling keeps a pending shrink's end action from hiding the view after it is
        // restored, since ViewPropertyAnimator skips end actions on cancel.
        view.animate().cancel()
        hiding = false
        view.visibility = View.VISIBLE

        view.animate().scaleX(1f).scaleY(1f).setDuration(100)
            .setInterpolator(
                LinearInterpolator()
            )
            .start()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The offset is read from the list given to the constructor. An offset exactly equal to
        // childHeight leaves the view unchanged.
        val scrollOffset = recyclerViewN.computeVerticalScrollOffset()
        if (scrollOffset < childHeight) {
            if (view.isVisible) {
                slideDown()
            }
        } else if (scrollOffset > (childHeight)) {
            // Divider view not shown
            if (view.isVisible.not() || hiding) {
                slideUp()
            }
        }
    }
}
