package com.zoho.desk.platform.sdk.ui.classic

/**
 * How a list component lays out its items: wrapped in a chip group (LINEAR) or stacked in a
 * scroll view (SCROLL).
 */
enum class ScreenLayoutType {
    LINEAR,
    SCROLL
}
