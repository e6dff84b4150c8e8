package com.zoho.desk.platform.sdk.ui.classic.viewpager

import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

import com.zoho.desk.platform.sdk.ui.classic.viewpager.adapter.ViewPagerAdapter

/**
 * Once scrolling settles, keeps the adapter's fragment state in the saved bundle under
 * "VIEW_PAGER_STATE", from where the pager restores it. Nothing is kept without an adapter or a
 * bundle.
 */
internal class SaveStateAction(
    private val componentListener: ComponentBindingState,
    private val adapter: ViewPagerAdapter?
) : () -> Unit {
    override fun invoke() {
        val bundle = componentListener.savedBundle ?: return
        adapter?.saveState()?.let { bundle.putParcelable("VIEW_PAGER_STATE", it) }
    }
}
