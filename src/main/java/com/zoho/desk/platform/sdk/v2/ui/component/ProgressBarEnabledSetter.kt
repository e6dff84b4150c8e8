package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar

/**
 * Binder for setting enabled state on ProgressBar using binder API.
 */
internal class ProgressBarEnabledSetter(
    private val progressBar: ProgressBar
) : (Boolean) -> Unit {

    override fun invoke(isEnabled: Boolean) {
        // Changes only the enabled flag; visibility and progress are left untouched.
        progressBar.isEnabled = isEnabled
    }
}
