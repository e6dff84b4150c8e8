package customactivity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.form.RecordLayout
import app.model2.CustomModuleDataItem
import app.viewmodel2.BaseFieldFragment
import com.zoho.support.R
import com.zoho.support.layouts.domain.models.Field
import org.json.JSONObject

/**
 * Add/edit form for a custom module record. The presenter saves what submitForm hands it and
 * loads the record into the form (fillRecordFields).
 */
class RequestAddFragment : BaseFieldFragment<CustomActivityFormPresenter, CustomModuleDataItem>() {

    private var progressDialog: ProgressDialog? = null

    override fun createFieldView(field: Field, layout: RecordLayout): View? = createDefaultFieldView(field, layout)

    override fun onFieldChanged(field: Field) {
    }

    override fun collectFieldValue(fieldView: View, field: Field, recordData: JSONObject): JSONObject = recordData

    override fun bindFieldValue(fieldView: View, field: Field, recordData: JSONObject?, key: String) {
    }

    override fun submitForm(recordData: JSONObject) {
        presenter.submitForm(recordData)
    }

    override fun trackSubmit(isUpdate: Boolean) {
    }

    override fun setupToolbar(toolbar: Toolbar) {
        setupToolbar(
            toolbar, buildTitle(arguments?.getString("moduleApiName"), null),
            R.drawable.ic_close_white, R.string.talkback_exit, R.menu.request_add_menu
        )
    }

    /** The module's name as the messages show it: the given label, else the "module" argument. */
    fun buildTitle(moduleName: String?, label: String?): String =
        label ?: arguments?.getString("module") ?: moduleName ?: ""

    fun showProgress(message: String, isSilent: Boolean) {
        if (!isAdded) return
        if (isSilent) {
            setRefreshing(true)
            return
        }
        progressDialog?.dismiss()
        progressDialog = ProgressDialog(requireContext()).apply {
            setMessage(message)
            setCancelable(false)
            show()
        }
    }

    fun setProgressVisible(visible: Boolean) {
        if (!isAdded) return
        if (visible) {
            setRefreshing(true)
        } else {
            progressDialog?.dismiss()
            hideProgress(false)
        }
    }

    /** Binds the loaded record; its values go into the fields under the keys that submitForm reads. */
    fun fillRecordFields(record: CustomModuleDataItem) {
        bindRecord(record)
        val data = JSONObject()
        val nameField = arguments?.getString("nameField") ?: ""
        data.put(if (nameField.isNotEmpty()) nameField else "name", record.entityName)
        data.put("department", record.departmentId)
        data.put("layout", record.layoutId)
        data.put("owner", record.ownerId)
        data.put("cf", record.json ?: JSONObject())
        fillFromJson(data)
    }

    fun resetFields() {
        resetForm()
    }

    /** Gives focus to the field with this api name; null clears the focus. */
    fun setFocusedField(apiName: String?) {
        if (apiName == null) {
            formLayout?.findFocus()?.clearFocus()
        } else {
            formLayout?.findViewWithTag<View>(apiName)?.requestFocus()
        }
    }

    fun showFormContent() {
        setFormLoaded(true)
    }

    fun showErrorMessage(message: String, isUpdate: Boolean) {
        showError(message)
    }

    /** Tells the caller to refresh (an added record with action 18 and the module's label) and closes. */
    fun finishWithResult(isUpdate: Boolean, record: CustomModuleDataItem) {
        if (!isAdded) return
        setProgressVisible(false)
        val resultIntent = Intent()
        if (!isUpdate) resultIntent.putExtra("EXTRA_ACTION", 18)
        resultIntent.putExtra("moduleLabel", buildTitle(arguments?.getString("moduleApiName"), null))
        requireActivity().setResult(Activity.RESULT_OK, resultIntent)
        ActivityCompat.finishAfterTransition(requireActivity())
    }
}
