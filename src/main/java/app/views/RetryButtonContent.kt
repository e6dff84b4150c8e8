/*
 * Renders the localized Retry label as RowScope button content in the theme's action text color.
 * Its typography is button-label, resolved through Surface. Letter spacing and line height come
 * from that style alone.
 */
package app.views

import activities.list.compose.Surface
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zoho.support.R
import theme.flux.FluxComposeTheme

internal object RetryButtonContent {
    @Composable
    fun RowScope.Content() {
        val name = stringResource(R.string.common_retry)
        val typography = Surface.resolveTextStyle(FluxComposeTheme.currentTypographies.buttonLabel())
        Text(
            text = name,
            color = FluxComposeTheme.currentTheme.actionText(),
            style = typography
        )
    }
}
