/*
 * Shows the given content inside AnimatedVisibility with vertical expand-and-fade enter and
 * shrink-and-fade exit transitions.
 */
package activities.list.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable

object AnimatedVisibilityLambda {

    @Composable
    fun invoke(content: @Composable () -> Unit) {
        // visible is fixed at true; each transition joins its two specs with +, so both parts run
        // together over 300 ms.
        AnimatedVisibility(
            visible = true,
            enter = expandVertically(animationSpec = tween(300)) + fadeIn(
                animationSpec = tween(
                    300
                )
            ),
            exit = shrinkVertically(animationSpec = tween(300)) + fadeOut(
                animationSpec = tween(
                    300
                )
            )
        ) {
            // The AnimatedVisibilityScope receiver is passed along, but the wrapper calls content
            // without using it.
            AnimatedVisibilityContentLambda(content).render(this)
        }
    }
}
