/*
 * Drives a ticket-template list screen and the download of one template's details. Each public
 * method launches a coroutine in the view's view-model scope, writes paging and search values into
 * the one shared filter, runs a use case through the executor and turns the result into view
 * callbacks. Refresh, search and clearSearch reset to page 1 and go through fetchTemplates, which
 * feeds the view model and toggles load-more; loadPage hands later pages straight to the view.
 * Because every method mutates the same filter, a use case sees whichever count, searchTerm or
 * entityId was written last before it reads them.
 */
package app.approvals

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.viewModelScope
import app.network.NetworkUtils
import app.tickets.GetTicketTemplateUseCase
import app.tickets.TicketTemplatesUseCase
import com.zoho.support.tickets.domain.model.TicketTemplates as TicketTemplate
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.tickets.view.TicketTemplatesActivity
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

class TicketTemplatesPresenter2(val view: TicketTemplatesActivity,
                                val useCaseHandler: UseCaseExecutor,
                                private val getTicketTemplates: TicketTemplatesUseCase,
                                private val getTicketTemplateDetails: GetTicketTemplateUseCase,
                                val filter: ModuleFilter) {

    /**
     * Set true only by clearSearch and cleared by search or after one successful fetchTemplates,
     * so only the first list update after clearing the search gets the reset flag.
     */
    private var shouldReset = false

    init {
        // Registers this presenter on the view as soon as it is built, so the view can call back
        // into it.
        view.presenter = this
    }

    fun loadPage(pageNo: Int) {
        view.viewModel.viewModelScope.launch {
            // The count field carries the page number here, and type 25 also acts as the page-size
            // threshold that later comparisons of the list size use.
            filter.count = pageNo
            filter.type = 25
            filter.searchTerm = view.searchString
            // When offline no request is made; load-more is switched off so the list stops asking
            // for further pages.
            if (!NetworkUtils.isNetworkAvailable()) {
                view.disableLoadMore()
                view.showError(R.string.common_unable_to_sync_no_network, false)
            } else {
                val result = useCaseHandler.execute(getTicketTemplates, TicketTemplatesUseCase.RequestValue(filter, true, true))
                if (result is Result2.Success<*>) {
                    val data = result.data as TicketTemplatesUseCase.ResponseValue
                    view.showTemplates(data.templatesList.filterIsInstance<TicketTemplate>().toMutableList())
                    // A page shorter than 25 means no more pages, e.g. 10 items disables load-more
                    // while exactly 25 leaves it on.
                    if (data.templatesList.size < filter.type || data.templatesList.isEmpty())
                        view.disableLoadMore()
                } else if (result is Result2.Failure) {
                    // Only Failure shows an error; a result that is neither Success nor Failure
                    // leaves the view untouched.
                    when (result.error.errorCode) {
                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                            view.showError(R.string.common_error_unauthorized_ticket, true)
                        }
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE, ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION -> {
                            view.showError(R.string.common_unable_to_sync_no_network, true)
                        }
                        else -> {
                            view.showError(R.string.agentlist_error, true)
                        }
                    }
                }
            }
        }
    }

    fun downloadTemplate(templateId: Long) {
        view.viewModel.viewModelScope.launch {
            // The template id goes through the shared filter rather than the request, so it must
            // be set before execute.
            filter.entityId = templateId
            // First attempt uses the flag set to false and shows no progress dialog.
            val result = useCaseHandler.execute(getTicketTemplateDetails, GetTicketTemplateUseCase.RequestValue(filter, false))

            if (result is Result2.Success<*>) {
                val template = (result.data as GetTicketTemplateUseCase.ResponseValue).template
                // A success without template details counts as an error and is not retried.
                if (template.details != null) {
                    view.returnTemplateDetails(template.details!!)
                } else {
                    view.showError(R.string.agentlist_error, false)
                }
            } else {
                // Reached by any non-success result, not only Failure; when offline there is no
                // retry, just the download error.
                if (!NetworkUtils.isNetworkAvailable()) {
                    view.showError(R.string.unable_to_download_template, false)
                } else {
                    view.showProgressDialog(R.string.downloading_template, false)
                    // Retry with the flag set to true, shown under a progress dialog.
                    val result2nd = useCaseHandler.execute(getTicketTemplateDetails, GetTicketTemplateUseCase.RequestValue(filter, true))
                    if (result2nd is Result2.Success<*>) {
                        val template = (result2nd.data as GetTicketTemplateUseCase.ResponseValue).template
                        if (template.details != null) {
                            view.returnTemplateDetails(template.details!!)
                        } else {
                            // Every branch that does not deliver details dismisses the dialog
                            // before showing its error; the success branch leaves dismissal to the
                            // view.
                            view.dismissProgressDialogAgain()
                            view.showError(R.string.agentlist_error, false)
                        }
                    } else if (result2nd is Result2.Failure) {
                        when (result2nd.error.errorCode) {
                            ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                                view.dismissProgressDialogAgain()
                                view.showError(R.string.common_error_unauthorized_ticket, false)
                            }
                            ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE, ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION -> {
                                view.dismissProgressDialogAgain()
                                view.showError(R.string.unable_to_download_template, false)
                            }
                            // NOT_FOUND gets its own message only on this retry path; the list
                            // paths treat it as a generic error.
                            ErrorResponse.ErrorCode.NOT_FOUND -> {
                                view.dismissProgressDialogAgain()
                                view.showError(R.string.template_deleted, false)
                            }
                            else -> {
                                view.dismissProgressDialogAgain()
                                view.showError(R.string.agentlist_error, false)
                            }
                        }
                    }
                }
            }
        }
    }

    fun refresh() {
        view.viewModel.viewModelScope.launch {
            filter.count = 1
            filter.type = 25
            filter.searchTerm = view.searchString
            // The layout is frozen only when online, and fetchTemplates unfreezes it on both
            // success and failure.
            val refresh = NetworkUtils.isNetworkAvailable()
            if (refresh)
                view.freezeLayout()
            fetchTemplates(true, refresh, true)
        }
    }

    fun search(searchString: String, refresh: Boolean) {
        view.viewModel.viewModelScope.launch {
            filter.count = 1
            filter.type = 25
            filter.searchTerm = searchString
            shouldReset = false
            // The caller's refresh flag passes straight through, unlike refresh(), which derives
            // it from connectivity.
            fetchTemplates(true, refresh, true)
        }
    }

    fun clearSearch() {
        view.viewModel.viewModelScope.launch {
            filter.count = 1
            filter.type = 25
            filter.searchTerm = ""
            shouldReset = true
            // With refresh false this first fetch carries shouldReset true, so the unfiltered list
            // replaces the old one before refresh() starts a second, networked fetch in its own
            // coroutine.
            fetchTemplates(true, false, true)
            view.showRefreshing()
            refresh()
        }
    }

    /**
     * isLoadMore only gates enabling load-more; isFinalFetch and refresh are forwarded into the
     * use-case request.
     */
    private suspend fun fetchTemplates(isLoadMore: Boolean, refresh: Boolean, isFinalFetch: Boolean) {
        when (val result = useCaseHandler.execute(getTicketTemplates, TicketTemplatesUseCase.RequestValue(filter, isFinalFetch, refresh))) {
            is Result2.Success<*> -> {
                val data = result.data as TicketTemplatesUseCase.ResponseValue
                // Only a final response changes load-more; a non-final one still updates the list.
                // E.g. a final 25-item page enables load-more if isLoadMore is set, while 24 items
                // disables it.
                if (data.final) {
                    if (data.templatesList.size >= filter.type && data.templatesList.isNotEmpty()) {
                        if (isLoadMore)
                            view.enableLoadMore()
                    } else
                        view.disableLoadMore()
                }
                view.viewModel.updateTickets(data.templatesList.filterIsInstance<TicketTemplate>(), data.final, shouldReset)
                if (shouldReset)
                    shouldReset = false
                view.unfreezeLayout()
                view.stopRefreshingDelayed()
                // Skips hiding the content progress only when the fetch did not refresh, the
                // network is up and a search term is set, since a refreshed result may still
                // follow.
                if (!(refresh || !NetworkUtils.isNetworkAvailable()) && filter.searchTerm != "")
                    return
                view.hideContentProgress()
            }
            else -> {
                // On any non-success the refresh UI and progress are cleared first, so no spinner
                // or frozen layout is left behind whatever the error.
                view.unfreezeLayout()
                view.stopRefreshingDelayed()
                view.hideContentProgress()
                if (result is Result2.Failure) {
                    when (result.error.errorCode) {
                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> {
                            view.showError(R.string.common_error_unauthorized_ticket, true)
                        }
                        ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE, ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION -> {
                            view.showError(R.string.common_unable_to_sync_no_network, true)
                        }
                        else -> {
                            view.showError(R.string.agentlist_error, true)
                        }
                    }
                }
            }
        }
    }
}
