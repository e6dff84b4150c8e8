/*
 * Renders a RoundedCheckBox inside an AnimatedVisibilityScope, using the checked flag fixed when
 * the instance is built.
 */
package activities.list.compose

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibilityScope

internal class AnimatedVisibilityContent(private val checked: Boolean) {
    @Composable
    fun AnimatedVisibilityScope.applyContent() {
        RoundedCheckBox(checked = checked)
    }
}
