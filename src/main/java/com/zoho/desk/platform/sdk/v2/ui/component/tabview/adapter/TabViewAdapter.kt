/*
 * Builds tab headers for a TabLayout from a ZPTabView binder. For each position, it asks the
 * binder which pattern to render and looks that pattern up in patternList. It then installs a
 * LinearLayout as the tab's custom view and gives the binder a TabDataLoader that fills it.
 * setTabLayout must run first, because addTab and bindTabAt do nothing while tabLayout is null.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview.adapter

import android.content.Context
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.zoho.desk.platform.binder.core.ZPTabView
import com.zoho.desk.platform.binder.core.data.ZPTabItemDataSource
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.findItemByKey

class TabViewAdapter(
    identifier: String,
    val tabView: ZPTabView,
    val patternList: List<ZPlatformUIProto.ZPItem>,
    val componentListener: ComponentListener
) {
    internal var tabLayout: TabLayout? = null

    fun bindTabAt(position: Int) {
        tabLayout?.getTabAt(position)
            ?.let { tab: TabLayout.Tab ->
                bindTab(tabLayout?.context!!, tab, position)
            }
    }

    fun bindTab(context: Context, tab: TabLayout.Tab, position: Int) {
        val tabRender = tabView.render(ZPUIInstance.List(position))
        // When the render is not a ZPRender.Render, or the key is not found, the tab is left
        // untouched. addTab still adds that tab.
        patternList.findItemByKey(
            componentListener.appDataProvider.appId,
            (tabRender as? ZPRender.Render)?.patternKey
        )?.let { item ->
            bindTabView(context, tab, item, position)
        }
    }

    fun bindTabView(context: Context, tab: TabLayout.Tab, item: ZPlatformUIProto.ZPItem, position: Int) {
        tab.setCustomView(null)
        val tabHolder = LinearLayout(context)
        val dataSource = TabDataLoader(tabHolder, item, this, position)
        // The binder receives the position, the pattern key and the loader, and it invokes the
        // loader with the data that builds the holder's views.
        tabView.prepareTabViewData(ZPTabItemDataSource(position, item.key, dataSource))
        tab.setCustomView(tabHolder)
    }

    fun addTab(position: Int) {
        tabLayout?.let { tabLayout ->
            val tab = tabLayout.newTab()
            bindTab(tabLayout.context, tab, position)
            // The tab is bound before insertion, so it is added at its position with its content
            // already requested.
            tabLayout.addTab(tab, position)
        }
    }

    fun setTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }
}
