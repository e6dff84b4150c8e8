/*
 * Emits a fixed 16 dp tall spacer as lazy list item content, reached through
 * StatusSelectionSingletons with the item scope.
 */
package picklist.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object StatusItemContent {

    @Composable
    fun drawContent(scope: LazyItemScope) {
        Spacer(modifier = Modifier.height(16.dp))
    }
}
