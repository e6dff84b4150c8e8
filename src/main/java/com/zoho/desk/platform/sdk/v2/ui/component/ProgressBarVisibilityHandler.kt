/*
 * Shows the progress bar on true and sets it to GONE on false, so a hidden bar takes up no layout
 * space.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.ProgressBar

class ProgressBarVisibilityHandler(private val progressBar: ProgressBar) :
    (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
