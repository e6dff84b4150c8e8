/*
 * Callback that writes each emitted text onto the button; a null value leaves it empty.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.Button

class ButtonTextBinder(
    private val button: Button
) : (CharSequence?) -> Unit {

    override fun invoke(text: CharSequence?) {
        button.text = text
    }
}
