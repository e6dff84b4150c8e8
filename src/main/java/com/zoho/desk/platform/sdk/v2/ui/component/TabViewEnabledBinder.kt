/*
 * Callback that copies each emitted flag into the tab view's enabled state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent

class TabViewEnabledBinder(
    private val tabView: TabViewComponent
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        tabView.isEnabled = isEnabled
    }
}
