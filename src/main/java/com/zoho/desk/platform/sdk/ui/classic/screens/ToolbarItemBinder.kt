/*
 * Updates the toolbar when view data arrives, matching the data key against the icon item's key
 * and the title item's key. Both checks run, so one data entry can update icon and title if the
 * keys are equal. Each branch sets the raw value first, then hands a styler to applyItemStyle.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.DrawableCompat
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.fragments.ZPlatformUIFragment
import com.zoho.desk.platform.sdk.ui.theme.ThemeColorResolver
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils

/**
 * Binds toolbar navigation icon and title updates.
 */
internal class ToolbarItemBinder(
    private val iconItem: ZPlatformUIProto.ZPItem?,
    private val fragment: ZPlatformUIFragment,
    private val toolbar: Toolbar,
    private val titleItem: ZPlatformUIProto.ZPItem?
) : (ZPlatformViewData) -> Unit {
    override fun invoke(viewData: ZPlatformViewData) {
        if (viewData.key == iconItem?.key) {
            viewData.imageValue?.placeHolderIcon?.let {
                // The tint comes from the icon's tint color id, the fragment's theme palettes and
                // the data's own color; when it resolves to null the icon keeps its original
                // colors.
                val tintColor = ThemeColorResolver.resolve(
                    iconItem?.style?.getTintColorId(),
                    fragment.providerContainer.themeColorPalettes,
                    DimensionUtils.optionalInt(viewData.dataColor)
                )
                tintColor?.toInt()?.let { tint -> DrawableCompat.setTint(it, tint) }
                toolbar.navigationIcon = it
            }
            if (iconItem != null) {
                iconItem.applyItemStyle(fragment.zPlatformComponentListener, viewData, ToolbarImageButtonStyler(toolbar, iconItem, fragment, viewData))
            }
            // The hide check runs last, so a hidden entry clears the navigation icon even after it
            // was just set and styled.
            if (viewData.isHide) {
                toolbar.navigationIcon = null
            }
        }
        if (viewData.key == titleItem?.key) {
            // A null data value sets a null title. Setting the title before styling lets the
            // toolbar create its title view, which ToolbarTextStyler looks for.
            toolbar.title = viewData.dataValue?.data
            if (titleItem != null) {
                titleItem.applyItemStyle(fragment.zPlatformComponentListener, viewData, ToolbarTextStyler(toolbar, titleItem, fragment, viewData))
            }
        }
    }
}
