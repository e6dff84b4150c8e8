/*
 * Holds two composable lambdas that each take a composable content slot and emit it unchanged,
 * adding no layout.
 */
package app.properties.chips

import androidx.compose.runtime.Composable

object MultiSelectChipComposables {
    val lambda2: @Composable ((@Composable () -> Unit) -> Unit) = {
            content: @Composable () -> Unit ->
        content()
    }

    val lambda1: @Composable ((@Composable () -> Unit) -> Unit) = {
            content: @Composable () -> Unit ->
        content()
    }
}
