/*
 * Two directions, vertical or horizontal, in which a layout arranges content.
 */
package com.zoho.appx.peldevo.common.layout

enum class LayoutOrientation {
    VERTICAL, HORIZONTAL
}
