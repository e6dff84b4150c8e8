/*
 * Renders the localized done label as button row content in white. It uses the theme label
 * typography resolved through Surface.resolveStyle, with the same letter spacing and line height
 * as the clear-all label.
 */
package picklist.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.zoho.support.R
import theme.flux.FluxComposeTheme
import androidx.compose.ui.unit.sp
import activities.list.compose.Surface
import androidx.compose.ui.graphics.Color

internal object DoneButtonContent {

    @Composable
    fun RowScope.drawContent() {
        val context = LocalContext.current
        Text(
            text = context.getString(R.string.common_done),
            color = Color.White,
            style = Surface.resolveStyle(FluxComposeTheme.currentTypographies.labelStyle()),
            letterSpacing = 0.01.sp,
            lineHeight = 20.sp
        )
    }
}
