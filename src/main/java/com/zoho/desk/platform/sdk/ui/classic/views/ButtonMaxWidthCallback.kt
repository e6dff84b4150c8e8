/*
 * Sets a button's maximum width from any Number. toInt truncates the value, so 120.9 gives 120.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.Button

class ButtonMaxWidthCallback(
    private val button: Button
) : (Number) -> Unit {
    override fun invoke(value: Number) {
        button.maxWidth = value.toInt()
    }
}
