/*
 * Bundles colors, an optional icon and tint, and an empty-state message into one immutable value.
 */
package picklist

import androidx.compose.ui.graphics.Color

/**
 * Only emptyIcon and emptyIconTint have defaults, so every other field must be passed.
 */
data class ZSingleSelectionPickListScreenConfig(
    val toolbarColor: Color,
    val selectedItemColor: Color,
    val emptyIcon: Int?= null,
    val emptyIconTint: Color= Color.Unspecified,
    val emptyStateMessage: String,
    val rippleColor: Color,
    val errorPrimaryTextColor: Color,
    val errorSecondaryTextColor: Color
)
