/*
 * Draws the list shimmer placeholder, passing the flag through as isReviewModule.
 */
package picklist.composables

import androidx.compose.runtime.Composable

internal class SelectionFooterContent(private val showShimmer: Boolean) {

    @Composable
    fun drawContent() {
        SelectionListShimmer(isReviewModule = showShimmer)
    }
}
