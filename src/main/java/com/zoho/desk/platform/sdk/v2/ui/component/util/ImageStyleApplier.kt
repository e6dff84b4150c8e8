/*
 * Applies a ZPItemStyle to a PlatformImageView each time it is invoked as a function. Shared item
 * styling runs first, then corner radius, placeholder tint, zoom, font settings, ripple and scale
 * type. Colors come from the app's theme palette, and every lookup also receives the fixed
 * dataColor. The font values come from the font provider. The scale type is set on the wrapper and
 * again on its inner ImageView.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.widget.ImageView
import com.zoho.desk.platform.sdk.ui.classic.getAndroidWeight
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView

internal class ImageStyleApplier(
    private val imageView: PlatformImageView,
    private val adapterFactory: ComponentListener,
    private val dataColor: Int?,
    private val item: ZPlatformUIProto.ZPItem,
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        applyItemStyle(imageView, adapterFactory, style, dataColor)
        // A zero or negative all-corner radius becomes null, so only a positive value is kept; for
        // example 0f gives null and 8f gives 8f.
        imageView.radius = style.cornerRadius?.all?.value?.takeIf { it > 0f }

        val colorResolver = adapterFactory.appDataProvider.themeColorPalettes
        val fontProvider = adapterFactory.appDataProvider.fontProvider

        imageView.placeHolderTintColor = colorResolver.resolveColor(style.tintColorId, dataColor)

        val isZoomEnabled = style.scrollStyle.isZoomEnabled

        imageView.setZoomable(isZoomEnabled)

        // The same zoom flag also sets retainSizeOnZoom, so the two settings always match.
        imageView.retainSizeOnZoom = isZoomEnabled

        val textStyle = style.textStyle

        // Font fields change only when the style's font id is found in fontStyles. Each field is
        // then set only if its own lookup or conversion is non-null, and otherwise keeps its
        // earlier value.
        fontProvider.fontStyles[textStyle.fontStyleId]?.apply {
            fontProvider.typefaces[fontWeight]?.let { fontTypeface ->
                imageView.typeFace = fontTypeface
            }
            fontWeight.getAndroidWeight()?.let { weight ->
                imageView.fontWeight = weight
            }
            DimensionUtils.optionalInt(fontSize)?.let { size ->
                imageView.fontSize = size.toFloat()
            }
        }

        colorResolver.resolveColor(textStyle.textColorId, dataColor)?.let { resolvedColor ->
            imageView.fontColor = resolvedColor
        }

        applyRippleIfTappable(imageView, item.actionsList)

        val contentType = style.imageStyle.contentType
        // IM_fit and IM_fill both map to CENTER_CROP and IM_centerfit maps to CENTER_INSIDE. Any
        // other content type falls back to FIT_CENTER.
        val scaleType = when (contentType) {
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fit -> ImageView.ScaleType.CENTER_CROP
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_centerfit -> ImageView.ScaleType.CENTER_INSIDE
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fill -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
        imageView.scaleType = scaleType

        // The inner image view, when present, gets the same mapping as the wrapper.
        imageView.imageView?.scaleType = when (contentType) {
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fill -> ImageView.ScaleType.CENTER_CROP
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_centerfit -> ImageView.ScaleType.CENTER_INSIDE
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fit -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }
}
