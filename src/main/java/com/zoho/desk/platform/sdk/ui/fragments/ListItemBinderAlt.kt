package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Same binding as ListItemBinder, but backed by a ListScreenFragment's view model.
 */
class ListItemBinderAlt(private val fragment : ListScreenFragment) : Function2<ZPlatformContentPatternData, java.util.ArrayList<Any?>, java.util.ArrayList<Any?>?> {
    override operator fun invoke(record : ZPlatformContentPatternData, list : java.util.ArrayList<Any?>) : java.util.ArrayList<Any?>? {
        return fragment.viewModel.bindListItem(record, list)
    }
}
