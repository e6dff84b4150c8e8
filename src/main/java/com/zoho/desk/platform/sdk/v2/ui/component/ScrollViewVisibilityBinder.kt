package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView

/** Shows or hides the view; hidden takes no layout space. */
internal class ScrollViewVisibilityBinder(private val view: SavedScrollView) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
