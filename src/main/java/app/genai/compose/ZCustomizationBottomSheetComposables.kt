/*
 * Holds one composable lambda that shows the R.string.generate text, styled with the theme's
 * buttonLabel typography after conversion by toTextStyle.
 */
package app.genai.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zoho.generativeai.R
import theme.flux.FluxComposeTheme
import app.genai.theme.toTextStyle

internal object ZCustomizationBottomSheetComposables {
    @JvmField
    val lambda1: @Composable () -> Unit = {
        val textStyle = FluxComposeTheme.typography.buttonLabel.toTextStyle()
        Text(
            text = stringResource(R.string.generate),
            style = textStyle
        )
    }
}
