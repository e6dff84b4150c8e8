/*
 * Renders nothing: the composable body is empty and emits no UI.
 */
package app.genai.compose

import androidx.compose.runtime.Composable

internal object GenAIComposablesLambda2 {
    @Composable
    fun render() {
    }
}
