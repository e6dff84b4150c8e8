package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import android.widget.LinearLayout

/**
 * Binder for setting visibility on LinearLayout using binder API.
 */
internal class LinearLayoutVisibilitySetter2(
    private val layout: LinearLayout
) : (Boolean) -> Unit {

    override fun invoke(isVisible: Boolean) {
        // Hiding uses GONE, not INVISIBLE, so the layout frees its space.
        layout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
