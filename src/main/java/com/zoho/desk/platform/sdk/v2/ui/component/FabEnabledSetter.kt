/*
 * Copies each emitted boolean onto a floating action button's enabled state, overwriting the
 * previous state on every call.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.google.android.material.floatingactionbutton.FloatingActionButton

/** Sets the [FloatingActionButton.isEnabled] property. */
internal class FabEnabledSetter(
    private val button: FloatingActionButton
) : (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        button.isEnabled = enabled
    }
}
