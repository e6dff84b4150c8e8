package app.dynamicform

/**
 * Padding of a display-field item, in dp.
 */
data class Padding(var left: Int, var top: Int, var right: Int, var bottom: Int)
