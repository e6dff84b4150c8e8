/*
 * Hosts a ticket list for one filter and lets the user switch between status views (all, open, on
 * hold, overdue and, when enabled, spam) from a popup on the header. onCreate reads the filter,
 * the starting status and the spam flag from the arguments that newInstance builds. It then picks
 * a count view model by module: TicketCountsUseCase for AGENTS and CustomerFilterViewModel for
 * every other module. onViewCreated starts collecting that view model's state, which writes counts
 * into the header label and creates or refreshes one child TicketsListFragment kept under a single
 * tag. statusType and ticketCounts are shared by the state collector, the menu and the header
 * label.
 */
package com.zoho.support.multiTicketList.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zoho.support.R
import com.zoho.support.ToolbarFragment
import com.zoho.support.component.CustomPopupMenu
import com.zoho.support.component.CustomPopupMenu.CustomPopUpMenuItem
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.ticketList.TicketStatusType
import com.zoho.support.customers.view.ticketList.TicketStatusType.ALL
import com.zoho.support.customers.view.ticketList.TicketStatusType.ON_HOLD
import com.zoho.support.customers.view.ticketList.TicketStatusType.OPEN
import com.zoho.support.customers.view.ticketList.TicketStatusType.OVERDUE
import com.zoho.support.customers.view.ticketList.TicketStatusType.SPAM
import com.zoho.support.module.tickets.queueview.TicketsListFragment
import com.zoho.support.util.AppUtils
import com.zoho.support.view.VTextView
import app.analytics.AppHelper
import app.customer3.CustomerFilterViewModel
import app.provider.AppProviders
import app.ticket2.MultiTicketListFilter
import app.ticket2.ScopedViewModel
import app.ticket2.TicketCountModel
import app.viewstate.ViewState.Empty
import app.viewstate.ViewState.Failed
import app.viewstate.ViewState.Loaded
import app.viewstate.ViewState.Refreshing
import brivovel.TicketCountsUseCase
import usecase.UseCaseExecutor
import customers.ContactSelectionListener
import kotlinx.coroutines.launch

class MultiTicketListFragment : ToolbarFragment() {

    private lateinit var filter: MultiTicketListFilter
    /**
     * Readable from outside but changed only here, from the arguments in onCreate or from a menu
     * choice; each list refresh uses its current value.
     */
    var statusType: TicketStatusType = ALL
        private set
    /**
     * Set only when the host context implements ContactSelectionListener; otherwise it stays null,
     * and null is what each list fragment is given.
     */
    private var listener: ContactSelectionListener? = null
    private var showSpamOption: Boolean = false

    private lateinit var viewModel: ScopedViewModel
    /**
     * Stays null until a Refreshing state carrying a model or a Loaded state arrives; until then
     * formatCount adds no count to labels.
     */
    private var ticketCounts: TicketCountModel? = null

    companion object {
        /**
         * In dp; it is converted with dpToPx and used both as the popup's horizontal offset and as
         * the gap below the header.
         */
        private const val MENU_MARGIN = 8

        private const val FILTER = "FILTER"
        private const val STATUS_TYPE = "STATUS_TYPE"
        private const val SHOW_SPAM_TICKET_OPTION = "SHOW_SPAM_TICKET_OPTION"
        private const val QUEUE_VIEW_FRAGMENT = "queueViewFragment"

        /**
         * Build the fragment through this factory: onCreate reads all three keys, and the filter
         * must be present or the !! in onCreate throws.
         */
        fun newInstance(filter: MultiTicketListFilter, currentStatusType: TicketStatusType, showSpam: Boolean): MultiTicketListFragment {
            return MultiTicketListFragment().apply {
                arguments = bundleOf(
                    FILTER to filter,
                    STATUS_TYPE to currentStatusType.name,
                    SHOW_SPAM_TICKET_OPTION to showSpam
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is only kept when the host implements the interface, so a host that doesn't
        // gets no contact callbacks.
        if (context is ContactSelectionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            filter = it.getParcelable(FILTER)!!
            statusType = TicketStatusType.valueOf(it.getString(STATUS_TYPE) ?: ALL.name)
            showSpamOption = it.getBoolean(SHOW_SPAM_TICKET_OPTION, false)
        }

        // The choice here is an invariant that showTicketList relies on: any module other than
        // AGENTS holds a CustomerFilterViewModel, so its cast there succeeds.
        viewModel = if (filter.module == Module.AGENTS) {
            TicketCountsUseCase(
                    UseCaseExecutor.instance,
                    AppProviders.UseCaseProvider.provideGetTicketCount()
            )
        } else {
            CustomerFilterViewModel()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_customer_ticket_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLifecycleState()

        view.findViewById<ConstraintLayout>(R.id.viewInfoHeader)
                .setOnClickListener { showStatusMenu(it) }
    }

    // This screen has no navigation action.
    override fun onNavigationClick(view: View) {
    }

    private fun observeLifecycleState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs while the view exists, at least CREATED; views are still looked up
            // with view?. and updateTicketCounts checks isAdded.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.state.collect { state ->
                    when (state) {
                        is Refreshing -> {
                            // The list is refreshed even when the state has no model; the action
                            // mode is cleared only when the host's selection is empty, so a
                            // selection in progress survives a refresh.
                            state.model?.let { updateTicketCounts(it) }
                            showTicketList(statusType, true)
                            (requireActivity() as? MultiTicketsListActivity)?.let {
                                if (it.isSelectionEmpty()) {
                                    refreshMainActivity()
                                }
                            }
                        }
                        is Loaded -> {
                            // A Loaded state must carry a model, or the !! throws; the list is
                            // built only once, and later Loaded states just update the counts.
                            updateTicketCounts(state.model!!)

                            if (childFragmentManager.findFragmentByTag(QUEUE_VIEW_FRAGMENT) == null) {
                                showTicketList(statusType, true)
                            }
                        }
                        is Empty -> {
                            // An Empty state hands the filter back to the view model through
                            // onRatingUpdated instead of changing the screen.
                            viewModel.onRatingUpdated(filter)
                        }
                        is Failed -> {
                            state.errorResponse.message.toString()
                        }
                    }

                }
            }
        }
    }

    /**
     * Example: 5 gives " (5)" and null gives "", so a label reads "Open (5)" or just "Open".
     */
    private fun formatCount(count: Int?) = count?.let { " ($it)" } ?: ""

    /**
     * Requires the host to be a MultiTicketsListActivity; the hard cast throws for any other
     * activity.
     */
    private fun refreshMainActivity() {
        (requireActivity() as MultiTicketsListActivity).clearActionMode()
    }

    /**
     * Null until the transaction in showTicketList has run; the cast fails if another fragment
     * type holds the tag.
     */
    val queueViewFragment: TicketsListFragment?
        get() = childFragmentManager.findFragmentByTag(QUEUE_VIEW_FRAGMENT) as TicketsListFragment?

    val spamFilterTitle: String?
        get() = if (statusType == SPAM) "Spam Cases" else null

    val spamLabel: String
        get() = getString(R.string.spam_label, getString(R.string.title_tickets))

    /**
     * Builds an item for the current status with the same keys as showStatusMenu but labels
     * without counts; any status not listed maps to the all-tickets item.
     */
    private fun createMenuItem(statusType: TicketStatusType): CustomPopUpMenuItem {
        return when (statusType) {
            OPEN -> CustomPopUpMenuItem("openTickets", 0, getString(R.string.tickets_open))

            OVERDUE -> CustomPopUpMenuItem("overdueTickets", 0, getString(R.string.tickets_overdue))

            ON_HOLD -> CustomPopUpMenuItem("onHoldTickets", 0, getString(R.string.tickets_on_hold))

            SPAM -> CustomPopUpMenuItem("spamTickets", 0, spamLabel)

            else -> CustomPopUpMenuItem("allTickets", 0, getString(R.string.all_tickets))
        }
    }

    /**
     * An existing list fragment is reused and only given the new status filter, refresh flag and
     * spam title; a new one is built only when none is tagged yet.
     */
    private fun showTicketList(statusType: TicketStatusType, refreshList: Boolean) {
        val existingFragment = childFragmentManager.findFragmentByTag(QUEUE_VIEW_FRAGMENT)

        if (existingFragment is TicketsListFragment) {
            existingFragment.applyCustomView(AppHelper.getStatusFilterName(statusType), refreshList, spamFilterTitle)
            existingFragment.setContactListener(listener)
            return
        }

        val result = if (filter.module == Module.AGENTS) {
            AppHelper.createQueueView(filter, statusType)
        } else {
            // Safe by the onCreate rule, since every module other than AGENTS gets a
            // CustomerFilterViewModel.
            val customerViewModel = viewModel as CustomerFilterViewModel
            AppHelper.createQueueViewWithCustomer(filter, customerViewModel.customer, customerViewModel.account, statusType, spamFilterTitle)
        }
        result.setContactListener(listener)
        // The commit is asynchronous, so findFragmentByTag can still return null until the
        // transaction runs; it may come after the state is saved, while the screen is stopped.
        childFragmentManager.beginTransaction()
                .replace(R.id.queueViewContainer, result, QUEUE_VIEW_FRAGMENT)
                .commitAllowingStateLoss()
    }

    /**
     * For CONTACTS and ACCOUNTS, both flags call onRatingSelected and statistics alone call
     * onRatingRemoved, while list-only or neither just reloads the list. Every other module
     * reloads the list whatever the flags say.
     */
    fun refreshData(refreshStatistics: Boolean, refreshList: Boolean) {
        when {
            filter.module == Module.CONTACTS || filter.module == Module.ACCOUNTS -> {
                if (refreshStatistics && refreshList) {
                    viewModel.onRatingSelected(filter)
                } else if (refreshStatistics) {
                    viewModel.onRatingRemoved(filter)
                } else {
                    showTicketList(statusType, true)
                }
            }
            else -> showTicketList(statusType, true)
        }
    }

    fun getQueueFragment() = childFragmentManager.findFragmentByTag(QUEUE_VIEW_FRAGMENT) as TicketsListFragment?

    fun refreshQueueFragment() {
        // Needs at least one child fragment, because first() throws on an empty list; it takes the
        // first child rather than looking up the tag.
        val currentFragment = childFragmentManager.fragments.first()
        if (currentFragment is TicketsListFragment) {
            currentFragment.applyCustomView(AppHelper.getStatusFilterName(statusType), true, spamFilterTitle)
        }
    }

    private fun onMenuDismissed() {
    }

    private fun onMenuItemClickListener(type: String) {
        // The keys must match those used in showStatusMenu; an unknown key keeps the current
        // status but still reloads the list.
        statusType = when (type) {
            "openTickets" -> OPEN
            "allTickets" -> ALL
            "overdueTickets" -> OVERDUE
            "onHoldTickets" -> ON_HOLD
            "spamTickets" -> SPAM
            else -> statusType
        }
        showTicketList(statusType, true)
        // Clearing the action mode here drops any selection made under the previous status.
        refreshMainActivity()

        // Missing counts give no count, so the label shows none before any counts load.
        view?.findViewById<VTextView>(R.id.currentViewName)?.text = when (statusType) {
            OPEN -> getString(R.string.tickets_open) + formatCount(ticketCounts?.openTickets)
            OVERDUE -> getString(R.string.tickets_overdue) + formatCount(ticketCounts?.overdueTickets)
            ON_HOLD -> getString(R.string.tickets_on_hold) + formatCount(ticketCounts?.onHoldTickets)
            SPAM -> spamLabel + formatCount(ticketCounts?.spamTickets)
            else -> getString(R.string.all_tickets) + formatCount(ticketCounts?.allTickets)
        }
    }

    private fun showStatusMenu(view: View) {
        val items = mutableListOf<CustomPopUpMenuItem>()

        // The order is fixed: all, open, on hold, overdue, then spam only when showSpamOption was
        // passed in; counts come from the last model received.
        items.add(CustomPopUpMenuItem("allTickets", 0, getString(R.string.all_tickets) + formatCount(ticketCounts?.allTickets)))
        items.add(CustomPopUpMenuItem("openTickets", 0, getString(R.string.tickets_open) + formatCount(ticketCounts?.openTickets)))
        items.add(CustomPopUpMenuItem("onHoldTickets", 0, getString(R.string.tickets_on_hold) + formatCount(ticketCounts?.onHoldTickets)))
        items.add(CustomPopUpMenuItem("overdueTickets", 0, getString(R.string.tickets_overdue) + formatCount(ticketCounts?.overdueTickets)))

        if (showSpamOption)
            items.add(CustomPopUpMenuItem("spamTickets", 0, spamLabel + formatCount(ticketCounts?.spamTickets)))

        val popupMenu = CustomPopupMenu(view.context, items, createMenuItem(statusType), ::onMenuItemClickListener, ::onMenuDismissed)

        // R.bool.isRTL decides which side the popup anchors to, so it opens from the same edge as
        // the text.
        val gravity = if (resources.getBoolean(R.bool.isRTL)) {
            Gravity.TOP or Gravity.END
        } else {
            Gravity.TOP or Gravity.START
        }

        val location = intArrayOf(0, 0)
        view.getLocationInWindow(location)

        // Show the menu just below the header view.
        popupMenu.showAt(
                view,
                AppUtils.dpToPx(MENU_MARGIN.toFloat()),
                location[1] + view.height + AppUtils.dpToPx(MENU_MARGIN.toFloat()),
                gravity
        )
    }

    private fun updateTicketCounts(model: TicketCountModel) {
        // Skipped when the fragment is detached, so getString is never called without a context,
        // and ticketCounts is left unchanged in that case.
        if (isAdded) {
            ticketCounts = model
            view?.findViewById<VTextView>(R.id.currentViewName)?.text = when (statusType) {
                OPEN -> getString(R.string.tickets_open) + formatCount(model.openTickets)
                ON_HOLD -> getString(R.string.tickets_on_hold) + formatCount(model.onHoldTickets)
                OVERDUE -> getString(R.string.tickets_overdue) + formatCount(model.overdueTickets)
                // Because ticketCounts was just set to model, this reads the same spam count, but
                // a missing value becomes 0 and shows " (0)" instead of no count.
                SPAM -> spamLabel + formatCount(ticketCounts?.spamTickets ?: 0)
                else -> getString(R.string.all_tickets) + formatCount(model.allTickets)
            }
        }
    }

}
