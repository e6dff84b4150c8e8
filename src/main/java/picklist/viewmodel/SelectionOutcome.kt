/*
 * Outcome of a toggle: success saying whether the item was added, or the limit that blocked it.
 */
package picklist.viewmodel

import com.zoho.support.common.selection.viewmodels.LimitType

sealed class SelectionOutcome {
    data class Success(
        val added: Boolean
    ) : SelectionOutcome()

    data class LimitReached(
        val limitType: LimitType,
        val limitValue: Int
    ) : SelectionOutcome()
}
