/*
 * Holds fixed Compose content for the summary feature's generate, regenerate and translate buttons
 * and its snackbar. Each is kept in a property as a lambda created once, so callers pass the same
 * instance every time. Each lambda only calls Content on its nested object, which builds the text
 * or the icon-and-text row. Every button label takes its style from the current theme's buttonText
 * typography through Surface.resolveTextStyle, so the style is read when the label is composed.
 * regenerateTextButton has a RowScope receiver and can only be used in a Row-scoped content slot.
 */
package ticket.summary.compose

import activities.list.compose.Surface
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme

object GenerativeAiSummarySingletons {
    /**
     * Calls GenerateSummaryButtonContent.Content each time the lambda is composed; the lambda
     * itself is built only once, when the object is first used.
     */
    val generateSummaryButton: @Composable () -> Unit = {
        GenerateSummaryButtonContent.Content()
    }

    object GenerateSummaryButtonContent {
        @Composable
        fun Content() {
            Text(
                text = stringResource(com.zoho.support.R.string.generative_ai_generate_summary),
                style = Surface.resolveTextStyle(FluxComposeTheme.currentTypographies.buttonText)
            )
        }
    }

    val regenerateIconButton: @Composable () -> Unit = {
        RegenerateIconButtonContent.Content()
    }

    object RegenerateIconButtonContent {
        @Composable
        fun Content() {
            // The Row centers the 20dp icon against the one-line label, and the icon's 8dp end
            // padding keeps the two apart.
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The null contentDescription leaves only the Text label beside the icon for
                // accessibility services to read.
                Icon(
                    painter = painterResource(com.zoho.generativeai.R.drawable.ic_regenerate),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp).size(20.dp)
                )
                // With maxLines = 1 and Ellipsis, a narrow button cuts the label short with an
                // ellipsis instead of wrapping it onto a second line.
                Text(
                    text = stringResource(com.zoho.generativeai.R.string.regenerate),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Surface.resolveTextStyle(FluxComposeTheme.currentTypographies.buttonText)
                )
            }
        }
    }

    val regenerateTextButton: @Composable RowScope.() -> Unit = {
        with(RegenerateTextButtonContent) { Content() }
    }

    object RegenerateTextButtonContent {
        @Composable
        fun RowScope.Content() {
            // Unlike the other labels, this one sets its color to the theme's primary color
            // instead of taking the content color from the enclosing button.
            Text(
                text = stringResource(com.zoho.generativeai.R.string.regenerate),
                color = FluxComposeTheme.currentTheme.primary,
                style = Surface.resolveTextStyle(FluxComposeTheme.currentTypographies.buttonText)
            )
        }
    }

    val snackbar: @Composable (SnackbarData) -> Unit = { data ->
        SnackbarContent.Content(data)
    }

    object SnackbarContent {
        @Composable
        fun Content(data: SnackbarData) {
            // The host passes in the SnackbarData, which supplies the message and any action. The
            // container and content colors are fixed literals, not theme colors, so they stay the
            // same under every theme.
            Snackbar(
                snackbarData = data,
                containerColor = Color(0xFF333333),
                contentColor = Color(0xFFE4E4E4)
            )
        }
    }

    val translateButton: @Composable () -> Unit = {
        TranslateButtonContent.Content()
    }

    object TranslateButtonContent {
        @Composable
        fun Content() {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // As in the regenerate row, the icon has no content description, so only the
                // translate label is read out.
                Icon(
                    painter = painterResource(com.zoho.support.R.drawable.ic_translate_language_icon),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp).size(20.dp)
                )
                Text(
                    text = stringResource(com.zoho.generativeai.R.string.translate),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = Surface.resolveTextStyle(FluxComposeTheme.currentTypographies.buttonText)
                )
            }
        }
    }

}
