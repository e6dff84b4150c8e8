/*
 * Groups six Compose colors for drawing one diagnose item, including a separate loading color.
 */
package fenritra.diagnose

import androidx.compose.ui.graphics.Color

data class NotificationDiagnoseItemColor(
    val border: Color,
    val font: Color,
    val icon: Color,
    val iconBorder: Color,
    val container: Color,
    val loading: Color
)
