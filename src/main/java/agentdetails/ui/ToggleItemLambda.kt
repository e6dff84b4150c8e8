/*
 * Supplies a lazy list item body that draws SubMenuOptionMenu. Reading both Boolean states inside
 * the composable makes the item recompose when either one changes.
 */
package agentdetails.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.foundation.lazy.LazyItemScope

internal class ToggleItemLambda(private val context: Context, private val onToggle: (String) -> Unit, private val first: State<Boolean>, private val second: State<Boolean>) {
    @Composable
    fun renderToggleItem(item: LazyItemScope) {
        SubMenuOptionMenu(context, onToggle, first.value, second.value)
    }
}
