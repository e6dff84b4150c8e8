/*
 * Callback that maps an emitted Boolean to the layout's visibility.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

class ConstraintLayoutVisibilityBinder(
    private val layout: ConstraintLayout
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        // False uses GONE rather than INVISIBLE, so the hidden layout takes no space in its
        // parent.
        layout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
