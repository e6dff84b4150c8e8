/*
 * Renders the given string as Text in the current Flux theme's title color and title typography,
 * turned into a style by Surface.textStyle. The modifier comes from x2_2.h applied to a fresh
 * Modifier, and the alignment from TextAlign.f().
 */
package app.tickets.parentchild

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import activities.list.compose.Surface
import theme.flux.FluxComposeTheme
import z.x2_2

internal class DissociateTitleText(private val text: String) {
    @Composable
    fun Content() {
        Text(
            text = text,
            modifier = x2_2.h(Modifier),
            color = FluxComposeTheme.currentTheme.titleText,
            style = Surface.textStyle(FluxComposeTheme.currentTypographies.title),
            textAlign = TextAlign.f()
        )
    }
}
