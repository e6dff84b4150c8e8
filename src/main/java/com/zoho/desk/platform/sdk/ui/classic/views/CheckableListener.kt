/*
 * Passes each delivery of view data to CheckableStateBinder, with the record id and item key that
 * its re-attached change listener reports under.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.CompoundButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Rebinds a check box, radio button or switch whenever its view data arrives.
 */
class CheckableListener(
    private val checkable: CompoundButton,
    private val recordId: String,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    /**
     * Null data leaves the checked state and text as they were, but the button is still restyled.
     */
    override fun invoke(viewData: ZPlatformViewData?) {
        CheckableStateBinder.bindState(checkable, viewData, recordId, item.key, componentListener, item)
    }
}
