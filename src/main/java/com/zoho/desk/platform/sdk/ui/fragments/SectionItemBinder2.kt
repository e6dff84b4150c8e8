/*
 * Binds a section record for an edit list fragment through the view model's bindSectionItem,
 * returning its list of view data, which may be null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

internal class SectionItemBinder2(private val fragment : EditListFragment) : Function2<ZPlatformContentPatternData, ArrayList<ZPlatformViewData>, ArrayList<ZPlatformViewData>?> {
    override fun invoke(data: ZPlatformContentPatternData, list: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData>? {
        return fragment.viewModel.bindSectionItem(data, list)
    }
}
