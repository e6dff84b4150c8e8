/*
 * Stores the given ComponentListener in a ProgressBar's tag, from which code holding only the view
 * can read it back.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * Binder for setting ComponentListener as tag on ProgressBar.
 */
internal class ProgressBarContextTagger(
    private val progressBar: ProgressBar
) : (ComponentListener) -> Unit {

    override fun invoke(componentListener: ComponentListener) {
        // Overwrites any previous tag.
        progressBar.tag = componentListener
    }
}
