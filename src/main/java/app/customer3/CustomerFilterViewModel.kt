/*
 * Loads a customer record and its ticket counts for a filter and publishes the counts as view
 * states. The three overridden callbacks launch coroutines on the main dispatcher. onRatingUpdated
 * loads the customer (and, for a contact, its associated account), decides once per instance which
 * count source to use, then fetches counts; the other two callbacks only refetch counts. Either
 * source's result is mapped to a TicketCountModel and emitted as Refreshing, or as Failed on
 * error.
 */
package app.customer3

import ai.result.Result2
import androidx.lifecycle.viewModelScope
import app.analytics.ContactSearchSettings
import app.customer.CustomerListModel
import app.customer.CustomersStatisticsModel
import app.provider.AppProviders
import app.ticket2.MultiTicketListFilter
import app.ticket2.ScopedViewModel
import app.ticket2.TicketCountModel
import ticketcount.GetTicketCountUseCase
import app.viewstate.ViewState
import com.zoho.support.coroutinebase.domain.model.Module
import contacts2.ContactDetail
import contacts2.TicketSummaryUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

class CustomerFilterViewModel : ScopedViewModel() {

    /**
     * Reading this before the first loadCustomer finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customer: CustomerListModel
        private set
    var account: CustomerListModel? = null
        private set
    /**
     * Stays null until the first onRatingUpdated, so counts fetched before then take the summary
     * branch.
     */
    private var syncEnabled: Boolean? = null

    /**
     * Always leaves customer set: on failure it builds a model from the filter's ids and module
     * with an empty third field and stops. Only a contact with a positive associatedCustomerId
     * goes on to load account.
     */
    private suspend fun loadCustomer(filter: MultiTicketListFilter) {
        val result = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.createQuoteUseCase()!!,
            ContactDetail.RequestValues(
                filter.orgId,
                filter.entityId,
                filter.module
            )
        )
        when (result) {
            is Result2.Success<*> -> {
                customer = (result.data as ContactDetail.ResponseValue).model
            }
            is Result2.Failure -> {
                customer = CustomerListModel(filter.entityId, filter.orgId, "", null, null, null, filter.module)
                return
            }
        }
        if (filter.module != Module.CONTACTS) {
            return
        }
        // A non-positive id, such as 0, means there is no associated account to load.
        if (customer.associatedCustomerId <= 0L) {
            return
        }
        // A contact with an associated account also loads that account.
        val accountResult = UseCaseExecutor.getInstance().execute(
            AppProviders.UseCaseProvider.createQuoteUseCase()!!,
            ContactDetail.RequestValues(filter.orgId, customer.associatedCustomerId, Module.ACCOUNTS)
        )
        // On failure account is not cleared, so it keeps its earlier value.
        when (accountResult) {
            is Result2.Success<*> -> {
                account = (accountResult.data as ContactDetail.ResponseValue).model
            }
            is Result2.Failure -> {

            }
        }
    }

    /**
     * refresh goes to the use case and into Failed, while refreshing only goes into Refreshing.
     */
    private suspend fun syncCustomerData(filter: MultiTicketListFilter, refresh: Boolean, refreshing: Boolean) {
        // True uses the count use case with an empty third argument and the module's name as a
        // string; false or null uses the summary use case with the module itself.
        if (syncEnabled == true) {
            val result = UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.createSearchUseCase()!!,
                GetTicketCountUseCase.RequestValue(
                    filter.orgId,
                    filter.departmentId,
                    "",
                    filter.module.name,
                    filter.entityId,
                    refresh
                )
            )
            when (result) {
                is Result2.Failure -> mutableState.emit(ViewState.Failed(result.error, refresh))
                is Result2.Success<*> -> mutableState.emit(ViewState.Refreshing(contactsToFilterCounts(result.data as GetTicketCountUseCase.ResponseValue), refreshing))
            }
        } else {
            val result = UseCaseExecutor.getInstance().execute(
                AppProviders.UseCaseProvider.createEntityUseCase()!!,
                TicketSummaryUseCase.RequestValue(
                    filter.orgId,
                    filter.departmentId,
                    filter.entityId,
                    filter.module,
                    refresh
                )
            )
            when (result) {
                is Result2.Failure -> mutableState.emit(ViewState.Failed(result.error, refresh))
                is Result2.Success<*> -> mutableState.emit(ViewState.Refreshing(toFilterCounts((result.data as TicketSummaryUseCase.ResponseValue).summary), refreshing))
            }
        }
    }

    /**
     * Copies the statistics into the model in the order open, on hold, overdue, all, spam.
     */
    private fun toFilterCounts(customersStatistics: CustomersStatisticsModel): TicketCountModel {
        val ticketStatistics = customersStatistics.ticketStatistics
        return TicketCountModel(
            ticketStatistics.openTickets,
            ticketStatistics.onHoldTickets,
            ticketStatistics.overdueTickets,
            ticketStatistics.allTickets,
            ticketStatistics.spamTickets
        )
    }

    /**
     * Same field order, but each missing count becomes 0; a null overdueCount yields an overdue
     * count of 0.
     */
    private fun contactsToFilterCounts(response: GetTicketCountUseCase.ResponseValue): TicketCountModel {
        val ticketCount = response.ticketCount
        return TicketCountModel(
            ticketCount.openCount ?: 0,
            ticketCount.onHoldCount ?: 0,
            ticketCount.overdueCount ?: 0,
            ticketCount.allCount ?: 0,
            ticketCount.spamCount ?: 0
        )
    }

    /**
     * Differs from onRatingRemoved only in passing refreshing as true.
     */
    override fun onRatingSelected(filter: MultiTicketListFilter) {
        viewModelScope.launch(Dispatchers.Main) { syncCustomerData(filter, refresh = true, refreshing = true) }
    }

    override fun onRatingRemoved(filter: MultiTicketListFilter) {
        viewModelScope.launch(Dispatchers.Main) { syncCustomerData(filter, refresh = true, refreshing = false) }
    }

    override fun onRatingUpdated(filter: MultiTicketListFilter) {
        viewModelScope.launch(Dispatchers.Main) {
            loadCustomer(filter)
            // The edition lookup runs only on the first update; later calls reuse the cached
            // result.
            if (syncEnabled == null) {
                syncEnabled = ContactSearchSettings.isFreeEdition(filter.orgId)
            }
            // The refresh flag equals syncEnabled, so a forced refresh happens only on the count
            // use case path.
            syncCustomerData(filter, syncEnabled == true, true)
        }
    }
}
