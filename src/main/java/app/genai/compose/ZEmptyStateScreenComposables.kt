/*
 * Holds a single composable lambda that renders nothing.
 */
package app.genai.compose

import androidx.compose.runtime.Composable

internal object ZEmptyStateScreenComposables {
    @JvmField
    val lambda1: @Composable () -> Unit = { }
}
