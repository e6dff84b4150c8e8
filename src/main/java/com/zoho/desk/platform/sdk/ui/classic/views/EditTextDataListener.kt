package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.EditText
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Observes live view data for an [EditText] and forwards updates to [InputViewHelper.bindTextValue].
 *
 * Instances capture the target editText, input item, and binding context at creation time.
 */
class EditTextDataListener(private val editText: EditText, private val item: ZPlatformUIProto.ZPItem, private val viewContext: ComponentBindingState) : (ZPlatformViewData?) -> Unit {

  /**
   * Every data change, including null, rebinds the text value with autoSpan off.
   */
  override fun invoke(data: ZPlatformViewData?) {
    editText.bindTextValue(data, item, viewContext, enableHtml = false)
  }
}
