/*
 * Shows one activity row: picks a PortalCache by the record's module name and passes it, with the
 * other constructor values, to ActivityListItem, which renders the row.
 */
package activities.list.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import dm.ActivityRecord
import organization.PortalCache

class ActivityListSection(
    private val record: ActivityRecord,
    private val tasksCache: PortalCache,
    private val eventsCache: PortalCache,
    private val otherCache: PortalCache,
    private val list: List<*>,
    private val flag1: Boolean,
    private val flag2: Boolean,
    private val flag3: Boolean,
    private val flag4: Boolean,
    private val onClick: (String) -> Unit,
    private val onAction: (Any) -> Unit,
    private val onLongClick: (ActivityRecord) -> Unit
) {
    @Composable
    fun renderContent() {
        // rememberUpdatedState keeps the latest record across recompositions of this call site.
        val rememberedRecord by rememberUpdatedState(record)
        val tab = rememberedRecord.moduleName
        // Only the exact names "Tasks" and "Events" get their own caches; any other name, such as
        // "tasks", uses otherCache.
        val cache = when (tab) {
            "Tasks" -> tasksCache
            "Events" -> eventsCache
            else -> otherCache
        }
        ActivityListItem(
            record,
            list,
            flag1,
            flag2,
            flag3,
            flag4,
            onClick,
            onAction,
            cache,
            onLongClick
        )
    }
}
