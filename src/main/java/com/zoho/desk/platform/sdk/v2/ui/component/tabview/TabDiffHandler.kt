/*
 * Applies list diff operations to a TabViewComponent's tabs, turning each kind of change into
 * removals, insertions or rebinds on its adapter and TabLayout. All branches except selection do
 * nothing while the component has no adapter. Ranges start at positionStart and cover itemCount
 * positions, so positionStart 1 with itemCount 2 touches tabs 1 and 2.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview

import com.zoho.desk.platform.sdk.util.DiffDelete
import com.zoho.desk.platform.sdk.util.DiffInsert
import com.zoho.desk.platform.sdk.util.DiffMove
import com.zoho.desk.platform.sdk.util.DiffOperation
import com.zoho.desk.platform.sdk.util.DiffRefresh
import com.zoho.desk.platform.sdk.util.DiffSelect
import com.zoho.desk.platform.sdk.util.DiffUpdate

class TabDiffHandler(
    private val tabView: TabViewComponent
) : (DiffOperation) -> Unit {

    override fun invoke(operation: DiffOperation) {
        when (operation) {
            is DiffDelete -> {
                tabView.adapter?.also { tabAdapter ->
                    val end = operation.positionStart + operation.itemCount
                    // Remove from the end so earlier removals don't shift the remaining indices.
                    for (index in end - 1 downTo operation.positionStart) {
                        tabAdapter.tabLayout?.removeTabAt(index)
                    }
                }
            }
            is DiffInsert -> {
                tabView.adapter?.also { tabAdapter ->
                    val end = operation.positionStart + operation.itemCount
                    for (index in operation.positionStart until end) {
                        tabAdapter.addTab(index)
                    }
                }
            }
            is DiffMove -> {
                tabView.adapter?.also { tabAdapter ->
                    if (operation.fromPosition != operation.toPosition) {
                        val minIndex = minOf(operation.fromPosition, operation.toPosition)
                        val maxIndex = maxOf(operation.fromPosition, operation.toPosition)
                        for (index in minIndex..maxIndex) {
                            tabAdapter.bindTabAt(index)
                        }
                    }
                }
            }
            // Refresh is matched by equality with the shared instance rather than by type; it
            // clears every tab and adds one per item currently counted by the adapter's tabView.
            DiffRefresh.instance -> {
                tabView.adapter?.also { tabAdapter ->
                    tabAdapter.tabLayout?.removeAllTabs()
                    val itemCount = tabAdapter.tabView.itemCount
                    for (index in 0 until itemCount) {
                        tabAdapter.addTab(index)
                    }
                }
            }
            is DiffUpdate -> {
                tabView.adapter?.also { tabAdapter ->
                    val end = operation.positionStart + operation.itemCount
                    for (index in operation.positionStart until end) {
                        tabAdapter.bindTabAt(index)
                    }
                }
            }
            is DiffSelect -> {
                // Selection goes straight to the component's TabLayout, so unlike the other
                // branches it runs without an adapter.
                tabView.tabLayout?.selectTab(tabView.tabLayout?.getTabAt(operation.position), operation.smoothScroll)
            }
        }
    }
}
