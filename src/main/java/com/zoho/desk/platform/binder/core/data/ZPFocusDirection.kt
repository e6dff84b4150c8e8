package com.zoho.desk.platform.binder.core.data

/**
 * The direction in which a binder asks the screen to move the input focus.
 */
enum class ZPFocusDirection {
    FOCUS_UP,
    FOCUS_DOWN,
    FOCUS_LEFT,
    FOCUS_RIGHT
}
