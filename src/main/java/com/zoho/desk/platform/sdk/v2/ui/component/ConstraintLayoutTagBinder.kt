/*
 * Callback that stores the emitted ComponentListener in the layout's view tag, overwriting any tag
 * already set there.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

class ConstraintLayoutTagBinder(
    private val layout: ConstraintLayout
) : (ComponentListener) -> Unit {

    override fun invoke(listener: ComponentListener) {
        layout.tag = listener
    }
}
