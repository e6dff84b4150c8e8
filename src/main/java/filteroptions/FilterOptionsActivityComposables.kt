/*
 * Exposes a composable lambda that shows the field-list shimmer placeholder.
 */
package filteroptions

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

object FilterOptionsActivityComposables {
    val filterOptionsActivityLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
        FieldListShimmer()
    }
}
