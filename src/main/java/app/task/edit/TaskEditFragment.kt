/*
 * Builds the task form from BaseFieldFragment's default field views and routes saving and loading
 * through the presenter: submitForm hands the collected JSON to saveFormData, populateForm fills
 * the fields from a TaskBaseModel, and onTaskSaved returns the task id to the calling activity
 * with RESULT_OK before finishing. The progress and result callbacks return early once the
 * fragment is detached.
 */
package app.task.edit

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.form.RecordLayout
import app.task2.TaskBaseModel
import app.tasks.ui.TaskFormPresenter
import app.viewmodel2.BaseFieldFragment
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.AttachmentUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Add/edit form for a task. The presenter saves what submitForm hands it (saveFormData) and loads
 * the task into the form (populateForm).
 */
class TaskEditFragment : BaseFieldFragment<TaskFormPresenter, TaskBaseModel>() {

    /**
     * Each field uses the default view; this form adds no custom field views.
     */
    override fun createFieldView(field: Field, layout: RecordLayout): View? = createDefaultFieldView(field, layout)

    /**
     * Field changes, binding and submit tracking are no-ops in this form.
     */
    override fun onFieldChanged(field: Field) {
    }

    /**
     * Returns recordData unchanged; this form adds no values of its own.
     */
    override fun collectFieldValue(fieldView: View, field: Field, recordData: JSONObject): JSONObject = recordData

    override fun bindFieldValue(fieldView: View, field: Field, recordData: JSONObject?, key: String) {
    }

    override fun submitForm(recordData: JSONObject) {
        presenter.saveFormData(recordData)
    }

    override fun trackSubmit(isUpdate: Boolean) {
    }

    override fun setupToolbar(toolbar: Toolbar) {
        // The title is edit_task in edit mode and add_task otherwise.
        setupToolbar(
            toolbar, getString(if (isEditMode) R.string.edit_task else R.string.add_task),
            R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu
        )
    }

    fun showProgress(message: String, isSilent: Boolean) {
        if (!isAdded) return
        // A silent progress only shows the refresh indicator; otherwise a dialog shows the
        // message.
        if (isSilent) setRefreshing(true) else showProgressDialog(message)
    }

    fun setLoading(loading: Boolean) {
        if (!isAdded) return
        // Turning loading off goes through hideProgress(false), not setRefreshing(false).
        if (loading) setRefreshing(true) else hideProgress(false)
    }

    /** Tells the caller to refresh, hands it the saved task and closes the form. */
    fun onTaskSaved(isUpdate: Boolean, task: TaskBaseModel) {
        if (!isAdded) return
        setLoading(false)
        // The lowercased task label fills the argument of the added or updated alert string.
        val type = getString(R.string.common_task).lowercase()
        AttachmentUtils.showToast(getString(if (isUpdate) R.string.activity_updated_alert else R.string.activity_added_alert, type))
        val resultIntent = Intent()
        resultIntent.putExtra("refresh", true)
        resultIntent.putExtra("taskId", task.taskId)
        // RESULT_OK with refresh=true and taskId lets the caller reload; finishAfterTransition
        // runs any exit transition before closing.
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        ActivityCompat.finishAfterTransition(requireActivity())
    }

    fun onTaskSaveFailed(message: String, isUpdate: Boolean) {
        if (!isAdded) return
        // Failure only shows the message, and the form stays open.
        AttachmentUtils.showToast(message)
    }

    /** Binds the loaded task; its values go into the fields under the keys that saveFormData reads. */
    fun populateForm(task: TaskBaseModel) {
        bindRecord(task)
        val data = JSONObject()
        data.put("subject", task.subject)
        // Null optional values go in as JSONObject.NULL, because JSONObject.put with a null value
        // removes the key instead of storing it.
        data.put("description", task.description ?: JSONObject.NULL)
        data.put("dueDate", task.dueDate ?: JSONObject.NULL)
        data.put("category", task.category ?: JSONObject.NULL)
        data.put("status", task.status)
        data.put("priority", task.priority ?: JSONObject.NULL)
        data.put("ownerId", task.ownerId ?: JSONObject.NULL)
        data.put("contactId", task.contactId ?: JSONObject.NULL)
        data.put("teamId", task.teamId ?: JSONObject.NULL)
        data.put("ticketId", task.ticketId ?: JSONObject.NULL)
        data.put("departmentId", task.departmentId)
        // remindMe, cf and lookUpFields are added only when their source is non-null; the reminder
        // goes in as a JSONArray built from it.
        task.reminder?.let { data.put("remindMe", JSONArray(it)) }
        task.historyJson?.let { data.put("cf", it) }
        task.extraJson?.let { data.put("lookUpFields", it) }
        // Runs after bindRecord(task), with all keys in place.
        fillFromJson(data)
    }

    fun updateFields(data: JSONObject?) {
        // A null data is ignored, leaving the fields as they are.
        if (data != null) fillFromJson(data)
    }

    fun onTaskLoaded(forceRefresh: Boolean) {
        // forceRefresh is ignored; only the loading state is switched off.
        setLoading(false)
    }
}
