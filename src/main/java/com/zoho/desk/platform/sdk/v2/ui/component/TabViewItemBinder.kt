/*
 * Callback that rebinds the tab view as a group item on each emission. The string is not read, and
 * every call wraps the tab view in a new TabStyleApplier.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

class TabViewItemBinder(
    private val tabView: TabViewComponent
) : (String?) -> Unit {

    override fun invoke(itemVisibility: String?) {
        bindGroupItem(
            tabView,
            tabView.item,
            tabView.zpViewData,
            tabView.componentListener,
            TabStyleApplier(tabView)
        )
    }
}
