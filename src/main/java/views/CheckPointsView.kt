package views

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.DiagnoseItem
import pritelin.CheckPointItemContent
import pritelin.CheckPointTitleLookup

/**
 * The troubleshooter's list: one row per checkpoint, keyed by the checkpoint's key. A row's action
 * (a failing or warning checkpoint that can be fixed) goes to onActionListener.
 */
@Composable
internal fun CheckPointsView(
    items: List<DiagnoseItem>,
    onActionListener: (Checkpoint, CheckpointStatus) -> Unit,
    animationStatuses: MutableMap<String, LoadingAnimationStatus>,
    checkpointTitleMap: Map<String, Map<CheckpointStatus, String>>,
    selectionMap: MutableMap<String, Int?>
) {
    val content = CheckPointItemContent(items, onActionListener, animationStatuses, checkpointTitleMap)
    LazyColumn {
        items(items.size, key = CheckPointTitleLookup(items)) { index -> content.renderItem(this, index) }
    }
}
