package app.layout

import app.displayfields.ui.DisplayFieldRenderer

/**
 * Pairs a record entity with the provider of its display elements.
 */
data class LayoutData(
    val recordEntity: Any?,
    val displayElementsDataProvider: DisplayFieldRenderer
)
