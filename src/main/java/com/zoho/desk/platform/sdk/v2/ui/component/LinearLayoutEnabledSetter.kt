package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout

/**
 * Binder for setting enabled state on LinearLayout using data binder API.
 */
internal class LinearLayoutEnabledSetter(
    private val layout: LinearLayout
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        // Sets only the layout's own flag; child views are not changed.
        layout.isEnabled = isEnabled
    }
}
