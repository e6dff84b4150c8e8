/*
 * Scrolls the owner's RecyclerView to the position in the pair's first value, animated when the
 * second value is true.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import androidx.recyclerview.widget.RecyclerView
import kotlin.Pair

internal class RecyclerScrollHandler(
    private val owner: ListScreenFragment
) : Function1<Pair<Int, Boolean>, Unit> {
    override fun invoke(input: Pair<Int, Boolean>) {
        if (input.second) owner.recyclerView?.smoothScrollToPosition(input.first)
        else owner.recyclerView?.scrollToPosition(input.first)
    }
}
