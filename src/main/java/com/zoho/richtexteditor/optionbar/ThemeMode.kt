/*
 * Lists three theme choices: a default, forced light, or forced dark.
 */
package com.zoho.richtexteditor.optionbar

enum class ThemeMode {
    DEFAULT,
    FORCE_LIGHT_MODE,
    FORCE_DARK_MODE
}
