package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class SectionItemBinderAlt(private val fragment : ListScreenFragment) : Function2<ZPlatformContentPatternData, ArrayList<Any?>, java.util.ArrayList<Any?>?> {
    /**
     * Same section binding as SectionItemBinder2, but backed by a ListScreenFragment's view model.
     */
    override fun invoke(data: ZPlatformContentPatternData, list: java.util.ArrayList<Any?>): java.util.ArrayList<Any?>? {
        return fragment.viewModel.bindSectionItem(data, list)
    }
}
