package com.zoho.desk.platform.binder.core.util

/**
 * States a screen shows in place of its content. EMPTY and UI are not shown themselves: they
 * hide whatever state is on screen.
 */
enum class ZPUIStateType {
    NO_DATA,
    DATA_ERROR,
    NETWORK_ERROR,
    LOAD,
    CUSTOM,
    EMPTY,
    UI
}
