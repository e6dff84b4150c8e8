/*
 * Holds one fixed set of Int colours for the portal screens, built through the nested Builder. The
 * Builder's dark-mode flag, set when the Builder is created, picks each colour's default. Setters
 * replace single colours, and build copies every current value into the read-only theme. KBCache
 * styles article web views from the text, item background and accent colours of the light or dark
 * instance.
 */
package com.zoho.desk.asap.common.utils

import android.graphics.Color

/**
 * The colours of the portal screens for one mode (light or dark). A colour the host leaves out
 * keeps the default of that mode.
 */
class ZDPTheme private constructor(builder: Builder) {

    val isDarkMode: Boolean = builder.isDarkMode
    val colorPrimary: Int = builder.colorPrimary
    val colorPrimaryDark: Int = builder.colorPrimaryDark
    val colorAccent: Int = builder.colorAccent
    val colorOnPrimary: Int = builder.colorOnPrimary
    val iconTint: Int = builder.iconTint
    val listSelector: Int = builder.listSelector
    val windowBackground: Int = builder.windowBackground
    val itemBackground: Int = builder.itemBackground
    val containerColor: Int = builder.containerColor
    val tertiaryBackground: Int = builder.tertiaryBackground
    val leftBubbleColor: Int = builder.leftBubbleColor
    val textColorPrimary: Int = builder.textColorPrimary
    val textColorSecondary: Int = builder.textColorSecondary
    val hint: Int = builder.hint
    val divider: Int = builder.divider
    val formFieldBorder: Int = builder.formFieldBorder
    val errorColor: Int = builder.errorColor

    /**
     * Every default below is computed from isDarkMode when the Builder is created, so the mode
     * cannot be switched afterwards.
     */
    class Builder(internal val isDarkMode: Boolean) {
        internal var colorPrimary = if (isDarkMode) Color.parseColor("#1F1F1F") else Color.parseColor("#FFFFFF")
        internal var colorPrimaryDark = if (isDarkMode) Color.parseColor("#121212") else Color.parseColor("#E0E0E0")
        /**
         * Accent, icon tint and error colour share one default across both modes.
         */
        internal var colorAccent = Color.parseColor("#1976D2")
        /**
         * colorOnPrimary, containerColor, tertiaryBackground, leftBubbleColor, hint,
         * formFieldBorder and errorColor have no setter method, so a host outside this module
         * keeps this mode's default for them.
         */
        internal var colorOnPrimary = if (isDarkMode) Color.WHITE else Color.BLACK
        internal var iconTint = Color.parseColor("#1976D2")
        internal var listSelector = if (isDarkMode) Color.parseColor("#2C2C2C") else Color.parseColor("#EEEEEE")
        internal var windowBackground = if (isDarkMode) Color.parseColor("#121212") else Color.parseColor("#F5F5F5")
        internal var itemBackground = if (isDarkMode) Color.parseColor("#1F1F1F") else Color.WHITE
        internal var containerColor = if (isDarkMode) Color.parseColor("#1F1F1F") else Color.WHITE
        internal var tertiaryBackground = if (isDarkMode) Color.parseColor("#2C2C2C") else Color.parseColor("#FAFAFA")
        internal var leftBubbleColor = if (isDarkMode) Color.parseColor("#2C2C2C") else Color.parseColor("#F0F0F0")
        internal var textColorPrimary = if (isDarkMode) Color.WHITE else Color.parseColor("#212121")
        internal var textColorSecondary = if (isDarkMode) Color.parseColor("#B3B3B3") else Color.parseColor("#757575")
        internal var hint = if (isDarkMode) Color.parseColor("#808080") else Color.parseColor("#9E9E9E")
        internal var divider = if (isDarkMode) Color.parseColor("#333333") else Color.parseColor("#E0E0E0")
        internal var formFieldBorder = if (isDarkMode) Color.parseColor("#4D4D4D") else Color.parseColor("#BDBDBD")
        internal var errorColor = Color.parseColor("#D32F2F")

        /**
         * Each setter stores the ARGB Int without a check and returns this Builder, so calls can
         * be chained; a later call for the same colour wins. Example:
         * Builder(true).setColorAccent(c).build() has accent c and every other colour at its dark
         * default.
         */
        fun setColorPrimary(color: Int): Builder = apply { colorPrimary = color }

        fun setColorPrimaryDark(color: Int): Builder = apply { colorPrimaryDark = color }

        fun setColorAccent(color: Int): Builder = apply { colorAccent = color }

        fun setIconTint(color: Int): Builder = apply { iconTint = color }

        fun setListSelectorColor(color: Int): Builder = apply { listSelector = color }

        fun setWindowBackground(color: Int): Builder = apply { windowBackground = color }

        fun setItemBackground(color: Int): Builder = apply { itemBackground = color }

        fun setTextColorPrimary(color: Int): Builder = apply { textColorPrimary = color }

        fun setTextColorSecondary(color: Int): Builder = apply { textColorSecondary = color }

        fun setDividerColor(color: Int): Builder = apply { divider = color }

        /**
         * The theme copies the Int values once, so later Builder calls do not change a theme
         * already built.
         */
        fun build(): ZDPTheme = ZDPTheme(this)
    }
}
