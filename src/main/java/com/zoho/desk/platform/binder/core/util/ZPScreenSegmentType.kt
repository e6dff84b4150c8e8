package com.zoho.desk.platform.binder.core.util

/**
 * The parts of a screen that a binder renders and fills separately.
 */
enum class ZPScreenSegmentType {
    TOP_NAVIGATION,
    BOTTOM_NAVIGATION,
    CONTAINER,
    COLLAPSING_HEADER,
    FLOATING_HEADER,
    SEARCH,
    KEYBOARD_ACCESSORY
}
