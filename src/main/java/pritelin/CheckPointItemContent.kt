package pritelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import fenritra.diagnose.DiagnoseItem

internal class CheckPointItemContent(
    private val items: List<DiagnoseItem>,
    private val content: Function2<*, *, *>,
    private val colors: Map<*, *>,
    private val borders: Map<*, *>,
    private val icons: Map<*, *>,
) {

    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        NotificationDiagnosisItem(
            item = items[index],
            content = content,
            colors = colors,
            borders = borders,
            icons = icons,
        )
    }
}
