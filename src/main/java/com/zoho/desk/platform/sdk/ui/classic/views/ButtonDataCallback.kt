/*
 * Binds view data to a button. Each call hands the data, which may be null, together with the
 * stored item and binding state to the button's bindText.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.Button
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

class ButtonDataCallback(
    private val button: Button,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {
    override fun invoke(viewData: ZPlatformViewData?) {
        button.bindText(viewData, item, componentListener)
    }
}
