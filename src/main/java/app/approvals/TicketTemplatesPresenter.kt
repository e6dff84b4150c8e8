/*
 * Loads ticket template details into a form view and shows them as a read-only ticket record. The
 * constructor seeds the base form's selected layout and record, and start only hands control to
 * the base form once isReady is set. fetchForm and refresh lead to syncWithServer, which either
 * redraws the details already held or runs the template use case in the hosting activity's view
 * model scope. Success turns the details into a Ticket2 and stores them; failure maps the error
 * code to a message. A load with neither loadFromDb nor force then starts a second, forced load
 * when the network is available.
 */
package app.approvals

import ai.result.ModuleFilter
import ai.result.Result2
import androidx.lifecycle.viewModelScope
import app.base.ErrorResult
import app.base.TicketData
import app.fields.FormPresenter
import app.form.RecordLayout
import com.zoho.support.tickets.domain.model.TicketTemplateDetails
import tickets.Ticket2
import network.NetworkUtils
import app.provider.TaskExecutor
import app.tickets.GetTicketTemplateUseCase
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.coroutinebase.domain.model.ErrorResponse
import com.zoho.support.tickets.view.TicketTemplateDetailFragment
import com.zoho.support.tickets.view.TicketTemplatesActivity
import com.zoho.support.util.ToastHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import usecase.UseCaseExecutor

class TicketTemplatesPresenter(
    view: TicketTemplateDetailFragment,
    layout: RecordLayout,
    private val useCaseHandler: UseCaseExecutor,
    private val getTicketTemplateDetails: GetTicketTemplateUseCase,
    private val templateFilter: ModuleFilter,
    layoutFilter: TicketData,
) : FormPresenter(view, Module.TICKETS, null, null, true) {
    /**
     * Holds the details from the last successful response; while it is non-null, a call with
     * loadFromDb false redraws them without running the use case.
     */
    var details: TicketTemplateDetails? = null
    var isReady = false
    /**
     * Job of the most recent launch; the follow-up load joins it.
     */
    private var syncJob: Job? = null

    init {
        selectedItem = layout
        this.record = layoutFilter
    }

    /**
     * JSONObject throws JSONException if any of the three stored strings is not valid JSON;
     * secondaryContacts is merged into the standard fields object.
     */
    private fun buildTemplate(contactData: TicketTemplateDetails): Ticket2 {
        return Ticket2(templateFilter.modifiedAt).also {
            it.standardFields = JSONObject(contactData.ticketJson).apply {
                put("secondaryContacts", contactData.secondaryContacts)
            }
            it.customFields = JSONObject(contactData.customFieldJson)
            it.lookupFields = JSONObject(contactData.lookUpJson)
        }
    }

    /**
     * Until isReady is true, starting the presenter does nothing.
     */
    override fun start() {
        if (isReady) {
            super.start()
        }
    }

    fun refresh(loadFromDb: Boolean, force: Boolean, isRecordLoad: Boolean) {
        // Only a database load shows the loading state; either way the work goes to
        // syncWithServer.
        if (loadFromDb) {
            (view as TicketTemplateDetailFragment).showLoadingState()
        }
        syncWithServer(loadFromDb, force)
    }

    override fun fetchForm(loadFromDb: Boolean, force: Boolean, isRecordLoad: Boolean) {
        refresh(loadFromDb, force, isRecordLoad)
    }

    override fun syncWithServer(loadFromDb: Boolean, force: Boolean) {
        val view = view as TicketTemplateDetailFragment
        if (!loadFromDb && details != null) {
            val data = details
            view.showRecord(buildTemplate(data!!))
            view.setRefreshing(false)
        } else {
            val act = (view.activity as TicketTemplatesActivity)
            val viewModel = act.viewModel
            syncJob = viewModel.viewModelScope.launch {
                // Either flag forces the use case, e.g. loadFromDb true with force false still
                // sends true.
                val shouldForce = force || loadFromDb
                val response = useCaseHandler.execute(getTicketTemplateDetails,
                    GetTicketTemplateUseCase.RequestValue(templateFilter, shouldForce))
                when (response) {
                    is Result2.Success<*> -> {
                        val template = (response.data as GetTicketTemplateUseCase.ResponseValue).template
                        if (template.details != null) {
                            // details is still null only before the first success, so the layout
                            // is set once.
                            if (details == null) view.setLayout(selectedItem)
                            view.showRecord(buildTemplate(template.details!!))
                            TaskExecutor.post {
                                view.showError(null as ErrorResult?)
                            }
                            view.setRefreshing(false)
                            details = template.details
                            // A ticket JSON without "description" yields an empty description.
                            view.setDescriptionText(JSONObject(details!!.ticketJson).optString("description"))
                        }

                    }
                    is Result2.Failure -> {
                        // Database failure and no network share one message; codes not listed fall
                        // back to a generic error.
                        val error = response.error.errorCode
                        val errorMessage = when (error) {
                            ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION, ErrorResponse.ErrorCode.NETWORK_UNAVAILABLE -> R.string.common_unable_to_sync_no_network
                            ErrorResponse.ErrorCode.PERMISSION_DENIED -> R.string.common_error_unauthorized_ticket
                            ErrorResponse.ErrorCode.NOT_FOUND -> R.string.template_deleted
                            else -> R.string.agentlist_error
                        }
                        // A database failure is reported only while offline; every other error
                        // code is always reported.
                        if (!NetworkUtils.isNetworkAvailable() || error != ErrorResponse.ErrorCode.UNSUCCESSFUL_DB_ACTION) {
                            view.handleDeleteResult(errorMessage,loadFromDb)
                        }
                    }
                }
                // After a plain load, refresh from the server when online
                if (!loadFromDb && !force ) {
                    // The nested call passes true, true, so its own coroutine skips this block and
                    // cannot loop.
                    if (NetworkUtils.isNetworkAvailable()) {
                        (view).showRefreshing()
                        // That call launches a new job and stores it in syncJob before the join
                        // below runs.
                        syncWithServer(true, true)
                        // Waits for the forced load, so the refreshing indicator stays until it
                        // ends.
                        syncJob?.join()
                        (view).hideRefreshing()
                    } else ToastHelper.showErrorToast(R.string.common_unable_to_sync_no_network)
                }
            }

        }
    }
}
