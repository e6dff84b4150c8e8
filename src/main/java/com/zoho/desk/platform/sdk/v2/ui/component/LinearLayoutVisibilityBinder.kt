/*
 * Shows or hides the LinearLayout from each emitted flag, using GONE when hidden.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.LinearLayout

class LinearLayoutVisibilityBinder(
    private val layout: LinearLayout
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        layout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
