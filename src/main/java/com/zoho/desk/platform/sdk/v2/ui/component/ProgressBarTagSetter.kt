/*
 * Each call stores the given component listener as the progress bar's tag, replacing any earlier
 * tag.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class ProgressBarTagSetter(private val progressBar: ProgressBar):(ComponentListener)->Unit {
    override fun invoke(listener: ComponentListener) {
        progressBar.tag = listener
    }

}
