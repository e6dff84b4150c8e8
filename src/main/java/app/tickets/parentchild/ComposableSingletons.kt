/*
 * Holds composable lambdas as properties of one object, so each is built once and the same
 * instance is reused wherever it is passed as a slot. They cover an error message, two empty
 * placeholders, cancel and dissociate button labels styled from the current Flux theme, and a
 * tooltip, text and icon that share one label.
 */
package app.tickets.parentchild

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import theme.flux.FluxComposeTheme
import typography.toTextStyle

/**
 * The opt-in covers the Material 3 tooltip types used below, which are marked experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object ComposableSingletons {

    /**
     * Fills all available space and insets the text by 100dp on every side.
     */
    val errorTextLambda =
        @Composable {
            Text(
                text = "error",
                modifier =
                    Modifier.fillMaxSize().padding(
                        PaddingValues(horizontal = 100.dp, vertical = 100.dp)
                    )
            )
        }

    /**
     * Draws nothing; used where a slot must be given but should stay blank.
     */
    val emptyContentLambda = @Composable {}

    /**
     * Receives `RowScope` so it can be passed straight as button content; the string comes from
     * the accounts library's resources rather than the app's own.
     */
    val cancelButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(com.zoho.accounts.zohoaccounts.R.string.common_cancel), style = toTextStyle(FluxComposeTheme.currentTypographies.buttonLabel), color = FluxComposeTheme.currentTheme.buttonTextColor)
        }

    /**
     * Same style and colour as the cancel label, so both buttons match.
     */
    val dissociateButtonLambda: @Composable RowScope.() -> Unit =
        {
            Text(stringResource(R.string.common_dissociate), style = toTextStyle(FluxComposeTheme.currentTypographies.buttonLabel), color = FluxComposeTheme.currentTheme.buttonTextColor)
        }

    /**
     * Only forwards to `ErrorComposable`, giving callers a stable lambda instead of a new one on
     * each recomposition.
     */
    val contentLambda =
        @Composable {
            ErrorComposable()
        }

    /**
     * Wraps the label in a `PlainTooltip` inside `TooltipScope`, as tooltip content requires.
     */
    val tooltipContentLambda: @Composable TooltipScope.() -> Unit =
        {
            PlainTooltip {
                Text("Associate parent or child ticket")
            }
        }

    val associateTextLambda =
        @Composable { Text("Associate parent or child ticket") }

    /**
     * The content description repeats the label so screen readers announce the same action as the
     * tooltip.
     */
    val associateIconLambda =
        @Composable {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_chain_24),
                contentDescription = "Associate parent or child ticket"
            )
        }

    /**
     * Another no-op slot, kept distinct from `emptyContentLambda`.
     */
    val placeholderLambda = @Composable {}
}
