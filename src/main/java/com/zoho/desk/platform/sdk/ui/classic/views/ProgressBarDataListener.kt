package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.ProgressBar
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Observes progress bar data changes and rebinds the target view.
 *
 * Delegates progress rendering to the progress binder.
 *
 * Instances are created during progress binding and configured with progressBar, item and viewContext.
 */
class ProgressBarDataListener(private val progressBar: ProgressBar, private val item: ZPlatformUIProto.ZPItem, private val viewContext: ComponentBindingState) : (ZPlatformViewData?) -> Unit {

  /**
   * Every data change rebinds with autoSpan off. Null data is passed through.
   */
  override fun invoke(data: ZPlatformViewData?) {
    ProgressBinder.bind(progressBar, data, item, viewContext, autoSpan = false)
  }
}
