/*
 * Renders a fixed string as Text, using the current theme's primary text color and body typography
 * passed through Surface.scaled.
 */
package articles.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import activities.list.compose.Surface
import theme.flux.FluxComposeTheme

internal class ArticleFeedbackTextComposable(private val text: String)
{
    @Composable
    fun content()
    {
        Text(text, color = FluxComposeTheme.currentTheme().primaryText, style = Surface.scaled(FluxComposeTheme.currentTypographies().body))
    }
}
