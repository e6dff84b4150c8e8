/*
 * Lets the user pick tickets from a searchable sheet and associate them as a single parent or as
 * several children, depending on the associateTicketAs mode string. All data comes from the
 * activity-scoped TicketsViewModel. Its combinedState pair decides whether the shimmer, the sheet
 * or the empty layout is shown. Its events flow drives the adapter's load-more footer. The adapter
 * is built once, on the first successful load, and is reused after that. Its selection flag slides
 * the associate button in and out, and its selected count updates the toolbar title. Associating a
 * ticket writes view-model state, posts a fragment result on the activity's fragment manager and
 * pops this screen.
 */
package app.tickets.parentchild

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.Analytics
import com.google.android.material.button.MaterialButton
import com.evvevel.sheetview.SheetView
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.component.ShimmerLinearLayout
import com.zoho.support.util.AppUtils
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import network.NetworkUtils
import sheetview.delete.LoadMoreScrollListener
import app.locale2.ThemeHelper
import app.ticket.FieldsDetailState
import sheetview.delete.CellViewHolder
import app.ticket.TicketsState
import app.ticket.TicketsViewModel
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * Also acts as the adapter's LoadMoreListener, so scrolling near the end of the sheet calls
 * onLoadMore here.
 */
class ParentChildTicketAssociationFragment : ToolbarFragment(), LoadMoreScrollListener.LoadMoreListener {
    private val viewModel: TicketsViewModel by activityViewModels()
    /**
     * Holds the pending debounced search. It is cancelled on every new keystroke and when the
     * search collapses, so only the last query that waited out the delay reaches the view model.
     */
    private var searchJob: Job? = null
    /**
     * Only the exact value "associateTicketAsParent" selects parent mode. Any other value,
     * including the empty fallback, is treated as child mode.
     */
    private lateinit var associateTicketAs: String
    private lateinit var ticketAssociationSheet: SheetView

    private lateinit var shimmerLayout: ShimmerLinearLayout

    private lateinit var ticketAssociationEmptyLayout: ConstraintLayout
    private lateinit var ticketAssociationEmptyText: TextView

    private lateinit var associateTicketButton: MaterialButton

    /**
     * Stays null until the first state that is both Success and Loaded. Later updates feed this
     * same instance, so the selection survives reloads.
     */
    private var adapter: TicketAssociationAdapter? = null
    /**
     * Remembers the last query handled. It is reset to null on collapse, so the same text typed
     * again after reopening still triggers a search.
     */
    private var searchQuery: String? = null
    /**
     * Also used as the search debounce delay, in milliseconds.
     */
    private val animationDuration = 300L

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_parent_child_ticket_association, container, false)

    /**
     * If the adapter was never built, the saved selected array is null and the flag is false. Both
     * are read back when the adapter is first created after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("associateTicketAs", associateTicketAs)
        outState.putLongArray("selectedTickets", adapter?.getSelectedIds()?.toLongArray())
        outState.putBoolean("isSelected", adapter?.selectionStateLiveData()?.value ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.common_toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close_white)
        toolbar.setNavigationContentDescription(getString(R.string.accessibility_content_nav_back_arrow))
        toolbar.setNavigationOnClickListener {
            viewModel.reset()
            parentFragmentManager.popBackStack()
        }
        // The shared activity toolbar is cleared before this menu is inflated, so items left by
        // other screens do not pile up. The search item stays hidden until tickets load
        // successfully.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.associate_ticket_search_menu)
        val searchItem = toolbar.menu.findItem(R.id.action_search_associate_ticket)
        searchItem.isVisible = false
        val searchView = searchItem.actionView as SearchView
        // Lifts the SearchView's default width cap, so the expanded field can span the toolbar.
        searchView.maxWidth = Int.MAX_VALUE
        searchView.queryHint = view.context.getString(R.string.search_ticket_hint)
        searchView.setOnQueryTextListener(
            object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String?): Boolean {
                    val query = newText.orEmpty()
                    // Ignores repeated callbacks that carry unchanged text, so no duplicate
                    // request is made.
                    if (query == searchQuery) return true
                    searchQuery = query
                    searchJob?.cancel()
                    // Clearing the text hides the empty state and restores results through
                    // clearSearch, without waiting or sending a query.
                    if (query.isEmpty()) {
                        ticketAssociationEmptyLayout.visibility = View.GONE
                        viewModel.clearSearch()
                        return true
                    }
                    // Debounce typing before the search request is made
                    searchJob =
                        viewLifecycleOwner.lifecycleScope.launch {
                            // Waits out the delay first. For example, if "ab" is typed within 300
                            // ms of "a", the job for "a" is cancelled before it runs, and only
                            // "ab" is searched, after a reset.
                            delay(animationDuration)
                            viewModel.reset()
                            viewModel.searchTickets(associateTicketAs, searchStr = query)
                        }
                    return true
                }

                // Submitting only hides the keyboard, because searching already happens as the
                // text changes.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    searchView.clearFocus()
                    return true
                }
            },
        )
        searchItem.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // Records a fixed analytics event id each time the search field opens.
                    Analytics.trackEvent(2310)
                    return true
                }

                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    searchJob?.cancel()
                    searchQuery = null
                    ticketAssociationEmptyLayout.visibility = View.GONE
                    // Restores the unfiltered list from the view model's cached tickets and its
                    // more-pages flag. The `!!` assumes the search item could only be expanded
                    // after the adapter exists, since the item is made visible in the same branch
                    // that builds it.
                    adapter!!.updateTickets(viewModel.currentTickets, viewModel.hasMoreTickets)
                    return true
                }
            },
        )
        // Tied to this fragment's lifecycle. Like the close icon, it resets the shared view model
        // before popping.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    viewModel.reset()
                    parentFragmentManager.popBackStack()
                }
            },
        )
        ticketAssociationSheet = view.findViewById(R.id.ticket_association_sheet)
        shimmerLayout = view.findViewById(R.id.ticket_association_table_shimmer)
        ticketAssociationEmptyLayout = view.findViewById(R.id.ticket_association_empty_container)
        ticketAssociationEmptyText = view.findViewById(R.id.ticket_association_table_empty_text)
        // Fills the empty message with the lowercased tickets title.
        view.context.let { context ->
            val module = getString(R.string.title_tickets).lowercase()
            val emptyText = context.getString(R.string.child_lookup_search_empty, module)
            ticketAssociationEmptyText.text = emptyText
        }
        associateTicketButton = view.findViewById(R.id.associate_ticket_button)
        associateTicketButton.setBackgroundColor(
            ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_fill_accent_default),
        )
        // Saved state takes priority over the arguments, so the mode survives recreation. Without
        // either, the value is "" and child mode applies.
        associateTicketAs =
            savedInstanceState?.getString("associateTicketAs") ?: (
                arguments?.getString("associateTicketAs") ?: ""
            )
        updateToolbarTitle(toolbar)
        // Loads association options only on first creation, not after a configuration change.
        if (savedInstanceState == null) {
            viewModel.loadAssociationOptions(associateTicketAs)
        }
        associateTicketButton.setOnClickListener { onAssociateClick(it) }
        // Collects events only while the view is at least STARTED. collectLatest drops an
        // unfinished handler when a newer event arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collectLatest {
                    adapter?.updateLoadMoreState(it)
                }
            }
        }
        // Branch order matters. A Loading tickets state or an Idle association state shows the
        // shimmer even if the other half is ready. Pairs that match no branch leave the views as
        // they are.
        viewModel.combinedState.observe(viewLifecycleOwner) { (state, association) ->
            when {
                state is TicketsState.Loading || association is FieldsDetailState.Idle -> {
                    shimmerLayout.visibility = View.VISIBLE
                    ticketAssociationSheet.visibility = View.GONE
                    ticketAssociationEmptyLayout.visibility = View.GONE
                }
                state is TicketsState.Success && association is FieldsDetailState.Loaded -> {
                    shimmerLayout.visibility = View.GONE
                    ticketAssociationSheet.visibility = View.VISIBLE
                    ticketAssociationEmptyLayout.visibility = View.GONE
                    searchItem.isVisible = true
                    // Reuses the existing adapter, keeping its selection, then refreshes it to
                    // redraw with the new tickets.
                    if (adapter != null) {
                        adapter!!.updateTickets(state.tickets, viewModel.hasMoreTickets)
                        adapter!!.refreshItems()
                    } else {
                        // Receives a copy of the tickets, the association fields, a parent-mode
                        // flag, this fragment as the load-more listener, a callback that retitles
                        // the toolbar with the selected count, and a callback for the
                        // selection-limit message.
                        adapter =
                            TicketAssociationAdapter(
                                requireContext(),
                                association.fields,
                                state.tickets.toMutableList(),
                                (associateTicketAs == "associateTicketAsParent"),
                                this@ParentChildTicketAssociationFragment,
                                { updateToolbarTitle(toolbar, it) },
                                { ctx -> showSelectionLimitMessage(view, ctx) },
                            )
                        // Restores the selection and flag from the savedInstanceState captured by
                        // onViewCreated. This only has effect when the fragment was recreated.
                        adapter!!.setSelectedIds(
                            savedInstanceState?.getLongArray("selectedTickets")?.toMutableList()
                                ?: mutableListOf(),
                        )
                        adapter!!.setSelectionState(savedInstanceState?.getBoolean("isSelected") ?: false)
                        // The adapter's selection flag is the only thing that shows or hides the
                        // associate button.
                        adapter!!.selectionStateLiveData().observe(
                            viewLifecycleOwner,
                            Observer { isSelected ->
                                updateAssociateButtonVisibility(isSelected)
                            },
                        )
                        ticketAssociationSheet.setAdapter<CellViewHolder>(adapter as TicketAssociationAdapter)
                    }
                }
                state is TicketsState.Empty || state is TicketsState.Error || association is FieldsDetailState.Empty -> {
                    shimmerLayout.visibility = View.GONE
                    ticketAssociationSheet.visibility = View.GONE
                    ticketAssociationEmptyLayout.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Cancelling first stops a half-finished slide from fighting the new one. Showing from GONE
     * waits for the pre-draw pass so the height is known. For example, a 48 px button with a 16 px
     * bottom margin starts 64 px lower and slides up over 220 ms. Hiding slides down by the same
     * offset over 180 ms.
     */
    private fun updateAssociateButtonVisibility(isSelected: Boolean) {
        associateTicketButton.animate().cancel()
        if (isSelected) {
            if (associateTicketButton.visibility == View.VISIBLE) {
                associateTicketButton
                    .animate()
                    .translationY(0f)
                    .setDuration(220)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .start()
            } else {
                associateTicketButton.visibility = View.VISIBLE
                associateTicketButton.doOnPreDraw { button ->
                    button.translationY =
                        (
                            button.height +
                                ((button.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                        ).toFloat()
                    button
                        .animate()
                        .translationY(0f)
                        .setDuration(220)
                        .setInterpolator(FastOutSlowInInterpolator())
                        .start()
                }
            }
        } else {
            if (associateTicketButton.visibility == View.VISIBLE) {
                associateTicketButton
                    .animate()
                    .translationY(
                        (
                            associateTicketButton.height +
                                ((associateTicketButton.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                        ).toFloat(),
                    ).setDuration(180)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .withEndAction { hideAssociateButton() }
                    .start()
            }
        }
    }

    /**
     * Clears the offset after the slide-down, so the view rests at its layout position while gone.
     */
    private fun hideAssociateButton() {
        associateTicketButton.visibility = View.GONE
        associateTicketButton.translationY = 0f
    }

    /**
     * Called from the adapter when a selection is refused. The message is formatted with 50.
     */
    private fun showSelectionLimitMessage(
        view: View,
        context: Context,
    ) {
        AppUtils.showSnackbar(
            view,
            context.getString(R.string.selection_records_limit, 50),
            -1,
        )
    }

    /**
     * Does nothing without a network connection, an adapter or at least one selected ticket. The
     * steps after each associate call run at once and do not wait for its completion callback.
     */
    private fun onAssociateClick(view: View) {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.showToast(getString(R.string.common_no_network_connection))
            return
        }
        val adapter = adapter ?: return
        val selectedIds = adapter.getSelectedIds()
        if (selectedIds.isEmpty()) return

        // Parent mode uses only the first selected id. When the association finishes, the parent
        // association is refreshed with true.
        if (associateTicketAs == "associateTicketAsParent") {
            viewModel.associateTicket(selectedIds.first()) {
                viewModel.refreshChildAssociation("parent", true)
            }
            viewModel.reset()
            viewModel.refreshChildAssociation("parent", false)
            val fragmentManager = requireActivity().supportFragmentManager
            val bundle =
                Bundle().apply {
                    putString("ticketRelation", "child")
                    putString("parentTicketId", selectedIds.first().toString())
                }
            // Posting on the activity's fragment manager lets a listener registered there receive
            // the relation and parent id after this screen is popped.
            fragmentManager.setFragmentResult("ticketAssociatedKey", bundle)
            viewModel.currentViewState = ParentChildState.Child
            viewModel.setAssociatedTicketId(selectedIds.first())
            parentFragmentManager.popBackStack()
        } else {
            // Child mode sends every selected id as a string. When that finishes, the association
            // flow is reloaded.
            viewModel.associateTickets(selectedIds.map { it.toString() }) {
                viewModel.loadAssociationFlow()
            }
            viewModel.reset()
            viewModel.refreshChildAssociation("child", false)
            val fragmentManager = requireActivity().supportFragmentManager
            val bundle =
                Bundle().apply {
                    putString("ticketRelation", "parent")
                }
            fragmentManager.setFragmentResult("ticketAssociatedKey", bundle)
            // pageIndex is set to the number of tickets selected. For example, three selected
            // children set it to 3.
            viewModel.pageIndex = selectedIds.size
            viewModel.currentViewState = ParentChildState.Parent
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Left empty, because navigation is handled by the toolbar listener set in onViewCreated.
     */
    override fun onNavigationClick(view: View) {}

    /**
     * Parent mode ignores the count. Child mode appends it when it is positive. For example, 3
     * selected tickets show the child title followed by " (3)".
     */
    private fun updateToolbarTitle(
        toolbar: Toolbar,
        selectedCount: Int = 0,
    ) {
        if (associateTicketAs == "associateTicketAsParent") {
            toolbar.title = resources.getString(R.string.associate_parent_ticket_title)
        } else {
            toolbar.title =
                if (selectedCount > 0) {
                    resources.getString(R.string.associate_child_ticket_title) + " ($selectedCount)"
                } else {
                    resources.getString(R.string.associate_child_ticket_title)
                }
        }
    }

    /**
     * The page number is not used. The view model is asked for the next results with isAssociate
     * set to true.
     */
    override fun onLoadMore(page: Int) {
        viewModel.searchTickets(associateTicketAs, isAssociate = true)
    }
}
