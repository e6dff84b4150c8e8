package com.zoho.desk.platform.sdk.ui.classic

/**
 * Pixel offsets on the four sides, start and end following the layout direction.
 */
data class Insets(val start: Int, val top: Int, val end: Int, val bottom: Int)
