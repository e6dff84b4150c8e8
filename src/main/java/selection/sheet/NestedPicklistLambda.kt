/*
 * Shows the selection list shimmer as animated-visibility content, using its default argument.
 */
package selection.sheet

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import picklist.composables.SelectionListShimmer

class NestedPicklistLambda {
    @Composable
    fun AnimatedVisibilityScope.content() {
        SelectionListShimmer()
    }
}
