/*
 * Shows a list of contacts or accounts through a compose screen backed by CustomerListViewModel2.
 * onCreate reads back the bundle written by the factory methods into a CustomerListFilter and the
 * view model, so the keys on both sides must match. Once the view exists, the search settings are
 * loaded and turned into permission flags that the screen and the view model read. Search text,
 * taps and module view changes are forwarded to the view model.
 */
package app.customers.list2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.callback2.PairListener
import app.analytics.AppHelper
import app.customers.data.CustomerModule
import app.customers.list3.CustomersListWithSearchScreen
import app.module2.ModuleFragment
import app.velmetia.ModuleView
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.customers.view.detail.CustomerDetailsActivity
import com.zoho.support.customers.view.list.state.EntityType
import kotlinx.coroutines.launch
import target.Target

/**
 * The contacts or accounts list: all of a view (entity type VIEWS), those related to one record,
 * or a pick list for a lookup. The content is the compose list of CustomerListViewModel2.
 */
class CustomersListFragment : ModuleFragment() {

    companion object {
        @JvmStatic
        fun createInstance(
            moduleId: Long,
            module: Module,
            viewId: Long,
            entityType: EntityType,
            backStackLabel: String
        ): CustomersListFragment = CustomersListFragment().apply {
            // The moduleId parameter is stored under "orgId" and viewId under "entityId". onCreate
            // reads the same keys, so a renamed key silently falls back to the defaults there.
            arguments = bundleOf(
                "orgId" to moduleId,
                "module" to module.name,
                "entityId" to viewId,
                "entityType" to entityType.name,
                "entryPoint" to backStackLabel
            )
        }

        /**
         * Adds layoutId and relatedModule to the bundle from createInstance. onCreate turns
         * relatedModule back into a Module, so it must be a valid enum name.
         */
        @JvmStatic
        fun newInstance(
            orgId: Long,
            module: Module,
            entityId: Long,
            entityType: EntityType,
            layoutId: Long,
            entryPoint: String,
            relatedModule: Module
        ): CustomersListFragment = createInstance(orgId, module, entityId, entityType, entryPoint).apply {
            arguments?.putLong("layoutId", layoutId)
            arguments?.putString("relatedModule", relatedModule.name)
        }
    }

    internal lateinit var filter: CustomerListFilter
    internal lateinit var viewModel: CustomerListViewModel2
    /**
     * Stays null when the fragment came from createInstance, which writes no relatedModule key.
     */
    internal var relatedModule: Module? = null
    private var listener: ActivityCallbacks? = null

    /** The toolbar's search: typing searches as the settings say (auto mode, after a delay), submitting at once. */
    internal var menuSearch: MenuItem? = null

    /** Whether the user may view this module; set from the search settings. */
    private val canView = mutableStateOf(true)

    fun setListener(listener: ActivityCallbacks) {
        this.listener = listener
    }

    /** Reloads the list from the store. */
    fun handleBackPressed() {
        viewModel.reloadList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment has no bundle, so instances must come from createInstance or
        // newInstance.
        val args = requireArguments()
        // Missing keys fall back to orgId 0, CONTACTS, entity id -1 and NONE. A present but
        // unknown name makes valueOf throw.
        filter = CustomerListFilter(
            args.getLong("orgId"),
            Module.valueOf(args.getString("module", Module.CONTACTS.name)),
            args.getLong("entityId", -1),
            EntityType.valueOf(args.getString("entityType", EntityType.NONE.name))
        )
        relatedModule = args.getString("relatedModule")?.let { Module.valueOf(it) }
        // The factory and this filter are used only when no view model is stored for this fragment
        // yet; afterwards the stored instance is returned.
        viewModel = ViewModelProvider(
            this,
            CustomerListViewModel2.provideFactory(
                CustomerModule.getSessionHelper(),
                CustomerModule.getCustomersContract(),
                CustomerModule.getCustomerListDetailApi(),
                CustomerModule.getDeleteCustomersApi(),
                CustomerModule.getAssociateCustomersApi(),
                filter
            )
        ).get(CustomerListViewModel2::class.java)
        // onItemClicked compares this with "FROM_LOOKUP_ACTIVITY", so it must be set before any
        // tap. A missing argument gives the empty string, which never takes the lookup branch.
        viewModel.entryPoint = args.getString("entryPoint", "")
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.secondary_contacts_list_menu, menu)
        menu.findItem(R.id.action_done).isVisible = false
        // The action view is cast without a check, so a search item without a SearchView throws.
        menuSearch = menu.findItem(R.id.action_search)
        (menuSearch?.actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Both callbacks return true to mark the event as handled.
            override fun onQueryTextSubmit(query: String): Boolean = true.also { viewModel.performSearch(query) }

            override fun onQueryTextChange(newText: String): Boolean = true.also { viewModel.onSearchQueryChanged(newText) }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The content recomposes when canView or totalCountState changes; this is how the
        // permissions loaded in onViewCreated reach the screen.
        return ComposeView(requireContext()).apply {
            setContent {
                CustomersListWithSearchScreen(
                    viewModel = viewModel,
                    onAddCustomerIconClicked = ::openCustomerFormScreen,
                    isLoading = false,
                    isFABEnabled = viewModel.totalCountState.observeAsState(false).value,
                    onCustomerItemClicked = ::onItemClicked,
                    onCustomerItemLongClicked = ::onItemLongClicked,
                    onListLoaded = {},
                    onModulePermissionDenied = {},
                    isSearchEnabled = canView.value,
                    isSearchBarVisible = false
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs in the view's lifecycle scope, so it is cancelled if the view is destroyed first.
        // Until it finishes, canView stays true.
        viewLifecycleOwner.lifecycleScope.launch {
            // With no settings, viewing is allowed while delete, create and associate are not.
            val access = viewModel.loadSearchSettings()
            // Only CONTACTS reads the contact permission; every other module reads the account
            // one.
            canView.value = if (filter.customersModule == Module.CONTACTS) {
                access?.canViewContacts() ?: true
            } else {
                access?.canViewAccounts() ?: true
            }
            viewModel.deletingState.value = access?.canDelete() ?: false
            // Carries the create permission; onCreateView passes it as isFABEnabled.
            viewModel.totalCountState.value = if (filter.customersModule == Module.CONTACTS) {
                access?.canCreateContacts() ?: false
            } else {
                access?.canAddAccount() ?: false
            }
            viewModel.associatingState.value = access?.isAccountContactMappingEnabled ?: false
        }
    }

    /**
     * A tap with nothing selected opens the customer (or, in a lookup, picks it). In selection mode an unchecked item leaves
     * the selection; at the cap of 50 only a message is shown.
     */
    fun onItemClicked(item: Target.ContactTarget, isChecked: Boolean, showLimitExceedToast: Boolean) {
        // Branch order matters: the limit message wins over everything. An active selection or a
        // checked item stops the tap from opening or picking.
        when {
            showLimitExceedToast ->
                AppHelper.showToast(requireContext(), getString(R.string.selection_records_limit, 50))

            // With two items selected and this one tapped unchecked, it is removed and the count
            // becomes one. A checked tap only re-reads the size.
            viewModel.selectedItems.isNotEmpty() || isChecked -> {
                if (!isChecked) viewModel.selectedItems.remove(item.customer)
                viewModel.selectedCount = viewModel.selectedItems.size
            }

            // A lookup's pick goes back to the lookup screen with the contact's account.
            viewModel.entryPoint == "FROM_LOOKUP_ACTIVITY" && activity is PairListener ->
                (activity as PairListener).onPairChanged(item.customer, viewModel.getAccountFor(item))

            else -> startActivity(
                CustomerDetailsActivity.newIntent(
                    requireContext(),
                    orgId = filter.orgId,
                    customerId = item.customer.customerId,
                    module = filter.customersModule
                )
            )
        }
    }

    /** The item has been added to the selection. */
    fun onItemLongClicked(item: Target.ContactTarget) {
        // Only re-reads the selection size; this method does not add the item.
        viewModel.selectedCount = viewModel.selectedItems.size
    }

    fun openCustomerFormScreen() {
        startActivity(AppHelper.createLookupFormIntent(requireActivity(), filter.orgId, 0L, filter.customersModule))
    }

    override fun attachModuleView(moduleView: ModuleView) {
        // Attach and detach differ only in the flag passed. A null module view on detach is
        // ignored.
        viewModel.onModuleViewSelected(moduleView, true)
    }

    override fun detachModuleView(moduleView: ModuleView?) {
        moduleView?.let { viewModel.onModuleViewSelected(it, false) }
    }

    override fun onReady() {
    }

    override fun onReset() {
    }

    override fun setEnabled2(enable: Boolean) {
    }
}
