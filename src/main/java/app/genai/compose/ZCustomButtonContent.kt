/*
 * Renders the button content unchanged inside the button's row scope.
 */
package app.genai.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
fun RowScope.ZCustomButtonContent(
    content: @Composable () -> Unit
) {
    content()
}
