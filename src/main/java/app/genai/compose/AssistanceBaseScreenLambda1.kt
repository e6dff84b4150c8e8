/*
 * Renders nothing: the composable body is empty and emits no UI.
 */
package app.genai.compose

import androidx.compose.runtime.Composable

internal object AssistanceBaseScreenLambda1 {
    @Composable
    fun render() {
    }
}
