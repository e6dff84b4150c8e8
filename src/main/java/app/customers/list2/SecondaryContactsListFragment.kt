/*
 * Shows a Compose list of contacts for one org with a toolbar search and a done action, and passes
 * the chosen contacts back to the host. newInstance packs the org id, ticket id and any
 * preselected contacts into the arguments. onCreate reads those arguments, builds the view model
 * and seeds its expandedItems map, which is keyed by customerId. Item clicks add or remove entries
 * in that map, and done hands the map's values to the host's ItemsListener. Expanding search hides
 * done and posts loading true; collapsing it shows done again and clears the query.
 */
package app.customers.list2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.analytics.AppHelper
import app.callback2.ItemsListener
import app.customer.CustomerListModel
import app.customers.data.CustomerModule
import app.customers.list3.SecondaryContactsListWithSearchScreen
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.list.state.EntityType
import com.zoho.evvevel.resources.FontManager
import target.Target

class SecondaryContactsListFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(
            orgId: Long,
            ticketId: Long,
            selectedCCs: ArrayList<CustomerListModel>,
        ): SecondaryContactsListFragment {
            return SecondaryContactsListFragment().apply {
                val bundle = Bundle().apply {
                    putLong("orgId", orgId)
                    putLong("ticketId", ticketId)
                    // With an empty list the key is left out, so the null-safe read in onCreate
                    // skips seeding.
                    if (selectedCCs.isNotEmpty()) {
                        putParcelableArrayList("selectedCCs", selectedCCs)
                    }
                }
                arguments = bundle
            }
        }
    }

    /**
     * This is org id. This is a param for the query.
     */
    private var orgId: Long = 0

    /**
     * This is ticket id, read from the arguments.
     */
    private var ticketId: Long = -1

    /**
     * Stays null when the host is not an ItemsListener; done is then still consumed but delivers
     * nothing.
     */
    private var callback: ItemsListener? = null

    /**
     * Built in onCreate, so the view and the menu, which both use it, must come after that call.
     */
    private lateinit var viewModel: CustomerListViewModel

    /**
     * Assigned in onPrepareOptionsMenu; the Compose permission callback checks isInitialized
     * because it may fire before the menu has been prepared.
     */
    private lateinit var searchMenuItem: MenuItem
    private lateinit var doneMenuItem: MenuItem

    private fun markSearchExpanded() {
        viewModel.loadingState.postValue(true)
    }

    private fun readArguments() {
        arguments?.let { args ->
            orgId = args.getLong("orgId", -1)
            ticketId = args.getLong("ticketId", -1)
        }
    }

    /**
     * Inner so the callbacks can reach the fragment's markSearchExpanded and resetSearch;
     * returning true from both lets the expand or collapse go ahead.
     */
    private inner class SearchExpandListener internal constructor(
        private val doneMenuItem: MenuItem
    ) : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
            doneMenuItem.isVisible = true
            resetSearch()
            return true
        }

        override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
            doneMenuItem.isVisible = false
            markSearchExpanded()
            return true
        }
    }

    private fun setupSearchView(searchMenuItem: MenuItem, doneMenuItem: MenuItem) {
        searchMenuItem.setOnActionExpandListener(
            SearchExpandListener(
                doneMenuItem
            )
        )
        val searchView = searchMenuItem.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submissions under two characters only show a hint: "a" gets the snackbar, while
                // "ab" triggers a search. Both branches return true, so the submit counts as
                // handled.
                return if (query == null || query.length < 2) {
                    AppHelper.showShortSnackbar(
                        requireView(),
                        getString(R.string.search_minimum_characters)
                    )
                    true
                } else {
                    // requireActivity throws once the fragment is detached, so the search and
                    // keyboard hiding only run while it is added.
                    if (isAdded) {
                        viewModel.searchImmediately(query)
                        AppHelper.hideKeyboard(requireActivity())
                    }
                    true
                }
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Every text change goes to the view model, and a submit goes to searchImmediately
                // instead.
                newText?.let { viewModel.onSearchQueryChanged(it) }
                return true
            }
        })
        // Int.MAX_VALUE removes the width cap so the expanded search field can fill the toolbar.
        searchView.setMaxWidth(Int.MAX_VALUE)
        // The lookup may return null, so the font is applied only when the inner text view is
        // found.
        val searchTextView: TextView? = searchView.findViewById(androidx.appcompat.R.id.search_src_text)
        searchTextView?.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
    }

    private fun onItemClicked(item: Target.ContactTarget, isSelected: Boolean) {
        if (isSelected) {
            // Keying by customerId means selecting the same customer again replaces its entry
            // rather than adding a second one.
            viewModel.expandedItems.put(item.customer.customerId, item.customer)
        } else {
            viewModel.expandedItems.remove(item.customer.customerId)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ItemsListener) {
            callback = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
        // Scoped to this fragment, so the provider returns the same instance across configuration
        // changes.
        viewModel = ViewModelProvider(
            this,
            CustomerListViewModel.createFactory(
                CustomerModule.getCustomersContract(),
                CustomerListFilter(
                    orgId,
                    Module.CONTACTS,
                    -1,
                    EntityType.NONE
                )
            )
        ).get(CustomerListViewModel::class.java)

        // On recreation the same preselected contacts are put again, and their keys overwrite the
        // existing entries.
        arguments?.getParcelableArrayList<CustomerListModel>("selectedCCs")?.forEach {
            viewModel.expandedItems.put(it.customerId, it)
        }

        // Without this flag the menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                SecondaryContactsListWithSearchScreen(
                    viewModel,
                    ::onItemClicked,
                    onModulePermissionDenied = {
                        if (::searchMenuItem.isInitialized) {
                            searchMenuItem.isVisible = false
                        }
                        if (::doneMenuItem.isInitialized) {
                            doneMenuItem.isVisible = false
                        }
                    }
                )
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is inflated only when neither item is already present, which avoids adding
        // duplicate items.
        if ((menu.findItem(R.id.action_done) == null) && (menu.findItem(R.id.action_search) == null)) {
            inflater.inflate(R.menu.secondary_contacts_list_menu, menu)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // This can run each time the menu is prepared, so the items and search listeners are
        // fetched and attached again on every call.
        searchMenuItem = menu.findItem(R.id.action_search)
        doneMenuItem = menu.findItem(R.id.action_done)
        setupSearchView(searchMenuItem, doneMenuItem)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        if (id == R.id.action_done) {
            // Copies the map's current values into a new list for the callback.
            callback?.onItemsLoaded(ArrayList(viewModel.expandedItems.values))
            return true
        } else if (id == R.id.action_search) {
            // Consumes the click; the expand listener handles the search item's expansion.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun resetSearch() {
        // set the default state when we back from compact search.
        viewModel.loadingState.postValue(false)
        // For the first search, before that query must be empty.
        viewModel.setQuery("")
    }
}
