/*
 * Shows a single title string as Compose Text, coloured with the theme's label colour and styled
 * with the label typography, both read from AppTheme.
 */
package app.colors

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import theme.flux.FluxTextStyles as TextStyles
import theme.AppTheme

class DialogTitleText(
    private val title: String,
) {

    @Composable
    fun DialogTitleLayout() {
        Text(
            text = title,
            color = AppTheme.colors().labelText,
            style = TextStyles.resolve(AppTheme.typography().label),
        )
    }
}
