/*
 * Renders stored composable content inside a Box padded 16 dp on both horizontal sides, serving as
 * the body drawn within an AnimatedVisibility block.
 */
package app.properties.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class AnimatedVisibilityBody(
    private val content: @Composable () -> Unit,
) {
    @Composable
    fun renderVisibleContent(scope: AnimatedVisibilityScope) {
        Box(modifier = Modifier.padding(horizontal = 16.dp)) {
            content()
        }
    }
}
