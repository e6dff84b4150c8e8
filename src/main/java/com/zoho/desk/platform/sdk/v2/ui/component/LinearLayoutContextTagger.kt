/*
 * Stores the given ComponentListener as a LinearLayout's tag, where any code holding the view can
 * read it back.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * Binder for setting ComponentListener as tag on LinearLayout.
 */
internal class LinearLayoutContextTagger(
    private val layout: LinearLayout
) : (ComponentListener) -> Unit {

    override fun invoke(componentListener: ComponentListener) {
        // Replaces any tag object set earlier.
        layout.tag = componentListener
    }
}
