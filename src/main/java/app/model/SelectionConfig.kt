/*
 * Immutable options for a selection screen, identified by its requestKey; most behaviour flags
 * have defaults, and initialSelection starts empty.
 */
package app.model

import com.zoho.support.common.selection.models.SelectionMode

data class SelectionConfig(
    val requestKey: String,
    val title: String,
    val selectionMode: SelectionMode,
    val searchEnabled: Boolean = false,
    val pullToRefreshEnabled: Boolean = true,
    val highlightSearchQuery: Boolean = true,
    val initialSelection: Set<ListItem> = emptySet(),
    val staticItems: List<ListItem>? = null,
    val showBackNavigation: Boolean = true,
    val selectAllEnabled: Boolean = false
)
