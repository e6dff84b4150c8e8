/*
 * Attaches a ComponentListener to a LinearLayout through its tag, so the listener can be read back
 * from the view.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/**
 * Binder for setting component tag on LinearLayout.
 */
internal class LinearLayoutTagSetter(
    private val layout: LinearLayout
) : (ComponentListener) -> Unit {

    override fun invoke(componentListener: ComponentListener) {
        layout.tag = componentListener
    }
}
