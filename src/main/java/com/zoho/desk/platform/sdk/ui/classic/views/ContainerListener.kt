package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.LinearLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyHuggingPriorities
import com.zoho.desk.platform.sdk.ui.classic.customviews.CustomLinearLayout

/**
 * Rebinds a horizontal layout when its view data arrives. A layout built with hugging priorities
 * gets them applied again from the parent item, since a rebind may show or hide children.
 */
class ContainerListener(
    private val hasHuggingPriority: Boolean,
    private val layout: LinearLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val recordId: String,
    private val uiData: (String) -> ZPlatformViewData?,
    private val componentListener: ComponentBindingState,
    private val parentItem: ZPlatformUIProto.ZPItem
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(viewData: ZPlatformViewData?) {
        ItemViewBinder.bindView(layout, viewData, item, componentListener)
        if (hasHuggingPriority) {
            (layout as? CustomLinearLayout)?.let { applyHuggingPriorities(it, parentItem) }
        }
    }
}
