package com.zoho.desk.platform.sdk.v2.ui.component

import android.view.View
import com.zoho.desk.platform.sdk.v2.ui.component.listview.ListViewComponent

/** Shows or hides the view; hidden takes no layout space. */
internal class ThreadSaveSuccessCallback(private val view: ListViewComponent) : (Boolean) -> Unit {
    override fun invoke(isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
