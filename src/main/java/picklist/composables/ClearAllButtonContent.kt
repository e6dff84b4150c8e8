/*
 * Renders the localized clear-all label as button row content. It uses the theme accent color and
 * the theme label typography, which is passed through Surface.resolveStyle.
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

internal object ClearAllButtonContent {

    @Composable
    fun RowScope.drawContent() {
        // The label is read through the current Context, so it comes from the app's resources for
        // the active configuration.
        val context = LocalContext.current
        Text(
            text = context.getString(R.string.common_clear_all),
            color = FluxComposeTheme.currentTheme.accentColor(),
            style = Surface.resolveStyle(FluxComposeTheme.currentTypographies.labelStyle()),
            letterSpacing = 0.01.sp,
            lineHeight = 20.sp
        )
    }
}
