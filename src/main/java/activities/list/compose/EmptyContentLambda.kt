/*
 * A composable whose invoke emits no UI at all.
 */
package activities.list.compose

import androidx.compose.runtime.Composable

object EmptyContentLambda {

    @Composable
    fun invoke() {
        // Empty
    }
}
