/*
 * Scrolls the bottom sheet's list to a position, animated when the second flag is true and jumping
 * straight there otherwise; nothing happens without a recycler view.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import kotlin.Pair

internal class ScrollToPositionAction(
    private val owner: BottomSheetFragment,
) : (Pair<Int, Boolean>) -> Unit {
    override fun invoke(scrollData: Pair<Int, Boolean>) {
        if (scrollData.second) {
            owner.recyclerView?.smoothScrollToPosition(scrollData.first)
        } else {
            owner.recyclerView?.scrollToPosition(scrollData.first)
        }
    }
}
