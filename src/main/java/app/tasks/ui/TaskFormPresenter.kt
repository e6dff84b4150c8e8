/*
 * Backs the task edit form by loading a task into it and saving the form's values back.
 * syncWithServer fetches the task through the get use case, stores it with setTaskModel and
 * repopulates the fragment. saveFormData updates that same model in place from the submitted JSON,
 * maps it to a record and runs the edit use case, then reports the outcome to TaskEditFragment.
 * Because the model is shared, any field missing from the form JSON keeps the value it had when
 * loaded. Both paths build their filter from secondaryRecord and use one shared UseCaseExecutor.
 */
package app.tasks.ui

import androidx.lifecycle.lifecycleScope
import app.content.toTaskDetail
import app.fields.FormPresenter
import app.provider.TaskRunner
import app.task.edit.TaskEditFragment
import app.task2.TaskBaseModel
import app.task2.TaskRecordMapper
import app.tasks.usecase.EditTaskUseCase
import app.tasks.usecase.GetTaskUseCase
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import ai.result.FilterMapper
import ai.result.Result2 as Result
import com.zoho.support.util.isNotEmpty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import layout2.TicketLoader
import org.json.JSONObject
import usecase.UseCaseExecutor

class TaskFormPresenter(
    view: TaskEditFragment,
    useCaseHandler: TaskRunner,
    getLayout: TicketLoader,
    syncEnabled: Boolean,
    val getTask: GetTaskUseCase,
    val addOrEditTask: EditTaskUseCase
) : FormPresenter(view, Module.TASKS, useCaseHandler, getLayout, syncEnabled) {
    /**
     * Holds the model being edited. It stays null until a load or setTaskModel call, so a save
     * without either starts from a new model with id "0".
     */
    private var taskModel: TaskBaseModel? = null

    private val executor = UseCaseExecutor.getInstance()

    fun saveFormData(formData: JSONObject) {
        if (taskModel == null) {
            taskModel = TaskBaseModel("0")
        }
        taskModel?.apply {
            if (formData.has("subject")) {
                subject = formData.getString("subject")
            }
            // Unlike subject, description is always reassigned, so a missing key or a JSON null
            // clears it.
            description = formData.takeIf { it.has("description") && !it.isNull("description") }?.getString("description")
            if (formData.has("dueDate")) {
                dueDate = formData.getString("dueDate")
                // org.json's getString turns a JSON null into the text "null", so that case is
                // stored as an empty string rather than null.
                if (dueDate == "null") dueDate = ""
            }
            if (formData.has("category")) {
                category = if (!formData.isNull("category")) formData.getString("category") else null
            }
            if (formData.has("status")) {
                status = formData.getString("status")
            }
            if (formData.has("priority")) {
                priority = formData.getString("priority")
            }
            if (formData.has("ownerId")) {
                // An empty id clears the owner, but any other value must parse as a Long or toLong
                // throws.
                ownerId = if (isNotEmpty(formData.getString("ownerId"))) formData.getString("ownerId").toLong() else null
            }
            if (formData.has("contactId")) {
                contactId = if (isNotEmpty(formData.getString("contactId"))) formData.getString("contactId").toLong() else null
            }
            if (formData.has("teamId")) {
                // An empty teamId becomes 0, not null as owner and contact do.
                teamId = if (isNotEmpty(formData.getString("teamId"))) formData.getString("teamId").toLong() else 0
            }
            if (formData.has("cf")) {
                historyJson = formData.getJSONObject("cf")
            }
            if (formData.has("lookUpFields")) {
                extraJson = formData.getJSONObject("lookUpFields")
            }
            // Resolve display values through the ids stored in the lookup fields
            extraJson?.takeIf {
                // The lookup JSON maps ids to names, so {"ownerId":"5","5":"Support"} gives
                // ownerName "Support". isNull is also true for absent keys, so both keys must be
                // present.
                !it.isNull("ownerId") && !it.isNull(extraJson?.optString("ownerId"))
            }?.let {
                ownerName = extraJson?.optString(extraJson?.optString("ownerId"))
            }
            extraJson?.takeIf {
                ownerName != null && !it.isNull(ownerName)
            }?.let {
                // The owner name is then used as a key for the photo URL. ownerName may still hold
                // the loaded value when the step above did not run.
                ownerPhotoUrl = extraJson!!.optString(ownerName)
            }
            extraJson?.takeIf {
                !it.isNull("teamId") && !it.isNull(extraJson?.optString("teamId"))
            }?.let {
                teamName = extraJson?.optString(extraJson?.optString("teamId"))
            }
            // A missing, JSON null or empty remindMe all clear the reminder.
            if (formData.has("remindMe") && !JSONObject.NULL.equals(formData.get("remindMe"))) {
                val reminder = formData.getString("remindMe")
                this.reminder = if (reminder.isEmpty())
                    null
                else
                    reminder
            } else
                reminder = null

            if (formData.has("ticketId")) {
                val ticketId = if (JSONObject.NULL.equals(formData.get("ticketId")))
                    null
                else
                    formData.getString("ticketId")
                // A null or empty ticketId is stored as "0".
                this.ticketId = ticketId.takeIf { isNotEmpty(it) } ?: "0"
            }
            if (formData.has("departmentId")) {
                departmentId = formData.getString("departmentId")
            }
        }
        // The layout id comes from the inherited layout and is set again on every save.
        taskModel?.layoutId = layout.id.toString()

        val filter = FilterMapper.toDomain(secondaryRecord)
        // The non-null assertion holds because the model was created above when it was missing.
        val task = TaskRecordMapper.toRecord(taskModel!!)
        val request = EditTaskUseCase.RequestValue(filter, task, syncEnabled)

        (view as TaskEditFragment).apply {
            // syncEnabled chooses between the updating and adding messages, and the lowercased
            // task label is the format argument.
            val message = getString(
                if (syncEnabled)
                    R.string.updating_activity_message
                else
                    R.string.adding_activity_message,
                getString(R.string.common_task).lowercase()
            )
            showProgress(message, false)
            CoroutineScope(Dispatchers.Main).launch {
                when (val result = executor.execute(addOrEditTask, request)) {
                    is Result.Success<*> -> {
                        // The success payload is cast to ResponseValue, and the presenter's own
                        // syncEnabled is passed rather than a fragment member.
                        onTaskSaved(this@TaskFormPresenter.syncEnabled, (result.data as EditTaskUseCase.ResponseValue).task.toTaskDetail())
                    }
                    else -> {
                        // Every non-success result is treated as a Failure; loading is cleared
                        // only here, leaving it to onTaskSaved on success.
                        onTaskSaveFailed((result as Result.Failure).error.message, request.isEditMode)
                        setLoading(false)
                    }
                }
            }
        }
    }

    fun setTaskModel(taskModel: TaskBaseModel?) {
        this.taskModel = taskModel
    }

    /**
     * Runs in the fragment's lifecycleScope, so the load is bound to the view's lifecycle.
     */
    override fun syncWithServer(forceRefresh: Boolean, isFilterRefrehed: Boolean) {
        view.lifecycleScope.launch {
            val filter = FilterMapper.toDomain(secondaryRecord)
            when (val result = executor.execute(
                getTask,
                GetTaskUseCase.RequestValue(filter, forceRefresh)
            )) {
                is Result.Success<*> -> {
                    val task = (result.data as GetTaskUseCase.ResponseValue).task.toTaskDetail()
                    // The loaded task becomes the model that later saves update in place.
                    setTaskModel(task)
                    (view as TaskEditFragment).populateForm(task)
                    // After a filter change the form is reset and its fields updated with null;
                    // otherwise the populated form is only refreshed.
                    if (isFilterRefrehed) {
                        (view as TaskEditFragment).resetForm()
                        (view as TaskEditFragment).updateFields(null)
                    } else {
                        (view as TaskEditFragment).refreshForm()
                    }
                    (view as TaskEditFragment).onTaskLoaded(forceRefresh)
                }
                else -> {
                    (view as TaskEditFragment).showError(
                        (view as TaskEditFragment).getString(
                            R.string.error_while_loading_activity,
                            (view as TaskEditFragment).getString(R.string.common_task).lowercase()
                        )
                    )
                }
            }
        }
    }
}
