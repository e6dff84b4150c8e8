/*
 * Callback that sets a button's maximum width from each emitted number.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.Button

class ButtonMaxWidthBinder(
    private val button: Button
) : (Number) -> Unit {

    override fun invoke(width: Number) {
        // toInt truncates, so 120.7 gives a 120-pixel limit.
        button.maxWidth = width.toInt()
    }
}
