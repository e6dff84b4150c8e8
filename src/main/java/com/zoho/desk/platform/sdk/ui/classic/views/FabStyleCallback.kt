package com.zoho.desk.platform.sdk.ui.classic.views

import android.content.res.ColorStateList
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyImageStyle
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver

/**
 * Applies [ZPlatformUIProto.ZPItemStyle] to a [FloatingActionButton].
 *
 * Runs [applyImageStyle] first, then sets the background color and the icon tint.
 *
 * @property fab The [FloatingActionButton] being styled
 * @property viewData Resolved data for tint-color fallback (carries [ZPlatformViewData.getDataColor])
 * @property item The [ZPlatformUIProto.ZPItem] being styled
 * @property componentListener Provides the theme palette for color lookups
 */
class FabStyleCallback(
    private val fab: FloatingActionButton,
    private val viewData: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        // The palette is read once and shared by both color lookups below.
        val palette = componentListener.appDataProvider?.themeColorPalettes
        // Runs before the color steps, so for any property those steps set, their values win.
        fab.applyImageStyle(item, componentListener, style, viewData)

        // bgColorId → FAB background color + tint
        ThemeColorResolver.resolve(style.bgColorId, palette, null)?.let {
            fab.setBackgroundColor(it)
            fab.backgroundTintList = ColorStateList.valueOf(it)
        }

        // tintColorId → icon color, with ZPlatformViewData.dataColor as fallback
        ThemeColorResolver.resolve(style.tintColorId, palette, viewData?.dataColor)?.let {
            // Falls back to viewData's data color. If neither resolves, the icon tint is left
            // unchanged.
            fab.imageTintList = ColorStateList.valueOf(it)
        }
    }
}
