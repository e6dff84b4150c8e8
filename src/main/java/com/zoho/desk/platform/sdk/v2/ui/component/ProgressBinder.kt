/*
 * Callback that shows a numeric value on a progress bar, writing only when it changes.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar

internal class ProgressBinder(
    private val progressBar: ProgressBar
) : (Number) -> Unit {
    override fun invoke(value: Number) {
        // toInt truncates fractions, so 42.9 shows as 42.
        val progress = value.toInt()
        if (progressBar.progress != progress) {
            progressBar.progress = progress
        }
    }
}
