/*
 * Callback that stores the emitted ComponentListener in the tab view's tag, overwriting any object
 * previously held there.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

class TabViewTagBinder(
    private val tabView: TabViewComponent
) : (ComponentListener) -> Unit {

    override fun invoke(listener: ComponentListener) {
        tabView.tag = listener
    }
}
