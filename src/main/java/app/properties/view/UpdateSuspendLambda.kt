/*
 * Binds paging and time-range arguments once, so a later suspending call replays loadOnce with
 * them, always passing true as the final flag.
 */
package app.properties.view

class UpdateSuspendLambda(
    private val viewModel: ZiaInsightsViewModel,
    private val startTime: Long,
    private val endTime: Long,
    private val parentId: Long?,
    private val pageOffset: Long,
    private val pageSize: Long,
    private val selectedId: Long?,
) {
    suspend operator fun invoke() {
        viewModel.loadOnce(startTime, endTime, parentId, pageOffset, pageSize, selectedId, true)
    }
}
