/*
 * Renders one diagnose item per lazy-list index by handing the item at that index, together with
 * the shared callback, animation state and title table, to NotificationDiagnosisItem.
 */
package pritelin

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.DiagnoseItem

internal class CheckPointItemContent(
    private val items: List<DiagnoseItem>,
    private val onAction: (Checkpoint, CheckpointStatus) -> Unit,
    private val animationStatuses: MutableMap<String, LoadingAnimationStatus>,
    private val titleMap: Map<String, Map<CheckpointStatus, String>>,
) {

    /**
     * An index outside items throws IndexOutOfBoundsException; animationStatuses is the same
     * mutable map for every item, so any status written through it for one item is visible to the
     * others and to the map's owner.
     */
    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        NotificationDiagnosisItem(
            item = items[index],
            onAction = onAction,
            animationStatuses = animationStatuses,
            titleMap = titleMap,
        )
    }
}
