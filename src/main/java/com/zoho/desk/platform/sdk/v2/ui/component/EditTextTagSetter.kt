/*
 * Hands the component listener to an EditText through its view tag, so any earlier tag on that
 * view is replaced.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.EditText
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

/** Stores the [ComponentListener] in [EditText.setTag]. */
internal class EditTextTagSetter(
    private val editText: EditText
) : (ComponentListener) -> Unit {

    override fun invoke(listener: ComponentListener) {
        editText.tag = listener
    }
}
