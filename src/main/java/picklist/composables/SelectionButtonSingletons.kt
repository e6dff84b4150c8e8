/*
 * Holds one instance of each button content lambda. Callers get the same done and clear-all
 * content references on every call instead of new lambdas.
 */
package picklist.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object SelectionButtonSingletons {
    private val doneButtonContent: @Composable RowScope.() -> Unit =
        { with(DoneButtonContent) { drawContent() } }

    private val clearAllButtonContent: @Composable RowScope.() -> Unit =
        { with(ClearAllButtonContent) { drawContent() } }

    fun getDoneButtonContent(): @Composable RowScope.() -> Unit =
        doneButtonContent

    fun getClearAllButtonContent(): @Composable RowScope.() -> Unit =
        clearAllButtonContent
}
