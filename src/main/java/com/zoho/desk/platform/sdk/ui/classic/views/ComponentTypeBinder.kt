package com.zoho.desk.platform.sdk.ui.classic.views

import android.view.View
import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.listview.ListItemView
import com.zoho.desk.platform.sdk.ui.classic.listview.ListViewListener
import com.zoho.desk.platform.sdk.ui.classic.setActionTag

/**
 * Builds a component item through the screen's view factory (componentListener.onScroll).
 */
internal object ComponentTypeBinder {

    /**
     * Nothing is added when there is no factory or it gives no view. A list component is tagged
     * and bound to the item's view data like a list view item.
     */
    fun bind(
        item: ZPlatformUIProto.ZPItem,
        parent: ViewGroup,
        recordId: String,
        uiData: (String) -> ZPlatformViewData?,
        componentListener: ComponentBindingState
    ) {
        val view = componentListener.onScroll?.invoke(item, componentListener) as? View ?: return
        (view as? ListItemView)?.let {
            it.setActionTag(item.key, componentListener, recordId, ListViewListener(it, recordId))
            it.bindData(recordId, uiData(item.key))
        }
        parent.addView(view)
    }
}
