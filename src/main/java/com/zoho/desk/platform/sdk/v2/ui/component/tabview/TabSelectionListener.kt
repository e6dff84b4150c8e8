/*
 * Restyles tabs as they gain or lose selection by binding the selected or unselected item pattern
 * into the tab through the adapter. On selection it also stores the position in the component's
 * saved state, under a key built from the item key, and sends a Selected list action for that
 * position to the ZPTabView binder.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview

import com.google.android.material.tabs.TabLayout
import com.zoho.desk.platform.binder.core.ZPTabView
import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull

class TabSelectionListener(
    private val selectedItem: ZPlatformUIProto.ZPItem?,
    private val tabView: TabViewComponent,
    private val unselectedItem: ZPlatformUIProto.ZPItem?
) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // The position is read from the TabLayout rather than from the tab passed in.
        runIfNonNull(selectedItem, tabView.tabLayout?.selectedTabPosition) { item, currentPosition ->
            tabView.componentListener.savedState?.putInt(
                "Z_PLATFORM_TAB_VIEW_SELECTED_TAB_POSITION${tabView.item.key}", currentPosition
            )
            tabView.adapter?.bindTabView(tabView.context, tab, item, currentPosition)
            ZPActionHandler(ZPActionNotifierType.List(item.key, currentPosition, ZPActionType.Selected), NoOpNavigationHandler).let {
                (tabView.binder as ZPTabView?)?.doPerform(it)
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        runIfNonNull(unselectedItem, tabView.tabLayout) { item, tabLayout ->
            for (index in 0 until tabLayout.tabCount) {
                if (tabLayout.getTabAt(index) == tab) {
                    tabView.adapter?.bindTabView(tabView.context, tab, item, index)
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

}
