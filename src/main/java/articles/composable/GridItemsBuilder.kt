/*
 * Draws a list of FeedbackBase items as an adaptive grid inside a lazy list item. itemContent
 * builds the LazyVerticalGrid and hands its scope to createGrid. createGrid adds one grid cell per
 * item and draws a tile for each InsightsTileMeta, passing the tapped tile's tag to onClick.
 */
package articles.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class GridItemsBuilder(
    private val items: List<FeedbackBase>,
    private val isEnabled: Boolean,
    private val onClick: (String) -> Unit
) {
    @Composable
    fun itemContent(item: LazyItemScope) {
        // The grid fits as many columns as it can at a 156dp minimum width. For example, 360dp
        // minus 32dp of padding leaves 328dp, which is exactly two columns plus one 16dp gap. The
        // 10,000dp cap gives the grid a bounded height, which a vertically scrolling grid needs
        // when it sits inside another vertical lazy list.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(156.dp),
            modifier = Modifier.heightIn(max = 10_000.dp).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = {
                createGrid(
                    items, isEnabled, onClick, this@LazyVerticalGrid
                )
            }
        )
    }

    companion object {
        private fun createGrid(
            items: List<FeedbackBase>,
            isEnabled: Boolean,
            onClick: (String) -> Unit,
            lazyGrid: LazyGridScope
        ) {
            lazyGrid.items(
                items.size,
                contentType = { index -> NoKeyProvider(items[index]) }
            ) { index ->
                val item = items[index]
                // Only InsightsTileMeta items draw a tile; any other FeedbackBase subtype draws
                // nothing at its index.
                when (item) {
                    is InsightsTileMeta -> InsightsTile(isEnabled, item) { onClick(it.tag) }
                }
            }
        }
    }
}
