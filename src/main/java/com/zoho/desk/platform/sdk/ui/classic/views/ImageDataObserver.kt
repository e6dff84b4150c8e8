package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView

/**
 * Observes image data updates and rebinds the target image view.
 *
 * Delegates image rendering to the image binding logic using current item metadata
 * and latest context.
 *
 * Instances are created during image binding and configured with imageView, item, parentId and
 * context.
 */
class ImageDataObserver(
  private val imageView: PlatformImageView,
  private val item: ZPlatformUIProto.ZPItem,
  parentId: String,
  private val context: ComponentBindingState
) : (ZPlatformViewData?) -> Unit {

  /**
   * Every emission, including null, runs a full rebind that first resets the view. With null data,
   * only style, accessibility and refresh run.
   */
  override fun invoke(data: ZPlatformViewData?) {
    ImageBinding.bindImageView(imageView, data, item, context)
  }
}
