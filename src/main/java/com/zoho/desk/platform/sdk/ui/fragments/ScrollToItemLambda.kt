/*
 * Scrolls the edit list's scroll view to the vertical position of a row's parent view, smoothly or
 * at once, and then turns scrolling off.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.util.setScrollEnabled
import com.zoho.desk.platform.sdk.view.R

internal class ScrollToItemLambda(
    private val fragment: EditListFragment
) : (Pair<Int, Boolean>) -> Unit {
    override fun invoke(input: Pair<Int, Boolean>) {
        val animate = input.second

        val scrollView = fragment.view?.findViewById<ScrollStateView>(R.id.z_platform_edit_list_scroll_view)
        scrollView?.let { scroll ->
            val adapter = fragment.listAdapter ?: return
            // The position is one-based: 3 selects dataList[2], while 0 or a value past the end
            // gives null, and then no scroll happens.
            val dataKey = adapter.dataList?.getOrNull(input.first - 1)?.uniqueId
            val targetViewHolder = adapter.viewsByKey[dataKey]
            targetViewHolder?.parent?.let { targetView ->
                val y = targetView.y
                if (animate) {
                    scroll.smoothScrollTo(0, y.toInt())
                } else {
                    scroll.scrollTo(0, y.toInt())
                }
                // Scrolling stays disabled after this call, but only when the target view was
                // found and scrolled to.
                scroll.setScrollEnabled(false)
            }
        }
    }
}
