package picklist.viewmodel

import app.model.ListItem
import app.model.SelectionLimits
import com.zoho.support.common.selection.viewmodels.LimitType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SelectionLimiter(
    private val viewModel: SelectionStateViewModel,
    private val limits: SelectionLimits
) {
    private val _limitReached = MutableStateFlow(false)
    val limitReachedFlow: StateFlow<Boolean> = _limitReached.asStateFlow()
    /**
     * Holds the last limit that was hit and defaults to PER_FIELD, so getCurrentLimit() returns
     * the per-field message before any limit is reached.
     */
    var limitType: LimitType = LimitType.PER_FIELD
        private set

    /**
     * Stays -1 until a limit is reached.
     */
    var limitValue: Int = -1
        private set

    fun resetLimitReached() {
        _limitReached.value = false
    }

    /** Checks the cumulative limit against the current selection count
     *  and flags the limit as reached when it is exceeded.
     */
    fun checkCumulativeLimit(item: ListItem): Boolean {
        // -1 disables the limit. Example: cumulativeCount 3, 2 selected, cumulativeMax 5 gives 5
        // >= 5, so this returns false. A passing check leaves the flag unchanged.
        if (limits.cumulativeMax != -1 &&
            limits.cumulativeCount + viewModel.selectedIds.value.size >= limits.cumulativeMax
        ) {
            limitType  = LimitType.CUMULATIVE
            limitValue = limits.cumulativeMax
            _limitReached.value = true
            return false
        }
        return true
    }

    /**
     * Single-item toggle. Deselects a selected item, otherwise selects it
     * unless the cumulative or per-field limit has been reached.
     */
    fun toggleItem(item: ListItem): SelectionOutcome {
        val isSelected = viewModel.selectedIds.value.contains(item.itemId)
        // Deselecting never checks limits and always clears the reached flag.
        return if (isSelected) {
            viewModel.deselect(item.itemId)
            _limitReached.value = false
            SelectionOutcome.Success(added = false)
        } else {
            // Cumulative limit check
            if (limits.cumulativeMax != -1) {
                // Example: cumulativeCount 3, 2 selected, cumulativeMax 5 gives 5 >= 5, so the
                // item is refused. This check runs first, so it wins when both limits would trip.
                val activeCount = limits.cumulativeCount +
                        viewModel.selectedIds.value.size
                if (activeCount >= limits.cumulativeMax) {
                    limitType                    = LimitType.CUMULATIVE
                    limitValue                   = limits.cumulativeMax
                    _limitReached.value = true
                    return SelectionOutcome.LimitReached(
                        limitType  = LimitType.CUMULATIVE,
                        limitValue = limits.cumulativeMax
                    )
                }
            }
            // Per-field limit check
            if (limits.maxPerField != -1 &&
                viewModel.selectedIds.value.size >= limits.maxPerField
            ) {
                limitType = LimitType.PER_FIELD
                limitValue   = limits.maxPerField
                _limitReached.value = true
                return SelectionOutcome.LimitReached(
                    limitType  = LimitType.PER_FIELD,
                    limitValue = limits.maxPerField
                )
            }
            viewModel.select(item)
            _limitReached.value = false
            SelectionOutcome.Success(added = true)
        }
    }

    /**
     * Returns the message for the limit type that was last reached.
     */
    fun getCurrentLimit(): String? = when (limitType) {
        LimitType.PER_FIELD  -> limits.perFieldMessage
        LimitType.CUMULATIVE -> limits.cumulativeMessage
    }
}
