/*
 * Wraps a composable block; render runs it and ignores the given RowScope.
 */
package activities.list.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

class SwipeableItemLambda(private val content: @Composable () -> Unit) {

    @Composable
    fun render(scope: RowScope) {
        content()
    }
}
