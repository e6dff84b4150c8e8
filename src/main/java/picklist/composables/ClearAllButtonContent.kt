package picklist.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.zoho.support.R
import theme.flux.FluxComposeTheme
import g3.w_2
import activities.list.compose.Surface

internal object ClearAllButtonContent {

    @Composable
    fun RowScope.drawContent() {
        val context = LocalContext.current
        // Same label layout as the done content, but coloured with the theme accent colour.
        Text(
            text = context.getString(R.string.common_clear_all),
            color = FluxComposeTheme.currentTheme.accentColor(),
            style = Surface.resolveStyle(FluxComposeTheme.currentTypographies.labelStyle()),
            letterSpacing = w_2.d(0.01),
            lineHeight = w_2.g(20)
        )
    }
}
