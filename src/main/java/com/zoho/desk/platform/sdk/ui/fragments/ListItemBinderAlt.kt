/*
 * Does the same row binding for a list screen fragment: the record and view data go to that
 * fragment's view model bindListItem, whose result is returned.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class ListItemBinderAlt(private val fragment : ListScreenFragment) : Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override operator fun invoke(record : ZPlatformContentPatternData, list: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindListItem(record, list)
    }
}
