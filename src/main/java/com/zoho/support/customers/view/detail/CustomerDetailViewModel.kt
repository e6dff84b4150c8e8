/*
 * Backs a customer detail screen. It fetches the access context for an org and caches it, answers
 * permission checks from that cache, and runs the customer use cases on the IO dispatcher,
 * publishing each outcome to a single state flow. Synchronous permission checks return false until
 * loadPermissions has stored a non-null context. getCustomer returns null until a detail load
 * succeeds, and isEditable and getCustomerId throw before then.
 */
package com.zoho.support.customers.view.detail

import permissions.AccessContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zoho.support.coroutinebase.domain.model.Module
import app.customer.CustomerModel
import app.customer.CustomerRatingsStatistics
import app.customer.CustomerTicketStatistics
import app.customer.CustomersStatisticsModel
import app.customer2.CustomerDetailsFilter
import app.customer2.CustomerDetailsUseCases
import contacts2.CustomerDetailsUseCase
import contacts2.ModuleUseCase
import contacts2.TicketSummaryUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ai.result.Result2.Failure
import ai.result.Result2.Success
import app.screenstate.ScreenState
import app.analytics.ContactSearchSettings

class CustomerDetailViewModel(private val useCases: CustomerDetailsUseCases) : ViewModel() {

    /**
     * Starts at IdleState and holds only the latest emitted state. Delete, statistics and detail
     * loads all write here, so whichever finishes last decides what the screen shows.
     */
    private val events = MutableStateFlow<ScreenState>(ScreenState.IdleState)
    val uiState: StateFlow<ScreenState> = events

    private var permissions: AccessContext? = null
    private lateinit var customer: CustomerModel

    /**
     * Only the first non-null result is cached, and later calls return it whatever orgId they
     * pass. A null fetch is not cached, so the next call fetches again.
     */
    suspend fun loadPermissions(orgId: Long): AccessContext? {
        if (permissions != null) {
            return permissions
        }

        permissions = ContactSearchSettings.fetchContactsSuspending(orgId)
        return permissions
    }

    /**
     * Every check below answers false while permissions is null, so the UI should call them only
     * after loadPermissions has finished.
     */
    fun isSyncing() = permissions?.isSyncing ?: false
    fun hasPermission() = permissions?.hasPermission(1) ?: false
    fun hasAccess() = permissions?.hasAccess(1) ?: false
    /**
     * customerModule resolves to "contacts" before any customer has loaded, so this check and the
     * create, delete and export checks use contacts permissions until then.
     */
    fun canViewDetails() = permissions?.hasPermission(customerModule(), AccessContext.VIEW) ?: false
    fun canViewCustomers() = permissions?.let { it.canViewContacts() || it.canViewAccounts() } ?: false
    fun canEditCustomers(module: Module) = permissions?.canEdit(module.name.lowercase()) ?: false
    fun canAddCustomer() = permissions?.hasCreatePermission(customerModule()) ?: false
    fun canDeleteCustomer() = permissions?.canDelete(customerModule()) ?: false
    fun canExport() = permissions?.hasPermission(customerModule(), AccessContext.EXPORT) ?: false
    /**
     * With no permissions loaded, canEditCustomers is false, so this reports read-only.
     */
    fun isReadOnlyAccess() = !canEditCustomers(getCustomer()?.module ?: Module.CONTACTS)
    fun hasTasksPermission() = permissions?.hasTaskPermission(AccessContext.VIEW) ?: false
    fun hasEventsPermission() = permissions?.hasEventPermission(AccessContext.VIEW) ?: false
    fun hasCallsPermission() = permissions?.canViewCalls() ?: false
    fun hasTicketsPermission() = permissions?.canView() ?: false
    fun hasTimeEntryPermission() = permissions?.hasTimeEntryPermission(AccessContext.VIEW) ?: false
    fun hasAccountsPermission() = permissions?.canViewAccounts() ?: false
    fun hasContactsPermission() = permissions?.canViewContacts() ?: false
    fun hasProductsPermission() = permissions?.hasPermission("products", AccessContext.VIEW) ?: false

    /** The api name of the loaded customer's module ("contacts" or "accounts"). */
    private fun customerModule() = (getCustomer()?.module ?: Module.CONTACTS).name.lowercase()

    /**
     * Any module other than CONTACTS is checked against accounts view permission.
     */
    fun hasModuleAccess(module: Module) = when (module) {
        Module.CONTACTS -> permissions?.canViewContacts() ?: false
        else -> permissions?.canViewAccounts() ?: false
    }

    /**
     * Unlike the synchronous checks, this loads permissions first and answers true when none could
     * be obtained.
     */
    suspend fun isModuleEnabled(orgId: Long, module: Module): Boolean {
        val details = loadPermissions(orgId)
        return when (module) {
            Module.ACCOUNTS -> details?.canViewAccounts() ?: true
            else -> details?.canViewContacts() ?: true
        }
    }

    /**
     * Same fallback as isModuleEnabled: a null access context counts as writable.
     */
    suspend fun isModuleWritable(orgId: Long, module: Module): Boolean {
        val details = loadPermissions(orgId)
        return when (module) {
            Module.ACCOUNTS -> details?.canEditAccount() ?: true
            else -> details?.canEditContact() ?: true
        }
    }

    fun canEditAccounts() = permissions?.canEditAccount() ?: false
    fun canEditContacts() = permissions?.canEditContact() ?: false
    /**
     * Elvis binds tighter than &&, so this is (edit permission on the customer's module, or true
     * when no permissions) && not anonymous && not spam. It reads customer, so it throws if no load
     * has succeeded yet.
     */
    suspend fun isEditable(orgId: Long) = loadPermissions(orgId)?.canEdit(customer.module.name.lowercase()) ?: true
            && !customer.isAnonymous && !customer.isSpam

    /**
     * On success the screen moves to EmptyState, and on failure to FailureState carrying the
     * error.
     */
    fun requestCustomerDelete(filter: CustomerDetailsFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            val request = ModuleUseCase.ModuleRequest(filter.orgId, filter.customerId, filter.module)
            val action = this@CustomerDetailViewModel.useCases.deleteCustomer
            val result = useCases.handler.execute(action, request)
            when(result) {
                is Success<*> -> events.emit(ScreenState.EmptyState)
                is Failure -> events.emit(ScreenState.FailureState(result.error))
            }
        }
    }

    /**
     * Only a successful result emits, so a failure leaves the current state unchanged.
     */
    fun requestCustomerUpdate(filter: CustomerDetailsFilter, loadFresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val request = TicketSummaryUseCase.RequestValue(
                    filter.orgId,
                    filter.departmentId,
                    filter.customerId,
                    filter.module,
                    loadFresh
            )

            val result = useCases.handler.execute(useCases.getCustomersStatistics, request)
            if (result is Success<*>) {
                // The cast assumes getCustomersStatistics always answers with
                // TicketSummaryUseCase.ResponseValue.
                val summary = (result.data as TicketSummaryUseCase.ResponseValue).summary
                events.emit(ScreenState.StatisticsState(summary))
            }
        }
    }

    /**
     * The three reload entry points differ only in the flags they pass. This one sets refresh and
     * the other two do not; only reloadWithFilterSecondary sets useFilterAsState, which is
     * forwarded into LoadedState.
     */
    fun reloadWithFilterFresh(filter: CustomerDetailsFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCustomers(filter, refresh = true, useFilterAsState = false)
        }
    }

    fun reloadWithFilter(filter: CustomerDetailsFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCustomers(filter, refresh = false, useFilterAsState = false)
        }
    }

    fun reloadWithFilterSecondary(filter: CustomerDetailsFilter) {
        viewModelScope.launch(Dispatchers.IO) {
            loadCustomers(filter, refresh = false, useFilterAsState = true)
        }
    }

    private suspend fun loadCustomers(filter: CustomerDetailsFilter, refresh: Boolean, useFilterAsState: Boolean) {
        val request = CustomerDetailsUseCase.RequestValues(
                filter.orgId,
                filter.customerId,
                filter.departmentId,
                filter.module,
                refresh,
        )

        val action = useCases.getDetails
        when(val result = useCases.handler.execute(action, request)) {
            is Success<*> -> {
                val response = result.data as CustomerDetailsUseCase.ResponseValues
                // The customer is stored before the state is emitted, so collectors reacting to
                // LoadedState already see it through getCustomer.
                customer = response.customer
                // Three cases. Free edition with null statistics gives null. Any other edition
                // with null statistics gives DEFAULT_FILTER_STATE, which is all zeros. Non-null
                // statistics pass through unchanged.
                val statistics = if(ContactSearchSettings.isFreeEdition(filter.orgId) && response.statistics == null) null else response.statistics ?: DEFAULT_FILTER_STATE
                events.emit(ScreenState.LoadedState(response.customer, statistics, response.crmDetails, useFilterAsState))
            }

            is Failure -> {
                // The flag is the inverse of refresh: true for a normal load and false for a fresh
                // reload. The customer field is left as it was.
                events.emit(ScreenState.ErrorState(!refresh, result.error))
            }
        }
    }

    // -1 marks a customer without an id
    fun getCustomerId() = if (customer.layoutId == -1L) 0L else customer.layoutId

    /**
     * A null result means no load has succeeded yet, which lets callers avoid the lateinit
     * exception.
     */
    fun getCustomer() = if (this::customer.isInitialized) customer else null

    companion object {

        /**
         * Zero counts in both the ticket and ratings statistics, shown when the response omits
         * statistics.
         */
        private val DEFAULT_FILTER_STATE =
            CustomersStatisticsModel(CustomerTicketStatistics(0, 0, 0, 0, 0), CustomerRatingsStatistics(0, 0, 0, 0))

        /**
         * The factory ignores modelClass and always builds a CustomerDetailViewModel, so it must
         * only be used to request that class.
         */
        fun createFactory(useCases: CustomerDetailsUseCases): ViewModelProvider.Factory =
                object : ViewModelProvider.Factory {
                    @Suppress("UNCHECKED_CAST")
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        return CustomerDetailViewModel(useCases) as T
                    }
                }
    }
}
