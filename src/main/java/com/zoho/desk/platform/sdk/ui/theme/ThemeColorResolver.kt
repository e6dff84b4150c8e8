package com.zoho.desk.platform.sdk.ui.theme

import com.zoho.desk.platform.sdk.provider.ThemeColorPalettes

/**
 * Turns a style's colour id into a colour of the active palette. "{$dynamic}" stands for the
 * colour the binder gave the item (default); a missing id or palette gives null.
 */
object ThemeColorResolver {

    fun resolve(colorId: String?, palette: ThemeColorPalettes?, default: Int?): Int? {
        if (colorId.isNullOrEmpty() || palette == null) return null
        return palette.resolveColor(colorId, default)
    }
}
