package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.CompoundButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.setOnCheckedChange

/**
 * Binds the checked state, text, style and accessibility of a compound button.
 */
internal object CheckableStateBinder {

    /**
     * The checked state is the data text read as a boolean ("true" checks). The change listener
     * is detached while the state is set, so a bind never reports a change to the input bridge.
     */
    fun bindState(
        checkable: CompoundButton,
        viewData: ZPlatformViewData?,
        recordId: String,
        key: String,
        componentListener: ComponentBindingState,
        item: ZPlatformUIProto.ZPItem
    ) {
        checkable.setOnCheckedChangeListener(null)
        viewData?.dataValue?.let { dataValue ->
            checkable.isChecked = dataValue.data.toBoolean()
            dataValue.placeHolderData?.let { checkable.text = it }
        }
        item.applyItemStyle(componentListener, viewData, CheckBoxStyleBinder(checkable, componentListener, viewData))
        checkable.applyAccessibility(
            viewData?.accessibilityValue,
            ZPlatformSDK.getConfiguration(componentListener.appDataProvider.appId).accessibility,
            item.hasTapAction()
        )
        checkable.setOnCheckedChange(CheckedChangeHandler(componentListener, recordId, key))
    }
}
