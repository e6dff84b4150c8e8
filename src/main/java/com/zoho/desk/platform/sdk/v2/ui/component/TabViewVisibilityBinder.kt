/*
 * Callback that maps an emitted Boolean to tab view visibility; false gives GONE, freeing its
 * layout space.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.v2.ui.component.tabview.TabViewComponent

class TabViewVisibilityBinder(
    private val tabView: TabViewComponent
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        tabView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
