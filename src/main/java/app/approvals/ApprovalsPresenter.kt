/*
 * Loads approvals and applies approval updates through the use-case executor, then pushes the
 * results to the fragment and its approval view model. Each public entry point launches a
 * coroutine in the view model's scope, so nothing runs while that view model is null. Before
 * fetching, each entry point overwrites the shared filter's count and type. refreshApprovals then
 * reads type to decide whether load-more stays available. Building the presenter registers it on
 * the view as a side effect.
 */
package app.approvals

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.viewModelScope
import analytics.Analytics
import app.approval.Approval
import connectivity.NetworkUtils
import app.provider.AppProviders
import app.ticket.store.ApprovalRepo
import app.tickets.ApprovalUseCase
import app.tickets.GetApprovalsUseCase
import app.tickets.parentchild.ApprovalListFragment
import com.zoho.support.R
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.util.AttachmentUtils
import kotlinx.coroutines.launch
import usecase.UseCaseExecutor

class ApprovalsPresenter(
    val view: ApprovalListFragment,
    val useCaseHandler: UseCaseExecutor,
    val getApprovals: GetApprovalsUseCase,
    private val updateApproval: ApprovalUseCase,
    val filter: ModuleFilter
) {
    /**
     * When false, the ApprovalRepo.dbVersion flag is added to the filter before each fetch; when
     * true, it is cleared.
     */
    var enabled = true

    init {
        view.presenter = this
    }

    /**
     * Shared fetch path for startSync, refreshQuietly and reloadApprovals; it expects count and
     * type to be set on the filter already.
     */
    private suspend fun refreshApprovals(showAnnouncement: Boolean, forceRefresh: Boolean) {
        if (!enabled) {
            filter.addFlags(ApprovalRepo.dbVersion)
        } else {
            filter.clearFlags(ApprovalRepo.dbVersion)
        }
        val rootView = view.rootView
        val context = rootView?.context
        if (showAnnouncement) {
            view.rootView?.announceForAccessibility(context?.getString(R.string.talkback_syncing_started, context.getString(R.string.common_approvals)))
        }
        when (val result = useCaseHandler.execute(getApprovals, GetApprovalsUseCase.RequestValue(showAnnouncement, filter, forceRefresh, true))) {
            is Result2.Success<*> -> {
                val data = result.data as GetApprovalsUseCase.ResponseValue
                val approvals = data.approvalsList.filterIsInstance<Approval>()
                // Load-more is only changed for a final response.
                if (data.final) {
                    // With type 25, a final list of 25 items enables load-more, but only on an
                    // announced sync; 10 items or an empty list disables it. With type -1 from
                    // refreshQuietly, any non-empty list passes this check, and load-more is left
                    // as it was because showAnnouncement is false.
                    if (approvals.size >= filter.type && approvals.isNotEmpty()) {
                        if (showAnnouncement)
                            view.enableLoadMore()
                    } else {
                        view.disableLoadMore()
                    }
                }
                view.approvalViewModel?.postApprovals(approvals.toMutableList<Approval?>(),data.final)
                if (showAnnouncement)
                    view.rootView?.announceForAccessibility(context?.getString(R.string.talkback_syncing_completed, "approvals"))
            }
            else -> {
                if (result is Result2.Failure) {
                    when(result.error.errorCode){
                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> view.showSnackbar(R.string.common_error_unauthorized_ticket)
                        else -> view.showSnackbar(R.string.agentlist_error)
                    }
                }
                // Any non-success result clears the list, using forceRefresh as the final flag;
                // only a Failure also shows a snackbar.
                view.approvalViewModel?.postApprovals(mutableListOf(),forceRefresh)
            }
        }
    }


    private suspend fun updateApproval(approval: Approval, index: Int) {
        Analytics.logEvent(337)
        val updateApproval = AppProviders.provideUpdateApproval()
        // The request carries the shared filter together with the edited approval.
        when (val result = useCaseHandler.execute(updateApproval, ApprovalUseCase.ApprovalRequestValues(approval,filter))) {
            is Result2.Success<*> -> {
                // Starts a separate quiet reload and does not wait for it before posting the
                // updated approval.
                refreshQuietly()
                view.approvalViewModel?.postApproval((result.data as ApprovalUseCase.ApprovalResponseValues).approval)
            }
            else -> {
                if (result is Result2.Failure) {
                    when(result.error.errorCode){
                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> view.showSnackbar(R.string.common_update_approval_permission_denied_info)
                        else -> view.showSnackbar(R.string.common_error_while_updating_approval)
                    }
                }
                // On failure, visible rows are redrawn and the progress indicator is set visible.
                view.refreshVisibleHolders()
                view.approvalViewModel?.setProgressVisible(true)
            }
        }
    }

    /**
     * Fetches approvals using the given count and appends them through addItems, rather than
     * replacing the list as refreshApprovals does.
     */
    fun applyFilter(count: Int) {
        view.approvalViewModel?.viewModelScope?.launch{
            filter.count = count
            filter.type = 25
            // When offline, load-more is disabled and loading is stopped without fetching.
            if (!NetworkUtils.isConnected()) {
                view.disableLoadMore()
                view.showSnackbar(R.string.common_unable_to_sync_no_network)
                view.setLoading(false, false)
                return@launch
            }
            if (!enabled) {
                filter.addFlags(ApprovalRepo.dbVersion)
            } else {
                filter.clearFlags(ApprovalRepo.dbVersion)
            }
            when (val result = useCaseHandler.execute(getApprovals, GetApprovalsUseCase.RequestValue(true, filter,true,false))) {
                is Result2.Success<*> -> {
                    val approvals = (result.data as GetApprovalsUseCase.ResponseValue).approvalsList.filterIsInstance<Approval>()
                    view.addItems(approvals)
                    // A page shorter than 25 items means no more pages, so load-more is turned
                    // off.
                    if (approvals.size < filter.type || approvals.isEmpty()) {
                        view.disableLoadMore()
                    }
                }
                is Result2.Failure -> {
                    when(result.error.errorCode){
                        ErrorResponse.ErrorCode.PERMISSION_DENIED -> view.showSnackbar(R.string.common_error_unauthorized_ticket)
                        else -> view.showSnackbar(R.string.agentlist_error)
                    }
                }
            }
        }
    }

    open fun startSync() {
        view.approvalViewModel?.viewModelScope?.launch{
            filter.count = 1
            filter.type = 25
            if (NetworkUtils.isConnected()) {
                refreshApprovals( true, true)
            } else {
                view.showSnackbar(R.string.common_unable_to_sync_no_network)
                view.setLoading(false, false)
            }
        }

    }

    fun refreshQuietly() {
        view.approvalViewModel?.viewModelScope?.launch{
            filter.count = 1
            // A type of -1 keeps this refresh from enabling load-more.
            filter.type=-1
            refreshApprovals( false, true)
        }
    }

    open fun reloadApprovals() {
        view.disableLoadMore()
        view.approvalViewModel?.viewModelScope?.launch{
            filter.count = 1
            filter.type = 25
            // The first pass forces a refresh only when offline; when online, it runs unforced and
            // without an announcement.
            refreshApprovals( false, !NetworkUtils.isConnected())
            if (!NetworkUtils.isConnected()) {
                view.showSnackbar(R.string.common_unable_to_sync_no_network)
            } else {
                // Count and type are set again because the filter is shared, and another launched
                // coroutine may have changed them while the first pass was suspended.
                filter.count = 1
                filter.type = 25
                view.setLoading(true, true)
                // When online, a second forced and announced refresh runs after the loading
                // indicator is shown.
                refreshApprovals( true, true)
            }
        }
    }

    /**
     * When offline, this shows a toast instead of a snackbar and stops the loading indicator.
     */
    fun submitApproval(approvals: Approval,index:Int) { view.approvalViewModel?.viewModelScope?.launch{if (NetworkUtils.isConnected()){
        updateApproval( approvals,index)
    } else {
        AttachmentUtils.instance.showErrorToast(R.string.common_unable_to_sync_no_network)
        view.setLoading(isLoading = false,isSilent = false) }
    }}

}
