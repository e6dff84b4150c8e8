/*
 * Copies a bound boolean onto the progress bar's enabled state.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar

class ProgressBarEnabledHandler(private val progressBar: ProgressBar) :
    (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        progressBar.isEnabled = enabled
    }
}
