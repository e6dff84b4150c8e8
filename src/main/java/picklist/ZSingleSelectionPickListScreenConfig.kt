package picklist

import androidx.compose.ui.graphics.Color as r1_2

/**
 * Only emptyIcon and emptyIconTint have defaults; every other field must be supplied.
 */
data class ZSingleSelectionPickListScreenConfig(
    val toolbarColor: r1_2,
    val selectedItemColor: r1_2,
    val emptyIcon: Int?= null,
    val emptyIconTint: r1_2= r1_2.Unspecified,
    val emptyStateMessage: String,
    val rippleColor: r1_2,
    val errorPrimaryTextColor: r1_2,
    val errorSecondaryTextColor: r1_2
)
