package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.navigation.data.NavigationTag
import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName

/**
 * Finds the list item with the given unique id and passes the view data to the
 * navigation callback stored in the tag of the matching field view.
 */
internal class ItemCallbackDispatcher(private val fragment: BottomSheetFragment) : Function1<Pair<String, ZPlatformViewData>, Unit> {
    override fun invoke(data: Pair<String, ZPlatformViewData>) {
        val adapter = fragment.listAdapter ?: return
        val items = adapter.items ?: return
        // Items are matched by uniqueId against the pair's first value; with no match, nothing is
        // dispatched.
        val targetIndex = items.indexOfFirst { (it as? ZPlatformContentPatternData)?.uniqueId == data.first }
        if (targetIndex < 0) {
            return
        }
        val section = data.second
        val holder = fragment.recyclerView?.findViewHolderForAdapterPosition(targetIndex)
        // Nothing is invoked when no holder, field view or NavigationTag is found for the section
        // key.
        holder?.itemView?.findViewByFieldName(section.key)?.let { clickTargetView ->
            (clickTargetView.tag as? NavigationTag)?.let {
                it.binder?.invoke(section)
            }
        }
    }
}
