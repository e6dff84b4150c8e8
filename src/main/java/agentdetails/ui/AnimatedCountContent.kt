/*
 * Renders the centre label of a donut chart as a count above a title, both drawn in the theme's
 * text colour and body style.
 */
package agentdetails.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.res.stringResource
import theme.flux.FluxComposeTheme
import com.zoho.support.R
import theme.flux.FluxTextStyles

internal class AnimatedCountContent(private val total: DonutChartDataCollection) {
    @Composable
    fun renderAnimatedContent(scope: AnimatedContentScope, donut: DonutChartData?) {
        // With no selected slice (donut null), the collection's total is shown. A slice with
        // tickets = 5 shows 5 instead.
        val count = donut?.tickets ?: total.total
        // The title falls back to the localized tickets string when no slice is given.
        val title = donut?.title ?: stringResource(R.string.title_tickets)
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The count comes first and the title below it, both centred horizontally in the
            // column.
            Text(
                text = count.toString(),
                color = FluxComposeTheme.currentColors().textColor,
                style = FluxTextStyles.resolve(FluxComposeTheme.currentTypographies().bodyStyle)
            )
            Text(
                text = title,
                color = FluxComposeTheme.currentColors().textColor,
                style = FluxTextStyles.resolve(FluxComposeTheme.currentTypographies().bodyStyle)
            )
        }
    }
}
