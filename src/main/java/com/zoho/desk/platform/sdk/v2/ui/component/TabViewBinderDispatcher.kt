/*
 * Receives item binders from the platform and attaches only those that are ZPTabView instances to
 * the tab view component.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.binder.core.ZPTabView
import com.zoho.desk.platform.binder.core.util.ZPItemBinder
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent

/** Forwards platform tab binders to the [TabViewComponent]. */
internal class TabViewBinderDispatcher(
    private val tabView: TabViewComponent
) : (ZPItemBinder) -> Unit {

    override fun invoke(binder: ZPItemBinder) {
        // A binder of any other type is dropped without any effect.
        if (binder is ZPTabView) {
            tabView.attachBinder(binder)
        }
    }
}
