package com.zoho.desk.platform.sdk.ui.classic.viewpager

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyTextStyle
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.createViewLayoutParams
import com.zoho.desk.platform.sdk.ui.classic.setActionTag

/**
 * Builds the tab strip of a container and connects it to the container's view pager.
 */
internal object TabLayoutUtils {

    /**
     * Adds a tab layout for a tabs item. The item's first child styles the selected tab and its
     * second child the unselected tabs; a missing child leaves that state unstyled.
     */
    @JvmStatic
    fun createTabLayout(
        item: ZPlatformUIProto.ZPItem,
        parent: ViewGroup,
        recordId: String,
        uiData: (String) -> ZPlatformViewData?,
        componentListener: ComponentBindingState
    ) {
        val tabLayout = TabLayout(parent.context)
        tabLayout.layoutParams = tabLayout.createViewLayoutParams(item.itemSizeAttribute, parent)
        tabLayout.applyViewStyle(componentListener, item.style)
        tabLayout.setActionTag(item.key, componentListener, recordId)
        tabLayout.addOnTabSelectedListener(
            TabSelectionListener(item.itemsList.getOrNull(0), componentListener, item.itemsList.getOrNull(1))
        )
        parent.addView(tabLayout)
    }

    /**
     * Connects the first tab layout among parent's children to the pager, titles the tabs through
     * titleProvider and selects index when given. Without a tab layout nothing happens.
     */
    @JvmStatic
    fun bindTabLayout(
        parent: ViewGroup,
        componentListener: ComponentBindingState,
        index: Int?,
        titleProvider: (Int) -> CharSequence,
        viewPager: ViewPager2
    ) {
        val tabLayout = parent.children.firstOrNull { it is TabLayout } as? TabLayout ?: return
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = titleProvider(position)
        }.attach()
        index?.let { tabLayout.getTabAt(it)?.select() }
    }

    /**
     * Applies the item's text style to the tab's label.
     */
    @JvmStatic
    fun applyTabStyle(item: ZPlatformUIProto.ZPItem, tab: TabLayout.Tab, listener: ComponentBindingState) {
        tab.view.children.filterIsInstance<TextView>().forEach {
            it.applyTextStyle(listener, item.style.textStyle, null)
        }
    }
}
