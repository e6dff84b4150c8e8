package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class SectionItemBinder2(private val fragment : EditListFragment) : Function2<ZPlatformContentPatternData, ArrayList<Any?>, java.util.ArrayList<Any?>?> {
    /**
     * Hands section data to bindSectionItem. A null result passes straight back to the caller.
     */
    override fun invoke(data: ZPlatformContentPatternData, list: ArrayList<Any?>): ArrayList<Any?>? {
        return fragment.viewModel.bindSectionItem(data, list)
    }
}
