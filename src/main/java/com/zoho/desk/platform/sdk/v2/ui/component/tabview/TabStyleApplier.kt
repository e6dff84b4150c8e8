/*
 * Sets the component's TabLayout mode and gravity from an item style: the segment type gives
 * fixed, filling tabs, the scrollable type gives scrollable tabs aligned to the start, and any
 * other type gives auto mode aligned to the start. It then may select a tab by index.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview

import com.google.android.material.tabs.TabLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto

class TabStyleApplier(
    private val tabView: TabViewComponent
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        when (style.tabViewStyle.tabViewType) {
            ZPlatformUIProto.ZPTabViewStyle.ZPTabViewType.UI_TAB_VIEW_TYPE_SEGMENT -> {
                tabView.tabLayout?.tabMode = TabLayout.MODE_FIXED
                tabView.tabLayout?.tabGravity = TabLayout.GRAVITY_FILL
            }

            ZPlatformUIProto.ZPTabViewStyle.ZPTabViewType.UI_TAB_VIEW_TYPE_SCROLLABLE -> {
                tabView.tabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
                tabView.tabLayout?.tabGravity = TabLayout.GRAVITY_START
            }

            else -> {
                tabView.tabLayout?.tabMode = TabLayout.MODE_AUTO
                tabView.tabLayout?.tabGravity = TabLayout.GRAVITY_START
            }
        }

        // Only positive values select a tab: 2 selects the third tab, while 0 or a negative value
        // leaves the selection unchanged.
        val selectedIndex = style.tabViewStyle.segmentToSelect.let {
            if (it > 0) it else null
        }

        selectedIndex?.let { index ->
            tabView.tabLayout?.let {
                it.selectTab(it.getTabAt(index))
            }
        }

    }

}
