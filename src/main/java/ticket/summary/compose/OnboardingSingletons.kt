/*
 * Holds the onboarding buttons' contents as lambdas created once, and each lambda calls Content on
 * its nested object. Both labels are styled with FluxTextStyles.resolve on the current theme's
 * buttonText typography. notNowButton needs a RowScope receiver, and placeholderContent emits
 * nothing.
 */
package ticket.summary.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import theme.flux.FluxComposeTheme
import theme.flux.FluxTextStyles

object OnboardingSingletons {
    val notNowButton: @Composable RowScope.() -> Unit = {
        with(NotNowButtonContent) { Content() }
    }

    object NotNowButtonContent {
        @Composable
        fun RowScope.Content() {
            Text(
                text = stringResource(com.zoho.support.R.string.common_not_now),
                style = FluxTextStyles.resolve(FluxComposeTheme.currentTypographies.buttonText),
            )
        }
    }

    val tryNowButton: @Composable () -> Unit = {
        TryNowButtonContent.Content()
    }

    object TryNowButtonContent {
        @Composable
        fun Content() {
            Text(
                // Capitalizes the first letter of each word
                text = stringResource(com.zoho.support.R.string.onboarding_try_now).lowercase().split(" ")
                    .joinToString(" ") {
                        // The string is lowercased first, so "TRY NOW" becomes "try now" and then
                        // "Try Now". Runs of spaces produce empty pieces, which replaceFirstChar
                        // leaves unchanged, so the original spacing is kept.
                        it.replaceFirstChar { t -> t.uppercaseChar() }
                    },
                style = FluxTextStyles.resolve(FluxComposeTheme.currentTypographies.buttonText),
            )
        }
    }

    val placeholderContent: @Composable () -> Unit = {
        PlaceholderContent.Content()
    }

    object PlaceholderContent {
        @Composable
        fun Content() {

        }
    }
}
