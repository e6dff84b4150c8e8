package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyCustomImageStyle
import com.zoho.desk.platform.sdk.ui.classic.resolveConditionalStyle
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.ImageLoadListener
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlin.jvm.internal.Ref

/**
 * Image load listener used to react to image render success or fallback loading.
 *
 * Applies conditional style resolution and refreshes [PlatformImageView] when
 * image rendering state changes.
 *
 * Instances are created during image binding and configured with viewData,
 * item, context and renderer references.
 */
class ImageLoadCallback(val viewData: ZPlatformViewData?, val item: ZPlatformUIProto.ZPItem, val viewContext: ComponentBindingState, private val imageView: PlatformImageView, private val imageRendered: Ref.BooleanRef) : ImageLoadListener {

  /**
   * Applies the static style only if nothing has rendered yet. It then detaches this listener and
   * redraws.
   */
  override fun showFallbackImage() {
    if (!imageRendered.element) {
      ImageBinding.applyImageStyle(imageView,item, viewData, imageRendered.element, viewContext)
      imageView.imageViewListener = null
      imageView.refreshImage()
    }
  }

  /**
   * Applies the ZPlatformOnImageRendered style when it resolves. Then it detaches this listener
   * and redraws. It does not change imageRendered itself.
   */
  override fun onImageRendered() {
    if (!imageRendered.element) {
      fun applyImageStyle() {
        item.resolveConditionalStyle(viewContext, "ZPlatformOnImageRendered")?.let { resolvedStyle ->
          imageView.applyCustomImageStyle(item, viewContext, resolvedStyle, viewData)
        }
      }
      if (!imageRendered.element) {
        applyImageStyle()
      }
      imageView.imageViewListener = null
      imageView.refreshImage()
    }
  }
}
