package com.zoho.desk.platform.sdk.provider

import android.graphics.Typeface
import com.zoho.desk.platform.binder.core.data.ZPlatformThemeColorPalette
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * Represents a data provider responsible for fetching screen-related data.
 * This interface extends the [ZPlatformDataProvider] interface.
 */
interface ZPScreenDataProvider : ZPlatformDataProvider {
    /**
     * Gets the total count of pages used in a paging view component.
     *
     * @return The total count of pages.
     */
    fun getPageCount(): Int

    /**
     * Gets the font associated with the specified font weight type.
     *
     * @param fontWeight The font weight type.
     * @return The [Typeface] associated with the specified font weight type.
     */
    override fun prepareFont(fontWeight: ZPlatformUIProtoConstants.ZPFontWeightType): Typeface? {
        // Defers to the ZPlatformDataProvider default; implementations override this to supply a
        // screen-specific font.
        return super.prepareFont(fontWeight)
    }

    /**
     * Gets the color palette used within the platform.
     *
     * @param isDarkMode A flag indicating whether the palette is for dark mode.
     * @return The [ZPlatformThemeColorPalette] for the specified mode.
     */
    override fun prepareThemeColorPalette(isDarkMode: Boolean): ZPlatformThemeColorPalette? {
        // Defers to the ZPlatformDataProvider default; the return type allows a null palette.
        return super.prepareThemeColorPalette(isDarkMode)
    }
}
