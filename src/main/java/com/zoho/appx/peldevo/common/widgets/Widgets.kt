/*
 * Names the eleven common widget kinds as a closed set of constants.
 */
package com.zoho.appx.peldevo.common.widgets

enum class Widgets {
    TEXT, ICON, DATE_TIME, SEPARATOR, DIVIDER, LETTER_ICON, EXPANDABLE_TEXT,
    CLICKABLE_TEXT, ERROR_LAYOUT, PROFILE_PICTURE, SELECTION_BUTTON
}
