/*
 * Shows a list of module views from a ModuleListViewModel and switches between a RecyclerView and
 * an empty-state layout. The seven-argument constructor stores its settings, gets a view model
 * from the given ViewModelStore and calls loadData. loadData sizes the component, builds the list
 * and the empty layout, then collects the view model's flows on its scope. The full layout
 * collects moduleViewsFlow and starts a refresh; the simple layout collects filteredModulesFlow,
 * which is fed by search queries from onValue. Selections come back through onItemSelected, and
 * errors or unarchive results on uiStateFlow become toasts.
 */
package moduleview.list

import views.list.ModuleListAdapter
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks3.ActionCallback
import app.callbacks3.StringCallback
import com.zoho.support.R
import com.zoho.support.component.NoDataLayout
import com.zoho.support.component.NoDataLayout2
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AppUtils
import entity.PortalEditions
import ai.result.ModuleFilter
import app.prefs.DialogHelper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.listing.StickyHeaderDecoration
import app.velmetia.ModuleView
import app.provider2.ViewProviders
import app.errorstate.ErrorState
import ui.obratia.ModuleListViewModel
import ui.obratia.ModuleListViewModelFactory

class ViewListComponent : RelativeLayout, ActionCallback, StringCallback {
    /**
     * Created in loadData together with noViewsLayout; the show methods touch both, so both must
     * exist before any flow emits.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var noViewsLayout: FrameLayout
    private var showFooter = true
    /**
     * Chooses the recycler setup, which empty layout is built and which flow is collected.
     */
    private var simpleLayout = false
    private var listener: ActionCallback? = null
    /**
     * filter and viewModel are assigned only in the seven-argument constructor, so loadData and
     * the methods that use the view model rely on it.
     */
    private lateinit var filter: ModuleFilter
    private var fullWidth = false
    private lateinit var viewModel: ModuleListViewModel

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(
        context,
        attrs,
        defStyle,
        -1
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        viewModelStore: ViewModelStore,
        filter: ModuleFilter,
        listener: ActionCallback?,
        fullWidth: Boolean,
        showFooter: Boolean,
        simpleLayout: Boolean = false
    ) : this(context, null) {
        // Fields are set before loadData runs, because loadData reads fullWidth, simpleLayout and
        // filter.
        this.simpleLayout = simpleLayout
        this.listener = listener
        this.filter = filter
        this.fullWidth = fullWidth
        this.showFooter = showFooter

        val factory = ModuleListViewModelFactory(
            filter,
            ViewProviders.provideGetModuleViews(),
            ViewProviders.provideUnArchiveView()
        )
        // The key ends in this instance's hashCode, so two components sharing one store each get
        // their own view model, for example under "ViewListViewModel_" followed by that number.
        viewModel = ViewModelProvider(viewModelStore, factory).get(
            "ViewListViewModel_" + hashCode(), ModuleListViewModel::class.java
        )
        loadData()
    }

    /**
     * The ids are looked up inside the empty layout; callers skip this in the simple layout.
     */
    private fun showRefreshHint() {
        noViewsLayout.findViewById<View>(R.id.no_records_progress).visibility = GONE
        noViewsLayout.findViewById<View>(R.id.empty_refresh_text).visibility = VISIBLE
    }

    /**
     * The simple layout shows a no-results message, and the full layout shows a fetch-failure
     * message with a retry action. The empty layout starts hidden and is added after the list, so
     * RelativeLayout draws it above the list.
     */
    private fun createNoDataView() {
        if (simpleLayout) {
            noViewsLayout =
                NoDataLayout2(context).apply {
                    setDrawable(R.drawable.ic_no_records_found)
                    setText(R.string.common_no_results_found)
                    setDescription(R.string.no_data_message_description)
                }
        } else {
            noViewsLayout = NoDataLayout(context).apply {
                setDrawable(R.drawable.ic_no_records_found)
                setText(R.string.views_remote_fetch_failure)
                clearIconBackground()
                setRefreshOnClickListener { retryLoad() }
            }
        }
        noViewsLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        noViewsLayout.visibility = GONE
        this.addView(noViewsLayout)
    }

    private fun retryLoad() {
        showProgress()
        // The completion handler runs whether the refresh succeeds, fails or is cancelled, and
        // post moves the spinner-to-hint swap onto the UI thread.
        viewModel.refresh().invokeOnCompletion { post { showRefreshHint() } }
    }

    private fun setupRecycler() {
        if (!simpleLayout) {
            setupRecyclerView()
        } else {
            setupSimpleRecycler()
        }
    }

    private fun setupRecyclerView() {
        recyclerView = RecyclerView(context).apply {
            setId(R.id.view_list_component_recycler_view)
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutManager =
                LinearLayoutManager(context)
            val moduleId = filter.entityId
            // The footer appears only when requested and the record id, as a string, is not a free
            // edition.
            val showFooter =
                this@ViewListComponent.showFooter && !PortalEditions.isFreeEdition(
                    filter.recordId.toString()
                )
            // This component is passed as the callback, so selections go through onItemSelected,
            // which unarchives archived views before notifying the listener.
            val adapter = ModuleListAdapter(this, moduleId, showFooter, this@ViewListComponent)
            adapter.setHasStableIds(true)
            this.adapter = adapter
            this.itemAnimator = null
            val stickyHeaderDecoration = StickyHeaderDecoration(adapter, false)
            addItemDecoration(stickyHeaderDecoration)

            // Refresh decorations once the list has been laid out
            post {
                invalidateItemDecorations()
                stickyHeaderDecoration.clearCache()
            }

            // Extra bottom space below the last item
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Only the last adapter position gets bottom space of 24 times dp1; if dp1 is
                    // 3 px, the space is 72 px.
                    if (parent.adapter != null && (parent.adapter!!.itemCount - 1 == parent.getChildAdapterPosition(
                            view
                        ))
                    ) outRect.bottom =
                        24 * (this@ViewListComponent.resources?.getDimension(R.dimen.dp1)?.toInt() ?: 0)
                }
            })
            this@ViewListComponent.addView(this)
            // The cast holds because addView replaces layout params that a RelativeLayout does not
            // accept with RelativeLayout.LayoutParams.
            val layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            // Padding of 8 on each side, converted to pixels, is applied to the component itself,
            // not to the list.
            this@ViewListComponent.setPaddingRelative(DialogHelper.toPixels(8f), 0, DialogHelper.toPixels(8f), 0)
            this.layoutParams = layoutParams
        }
    }

    /**
     * The simple list has no module id, no footer, no decorations and no id. It passes listener
     * directly, so its selections skip onItemSelected and no unarchive happens.
     */
    private fun setupSimpleRecycler() {
        recyclerView = RecyclerView(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutManager =
                LinearLayoutManager(context)
            val moduleId = -1L
            val showFooter = false
            adapter = ModuleListAdapter(this@apply, moduleId, showFooter, listener).apply {
                setHasStableIds(true)
            }
            itemAnimator = null
            this@ViewListComponent.addView(this)
        }
    }

    private fun scrollListToTop() {
        recyclerView.scrollToPosition(0)
    }

    /**
     * This acts only when the list is hidden, so repeated emissions do not reset the empty layout.
     * Resetting it to the refresh hint means it next appears with the hint instead of a spinner.
     */
    private fun showRecyclerView() {
        if (recyclerView.visibility != VISIBLE) {
            if (!simpleLayout) {
                showRefreshHint()
            }
            noViewsLayout.visibility = GONE
            recyclerView.visibility = VISIBLE
        }
    }

    private fun showProgress() {
        noViewsLayout.findViewById<View>(R.id.no_records_progress).visibility = VISIBLE
        noViewsLayout.findViewById<View>(R.id.empty_refresh_text).visibility = GONE
    }

    /**
     * This mirrors showRecyclerView and acts only on the transition from list to empty state.
     */
    private fun showNoDataView() {
        if (noViewsLayout.visibility != VISIBLE) {
            if (!simpleLayout) {
                showRefreshHint()
            }
            noViewsLayout.visibility = VISIBLE
            recyclerView.visibility = GONE
        }
    }

    override fun onValue(newQuery: String) {
        // In the simple layout, results of the search come back through filteredModulesFlow.
        viewModel.search(newQuery)
    }

    fun loadData() {
        val width = resources.getDimension(R.dimen.bottom_sheet_width).toInt()
        // The bottom-sheet width is used only when fullWidth is set and the dimension is nonzero;
        // otherwise the screen width is used. For example, when fullWidth is false on a 1080-pixel
        // screen, the width is 1080.
        val layoutWidth = if (!fullWidth || width == 0) {
            resources.displayMetrics.widthPixels
        } else {
            width
        }

        layoutParams = RelativeLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // The list is built before the empty layout, and both exist before any collector starts.
        setupRecycler()
        createNoDataView()
        // Observe one-off UI events
        viewModel.viewModelScope.launch {
            viewModel.uiStateFlow.collect(ActionResultHandler())
        }

        if (!simpleLayout) {
            viewModel.viewModelScope.launch {
                viewModel.moduleViewsFlow.collect(ListUpdateHandler())
            }
            // Initial data load
            viewModel.refresh()
        } else {
            viewModel.viewModelScope.launch {
                viewModel.filteredModulesFlow.collect(ListRefreshHandler())
            }
        }
    }

    private inner class ActionResultHandler : FlowCollector<ErrorState> {
        override suspend fun emit(value: ErrorState) {
            when (value) {
                is ErrorState.TimedError -> {
                    // A forbidden-access error with a nonempty message takes this first branch and
                    // only shows a toast; handleForbiddenAccess runs only when its message is
                    // empty.
                    if (value.errorResponse.errorCode != ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE && value.errorResponse.message.isNotEmpty()) {
                        DialogHelper.showToast(value.errorResponse.message)
                    } else if (value.errorResponse.errorCode == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                        AppUtils.handleForbiddenAccess(value.timestamp.toString())
                    }
                }
                is ErrorState.ViewState -> {
                    // This state reports a successful unarchive started from onItemSelected, named
                    // by the view's display name.
                    val message = context.getString(
                        R.string.unarchived_view_alert,
                        value.view.displayName
                    )
                    DialogHelper.showToast(message)
                }
                is ErrorState.ErrorWithView -> {
                    // A failed unarchive shows a no-network toast when offline and a named error
                    // for any other code.
                    when (value.errorResponse.errorCode) {
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> DialogHelper.showToast(context.getString(R.string.common_no_network_connection))
                        else -> DialogHelper.showToast(
                            context.getString(
                                R.string.unarchive_view_error_message,
                                value.view.displayName
                            )
                        )
                    }
                }
                // The initial Empty state carries nothing to show.
                else -> {}
            }
        }
    }

    /**
     * The cast holds because both setup methods install a ModuleListAdapter. The list is made
     * visible before items are set, and an empty list switches to the empty layout.
     */
    private inner class ListUpdateHandler : FlowCollector<List<ModuleView>> {
        override suspend fun emit(value: List<ModuleView>) {
            if (value.isNotEmpty()) {
                showRecyclerView()
                (recyclerView.adapter as ModuleListAdapter).setItems(value)
            } else {
                showNoDataView()
            }
        }
    }

    /**
     * Same handling as ListUpdateHandler, but fed by filteredModulesFlow in the simple layout.
     */
    private inner class ListRefreshHandler : FlowCollector<List<ModuleView>> {
        override suspend fun emit(value: List<ModuleView>) {
            if (value.isNotEmpty()) {
                showRecyclerView()
                (recyclerView.adapter as ModuleListAdapter).setItems(value)
            } else {
                showNoDataView()
            }
        }
    }

    /**
     * Dismissal needs no action here.
     */
    override fun onDismiss() {}

    fun refreshList() {
        viewModel.refresh()
        // The scroll is posted to the list's queue, so it runs after pending layout rather than
        // immediately, and does not wait for the refresh to finish.
        recyclerView.post { this.scrollListToTop() }
    }

    override fun onItemSelected(item: ModuleView) {
        // The unarchive result arrives later on uiStateFlow as a ViewState or ErrorWithView, while
        // the listener is still notified at once.
        if (item.isArchivedView) {
            viewModel.unArchiveModuleView(item)
        }
        if (listener != null) {
            listener!!.onItemSelected(item)
        }
    }

    fun setScrollListenerForList(scrollListener: RecyclerView.OnScrollListener) {
        // Valid only after loadData has created the list.
        recyclerView.addOnScrollListener(scrollListener)
    }
}
