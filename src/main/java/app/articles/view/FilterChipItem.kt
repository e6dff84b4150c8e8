package app.articles.view

import androidx.annotation.DrawableRes

/**
 * One action icon of ZDTopAppBar: its icon, whether it shows the active-filter indicator, its
 * tooltip and description, its click, and whether it is enabled.
 */
data class FilterChipItem(
    @DrawableRes val iconRes: Int,
    val showIndicator: Boolean,
    val label: String?,
    val onClick: () -> Unit,
    val isSelected: Boolean,
)
