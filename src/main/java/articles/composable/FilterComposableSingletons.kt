/*
 * Supplies reusable composable lambdas for a filter UI. The spacer lambdas take LazyItemScope
 * receivers for lazy list item slots. The text lambdas take RowScope receivers, as row-based
 * content such as button labels does. Both labels stay on one line, cut off with an ellipsis, in
 * the theme's button typography.
 */
package articles.composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import com.zoho.support.util.AttachmentUtils
import theme.flux.FluxComposeTheme
import theme.flux.resolveTextStyle

object FilterComposableSingletons {

    /**
     * Same 10 dp spacer as spacerLambda, held as a separate lambda instance.
     */
    val itemSpacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                10.dp
            )
        )
    }

    val spacerLambda: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(
                10.dp
            )
        )
    }

    /**
     * Takes its color from the current theme's primary color, so it changes with the theme.
     */
    val clearAllLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.common_clear_all),
            color = FluxComposeTheme.currentTheme().primaryColor(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = resolveTextStyle(FluxComposeTheme.currentTypographies().buttonText()),
        )
    }

    /**
     * The label string is lowercased in full before AttachmentUtils.capitalize is applied to it.
     * Its color is fixed white rather than taken from the theme.
     */
    val applyLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = AttachmentUtils.capitalize(
                stringResource(R.string.apply_label).lowercase()
            ),
            color = Color.White,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = resolveTextStyle(FluxComposeTheme.currentTypographies().buttonText()),
        )
    }

}
