/*
 * Draws a Material 3 snackbar for the given message, with hard-coded container and content colors
 * that stay the same whatever theme is active.
 */
package app.genai.compose

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object AssistanceBaseScreenLambda7 {
    @Composable
    fun render(it: SnackbarData) {
        Snackbar(
            snackbarData = it,
            containerColor = Color(4281545523L),
            contentColor = Color(4293190884L)
        )
    }
}
