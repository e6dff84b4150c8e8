package com.zoho.fenritra.entities

/**
 * Enum class used to specify animation durations.
 *
 * @property value The duration of each animation.
 */
enum class AnimationTime(val value: Int) {
    /**
     * Default time for loading
     */
    DEFAULT_LOADING(2000),

    /**
     * Duration of the color change time
     */
    COLOR_CHANGE(300),

    /**
     * Duration of the icon rotation animation
     */
    ICON_ROTATION(300),

    /**
     * Duration of the shake animation
     */
    SHAKE(70),

    /**
     * Duration of the icon visibility animation
     */
    ICON_VISIBILITY(70),

    /**
     * Duration of the description expand animation
     */
    DESCRIPTION_EXPAND(300),

}
