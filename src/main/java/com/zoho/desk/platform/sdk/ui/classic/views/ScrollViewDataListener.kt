package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyViewData
import com.zoho.desk.platform.sdk.ui.classic.applyViewStyle
import com.zoho.desk.platform.sdk.ui.classic.customviews.ScrollStateView
import com.zoho.desk.platform.sdk.ui.classic.setEdgeGlowColor
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

/**
 * Applies a resolved item style to a scroll view: the view style, the edge glow in the tint
 * colour, and the data's enabled and hide state. The view data is the one captured at
 * construction.
 */
class ScrollViewDataListener(
    private val viewData: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState,
    private val scrollView: ScrollStateView
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        scrollView.applyViewStyle(componentListener, style, DimensionUtils.optionalInt(viewData?.dataColor))
        ThemeColorResolver.resolve(style.tintColorId, componentListener.appDataProvider.themeColorPalettes, null)?.let {
            scrollView.setEdgeGlowColor(it)
        }
        scrollView.applyViewData(viewData)
    }
}
