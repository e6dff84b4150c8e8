package history

import historyui.HistoryFilterOption
import historyui.HistoryPicklistOption

/**
 * The filters of a history screen: the filter sheet's options and the picklist options of an org.
 */
interface HistoryFilterSource {
    fun getHistoryFilters(): ArrayList<HistoryFilterOption>?

    fun getFilterOptions(orgId: Long): ArrayList<HistoryPicklistOption>?
}
