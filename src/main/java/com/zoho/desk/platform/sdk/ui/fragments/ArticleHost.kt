/*
 * Applies list data results to a ListScreenFragment. A ViewSuccess puts its data into the
 * adapter's header. A ViewSuccessLoadMore saves the app bar collapse state, rebuilds the list, and
 * then either appends a page or replaces all items. A ViewFailureLoadMore shows its error state,
 * and a plain ViewFailure is ignored. The adapter, view, view state bundle and recycler view are
 * read from the fragment and may be null, in which case their steps are skipped.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.google.android.material.appbar.AppBarLayout
import com.zoho.desk.platform.sdk.ui.util.DimensionUtils
import com.zoho.desk.platform.sdk.util.DataResult
import com.zoho.desk.platform.sdk.util.ViewFailure
import com.zoho.desk.platform.sdk.util.ViewFailureLoadMore
import com.zoho.desk.platform.sdk.util.ViewSuccess
import com.zoho.desk.platform.sdk.util.ViewSuccessLoadMore
import com.zoho.desk.platform.sdk.view.R

internal class ArticleHost(private val fragment: ListScreenFragment) : (DataResult) -> Unit {

    override fun invoke(clicked: DataResult) {
        when (clicked) {
            is ViewSuccess -> {
                fragment.listAdapter?.let { adapter ->
                    val headerData = clicked.data

                    // The header is only filled when the adapter has header segment data; without
                    // an adapter nothing happens.
                    if (adapter.headerSegmentData != null) {
                        adapter.headerData = headerData
                        // hasHeader makes sure the header row is inserted at position 0 only once,
                        // and later successes just replace headerData.
                        if (!adapter.hasHeader) {
                            adapter.notifyItemInserted(0)
                            adapter.hasHeader = true
                        }
                    }
                }

            }

            is ViewFailure -> Unit
            is ViewSuccessLoadMore -> {
                // Saves whether the app bar is collapsed under Z_PLATFORM_COLLAPSE_STATE before
                // the list is rebuilt; this is skipped when there is no view, no such app bar or
                // no bundle.
                fragment.view?.findViewById<AppBarLayout>(R.id.z_platform_appbar_layout)
                    ?.let { appBarLayout ->
                        fragment.viewStateBundle?.putBoolean("Z_PLATFORM_COLLAPSE_STATE", DimensionUtils.isCollapsed(appBarLayout))
                    }
                ListScreenFragment.rebuildList(fragment)

                if (clicked.isLoadMore) {
                    // Append this page's item count to what is already rendered
                    val prevCount = fragment.listAdapter?.run { items.size + headerCount } ?: 0
                    when {
                        fragment.viewModel.isItemCacheNeeded() -> fragment.recyclerView?.setItemViewCacheSize(clicked.data.size + prevCount)
                    }
                    fragment.listAdapter?.appendItems(clicked.data)
                } else {
                    // Full reload: replace the list contents
                    when {
                        fragment.viewModel.isItemCacheNeeded() -> fragment.recyclerView?.setItemViewCacheSize(clicked.data.size)
                    }
                    fragment.listAdapter?.setItems(clicked.data)
                    // onListRendered is only signalled after a full reload, not after an appended
                    // page.
                    fragment.viewModel.onListRendered()
                }

                fragment.setLoadingVisible(false)

            }

            is ViewFailureLoadMore -> {
                fragment.showUiStateFor(clicked.errorState)
                fragment.setLoadingVisible(false)
            }

            else -> Unit
        }

    }

}
