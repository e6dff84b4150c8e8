package activities.list.compose

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibilityScope as j_2

/**
 * checked is fixed per instance; a different value needs a new instance.
 */
internal class AnimatedVisibilityContent(private val checked: Boolean) {
    @Composable
    fun j_2.applyContent() {
        RoundedCheckBox(checked = checked)
    }
}
