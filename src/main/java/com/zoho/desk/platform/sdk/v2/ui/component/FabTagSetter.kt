/*
 * Stores the component listener on a floating action button through its view tag, so any later tag
 * assignment on that button replaces it.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/** Stores the [ComponentListener] in [FloatingActionButton.setTag]. */
internal class FabTagSetter(
    private val button: FloatingActionButton
) : (ComponentListener) -> Unit {

    override fun invoke(listener: ComponentListener) {
        button.tag = listener
    }
}
