/*
 * Draws the outlined icon button's icon from a drawable resource at a fixed 20dp size, with an
 * optional content description.
 */
package app.genai.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun ZCustomOutlinedIconButtonContent(
    @DrawableRes iconId: Int,
    contentDescription: String? = null,
) {
    // A null contentDescription leaves the icon without an accessibility label.
    Icon(
        painter = painterResource(iconId),
        contentDescription = contentDescription,
        modifier = Modifier.size(20.dp)
    )
}
