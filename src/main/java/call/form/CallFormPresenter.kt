/*
 * Turns the form's JSON into a call, saves it through addOrEditCall and reports the outcome to
 * CallFormFragment. It can also reload the call through getCall and refill the form. submitForm
 * reads each key only when present, so absent keys keep the model's defaults. Empty ids become
 * null or "0" depending on the field. Owner and team names are looked up indirectly in the
 * custom-field JSON. Both flows run through the shared UseCaseExecutor instance and cast the base
 * view to CallFormFragment.
 */
package call.form

import ai.result.FilterMapper
import ai.result.Result2 as Result
import androidx.lifecycle.lifecycleScope
import app.call.model.CallBaseModel
import app.call.model.CallModelMapper
import app.call.toLoCall
import app.fields.FormPresenter
import app.provider.TaskRunner
import calls.assign.GetCallUseCase
import calls.assign.RefreshCallUseCase
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.CommonUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout2.TicketLoader
import org.json.JSONObject
import usecase.UseCaseExecutor

class CallFormPresenter(view: CallFormFragment, useCaseHandler: TaskRunner, getLayout: TicketLoader, syncEnabled: Boolean, private val addOrEditCall: GetCallUseCase, private val getCall: RefreshCallUseCase) : FormPresenter(view, Module.CALLS, useCaseHandler, getLayout, syncEnabled) {
    private var useCaseRunner: UseCaseExecutor = UseCaseExecutor.instance

    /**
     * Builds the model from the form JSON, shows a progress dialog, then runs the save on the main
     * dispatcher.
     */
    fun submitForm(formData: JSONObject) {
        // The model is created with "0". The record being edited reaches the request separately,
        // through FilterMapper.fromFilter(record).
        val call = CallBaseModel("0")
        if (formData.has("subject")) {
            call.subject = formData.getString("subject")
        }
        call.description = if (formData.has("description") && !formData.isNull("description")) {
            formData.getString("description")
        } else {
            null
        }
        if (formData.has("startTime")) call.startTime = formData.getString("startTime")
        if (formData.has("direction")) call.direction = formData.getString("direction").lowercase()
        if (formData.has("status")) call.status = formData.getString("status")
        if (formData.has("priority")) call.priority = formData.getString("priority")
        // An empty ownerId becomes null, but an empty contactId or teamId becomes "0": ownerId ""
        // gives null, teamId "" gives "0".
        if (formData.has("ownerId")) call.ownerId = if (CommonUtil.isNotEmpty(formData.getString("ownerId"))) formData.getString("ownerId") else null
        if (formData.has("contactId")) call.contactId = if (CommonUtil.isNotEmpty(formData.getString("contactId"))) formData.getString("contactId") else "0"
        if (formData.has("teamId")) call.teamId = if (CommonUtil.isNotEmpty(formData.getString("teamId"))) formData.getString("teamId") else "0"
        if (formData.has("cf")) call.detailsJson = formData.getJSONObject("cf")
        if (formData.has("lookUpFields")) call.callJson = formData.getJSONObject("lookUpFields")
        // The selected id is stored under the field key; its display value is stored under the id
        call.detailsJson?.let { json ->
            if (!json.isNull("ownerId") && !json.isNull(json.optString("ownerId")))
                call.ownerName = json.optString(json.optString("ownerId"))
        }
        // This must run after the owner name is set: it uses ownerName itself as the key for
        // ownerUrl in the same JSON.
        call.detailsJson?.let { json ->
            call.ownerName?.let {
                if (!json.isNull(it))
                    call.ownerUrl = json.optString(it)

            }
        }
        // teamName is looked up the same way, through the id stored under "teamId".
        call.detailsJson?.let { json ->
            if (!json.isNull("teamId") && !json.isNull(json.optString("teamId")))
                call.teamName = json.optString(json.optString("teamId"))
        }
        // An empty reminder array clears the reminder to null; any other array is kept as its JSON
        // text.
        if (formData.has("remindMe")) {
            call.reminder = if (formData.getJSONArray("remindMe").length() == 0) {
                null
            } else {
                formData.getJSONArray("remindMe").toString()
            }
        }
        // The string template accepts a number or a string, so 30 becomes "30".
        if (formData.has("duration")) call.duration = "${formData.get("duration")}"
        if (formData.has("ticketId")) {
            val ticketId = if (formData.isNull("ticketId")) null else formData.getString("ticketId")
            // A JSON null or empty ticketId becomes "0".
            call.ticketId = if (CommonUtil.isNotEmpty(ticketId)) ticketId else "0"
        }
        if (formData.has("departmentId")) call.departmentId = formData.getString("departmentId")
        call.layoutId = selectedItem.id.toString()
        val request = GetCallUseCase.RequestValue(FilterMapper.fromFilter(record), CallModelMapper.toJoModel(call), syncEnabled)

        val view: CallFormFragment = this.view as CallFormFragment
        // syncEnabled chooses between the updating and adding messages. The same flag is passed as
        // isUpdate at the success branch.
        val message = if (syncEnabled) {
            view.getString(R.string.updating_activity_message, view.getString(R.string.common_call).lowercase())
        } else {
            view.getString(R.string.adding_activity_message, view.getString(R.string.common_call).lowercase())
        }
        view.showProgressDialog(message, false)

        CoroutineScope(Dispatchers.Main).launch {
            // The fragment callbacks return early if it has been detached by the time the result
            // arrives.
            when (val result = useCaseRunner.execute(addOrEditCall, request)) {
                is Result.Failure -> {
                    // onErrorResponse does not hide progress, so toggleProgress follows it. On
                    // success, onSaveComplete hides progress itself.
                    view.onErrorResponse(result.error.toBaseErrorCode(), request.isEditMode)
                    view.toggleProgress(show = false)
                }

                is Result.Success<*> -> view.onSaveComplete(syncEnabled, (result.data as GetCallUseCase.ResponseValue).call.toLoCall())
            }
        }
    }

    public override fun syncWithServer(pullTrigger: Boolean, retainData: Boolean) {
        view.lifecycleScope.launch {
            // On success the loaded call is bound first; on failure an error naming the call is
            // shown and the form is left as it was.
            when (val result = useCaseRunner.execute(getCall, RefreshCallUseCase.RequestValue(FilterMapper.fromFilter(record), pullTrigger))) {
                is Result.Success<*> -> {
                    (view as CallFormFragment).loadRecord((result.data as RefreshCallUseCase.ResponseValue).call.toLoCall())
                    // Restoring after the load puts the values the user had entered over the
                    // fetched ones. The saved state is then cleared, and onFinalResponse runs in
                    // both cases.
                    if (retainData) {
                        (view as CallFormFragment).restoreFormState()
                        (view as CallFormFragment).setSavedState(null)
                    } else {
                        (view as CallFormFragment).renderForm()
                    }
                    (view as CallFormFragment).onFinalResponse(pullTrigger)
                }

                is Result.Failure -> (view as CallFormFragment).showErrorMessage((view as CallFormFragment).getString(R.string.error_while_loading_activity, (view as CallFormFragment).getString(R.string.common_call).lowercase()))
            }
        }
    }

}
