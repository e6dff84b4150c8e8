/*
 * Turns a submitted event form into a saved event and loads an existing event into that form,
 * reporting each outcome back to the event form fragment. syncWithServer fetches the event for the
 * current secondary record, stores it in the event field and hands it to the form. saveEvent then
 * copies the submitted keys onto that same object, or onto a new one with id 0 if none was loaded.
 * It fills display names from the lookup JSON and runs the save use case. Both methods run their
 * use case through the shared executor inside a coroutine and send success or failure to the
 * fragment's callbacks.
 */
package app.event.presenter

import android.annotation.SuppressLint
import androidx.lifecycle.lifecycleScope
import ai.result.FilterMapper
import ai.result.Result2 as Result
import app.event.EventBaseModel
import app.eventusecase.RefreshEventsUseCase
import app.eventusecase.SaveEventUseCase
import app.events.form.EventFormFragment
import app.fields.FormPresenter
import app.provider.TaskRunner
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.isNotEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout2.TicketLoader
import org.json.JSONObject
import usecase.UseCaseExecutor

/**
 * A form presenter for the EVENTS module whose view is always cast to EventFormFragment, so it
 * must be built with that fragment.
 */
class EventAddEditPresenter(
    view: EventFormFragment,
    mUCHandler: TaskRunner,
    getLayout: TicketLoader,
    syncWithServer: Boolean,
    private val addOrEditEvent: SaveEventUseCase,
    private val getEvent: RefreshEventsUseCase
) : FormPresenter(view, Module.EVENTS, mUCHandler, getLayout, syncWithServer) {

    private var eventRepository: UseCaseExecutor = UseCaseExecutor.getInstance()
    // the event loaded for an edit: the form hands on only the fields it changed (and those it always sends)
    private var event: EventBaseModel? = null

    /**
     * Copies the keys present in formData onto the model, then saves it asynchronously. Progress
     * is shown before the save starts, and the result arrives through onEventSaved or showError.
     */
    @SuppressLint("StringFormatInvalid")
    fun saveEvent(formData: JSONObject) {
        // Starts from the loaded event (a new one: id 0), and only the keys present in formData are copied over.
        val baseModel = event ?: EventBaseModel(0L)
        if (formData.has("subject")) {
            baseModel.subject = formData.getString("subject")
        }
        // An explicit JSON null leaves description null; a missing key keeps the current one.
        if (formData.has("description")) {
            baseModel.description =
                if (!formData.isNull("description")) {
                    formData.getString("description")
                } else {
                    null
                }
        }
        if (formData.has("startTime")) {
            baseModel.startTime = formData.getString("startTime")
        }
        if (formData.has("category")) {
            baseModel.category = if (formData.has("category") && !formData.isNull("category")) {
                formData.getString("category")
            } else {
                null
            }
        }
        if (formData.has("status")) {
            baseModel.status = formData.getString("status")
        }
        if (formData.has("priority")) {
            baseModel.priority = formData.getString("priority")
        }
        if (formData.has("ownerId")) {
            baseModel.ownerId =
                if (isNotEmpty(formData.getString("ownerId"))) {
                    formData.getString("ownerId")
                } else {
                    null
                }
        }
        if (formData.has("contactId")) {
            baseModel.contactId =
                if (isNotEmpty(formData.getString("contactId"))) {
                    formData.getString("contactId")
                } else {
                    "0"
                }
        }
        if (formData.has("teamId")) {
            baseModel.teamId = if (isNotEmpty(formData.getString("teamId"))) {
                formData.getString("teamId")
            } else {
                "0"
            }
        }
        if (formData.has("cf")) {
            baseModel.customFields = formData.getJSONObject("cf")
        }
        if (formData.has("lookUpFields")) {
            baseModel.extraJson = formData.getJSONObject("lookUpFields")
        }
        // The value under "ownerId" is itself used as a key in extraJson. For example,
        // {"ownerId":"5","5":"A"} sets ownerName to "A". isNull is also true for absent keys, so
        // both entries must be present and non-null.
        if (baseModel.extraJson != null && !baseModel.extraJson!!.isNull(
                "ownerId"
            ) && !baseModel.extraJson!!.isNull(
                baseModel.extraJson!!.optString("ownerId")
            )
        ) {
            baseModel.ownerName = baseModel.extraJson!!.optString(
                baseModel.extraJson!!.optString("ownerId")
            )
        }
        // This chains on the previous step: ownerName is used as a key, so {"A":"u"} in extraJson
        // sets ownerPhotoUrl to "u".
        if (baseModel.extraJson != null && baseModel.ownerName != null && !baseModel.extraJson!!.isNull(
                baseModel.ownerName
            )
        ) {
            baseModel.ownerPhotoUrl = baseModel.extraJson!!.optString(baseModel.ownerName)
        }
        // The team name is resolved the same way as the owner name, with the teamId value used as
        // a second key.
        if (baseModel.extraJson != null && !baseModel.extraJson!!.isNull("teamId") && !baseModel.extraJson!!.isNull(
                baseModel.extraJson!!.optString("teamId")
            )
        ) {
            baseModel.teamName = baseModel.extraJson!!.optString(baseModel.extraJson!!.optString("teamId"))
        }
        // An empty remindMe array clears the reminder. Otherwise the array is kept as its JSON
        // text, so [15] becomes "[15]".
        if (formData.has("remindMe")) {
            baseModel.reminder =
                if (formData.getJSONArray("remindMe").length() == 0) {
                    null
                } else {
                    formData.getJSONArray(
                        "remindMe"
                    ).toString()
                }
        }
        if (formData.has("duration")) {
            // duration is read untyped and stringified, so a number 30 and a string "30" both give
            // "30".
            baseModel.duration = formData["duration"].toString()
        }
        if (formData.has("ticketId")) {
            // A JSON null ticketId turns into null here, and any value isNotEmpty rejects is
            // stored as "0".
            val ticketId = if (formData.isNull("ticketId")) {
                null
            } else {
                formData.getString("ticketId")
            }
            baseModel.ticketId = if (isNotEmpty(ticketId)) {
                ticketId
            } else {
                "0"
            }
        }
        if (formData.has("departmentId")) {
            baseModel.departmentId = formData.getString("departmentId")
        }
        // layoutId is set on every save from the base presenter's selectedItem, whether or not
        // formData has a matching key.
        baseModel.layoutId = selectedItem.id.toString()
        val moduleFilter = FilterMapper.fromFilter(secondaryRecord)
        // syncEnabled is passed to the save and also picks the "updating" or "adding" progress
        // message.
        val requestValue = SaveEventUseCase.RequestValue(moduleFilter, baseModel.toEventModel(), syncEnabled)
        (view as EventFormFragment).showProgress(
            if (syncEnabled) R.string.updating_activity_message else R.string.adding_activity_message,
            false
        )
        // Any result that is not Success is cast to Failure. Its error is shown with the request's
        // edit-mode flag, and then the refresh indicator is stopped.
        CoroutineScope(Dispatchers.Main).launch {
            val result = eventRepository.execute(addOrEditEvent, requestValue)
            when (result) {
                is Result.Success -> {
                    (view as EventFormFragment).onEventSaved(syncEnabled, result.data.event.toTask())
                }
                else -> {
                    (view as EventFormFragment).showError((result as Result.Failure).error.toBaseErrorCode(), requestValue.isEditMode)
                    (view as EventFormFragment).setRefreshing(false)
                }
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    override fun syncWithServer(showError: Boolean, reset: Boolean) {
        // Runs in the fragment's lifecycleScope. The same showError flag goes to the use case and
        // to onFinalResponse.
        view.lifecycleScope.launch {
            val requestValues = RefreshEventsUseCase.RequestValue(
                FilterMapper.fromFilter(secondaryRecord), showError
            )
            // The request is built from secondaryRecord, the same source saveEvent uses for its
            // module filter.
            val result = eventRepository.execute(getEvent, requestValues)
            // On failure the message is formatted from the lowercased common_event string, and the
            // form state is not changed.
            when (result) {
                is Result.Success -> {
                    // Keeping the loaded event here lets a later saveEvent start from its values
                    // instead of from an empty model.
                    event = result.data.event.toTask()
                    (view as EventFormFragment).onEventLoaded(event!!)
                    // On a reset, the refresh indicator is stopped instead of reporting a first load.
                    if (reset) {
                        (view as EventFormFragment).setRefreshing(false)
                    } else {
                        (view as EventFormFragment).setFormLoaded(true)
                    }
                    (view as EventFormFragment).onFinalResponse(showError)
                }
                else -> {
                    (view as EventFormFragment).showError(
                        (view as EventFormFragment).getString(R.string.error_while_loading_activity,
                            (view as EventFormFragment).getString(R.string.common_event).lowercase())
                    )
                }
            }
        }
    }
}
