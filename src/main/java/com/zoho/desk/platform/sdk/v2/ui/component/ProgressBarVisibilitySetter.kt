package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.ProgressBar

/**
 * Binder for setting visibility on ProgressBar using binder API.
 */
internal class ProgressBarVisibilitySetter(
    private val progressBar: ProgressBar
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        // Hiding uses GONE rather than INVISIBLE, so the bar gives up its layout space.
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
