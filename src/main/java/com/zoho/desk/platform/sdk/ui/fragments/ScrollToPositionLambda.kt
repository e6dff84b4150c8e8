/*
 * Scrolls the ScrollStateView found by key in extraContainer to the given x and y. The movement is
 * smooth when the Triple's third value is true.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.classic.findViewByKey

internal class ScrollToPositionLambda(
    private val fragment: PlatformScreenFragment
) : (Pair<Triple<Int, Int, Boolean>, String>) -> Unit {
    override fun invoke(input: Pair<Triple<Int, Int, Boolean>, String>) {
        // The nullable cast lets a missing view pass as null, but a found view of another type
        // throws ClassCastException.
        val view = findViewByKey(input.second, fragment.extraContainer) as ScrollStateView?
        view?.let {
            if (input.first.third) {
                it.smoothScrollTo(input.first.first, input.first.second)
            } else {
                view.scrollTo(input.first.first, input.first.second)
            }
        }
    }
}
