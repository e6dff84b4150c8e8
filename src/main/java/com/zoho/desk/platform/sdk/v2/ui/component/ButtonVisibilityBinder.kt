package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.Button

/** Shows or hides the view; hidden takes no layout space. */
internal class ButtonVisibilityBinder(private val view: Button) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
