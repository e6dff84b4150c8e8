/*
 * Keeps ready-made composable lambdas as fields of a single object, so each is created once and
 * the same instance is handed out on every use. They cover a thin themed divider, empty vertical
 * space for lazy-list items, and a snackbar renderer that draws SnackbarData with fixed dark
 * colours and theme-scaled text.
 */
package app.colors

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import theme.AppTheme
import common.scaledTextStyle

internal object ListComposableSingletons {
    /**
     * The divider is 1 dp thick and takes its colour from the current Flux theme.
     */
    val animatedVisibilityLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        HorizontalDivider(thickness = 1.dp, color = FluxComposeTheme.currentTheme.divider)
    }

    /**
     * Draws nothing; it only adds 150 dp of height to the list.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(150.dp))
    }
    /**
     * Same 150 dp spacer as itemLambda, held as a separate instance.
     */
    val itemLambdaAlt: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(150.dp))
    }

    /**
     * Renders inside AppTheme. The container and content colours are fixed hex values rather than
     * theme colours, while both texts use the Flux body style passed through scaledTextStyle.
     */
    val dataDialogLambda: @Composable (SnackbarData) -> Unit = { data ->
        AppTheme {
            // Padding comes before clip, so the 8 dp rounded corners are cut on the surface inside
            // the 16 dp by 8 dp margin.
            Snackbar(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(8.dp)),
                action = {
                    data.visuals.actionLabel?.let {
                        // Reached only when actionLabel is non-null, so a snackbar without a label
                        // leaves its action slot empty.
                        Text(
                            text = it,
                            style = scaledTextStyle(FluxComposeTheme.typography.body)
                        )
                    }
                },
                containerColor = Color(0xFF333333),
                contentColor = Color(0xFFE4E4E4)
            ) {
                // The message body uses the same scaled body style as the action label.
                Text(
                    text = data.visuals.message,
                    style = scaledTextStyle(FluxComposeTheme.typography.body)
                )
            }
        }
    }
}
