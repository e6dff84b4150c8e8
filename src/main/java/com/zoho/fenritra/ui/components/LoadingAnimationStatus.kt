package com.zoho.fenritra.ui.components

/**
 * Enum class used to specify the current status of the loading animation
 */
internal enum class LoadingAnimationStatus {
    /**
     * These are the three states of the loading animation
     * [NOT_STARTED] - indicates that the loading animation has not yet begun
     * [STARTED] - indicates that the loading animation has started and is currently in progress
     * [COMPLETED] - indicates that the loading animation has finished
     */
    NOT_STARTED,
    /**
     * Declaration order sets ordinal and compareTo, so NOT_STARTED < STARTED < COMPLETED;
     * reordering entries changes comparisons.
     */
    STARTED,
    COMPLETED,
}
