package com.zoho.desk.platform.sdk.provider

import com.zoho.desk.platform.binder.core.data.ZPlatformThemeColorPalette

/**
 * Gives the host's colours for the dark (true) or light palette.
 */
typealias ThemePaletteCustomizer = (Boolean) -> ZPlatformThemeColorPalette?
