package activities.list.compose

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import theme.flux.FluxTheme

/**
 * Text styles and theming for the app's Compose surfaces. Every style helper resolves the given
 * style against the ambient text style: what the style leaves unspecified comes from the
 * surrounding text, what it sets wins.
 */
object Surface {
    @Composable
    fun resolveTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)

    @Composable
    fun textStyle(style: TextStyle): TextStyle = resolveTextStyle(style)

    @Composable
    fun applyTextStyle(style: TextStyle): TextStyle = resolveTextStyle(style)

    @Composable
    fun resolveStyle(style: TextStyle): TextStyle = resolveTextStyle(style)

    @Composable
    fun scaled(style: TextStyle): TextStyle = resolveTextStyle(style)

    /** Runs [content] under the app's Flux theme. */
    @Composable
    fun Themed(content: @Composable () -> Unit) = FluxTheme(content = content)

    /** Surface { } runs its content under the app's Flux theme, as [Themed] does. */
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = Themed(content)
}
