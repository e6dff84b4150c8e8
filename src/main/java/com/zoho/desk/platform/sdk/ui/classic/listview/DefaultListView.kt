package com.zoho.desk.platform.sdk.ui.classic.listview

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyListInset
import com.zoho.desk.platform.sdk.ui.classic.listview.adapter.ListPatternAdapter
import com.zoho.desk.platform.sdk.ui.classic.recyclerview.adapter.BaseListAdapter
import com.zoho.desk.platform.sdk.ui.viewmodel.NavigationHandlerImpl

/**
 * A list item drawn as a RecyclerView: a grid for the grid layout, an overlapping horizontal row
 * for the overlap layout, and a vertical list otherwise. Rows come from the list data bridge of
 * the bound view data.
 */
internal class DefaultListView(
    context: Context,
    private val navigationHandler: NavigationHandlerImpl,
    item: ZPlatformUIProto.ZPItem,
    componentListener: ComponentBindingState
) : ListItemView(context, item, componentListener) {

    var recyclerView: RecyclerView? = null
    var adapter: BaseListAdapter? = null

    private val layoutType = item.style.listStyle.layoutType
    private val isGrid = layoutType == ZPlatformUIProto.ZPListStyle.ZPListLayoutType.grid
    private val uiHandler = ListUiHandler(this, componentListener)

    override fun bindData(recordId: String, it: ZPlatformViewData?) {
        val bound = listDataBridge
        super.bindData(recordId, it)
        // Null data leaves only the base binding; a bridge already bound keeps its list (an item update restyles it).
        val data = it ?: return
        if (listDataBridge === bound) return
        listDataBridge?.initialize(
            null,
            ListDataValueLambda(this, data),
            UiStateUpdateLambda(this),
            uiHandler,
            navigationHandler
        )
    }

    /**
     * Builds the list afresh. Rows already in the view data are shown directly; otherwise the
     * bridge is asked for them.
     */
    fun setListData(listData: Any?) {
        createList()
        @Suppress("UNCHECKED_CAST")
        val rows = (listData as? List<*>)?.filterIsInstance<ZPlatformContentPatternData>()
        if (rows != null) {
            adapter?.setItems(rows)
        } else {
            loadData(refresh = false)
        }
    }

    /**
     * Asks the bridge for the rows; a grid appends them, a list replaces its rows. With refresh
     * on, a failure also hides the loading row.
     */
    fun loadData(refresh: Boolean) {
        listDataBridge?.getZPlatformListData(
            ListDataUpdater2(isGrid, this),
            UiStateResetLambda(refresh, this),
            null,
            refresh
        )
    }

    /** Shows the page registered for the state, if any. */
    fun updateUiState(uiStateType: ZPlatformUIProtoConstants.ZPUIStateType) {
        if (adapter?.items.isNullOrEmpty()) {
            showErrorScreen(uiStateType)
        }
    }

    private fun createList() {
        removeAllViews()
        val listAdapter = ListPatternAdapter(item, createComponentListener(), listDataBridge)
        listAdapter.loadMoreListener = ContentChangeListener(this)
        val list = RecyclerView(context).apply {
            id = (item.key + "Z_PLATFORM_LIST_VIEW").hashCode()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            layoutManager = when (layoutType) {
                ZPlatformUIProto.ZPListStyle.ZPListLayoutType.grid -> ZPlatformDynamicRecyclerViewLayoutManager(
                    item.style.listStyle.gridColumnCount.takeIf { it > 0 } ?: 1, context, item.style
                )
                ZPlatformUIProto.ZPListStyle.ZPListLayoutType.overlap -> LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                else -> ZPlatformDynamicRecyclerViewLayoutManager(1, context, item.style)
            }
            if (layoutType == ZPlatformUIProto.ZPListStyle.ZPListLayoutType.overlap) {
                addItemDecoration(ListItemSpacingDecoration())
            }
            if (item.style.listStyle.hasListInset()) {
                clipToPadding = false
                applyListInset(item.style.listStyle.listInset)
            }
            adapter = listAdapter
        }
        recyclerView = list
        adapter = listAdapter
        addView(list)
    }
}
