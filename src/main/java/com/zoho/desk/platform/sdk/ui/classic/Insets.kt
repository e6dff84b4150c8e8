package com.zoho.desk.platform.sdk.ui.classic

/**
 * Pixel offsets on the four sides, start and end following the layout direction.
 */
data class Insets(var start: Int = 0, var top: Int = 0, var end: Int = 0, var bottom: Int = 0)
