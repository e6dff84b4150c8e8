package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.TextView
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Observes text-related view data changes and rebinds a [TextView].
 *
 * Delegates update handling to [TextViewBinder.bindText] using the captured item
 * and viewContext.
 *
 * Instances are created during text binding and configured with textView, item and viewContext.
 */
class TextViewDataListener(private val textView: TextView, private val item: ZPlatformUIProto.ZPItem, private val viewContext: ComponentBindingState) :
  (ZPlatformViewData?) -> Unit {

  /**
   * Every data change, including null, rebinds through TextViewBinder.bindText.
   */
  override fun invoke(data: ZPlatformViewData?) {
    textView.bindText(data, item, viewContext)
  }
}
