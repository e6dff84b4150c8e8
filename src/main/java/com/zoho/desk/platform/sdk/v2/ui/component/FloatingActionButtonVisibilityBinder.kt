/*
 * Callback that shows or hides the floating action button; false sets GONE, which takes it out of
 * layout instead of only hiding it.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FloatingActionButtonVisibilityBinder(
    private val button: FloatingActionButton
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        button.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
