package com.zoho.desk.platform.binder.core.data

/**
 * Colours that replace the app's theme colours, keyed by the colour's resource id (rUid).
 */
class ZPlatformThemeColorPalette private constructor(val colors: HashMap<String, Int>) {

    class Builder {
        private val colors = HashMap<String, Int>()

        fun add(key: String, color: Int): Builder {
            colors[key] = color
            return this
        }

        fun build(): ZPlatformThemeColorPalette = ZPlatformThemeColorPalette(HashMap(colors))
    }
}
