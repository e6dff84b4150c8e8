package app.genai.compose

import androidx.annotation.DrawableRes

/**
 * An action of ZTopAppBar: its icon, the label shown as tooltip and content description, the
 * click, and whether it is enabled (a disabled action is drawn dimmed).
 */
data class ToolbarMenuItem(
    @DrawableRes val iconRes: Int,
    val label: String?,
    val onClick: () -> Unit,
    val checkedState: Boolean = true
)
