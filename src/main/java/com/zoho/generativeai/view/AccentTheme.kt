package com.zoho.generativeai.view

/**
 * Enum defining the accent color themes available for the GenerativeAI UI layer.
 *
 * Each theme corresponds to a distinct primary color family.
 */
enum class AccentTheme {
    /** Blue accent theme. */
    BLUE,
    /** Green accent theme. */
    GREEN,
    /** Red accent theme. */
    RED,
    /** Pink accent theme. */
    PINK,
    /** Orange accent theme. */
    ORANGE,
    /** Violet accent theme. */
    VIOLET
}
