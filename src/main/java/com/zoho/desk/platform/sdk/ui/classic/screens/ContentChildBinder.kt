/*
 * Fills a content container with one segment layout per entry in the shared SegmentContext. Each
 * layout's binder is registered in viewsByKey under the entry's uniqueId before it is bound at its
 * index.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.ViewGroup

internal class ContentChildBinder(
    private val screen: SegmentContext,
) : (ViewGroup) -> Unit {

    override fun invoke(contentChild: ViewGroup) {
        screen.dataList.forEachIndexed { index, data ->
            val patternView =
                createSegmentLayout(screen.parent.context).also {
                    contentChild.addView(it)
                }
            val itemBinder = PatternItemBinder(screen, patternView)
            // A repeated uniqueId overwrites the earlier binder, though both layouts stay
            // attached.
            screen.viewsByKey[data.uniqueId] = itemBinder
            SegmentContext.bindItemView(itemBinder, index, data)
        }
    }
}
