/*
 * Supplies one composable lambda for an AnimatedVisibility block, which passes its scope to a
 * private renderer that calls addItemFooterSpacer with a 16 dp height.
 */
package app.properties.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.properties.chips.addItemFooterSpacer

/**
 * Holds the composable content shown inside an AnimatedVisibility block.
 */
internal object ComposableSingletons {
    /**
     * As an object property, it is built once and reused by every caller.
     */
    val animatedContent: @Composable (AnimatedVisibilityScope.() -> Unit) =  { AnimatedVisibilityContent.render(this) }

    private object AnimatedVisibilityContent {
        @Composable
        fun render(scope: AnimatedVisibilityScope) {
            with(scope) {
                addItemFooterSpacer(spacerHeight = 16.dp)
            }
        }
    }
}
