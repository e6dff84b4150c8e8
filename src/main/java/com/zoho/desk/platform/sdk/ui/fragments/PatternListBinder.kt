package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * The pattern is fixed at construction; only the items change per call.
 */
internal class PatternListBinder(
    private val owner: EditListFragment,
    private val patternData: ZPlatformContentPatternData
) : Function1<ArrayList<Any>, Any?> {
    override fun invoke(items: ArrayList<Any>): Any? {
        return owner.viewModel.bindItems(patternData, items)
    }
}
