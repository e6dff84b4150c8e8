/*
 * Passes each delivery of view data, with the item and binding state captured at construction, to
 * ItemViewBinder.bindView for the constraint layout.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Rebinds a constraint layout whenever its view data arrives.
 */
class ConstraintItemListener(
    private val constraintLayout: ConstraintLayout,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    /**
     * Unlike ContainerListener, no hugging priorities are applied again after the bind.
     */
    override fun invoke(viewData: ZPlatformViewData?) {
        ItemViewBinder.bindView(constraintLayout, viewData, item, componentListener)
    }
}
