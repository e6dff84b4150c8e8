/*
 * Lays out a dialog's content as a padded column holding a title, an optional message and a
 * right-aligned row of text buttons. Text colors and styles are read from FluxComposeTheme's
 * current theme and typographies on each composition and passed through adaptiveTextStyle. The
 * primary button appears only when primaryText is non-null. The secondary button is always drawn
 * and hands secondaryArg to onSecondary. Each button's label is drawn by a label class inside that
 * button's RowScope.
 */
package app.colors

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme
import theme.text.adaptiveTextStyle
import androidx.compose.foundation.layout.imePadding

// Body column containing title, message, actions
class RoundedDialogBody(
    private val title: String,
    private val message: String,
    private val primaryText: String?,
    private val onPrimary: () -> Unit,
    private val onSecondary: (Any) -> Unit,
    private val secondaryArg: Any,
    private val secondaryText: String
) {
    @Composable
    fun drawContent() {
        // imePadding comes before the 20dp padding, so the keyboard inset is applied first and the
        // content is then inset by 20dp. Children are placed 16dp apart.
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.imePadding().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Title
            androidx.compose.material3.Text(
                text = title,
                color = FluxComposeTheme.currentTheme.titleColor(),
                style = adaptiveTextStyle(FluxComposeTheme.currentTypographies.titleStyle())
            )
            // Message (optional)
            if (message.isNotBlank()) {
                // Empty or whitespace-only messages such as "  " are skipped. Because spacedBy
                // adds space only between children that are present, this leaves no extra gap.
                androidx.compose.material3.Text(
                    text = message,
                    color = FluxComposeTheme.currentTheme.messageColor(),
                    style = adaptiveTextStyle(FluxComposeTheme.currentTypographies.messageStyle())
                )
            }

            // Actions row
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
                verticalAlignment = Alignment.Top
            ) {
                // Only null hides the primary button. An empty string still draws a button with an
                // empty label.
                if (primaryText != null) {
                    // Keying remember on onPrimary rebuilds the click lambda only when a different
                    // function instance is passed in.
                    androidx.compose.material3.TextButton(
                        onClick = remember(onPrimary) { { runAction(onPrimary) } },
                        enabled = true,
                        colors = androidx.compose.material3.ButtonDefaults.textButtonColors(
                            contentColor = FluxComposeTheme.currentTheme.actionColor(),
                            disabledContainerColor = Color.Transparent
                        )
                    ) { RoundedDialogPrimaryLabel(primaryText).drawLabel(this) }
                }
                // Both keys matter: if secondaryArg changes, the lambda is rebuilt, so a click
                // passes the current value and not a stale one. With Alignment.End the buttons
                // pack to the right, and the primary sits left of the secondary.
                androidx.compose.material3.TextButton(
                    onClick = remember(onSecondary, secondaryArg) { { runActionWith(onSecondary, secondaryArg) } },
                    enabled = true,
                    colors = androidx.compose.material3.ButtonDefaults.textButtonColors(
                        contentColor = FluxComposeTheme.currentTheme.actionColor(),
                        disabledContainerColor = Color.Transparent
                    )
                ) { RoundedDialogSecondaryLabel(secondaryText).drawLabel(this) }
            }
        }
    }

    // No @Composable lambdas; simply invoke
    private fun runAction(function: () -> Unit) { run { function() } }

    /**
     * run executes its block at once, so the handler is called synchronously on the click's
     * thread, and any exception it throws propagates out of onClick.
     */
    private fun runActionWith(function: (Any) -> Unit, value: Any) { run { function(value) } }
}
