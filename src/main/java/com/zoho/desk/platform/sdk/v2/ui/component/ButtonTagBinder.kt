/*
 * Keeps the component listener it is given as the button's tag, replacing any earlier tag.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.Button
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

internal class ButtonTagBinder(private val view: Button) : (ComponentListener) -> Unit {
    override fun invoke(listener: ComponentListener) {
        view.tag = listener
    }
}
