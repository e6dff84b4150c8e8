package com.zoho.desk.platform.sdk.ui.classic

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Fades the list rows' views by key as the list scrolls away from its top: views of the fade-out
 * keys (and the footer) disappear, views of the fade-in keys appear; back at the top it is the
 * other way round.
 */
class AnimationListener(
    private val keysToFadeOut: List<String>,
    private val keysToFadeIn: List<String>,
    private val footer: View?
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val scrolled = recyclerView.computeVerticalScrollOffset() > 0
        val fadeOutAlpha = if (scrolled) 0f else 1f
        val fadeInAlpha = if (scrolled) 1f else 0f
        for (index in 0 until recyclerView.childCount) {
            val row = recyclerView.getChildAt(index)
            keysToFadeOut.forEach { key -> row.findViewByFieldName(key)?.animateAlpha(fadeOutAlpha) }
            keysToFadeIn.forEach { key -> row.findViewByFieldName(key)?.animateAlpha(fadeInAlpha) }
        }
        footer?.animateAlpha(fadeOutAlpha)
    }

    private fun View.animateAlpha(target: Float) {
        if (alpha != target) animate().alpha(target).setDuration(FADE_DURATION).start()
    }

    private companion object {
        const val FADE_DURATION = 150L
    }
}
