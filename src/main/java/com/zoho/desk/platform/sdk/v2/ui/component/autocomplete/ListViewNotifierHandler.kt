/*
 * Applies list change notifications to the autocomplete view's adapter. Refresh, insert, delete,
 * move and update are all handled the same way: when the adapter exposes a diff source, DiffUtil
 * computes the change set and the adapter applies it; otherwise the whole data set is reported
 * changed. LoadMoreComplete always triggers a full data set change.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete

import androidx.recyclerview.widget.DiffUtil
import com.zoho.desk.platform.sdk.util.DiffDelete
import com.zoho.desk.platform.sdk.util.DiffInsert
import com.zoho.desk.platform.sdk.util.DiffMove
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.DiffRefresh
import com.zoho.desk.platform.sdk.util.DiffUpdate
import com.zoho.desk.platform.sdk.util.LoadMoreComplete
import com.zoho.desk.platform.sdk.v2.ui.component.autocomplete.adapter.AutocompleteDiffCallback

internal class ListViewNotifierHandler(
    private val autoCompleteView: AutoCompleteView
) : (DiffOperation) -> Unit {
    override fun invoke(notifier: DiffOperation) {
        // Notifications arriving before initAdapter has set an adapter are dropped.
        val adapter = autoCompleteView.listAdapter ?: return
        when (notifier) {
            // DiffRefresh is matched by equality with its single instance, the other kinds by
            // type.
            DiffRefresh.instance -> {
                // With no diff source, diffs is null and the elvis falls back to
                // notifyDataSetChanged.
                val diffs = adapter.diffUtil?.let { DiffUtil.calculateDiff(AutocompleteDiffCallback(it)) }
                diffs?.let(adapter::applyDiff) ?: adapter.notifyDataSetChanged()
            }
            is DiffInsert -> {
                val diffs = adapter.diffUtil?.let { DiffUtil.calculateDiff(AutocompleteDiffCallback(it)) }
                diffs?.let(adapter::applyDiff) ?: adapter.notifyDataSetChanged()
            }
            is DiffDelete -> {
                val diffs = adapter.diffUtil?.let { DiffUtil.calculateDiff(AutocompleteDiffCallback(it)) }
                diffs?.let(adapter::applyDiff) ?: adapter.notifyDataSetChanged()
            }
            is DiffMove -> {
                val diffs = adapter.diffUtil?.let { DiffUtil.calculateDiff(AutocompleteDiffCallback(it)) }
                diffs?.let(adapter::applyDiff) ?: adapter.notifyDataSetChanged()
            }
            is DiffUpdate -> {
                val diffs = adapter.diffUtil?.let { DiffUtil.calculateDiff(AutocompleteDiffCallback(it)) }
                diffs?.let(adapter::applyDiff) ?: adapter.notifyDataSetChanged()
            }
            is LoadMoreComplete -> adapter.notifyDataSetChanged()
        }
    }
}
