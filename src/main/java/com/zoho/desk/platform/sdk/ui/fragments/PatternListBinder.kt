/*
 * Bound to one fixed content pattern, it forwards each item list to the edit list view model's
 * bindItems and returns its result or null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class PatternListBinder(
    private val owner: EditListFragment,
    private val patternData: ZPlatformContentPatternData
) : Function1<ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return owner.viewModel.bindItems(patternData, items)
    }
}
