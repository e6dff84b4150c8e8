/*
 * A reload action for an auto-suggest view, invoked with no arguments, that repeats
 * AutoCompleteListHandler.refresh: it fetches through the view's list data bridge with a null
 * query and drops failures.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete

internal class RefreshDataAction(private val autoCompleteView: AutoSuggestTextView) :
    () -> Unit {
    /**
     * Reloads the unfiltered list. It notifies only when the content changed.
     */
    override fun invoke() {
        autoCompleteView.listDataBridge?.apply {
            getZPlatformListData({ data ->

                autoCompleteView.suggestionAdapter?.run {

                    // Without a diffUtil sameList is false, so the adapter is always notified.
                    val sameList = diffUtil?.run {
                        dataList.size == data.size && (0 until dataList.size).all { i ->
                            this.isItemSame(i, i) && this.isContentSame(i, i) } } == true

                    dataList.clear()
                    dataList.addAll(data)
                    if (!sameList) {
                        notifyDataSetChanged() } } }, {}, null, false) } }
}
