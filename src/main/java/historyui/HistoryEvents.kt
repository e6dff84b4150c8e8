/*
 * Bundles five nullable integers, named for history filter and picklist events.
 */
package historyui

data class HistoryEvents(val clearFilter: Int?, val closeFilter: Int?, val searchFilter: Int?, val historyPicklist: Int?, val historyFilter: Int?)
