package com.zoho.desk.platform.sdk.ui.classic.viewpager

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.viewpager.adapter.ViewPagerAdapter

/**
 * Reports a selected page to the input bridge and keeps it in the saved bundle under
 * "VIEW_PAGER_PAGE", from where the pager restores it.
 */
internal class PageChangeHandler(
    private val componentListener: ComponentBindingState,
    private val recordId: String,
    private val item: ZPlatformUIProto.ZPItem,
    private val adapter: ViewPagerAdapter?
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        componentListener.savedBundle?.putInt("VIEW_PAGER_PAGE", position)
        componentListener.inputActionBridge?.onPageSelected(recordId, item.key, position)
    }
}
