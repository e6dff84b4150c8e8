/*
 * Styles an image item. It applies the generic item style, then tints the image with the colour
 * resolved from the style's tint id and the data colour, and sets visibility from the data.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.util.toColorOrNull

internal class ImageTintApplier(
    private val imageView: ImageView,
    private val item: ZPItem,
    private val itemData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (ZPItemStyle) -> Unit {

    override fun invoke(style: ZPItemStyle) {
        val colorId = itemData.dataColor
        applyItemStyle(imageView, componentListener, style, colorId, false)
        // When a colour resolves, it is set as both colour filter and tint list. When none
        // resolves, only the colour filter is removed.
        componentListener.appDataProvider.themeColorPalettes.resolveColor(style.tintColorId, colorId)
            ?.let {
                imageView.setColorFilter(it.toInt(), PorterDuff.Mode.SRC_IN)
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(it.toInt()))

            } ?: kotlin.run {
            imageView.clearColorFilter()
        }
        imageView.setVisibleUnlessInvisible(itemData.isVisible)
        // A ripple is added only when the background id parses as a colour. Otherwise a tappable
        // image gets no ripple.
        if (style.bgColorId?.toColorOrNull() != null) {
            applyRippleIfTappable(imageView, item.actionsList)
        }
    }
}
