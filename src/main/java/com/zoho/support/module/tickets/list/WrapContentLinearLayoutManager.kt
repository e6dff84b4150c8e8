package com.zoho.support.module.tickets.list

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** LinearLayoutManager that ignores an IndexOutOfBoundsException
 * thrown while laying out its children
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            // A caught IndexOutOfBoundsException ends this layout pass early; any other exception
            // still propagates.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // Do nothing
        }
    }
}
