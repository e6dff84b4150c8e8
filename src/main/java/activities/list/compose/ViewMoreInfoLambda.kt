/*
 * Draws the view-more-info label followed by an arrow icon, both colored with the current theme's
 * action color.
 */
package activities.list.compose

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.zoho.support.R
import theme.flux.FluxComposeTheme
import theme.flux.FluxTextStyles as TextStyles

object ViewMoreInfoLambda {

    /**
     * No layout is declared here, so the caller's enclosing layout decides how the text and icon
     * are arranged.
     */
    @Composable
    fun invoke() {
        Text(
            text = stringResource(id = R.string.view_more_info),
            style = TextStyles.resolve(FluxComposeTheme.typography.actionLabel),
            color = FluxComposeTheme.currentTheme.actionColor
        )
        // The null contentDescription leaves the arrow unlabeled for accessibility; the text
        // carries the meaning.
        Icon(
            painter = painterResource(id = R.drawable.addticket_lookup_arrow),
            contentDescription = null,
            tint = FluxComposeTheme.currentTheme.actionColor
        )
    }
}
