package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.CompoundButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyButtonStyle

/**
 * Style callback for CheckBox components.
 * Applies styling to the button based on item style and UI data.
 */
internal class CheckBoxStyleBinder(
    private val checkBox: CompoundButton,
    private val componentListener: ComponentBindingState,
    private val data: ZPlatformViewData?
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    /**
     * This delegates entirely to the shared button style. A check box gets only what
     * applyButtonStyle derives from the item style and data.
     */
    override fun invoke(itemStyle: ZPlatformUIProto.ZPItemStyle) {
        // Apply the generic button style
        checkBox.applyButtonStyle(componentListener, itemStyle, data)
    }
}
