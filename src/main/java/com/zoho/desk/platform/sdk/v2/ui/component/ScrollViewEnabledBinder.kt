/*
 * Sets the enabled flag of a SavedScrollView from each Boolean it receives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView

/** Enables or disables the view itself. */
internal class ScrollViewEnabledBinder(private val view: SavedScrollView) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        view.isEnabled = isEnabled
    }
}
