/*
 * Holds six composable lambdas as vals of a Kotlin object, so each one is created once, when the
 * object initializes, and the same instance is passed wherever it is used. Each comes from
 * composableLambdaInstance with a fixed key and tracked = false. Four take a RowScope receiver and
 * render one Text from a string resource. The other two draw a list placeholder and a full-width
 * linear progress bar. Colors and text styles are read from the theme objects when a lambda is
 * composed, not when it is created.
 */
package app.customers.list3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zoho.support.R
import theme.flux.FluxComposeTheme
import theme.customColors

object ComposableSingletons {
    val `placeholderLambda-0` = composableLambdaInstance(
        key = 330939117,
        tracked = false,
    ) @Composable {
        CustomersListPlaceholder(false)
    }

    val `associateButtonLambda-1` = composableLambdaInstance(
        key = 801020643,
        tracked = false,
    ) @Composable { scope: RowScope ->
        Text(stringResource(R.string.common_associate))
    }

    /**
     * The clear-filter, refresh and primary-account labels share FluxComposeTheme's text button
     * color and style, while the associate label uses the Text defaults.
     */
    val `clearFilterLambda-2` = composableLambdaInstance(
        key = -2050837171,
        tracked = false,
    ) @Composable { scope: RowScope ->
        Text(
            stringResource(R.string.clear_filter),
            color = FluxComposeTheme.currentTheme.textButtonColor,
            style = FluxComposeTheme.currentTypographies.textButtonStyle,
        )
    }

    val `refreshLambda-3` = composableLambdaInstance(
        key = -1796270908,
        tracked = false,
    ) @Composable { scope: RowScope ->
        Text(
            stringResource(R.string.common_refresh),
            color = FluxComposeTheme.currentTheme.textButtonColor,
            style = FluxComposeTheme.currentTypographies.textButtonStyle,
        )
    }

    val `primaryAccountLambda-4` = composableLambdaInstance(
        key = 771299455,
        tracked = false,
    ) @Composable { scope: RowScope ->
        Text(
            stringResource(R.string.associate_primary_account),
            color = FluxComposeTheme.currentTheme.textButtonColor,
            style = FluxComposeTheme.currentTypographies.textButtonStyle,
            textAlign = TextAlign.a(),
        )
    }

    val `surfaceLambda-5` = composableLambdaInstance(
        key = -929728221,
        tracked = false,
    ) @Composable {
        // No progress value is given, so the bar is indeterminate and animates continuously.
        LinearProgressIndicator(
            Modifier.fillMaxWidth(),
            color = MaterialTheme.customColors.progressIndicatorColor,
            trackColor = MaterialTheme.colorScheme.a(),
        )
    }
}
