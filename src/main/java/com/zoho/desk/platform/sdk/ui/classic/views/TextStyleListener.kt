package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.TextView
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyTextItemStyle

/**
 * Observes text style changes and applies them to the mapped view.
 *
 * Forwards style updates through the text style binding logic.
 *
 * Instances are created during text binding and configured with textView, viewData, item and viewContext.
 */
class TextStyleListener(
  private val textView: TextView,
  private val viewData: ZPlatformViewData?,
  private val item: ZPlatformUIProto.ZPItem,
  private val viewContext: ComponentBindingState
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

  /**
   * Uses the viewData captured at creation, so a style change does not pick up newer data.
   */
  override fun invoke(itemStyle: ZPlatformUIProto.ZPItemStyle) {
    textView.applyTextItemStyle(item, viewContext, itemStyle, viewData)
  }
}
