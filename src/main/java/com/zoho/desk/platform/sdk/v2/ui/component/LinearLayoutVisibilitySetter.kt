package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.LinearLayout

/** Shows the layout for true and hides it (GONE) for false. */
internal class LinearLayoutVisibilitySetter(
    private val layout: LinearLayout
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden layout takes no space.
        layout.visibility = if (visible) LinearLayout.VISIBLE else LinearLayout.GONE
    }
}
