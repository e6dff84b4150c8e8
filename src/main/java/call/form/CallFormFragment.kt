/*
 * Shows the add or edit form for a call, passes the entered values to CallFormPresenter and shows
 * what comes back from the save or load. On save, the base form's JSON goes through submitForm to
 * the presenter. The presenter then calls showProgressDialog, then either onErrorResponse plus
 * toggleProgress or onSaveComplete. On load, the presenter calls loadRecord with the fetched call,
 * then restoreFormState or renderForm. loadRecord writes each value under the same JSON key that
 * the presenter's submitForm reads, so a loaded call can be saved again unchanged.
 */
package call.form

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.base.ErrorResult
import app.call.model.CallBaseModel
import app.call.model.CallModelMapper
import app.call.toDmCall
import app.form.RecordLayout
import app.locale2.ThemeHelper
import app.viewmodel2.BaseFieldFragment
import com.zoho.support.R
import com.zoho.support.base.domain.model.ErrorCode
import com.zoho.support.layouts.domain.models.Field
import com.zoho.support.util.AttachmentUtils
import com.zoho.evvevel.resources.FontManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Add/edit form for a call. The presenter saves what submitForm hands it and loads the call into
 * the form (loadRecord).
 */
class CallFormFragment : BaseFieldFragment<CallFormPresenter, CallBaseModel>() {

    /** The view that holds the form's field rows. */
    private val formContainer: View get() = formLayout

    private val defaultFieldKeys = object : HashSet<String>() {
        init {
            add("teamId")
            add("ownerId")
            add("contactId")
            add("subject")
            add("status")
            add("startTime")
            add("duration")
        }
    }

    // Highlights the field's label while its input has focus
    private fun createFocusChangeListener(field: Field): View.OnFocusChangeListener {
        var fieldView: View? = null
        return object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (fieldView == null) {
                    fieldView = formContainer.findViewWithTag<View>(field.apiName)
                }
                if (hasFocus) {
                    val label = fieldView?.findViewById<TextView>(R.id.field_name)
                    if (label != null) {
                        label.setTypeface(FontManager.b(FontManager.Font.REGULAR), Typeface.BOLD)
                        label.setTextColor(ThemeHelper.getThemeColor(R.attr.formHighlightColor))
                        return
                    }
                } else {
                    val label = fieldView?.findViewById<TextView>(R.id.field_name)
                    if (label != null) {
                        label.setTypeface(FontManager.b(FontManager.Font.REGULAR), Typeface.NORMAL)
                        label.setTextColor(label.resources.getColor(R.color.form_label_text_color))
                    }
                }
            }
        }
    }

    /**
     * Every field uses the base class's default view; this form builds no call-specific views.
     */
    override fun createFieldView(field: Field, layout: RecordLayout): View? = createDefaultFieldView(field, layout)

    override fun onFieldChanged(field: Field) {
    }

    /**
     * Returns recordData unchanged and adds no values of its own.
     */
    override fun collectFieldValue(fieldView: View, field: Field, recordData: JSONObject): JSONObject = recordData

    override fun bindFieldValue(fieldView: View, field: Field, recordData: JSONObject?, key: String) {
    }

    /**
     * Only forwards the JSON; the presenter turns it into a CallBaseModel and runs the save.
     */
    override fun submitForm(recordData: JSONObject) {
        presenter.submitForm(recordData)
    }

    override fun trackSubmit(isUpdate: Boolean) {
    }

    /**
     * The title depends on isEditMode: edit_call when editing, add_call otherwise.
     */
    override fun setupToolbar(toolbar: Toolbar) {
        setupToolbar(
            toolbar, getString(if (isEditMode) R.string.edit_call else R.string.add_call),
            R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu
        )
    }

    /**
     * Returns early once the fragment is detached, because an async result may arrive after the
     * form has closed. A silent request shows the refresh indicator instead of a dialog.
     */
    fun showProgressDialog(message: String, isSilent: Boolean) {
        if (!isAdded) return
        if (isSilent) setRefreshing(true) else showProgressDialog(message)
    }

    /**
     * Showing uses the refresh indicator, not the dialog from showProgressDialog. Hiding goes
     * through hideProgress, which the presenter uses to close that dialog after a failure.
     */
    fun toggleProgress(show: Boolean) {
        if (!isAdded) return
        if (show) setRefreshing(true) else hideProgress(false)
    }

    /** A permission error names the call; any other error shows a generic message. */
    fun onErrorResponse(errorResponse: ErrorResult?, isUpdate: Boolean) {
        if (!isAdded) return
        // A null errorResponse fails this check through the safe call, so it gets the generic
        // message.
        if (errorResponse?.errorCode == ErrorCode.PERMISSION_DENIED) {
            AttachmentUtils.showToastWithDuration(getString(R.string.activity_unauthorized, getString(R.string.common_call)), 1)
        } else {
            AttachmentUtils.showToast(getString(R.string.conversation_some_error))
        }
    }

    /** Tells the caller to refresh, hands it the saved call and closes the form. */
    fun onSaveComplete(isUpdate: Boolean, call: CallBaseModel) {
        if (!isAdded) return
        // Progress is hidden before the toast and the finish, so no dialog outlives the screen.
        toggleProgress(false)
        // The lowercased call label becomes the format argument of the added or updated alert.
        val type = getString(R.string.common_call).lowercase()
        // The presenter passes its syncEnabled flag as isUpdate, so that flag chooses between the
        // updated and added wording.
        AttachmentUtils.showToast(getString(if (isUpdate) R.string.activity_updated_alert else R.string.activity_added_alert, type))
        val resultIntent = Intent()
        resultIntent.putExtra("refresh", true)
        // The saved call is converted with toJoModel and then toDmCall before it goes into the
        // result under "activity", next to the "refresh" flag.
        resultIntent.putExtra("activity", CallModelMapper.toJoModel(call).toDmCall())
        // The result is set before the finish starts, so the calling screen receives it.
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        ActivityCompat.finishAfterTransition(requireActivity())
    }

    /** Binds the loaded call; its values go into the fields under the keys that submitForm reads. */
    fun loadRecord(call: CallBaseModel) {
        // bindRecord runs before the JSON is built, and fillFromJson runs last.
        bindRecord(call)
        val data = JSONObject()
        data.put("subject", call.subject)
        // org.json removes a key when put is given null. Storing JSONObject.NULL keeps the key
        // present with a null value, and submitForm's isNull checks expect that.
        data.put("description", call.description ?: JSONObject.NULL)
        data.put("startTime", call.startTime)
        data.put("direction", call.direction)
        data.put("status", call.status)
        data.put("priority", call.priority)
        data.put("ownerId", call.ownerId ?: JSONObject.NULL)
        data.put("contactId", call.contactId)
        data.put("teamId", call.teamId ?: JSONObject.NULL)
        data.put("duration", call.duration)
        data.put("ticketId", call.ticketId ?: JSONObject.NULL)
        data.put("departmentId", call.departmentId)
        // The reminder is stored as JSON array text and parsed back here. submitForm writes it
        // back as text again, or as null when the array is empty.
        call.reminder?.let { data.put("remindMe", JSONArray(it)) }
        // Custom-field values go under "cf" and lookup fields under "lookUpFields", the two keys
        // submitForm reads back as JSON objects.
        call.detailsJson?.let { data.put("cf", it) }
        call.callJson?.let { data.put("lookUpFields", it) }
        fillFromJson(data)
    }

    /** Puts back the values entered before the form was rebuilt. */
    fun restoreFormState() {
        // Fields are rendered first, then the values kept in viewModel.data are written into them.
        renderFields()
        fillFromJson(viewModel.data)
    }

    /**
     * The presenter passes null here after restoring, so the same values are not applied again on
     * a later load.
     */
    fun setSavedState(data: JSONObject?) {
        viewModel.data = data
    }

    /**
     * Rebuilds the fields without writing any saved values into them.
     */
    fun renderForm() {
        renderFields()
    }

    fun showErrorMessage(message: String) {
        showError(message)
    }
}
