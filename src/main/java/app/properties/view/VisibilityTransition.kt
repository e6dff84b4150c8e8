/*
 * Animates a multi-select section row in and out by tying AnimatedVisibility to two shared string
 * sets; entering expands vertically while fading in, leaving shrinks while fading out, each over
 * 300 ms.
 */
package app.properties.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.section.view.SectionItem

class VisibilityTransition(
    private val item: SectionItem,
    private val selectedSet: MutableState<Set<String>>,
    private val hiddenSet: MutableState<Set<String>>,
) {
    /**
     * Requires item to be a PropertiesMultiSelectItem: the casts inside throw ClassCastException
     * for any other SectionItem subtype.
     */
    @Composable
    fun renderAnimated(content: @Composable () -> Unit) {
        // Shown only while the section id is present in both sets
        AnimatedVisibility(
            visible = getSelectedSetState(selectedSet)
                .contains((item as SectionItem.PropertiesMultiSelectItem).sectionId) &&
                    getHiddenSetState(hiddenSet)
                        .contains((item as SectionItem.PropertiesMultiSelectItem).sectionId),
            enter = expandVertically(animationSpec = tween(300)) + fadeIn(tween(300)),
            exit = shrinkVertically(animationSpec = tween(300)) + fadeOut(tween(300)),
        ) {
            // Visible content gets the 16 dp horizontal padding applied by AnimatedVisibilityBody.
            AnimatedVisibilityBody(content).renderVisibleContent(this)
        }
    }
}
