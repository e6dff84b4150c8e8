/*
 * Keeps a single lambda that forwards its LazyItemScope receiver to StatusItemContent and returns
 * that same reference on every call.
 */
package picklist.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal object StatusSelectionSingletons {
    private val statusItemContent: @Composable LazyItemScope.() -> Unit =
        { StatusItemContent.drawContent(this) }

    fun getStatusItemContent(): @Composable LazyItemScope.() -> Unit =
        statusItemContent
}
