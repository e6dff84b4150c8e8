/*
 * Observes an integer value and reruns group binding for the tab view, using the tab view's own
 * item, view data and listener.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabStyleApplier
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindGroupItem

/** Re-runs the tab view's item binding. */
internal class TabViewItemRefresher(
    private val tabView: TabViewComponent
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        // The emitted value is unused, and a new TabStyleApplier is created on every call to carry
        // the tab-specific styling.
        bindGroupItem(
            tabView,
            tabView.item,
            tabView.zpViewData,
            tabView.componentListener,
            TabStyleApplier(tabView)
        )
    }
}
