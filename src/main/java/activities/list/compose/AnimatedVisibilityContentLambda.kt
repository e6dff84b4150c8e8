/*
 * Holds a composable block and renders it unchanged; render ignores the scope it receives.
 */
package activities.list.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

class AnimatedVisibilityContentLambda(private val content: @Composable () -> Unit) {

    @Composable
    fun render(scope: AnimatedVisibilityScope) {
        content()
    }
}
