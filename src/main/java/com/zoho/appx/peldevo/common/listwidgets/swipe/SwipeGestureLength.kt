/*
 * Whether a list swipe was a full or a partial gesture.
 */
package com.zoho.appx.peldevo.common.listwidgets.swipe

enum class SwipeGestureLength {
    FULL_SWIPE, PARTIAL_SWIPE
}
