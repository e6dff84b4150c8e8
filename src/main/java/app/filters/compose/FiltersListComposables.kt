package app.filters.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

/**
 * Held in an object, so all callers share one lambda instance.
 */
object FiltersListComposables {
    // Content of an AnimatedVisibility block in the filters list screen
    val content: (@Composable AnimatedVisibilityScope.() -> Unit) = { singleLineListShimmer() }
}
