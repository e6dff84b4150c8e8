/*
 * Hides or shows the parent views of the given content items, where true maps to GONE and false to
 * VISIBLE. Items with no registered binder are skipped, and so are all items when the adapter is
 * missing.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.view.View
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.sdk.ui.classic.screens.PatternItemBinder

internal class ContentVisibilityUpdater(private val listScreen: EditListFragment) :
    Function1<Pair<List<ZPlatformContentPatternData>, Boolean>, Unit> {
    override fun invoke(update: Pair<List<ZPlatformContentPatternData>, Boolean>) {
        update.first.forEach {
            (listScreen.listAdapter?.viewsByKey?.get(it.uniqueId) as PatternItemBinder?)
                ?.parent?.visibility = if (update.second) View.GONE else View.VISIBLE
        }
    }
}
