/*
 * Renders the localized Clear label as button content inside a RowScope. It uses the theme's
 * button-label typography, resolved through Surface, and ComposableSingletons exposes it as a
 * lambda.
 */
package app.views

import activities.list.compose.Surface
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.zoho.support.R
import theme.flux.FluxComposeTheme

internal object ClearButtonContent {
    @Composable
    fun RowScope.Content() {
        val name = stringResource(R.string.common_clear)
        val typography = Surface.resolveTextStyle(FluxComposeTheme.currentTypographies.buttonLabel())
        // The letterSpacing and lineHeight passed here override the matching values inside style.
        Text(
            text = name,
            style = typography,
            letterSpacing = 0.01.em,
            lineHeight = 20.sp
        )
    }
}
