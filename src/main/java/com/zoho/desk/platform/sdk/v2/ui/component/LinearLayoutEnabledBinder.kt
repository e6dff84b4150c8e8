package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout

/**
 * Binder for setting enabled state on LinearLayout using binder API.
 */
internal class LinearLayoutEnabledBinder(
    private val layout: LinearLayout
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        // Sets only the layout's own flag; child views keep their state.
        layout.isEnabled = isEnabled
    }
}
