package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Hands a record and its raw list to bindListItem. A null result is returned unchanged.
 */
class ListItemBinder(private val fragment : EditListFragment) : Function2<ZPlatformContentPatternData, ArrayList<Any?>, ArrayList<Any?>?> {
    override operator fun invoke(record : ZPlatformContentPatternData, list : ArrayList<Any?>) : ArrayList<Any?>? {
        return fragment.viewModel.bindListItem(record, list)
    }
}
