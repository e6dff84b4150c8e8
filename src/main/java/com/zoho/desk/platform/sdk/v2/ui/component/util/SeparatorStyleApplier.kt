/*
 * Runs each time a separator's style is delivered. The item view gets either a freshly built dot
 * drawable or the generic style. The view and its wrapping container are then shown or hidden
 * together from the observable data.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle.ZPSeparatorType
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.ui.util.dpToPx

/**
 * Style applier for separator items.
 *
 * When the item's style carries a dot separator (`separatorType == dot`),
 * draws a rounded dot filled with the style's background colour. Otherwise falls
 * back to the generic [ViewStyleBinder.applyItemStyle] path.
 */
internal class SeparatorStyleApplier(
    private val itemView: View,
    container: LinearLayout,
    private val item: ZPItem,
    private val itemData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (ZPItemStyle) -> Unit {

    /**
     * Kept only to mirror the item's visibility onto the wrapper.
     */
    private val container: ViewGroup = container

    override fun invoke(style: ZPItemStyle) {
        val colorId = itemData.dataColor
        if (style.separatorType == ZPSeparatorType.dot) {
            val separatorView = itemView
            val tintColor = GradientDrawable().apply {
                // If neither the background id nor the data colour resolves, the dot drawable has
                // no fill.
                componentListener.appDataProvider.themeColorPalettes.resolveColor(style.bgColorId, colorId)
                    ?.run { setColor(this.toInt()) }
                // The radius uses the larger side in dp, converted to pixels. For example, a 4 by
                // 6 dp item gets a 6 dp radius.
                cornerRadius = (kotlin.math.max(
                        item.itemSizeAttribute.height.value,
                        item.itemSizeAttribute.width.value
                    )).dpToPx(separatorView.context
                )
            }
            separatorView.background = tintColor
        } else {
            applyItemStyle(itemView, componentListener, style, colorId, false)
        }
        // The view and the container follow the same flag, so hiding the dot also hides its
        // wrapper.
        itemView.setVisibleUnlessInvisible(itemData.isVisible)
        container.setVisibleUnlessInvisible(itemData.isVisible)
    }
}
