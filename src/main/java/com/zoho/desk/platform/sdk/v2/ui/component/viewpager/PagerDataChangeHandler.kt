/*
 * Mirrors DiffOperations onto the pager adapter's itemIds list and sends the matching RecyclerView
 * notification. This keeps each id at the position of its page. Selection diffs move the pager
 * instead, and every diff is ignored while the adapter is null.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.viewpager

import com.zoho.desk.platform.sdk.util.DiffDelete
import com.zoho.desk.platform.sdk.util.DiffInsert
import com.zoho.desk.platform.sdk.util.DiffMove
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.DiffRefresh
import com.zoho.desk.platform.sdk.util.DiffSelect
import com.zoho.desk.platform.sdk.util.DiffUpdate
import java.util.UUID

internal class PagerDataChangeHandler(
    val component: ViewPagerComponent,
) : (DiffOperation) -> Unit {
    override operator fun invoke(diff: DiffOperation) {
        val adapter = component.adapter ?: return

        when (diff) {
            DiffRefresh.instance -> {
                // Refresh drops every id before a full data-set change.
                adapter.itemIds.clear()
                adapter.notifyDataSetChanged()
            }

            is DiffInsert -> {
                // Each inserted slot gets a new random id at positionStart plus its offset,
                // pushing later ids right. For example, start 2 with count 3 fills positions 2, 3
                // and 4.
                repeat(diff.itemCount) {
                    adapter.itemIds.add(
                        diff.positionStart + it,
                        UUID.randomUUID().toString().hashCode().toLong()
                    )
                }
                adapter.notifyItemRangeInserted(diff.positionStart, diff.itemCount)
            }

            is DiffUpdate -> {
                // Updated positions get new random ids, so they no longer match the ids they had
                // before.
                repeat(diff.itemCount) {
                    adapter.itemIds[diff.positionStart + it] =
                        UUID.randomUUID().toString().hashCode().toLong()
                }
                adapter.notifyItemRangeChanged(diff.positionStart, diff.itemCount)
            }

            is DiffDelete -> {
                // Each removal shifts the following ids down, so the range is removed at its start
                repeat(diff.itemCount) {
                    // For example, start 1 with count 2 on [a,b,c,d] removes b and then c, leaving
                    // [a,d].
                    adapter.itemIds.removeAt(diff.positionStart)
                }
                adapter.notifyItemRangeRemoved(diff.positionStart, diff.itemCount)
            }

            is DiffMove -> {
                // The id is inserted at toPosition in the list after its removal; for example,
                // moving from 0 to 2 turns [a,b,c] into [b,c,a].
                val item = adapter.itemIds.removeAt(diff.fromPosition)
                adapter.itemIds.add(diff.toPosition, item)
                adapter.notifyItemMoved(diff.fromPosition, diff.toPosition)
            }

            is DiffSelect -> {
                // Selection leaves itemIds untouched and passes the smooth-scroll flag through to
                // the pager.
                component.pager?.setCurrentItem(diff.position, diff.smoothScroll)
            }
        }
    }
}
