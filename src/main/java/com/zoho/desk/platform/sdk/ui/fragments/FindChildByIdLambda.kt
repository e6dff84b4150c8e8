/*
 * Puts focus, with the cursor at the end, on a named field inside the edit list row whose data
 * uniqueId equals the given key.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.classic.findViewByFieldName
import com.zoho.desk.platform.sdk.ui.classic.focusWithCursorAtEnd
import com.zoho.desk.platform.sdk.ui.util.orZero

internal class FindChildByIdLambda(
    private val fragment: EditListFragment
) : (Pair<Any?, String>) -> Unit {
    override fun invoke(input: Pair<Any?, String>) {
        val adapter = fragment.listAdapter ?: return
        val dataList = adapter.dataList ?: return
        val index = dataList.indexOfFirst { it.uniqueId == input.first }
        // The data index doubles as the child position in containerView, so it must lie inside the
        // child count. With 3 children, index 3, or -1 when no uniqueId matched, gives null and
        // focus does not change.
        val childIndex = if (index in 0 until fragment.containerView?.childCount.orZero().toInt()) index else null
        childIndex?.let {
            fragment.containerView?.getChildAt(it)?.let { parentView ->
                parentView.findViewByFieldName(input.second)?.let { input ->
                    input.focusWithCursorAtEnd()
                }
            }
        }
    }
}
