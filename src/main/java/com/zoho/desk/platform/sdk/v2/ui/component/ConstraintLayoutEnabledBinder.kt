/*
 * Callback that copies each emitted Boolean into the ConstraintLayout's enabled state. The
 * layout's children are not changed.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLayoutEnabledBinder(
    private val layout: ConstraintLayout
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        layout.isEnabled = isEnabled
    }
}
