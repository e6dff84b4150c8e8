/*
 * Callback that sets a plain View's enabled state from each emitted flag.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View

class ViewEnabledBinder(
    private val view: View
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        view.isEnabled = isEnabled
    }
}
