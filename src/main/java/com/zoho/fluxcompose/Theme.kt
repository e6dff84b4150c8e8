package com.zoho.fluxcompose

/**
 * Enumeration representing the available color themes in the Flux design system.
 *
 * Each theme selects a primary color palette.
 */
enum class Theme {
    /** Blue color palette */
    BLUE,

    /** Green color palette */
    GREEN,

    /** Red color palette */
    RED,

    /** Orange color palette */
    ORANGE,

    /** Violet color palette */
    VIOLET,

    /** Pink color palette */
    PINK
}
