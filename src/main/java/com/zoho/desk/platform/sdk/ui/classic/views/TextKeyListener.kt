package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.TextView
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Observes text data changes for the mapped view.
 *
 * Delegates to the text binding logic using the latest data and viewContext.
 *
 * Instances are created during text binding and configured with textView, item, key and viewContext.
 */
class TextKeyListener(
  private val textView: TextView,
  private val item: ZPlatformUIProto.ZPItem,
  private val key: String,
  private val viewContext: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {

  /**
   * Date-field setup runs before text binding on every update. The listener key and item.key are
   * passed separately.
   */
  override fun invoke(data: ZPlatformViewData?) {
    textView.setupDateField(item, key, item.key, viewContext, data)
    textView.bindText(data, item, viewContext)
  }
}
