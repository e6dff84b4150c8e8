package ai.state

import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import theme.flux.FluxTheme

/**
 * The frame of the generative-AI summary screens: `SummaryScaffold { }` runs its content under the
 * app's Flux theme, and resolveTextStyle resolves a style against the ambient text style.
 */
object SummaryScaffold {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = FluxTheme(content = content)

    @Composable
    fun resolveTextStyle(style: TextStyle): TextStyle = LocalTextStyle.current.merge(style)
}
