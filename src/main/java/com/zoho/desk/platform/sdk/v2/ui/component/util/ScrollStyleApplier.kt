/*
 * Styles a SavedScrollView: it binds the view as a group item, then sets nested scrolling from the
 * style and tints the edge glow. The data color is read from the ObservableDataItem on each
 * invoke.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.scrollview.SavedScrollView
import com.zoho.desk.platform.sdk.v2.ui.util.isScrollEnabled

internal class ScrollStyleApplier(
    private val scrollView: SavedScrollView,
    private val item: ZPlatformUIProto.ZPItem,
    private val context: ComponentListener,
    private val data: ObservableDataItem,
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        // Group binding runs first with a no-op follow-up, so the scroll flag and glow color set
        // below are applied after it.
        bindGroupItem(
            group = scrollView,
            item = item,
            updateAdapter = data,
            componentListener = context,
            onStyleApplied = NoOpStyleAction
        )

        scrollView.isNestedScrollingEnabled = isScrollEnabled(style)
        // The edge glow color is changed only when tintColorId resolves to a color.
        val resolved = engine.resolveColor(style.tintColorId, data.dataColor)
        if (resolved != null) setEdgeGlowColor(scrollView, resolved.toInt())
    }

    private val engine get() = context.appDataProvider.themeColorPalettes
}
