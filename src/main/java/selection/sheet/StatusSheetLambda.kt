/*
 * Shows the selection list shimmer as animated-visibility content, passing false to it.
 */
package selection.sheet

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import picklist.composables.SelectionListShimmer

class StatusSheetLambda {
    @Composable
    fun AnimatedVisibilityScope.content() {
        SelectionListShimmer(false)
    }
}
