package app.renvizo.presenter

import app.base.ErrorResult
import app.base.TicketData
import app.fields.FormPresenter
import app.provider.BackgroundTask
import app.provider.TaskRunner
import app.review.ui.TimeEntryFragment
import app.timeentry.tasks.LoadTimeEntryTask
import app.timeentry.tasks.SaveTimeEntryTask
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.layouts.FormUtil
import com.zoho.support.timeentry.domain.models.TimeEntry
import layout2.TicketLoader
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter of the time entry form. The layout record (setLayoutData) drives the form's layout;
 * the time entry record (setTimeEntryData) names the entry to load in edit mode and the ticket or
 * activity a new entry belongs to.
 */
class TimeEntryContract(
    view: TimeEntryFragment,
    taskRunner: TaskRunner,
    layoutLoader: TicketLoader,
    private val saveEntry: SaveTimeEntryTask,
    private val loadEntry: LoadTimeEntryTask,
    private val isEditMode: Boolean
) : FormPresenter(view, Module.TIME_ENTRY, taskRunner, layoutLoader, isEditMode) {

    /** The entry shown in the form: the loaded one in edit mode, else a new empty one. */
    var model: TimeEntry = TimeEntry(0L)
        private set

    var isZohoOneEdition: Boolean = false
        private set

    fun attachView(fragment: TimeEntryFragment) {
        fragment.setPresenter(this)
        view = fragment
    }

    fun setLayoutData(layoutData: TicketData) {
        setRecord(layoutData)
    }

    fun setTimeEntryData(entryData: TicketData) {
        setSecondaryRecord(entryData)
        // The form reads the time tracking preference of the model's portal (userId) and
        // department (owner) as soon as its fields are shown, before any entry is loaded.
        model.userId = entryData.orgId
        model.owner = entryData.createdTime.toString()
    }

    fun setZohoOneEdition(zohoOneEdition: Boolean) {
        isZohoOneEdition = zohoOneEdition
    }

    /** Loads the entry being edited (from the server when [showLoading]) and fills the form. */
    override fun syncWithServer(showLoading: Boolean, clearForm: Boolean) {
        if (showLoading) view.showProgress(R.string.loading_form, false)
        val request = LoadTimeEntryTask.LoadTimeEntryParams(secondaryRecord, showLoading)
        repository.run2(loadEntry, request, object : BackgroundTask.TaskCallback<LoadTimeEntryTask.LoadTimeEntryResult> {
            override fun onSuccess(result: LoadTimeEntryTask.LoadTimeEntryResult) {
                model = result.entry
                (view as TimeEntryFragment).populateTimeEntry(result.entry)
                view.hideProgress()
            }

            override fun onError(error: ErrorResult) {
                view.hideProgress()
            }

            override fun onProgress(percentage: Int) {}
        })
    }

    /** Saves the form's values as a new entry, or over the loaded one in edit mode. */
    fun save(formData: JSONObject) {
        val entry = try {
            toTimeEntry(formData)
        } catch (e: JSONException) {
            // A form value that can't be read leaves nothing to submit.
            return
        }
        view.showProgress(R.string.saving_timeentry, false)
        val params = SaveTimeEntryTask.SaveTimeEntryParams(secondaryRecord, entry, !isEditMode, false)
        repository.run2(saveEntry, params, object : BackgroundTask.TaskCallback<SaveTimeEntryTask.SaveTimeEntryResult> {
            override fun onSuccess(result: SaveTimeEntryTask.SaveTimeEntryResult) {
                model = result.entry
                view.hideProgress()
                (view as TimeEntryFragment).onSaveSuccess(isEditMode, result.entry)
            }

            override fun onError(error: ErrorResult) {
                view.hideProgress()
                (view as TimeEntryFragment).onSaveError(error, false)
            }

            override fun onProgress(percentage: Int) {}
        })
    }

    /**
     * Reads the form's fields (keyed by their apiName, custom ones under "cf") into an entry;
     * fields the form left empty stay unset. "ownerId" wins over "Support Rep" for the owner.
     */
    @Throws(JSONException::class)
    private fun toTimeEntry(formData: JSONObject): TimeEntry {
        val entry = TimeEntry(if (isEditMode) secondaryRecord.id else 0L)
        if (!formData.isNull("ownerId")) {
            entry.setOwnerId(formData.getString("ownerId").toLong())
        } else if (!formData.isNull("Support Rep")) {
            entry.setOwnerId(formData.getString("Support Rep").toLong())
        }
        if (formData.has("description")) {
            entry.setDescription(if (formData.get("description") == JSONObject.NULL) null else formData.getString("description"))
        }
        if (!formData.isNull("requestChargeType")) entry.setRequestChargeType(formData.getString("requestChargeType"))
        if (!formData.isNull("hoursSpent")) entry.setHoursSpent(FormUtil.parseInt(formData.getString("hoursSpent")))
        if (!formData.isNull("minutesSpent")) entry.setMinutesSpent(FormUtil.parseInt(formData.getString("minutesSpent")))
        if (!formData.isNull("secondsSpent")) entry.setSecondsSpent(FormUtil.parseInt(formData.getString("secondsSpent")))
        if (!formData.isNull("agentCostPerHour")) entry.setAgentCostPerHour(FormUtil.parseDouble(formData.getString("agentCostPerHour")))
        if (!formData.isNull("additionalCost")) entry.setAdditionalCost(FormUtil.parseDouble(formData.getString("additionalCost")))
        if (!formData.isNull("totalCost")) entry.setTotalCost(FormUtil.parseDouble(formData.getString("totalCost")))
        if (!formData.isNull("executedTime")) entry.setExecutedTime(formData.getString("executedTime"))
        if (!formData.isNull("isBillable")) entry.setBillable(formData.getString("isBillable").toBoolean())
        if (!formData.isNull("cf")) entry.setCustomFieldsJSON(formData.getJSONObject("cf"))
        return entry
    }
}
