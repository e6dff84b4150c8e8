/*
 * Binds one list row for an edit list fragment by passing the record and its view data to the view
 * model's bindListItem and returning its result.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ListItemBinder(private val fragment : EditListFragment) : Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override operator fun invoke(record : ZPlatformContentPatternData, list : ArrayList<ZPlatformViewData>) : ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindListItem(record, list)
    }
}
