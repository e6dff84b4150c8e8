package app.dynamicform

/**
 * The background of a display-field view. applyDFBackground paints it.
 */
sealed interface Background {
    data class DFBackgroundColor(val color: DFColor) : Background
}
