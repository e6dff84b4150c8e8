/*
 * Composable label that shows the previous-month date-range string from resources, coloured with
 * the current theme's text colour.
 */
package agentdetails.ui

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.zoho.support.R
import theme.flux.FluxComposeTheme

internal class PreviousMonthLabel(
    private val context: Context
) {
    @Composable
    fun composeLabel() {
        // The string is resolved through the stored context, so it follows that context's locale.
        Text(
            text = context.getString(R.string.date_range_previous_month),
            color = FluxComposeTheme.currentTheme().textColor()
        )
    }
}
