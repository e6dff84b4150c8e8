/*
 * Shows the suggested-reply disclaimer string as a single lazy-list item, taking its color and
 * text style from the current Flux theme.
 */
package app.genai.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.zoho.generativeai.R
import ai.state.SummaryScaffold
import theme.flux.FluxComposeTheme

internal object AssistanceBaseScreenLambda8 {
    @Composable
    fun render(it: LazyItemScope) {
        // Padding is 16 dp on start, end and bottom but none on top, so the text sits directly
        // under the item above it. The theme's disclaimer style is passed through
        // SummaryScaffold.resolveTextStyle before use.
        androidx.compose.material3.Text(
            text = androidx.compose.ui.res.stringResource(id = R.string.generative_ai_suggested_reply_disclaimer),
            modifier = androidx.compose.ui.Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
            color = FluxComposeTheme.getCurrentTheme().disclaimerTextColor(),
            style = SummaryScaffold.resolveTextStyle(FluxComposeTheme.getCurrentTypographies().disclaimerTextStyle())
        )
    }
}
