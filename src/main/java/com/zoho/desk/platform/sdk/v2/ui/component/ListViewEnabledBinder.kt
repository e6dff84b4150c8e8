/*
 * Sets the enabled flag of a ListViewComponent from each Boolean it receives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent

/** Enables or disables the view itself. */
internal class ListViewEnabledBinder(private val view: ListViewComponent) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        view.isEnabled = isEnabled
    }
}
