package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.widget.ImageView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView

/**
 * Applies an item style to the image view: base style, corner radius, placeholder tint, zoom, font
 * settings, ripple and scale type.
 */
internal class ImageStyleApplier(
    private val imageView: PlatformImageView,
    private val adapterFactory: ComponentListener,
    private val dataColor: Int?,
    private val item: ZPlatformUIProto.ZPItem,
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        applyItemStyle(imageView, adapterFactory, style, dataColor)
        // A missing radius, or one of zero or less, is passed as null instead of the raw value.
        imageView.setRadius(style.cornerRadius?.all?.value?.takeIf { it > 0f })

        val colorResolver = adapterFactory.providers.colorResolver
        val textStyleResolver = adapterFactory.providers.textStyleResolver

        imageView.setPlaceHolderTintColor(colorResolver.resolveColor(style.tintColorId, dataColor))

        val isZoomEnabled = style.scrollStyle.isZoomEnabled

        imageView.setZoomable(isZoomEnabled)

        // Size retention follows the zoom flag, so both are on or off together.
        imageView.setRetainSizeOnZoom(isZoomEnabled)

        val textStyle = style.textStyle

        textStyleResolver.resolveTextStyle(
            textStyle = textStyle
        )?.apply {
            typeface?.let { fontTypeface ->
                imageView.setTypeFace(fontTypeface)
            }
            fontWeight?.let { weight ->
                imageView.setFontWeight(weight.toInt())
            }
            fontSize?.let { size ->
                imageView.setFontSize(size.toInt().toFloat())
            }
        }

        // If the text colour does not resolve, the font colour is left as it was.
        colorResolver.resolveColor(
            colorId = textStyle.textColorId, dataColor = dataColor
        )?.let { resolvedColor ->
            imageView.setFontColor(resolvedColor.toInt())
        }

        applyRippleIfTappable(imageView, item.actionsList)

        val ci = style.imageStyle.contentType
        // IM_fit and IM_fill both map to CENTER_CROP. Any other or unset type falls back to
        // FIT_CENTER.
        val scaleType = when (ci) {
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fit -> ImageView.ScaleType.CENTER_CROP
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_centerfit -> ImageView.ScaleType.CENTER_INSIDE
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fill -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
        imageView.setScaleType(scaleType)

        // The same mapping is applied to the inner ImageView. When that view is null, only the
        // wrapper's setting is changed.
        imageView.imageView?.scaleType = when (ci) {
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fill -> ImageView.ScaleType.CENTER_CROP
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_centerfit -> ImageView.ScaleType.CENTER_INSIDE
            ZPlatformUIProto.ZPImageStyle.ZPImageContentType.IM_fit -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
    }
}
