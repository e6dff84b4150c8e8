/*
 * Draws the empty-list screen in Compose. EmptyStateView centres an illustration and the config's
 * message in a padded, full-size column. A secondary line quoting the search is added only when
 * both a non-blank query and a no-result string resource are present. Colours and text styles come
 * from FluxComposeTheme.
 */
package emptystate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.flux.FluxComposeTheme

/** What an empty list shows: an illustration, a message and, after a search, the no-result line. */
data class EmptyStateConfig(
    @DrawableRes val iconResource: Int,
    val primaryMessage: String,
    val showActionButton: Boolean = false,
    @StringRes val searchNoResultTextRes: Int? = null,
)

/** The empty state of a list; with a [searchQuery] it also names the search that found nothing. */
@Composable
fun EmptyStateView(config: EmptyStateConfig, searchQuery: String = "") {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The illustration is decorative, so it has no content description, and it is fixed at
        // 120dp.
        Image(painter = painterResource(config.iconResource), contentDescription = null, modifier = Modifier.size(120.dp))
        Text(
            text = config.primaryMessage,
            color = FluxComposeTheme.currentTheme.textPrimary,
            style = FluxComposeTheme.currentTypographies.body,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(top = 16.dp),
        )
        // The resource is copied to a local val so that the null check smart-casts it for
        // stringResource.
        val noResultRes = config.searchNoResultTextRes
        if (searchQuery.isNotBlank() && noResultRes != null) {
            // The line is the resource text, a space, and the query in double quotes. A query of
            // only spaces counts as blank, so no line is shown for it.
            Text(
                text = stringResource(noResultRes) + " \"" + searchQuery + "\"",
                color = FluxComposeTheme.currentTheme.textSecondary,
                style = FluxComposeTheme.currentTypographies.caption,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}
