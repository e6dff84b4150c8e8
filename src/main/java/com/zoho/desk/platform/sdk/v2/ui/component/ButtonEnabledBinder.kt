package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.Button

/** Enables or disables the view itself. */
internal class ButtonEnabledBinder(private val view: Button) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        view.isEnabled = isEnabled
    }
}
