/*
 * Binds image view data to a PlatformImageView in one pass: reset it, apply the item's style, copy
 * placeholder text, icon and raw bitmap, URI or signature from the data, apply the fallback style,
 * optionally start a download, then set accessibility and refresh. A Ref.BooleanRef created per
 * bind is shared with StyleChangeTracker, ImageLoadCallback and ImageDownloadCallback, so each can
 * check whether a real image has already been rendered. applyImageStyle is the fallback-style
 * path, called both here and from ImageLoadCallback when loading fails.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.graphics.Bitmap
import android.net.Uri
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyAccessibility
import com.zoho.desk.platform.sdk.ui.classic.applyCustomImageStyle
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.hasTapAction
import com.zoho.desk.platform.sdk.ui.classic.resolveConditionalStyle
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlin.jvm.internal.Ref

object ImageBinding {

  fun bindImageView(imageView: PlatformImageView, data: ZPlatformViewData?, item: ZPlatformUIProto.ZPItem, viewContext: ComponentBindingState) {
    imageView.reset()
    // Starts false on every bind and is shared by reference, so a fresh bind can apply the
    // rendered-image style again.
    val imageRendered = Ref.BooleanRef()
    // Applies an already resolved style with this bind's item, context and data; the nested
    // helpers below call it.
    fun applyImageStyle(itemStyle: ZPlatformUIProto.ZPItemStyle) {
      imageView.applyCustomImageStyle(item, viewContext, itemStyle, data)
    }
    item.applyItemStyle(viewContext, data, StyleChangeTracker(data, item, viewContext, imageView, imageRendered))
    data?.let { onSafeViewDataChanged ->
      onSafeViewDataChanged.imageValue?.placeHolderText?.let {
        // Placeholder text is reduced to initials; when getInitials returns null, placeholderText
        // is not assigned.
        DimensionUtils.getInitials(it)?.let { placeHolderText ->
          imageView.placeHolderText = placeHolderText
        }
      }
      onSafeViewDataChanged.imageValue?.placeHolderIcon?.let { iconValue ->
        imageView.placeHolderDrawable = iconValue
      }
      // For a Bitmap, the first rendered raw image applies the "ZPlatformOnImageRendered"
      // conditional style, if the item defines one. It then sets the flag, which turns the
      // fallback style later in this method into a no-op.
      onSafeViewDataChanged.imageValue?.rawData?.let { iconValue ->
        if(iconValue is Bitmap) {
          if (!imageRendered.element) {
            fun applyImageStyle() {
              item.resolveConditionalStyle(viewContext, "ZPlatformOnImageRendered")?.let { resolvedStyle ->
                applyImageStyle(resolvedStyle)
              }
            }
            if (!imageRendered.element) {
              applyImageStyle()
            }
            imageRendered.element = true
          }
          imageView.bitmap = iconValue
        }
      }
      // Same handling as the Bitmap branch, but for a Uri value.
      onSafeViewDataChanged.imageValue?.rawData?.let { iconValue ->
        if(iconValue is Uri) {
          if (!imageRendered.element) {
            fun applyImageStyle() {
              item.resolveConditionalStyle(viewContext, "ZPlatformOnImageRendered")?.let { resolvedStyle ->
                applyImageStyle(resolvedStyle)
              }
            }
            if (!imageRendered.element) {
              applyImageStyle()
            }
            imageRendered.element = true
          }
          imageView.uri = iconValue
        }
      }
      onSafeViewDataChanged.imageValue?.rawData?.let { iconValue ->
        if(iconValue is String) {
          imageView.signature = iconValue
        }
      }
      // The retry callback's result is used as the screen type; a missing callback gives null,
      // which counts as not a preview.
      val screenType =
        viewContext.onRetry?.invoke()
      val isPreview =
        screenType == ZPlatformUIProtoConstants.ZPScreenType.imagePreview
      // On an image preview screen a square static placeholder is shown, sized as 100 converted by
      // DimensionUtils.toPixels for this view's context.
      if(screenType == ZPlatformUIProtoConstants.ZPScreenType.imagePreview)  {
        val width = DimensionUtils.toPixels(100, imageView.context).toInt()
        imageView.showStaticPlaceholder = true
        imageView.staticPlaceHolderHeight = width
        imageView.staticPlaceHolderWidth = width
      }
      // Cache lookup is enabled only when the view is zoomable and the screen is an image preview.
      imageView.retrieveFromCache = imageView.zoomable && isPreview
      // Does nothing once a bitmap or URI above has set the flag; otherwise the fallback style is
      // applied before any download starts.
      ImageBinding.applyImageStyle(imageView, item, data, imageRendered.element, viewContext)

      val imageListener = ImageLoadCallback(data, item, viewContext, imageView, imageRendered)
      onSafeViewDataChanged.imageValue?.photoURL?.let { photoURL->
        viewContext.utilityBridge?.let { utilityBridge ->
          utilityBridge.downloadImage(photoURL, ImageDownloadCallback(imageView, isPreview, imageListener, item, data, imageRendered, viewContext))
        }
      } ?: run {
        // No photo URL or no utility bridge: apply the static style right away
        ImageBinding.applyImageStyle(imageView, item, data, imageRendered.element, viewContext)
      }
    }
    // Accessibility and the final refresh run even when data is null.
    val normalTapSupported = item.hasTapAction()
    val safeAccessibilityConfig = ZPlatformSDK.getConfiguration(viewContext.appDataProvider.appId).accessibility
    imageView.applyAccessibility(data?.accessibilityValue, safeAccessibilityConfig, normalTapSupported)
    imageView.refreshImage()
  }

  /**
   * Applies a fallback style only while imageRendered is false. With initials, item.style is
   * preferred over the "ZPlatformOnIconRendered" conditional style; without initials, the
   * conditional style comes first. If neither exists, the method returns without styling.
   */
  fun applyImageStyle(imageView: PlatformImageView,item: ZPlatformUIProto.ZPItem, data: ZPlatformViewData?, imageRendered: Boolean, viewContext: ComponentBindingState) {
    if (!imageRendered) {
      fun applyImageStyle(itemStyle: ZPlatformUIProto.ZPItemStyle) {
        imageView.applyCustomImageStyle(item, viewContext, itemStyle, data)
      }
      val initials =
        data?.imageValue?.placeHolderText?.let { DimensionUtils.getInitials(it) }
      // For example, placeholder text that yields initials plus a non-null item.style gives
      // item.style. With no placeholder text, the conditional style is used when it resolves.
      val staticStyle = if (initials != null) {
        if(item.style != null) {
          item.style
        } else {
          item.resolveConditionalStyle(viewContext, "ZPlatformOnIconRendered") ?: return
        }
      } else {
        item.resolveConditionalStyle(viewContext, "ZPlatformOnIconRendered") ?: item.style  ?: return
      }
      applyImageStyle(staticStyle)
    }
  }

}
