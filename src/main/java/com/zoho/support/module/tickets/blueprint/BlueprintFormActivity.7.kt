package com.zoho.support.module.tickets.blueprint

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.loader.app.LoaderManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.textfield.TextInputLayout
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.component.NoTouchRecyclerView
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.CollectionUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.DrawableUtil
import com.zoho.support.util.FieldLabelFormatter
import com.zoho.support.view.VTextView
import com.zoho.evvevel.resources.FontManager
import ds.AgentChipAdapter
import li.AnalyticsTracker
import org.json.JSONArray
import org.json.JSONObject
import sn.FormListener
import uu.ApprovalListener
import uu.MultiSelectionSheet
import wn.BlueprintModel
import xr.SharingAccessFormatter
import zr.SharedDepartment
import au.FieldConfigStore
import java.util.ArrayList
import java.util.HashMap

class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<JSONObject?>, ComponentCallbacks.Listener, ApprovalListener.Listener, MultiSelectionSheet.Listener, FormListener.Listener {
    private var formJson: JSONObject? = JSONObject()
    private var actionsArray: JSONArray? = null
    private lateinit var formContainer: LinearLayout
    private var actionType = 0
    private var stringValue: String? = null

    private var blueprintInfo: BlueprintModel? = null
    private var actionBundles: Bundle? = Bundle()
    private var fieldValues: Bundle? = Bundle()
    private var fieldAdapter: FieldConfigStore? = null
    private var dependentFieldsMap: HashMap<String, Any>? = null
    private var sharedDepartments: ArrayList<SharedDepartment>? = ArrayList()


    private var firstErrorView: View? = null


    /**
     * Recomputes a dependent field's allowed values from its parent's value, then corrects the
     * field's current value to fit them. If the dependency mappings have no entry for the parent
     * value, the field's own "allowedValues" list is used instead. When neither list exists, the
     * field is left unchanged.
     */
    private fun updateDependentField(childFieldObj: JSONObject, parentFieldValue: String?, isInitial: Boolean) {
        val dependencyObj = childFieldObj.optJSONObject("dependency")
        val mappingsObj = dependencyObj?.optJSONObject("mappings")
        var allowedValues =mappingsObj?.optJSONArray(parentFieldValue)?.let { jsonArray ->
            ArrayList<String>().apply {
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.optString(i))
                }
            }
        } ?: childFieldObj.optJSONArray("allowedValues")?.let { jsonArray ->
            ArrayList<String>().apply {
                for (i in 0 until jsonArray.length()) {
                    add(jsonArray.optString(i))
                }
            }
        }
        val apiName = childFieldObj.optString("apiName")
        val fieldValues = if (childFieldObj.optBoolean("isCustomField")) fieldAdapter!!.getCustomFieldsJson()!! else fieldAdapter!!.getSystemFieldsJson()!!
        // A JSON null for this field gives null here, not the string "null", so the isEmpty check
        // below treats it as unset.
        val rValue =  if (!fieldValues.isNull(childFieldObj.optString("apiName"))) fieldValues.optString(childFieldObj.optString("apiName")) else null
        val fieldView = formContainer.findViewWithTag<View>(apiName).findViewById<TextView>(R.id.input_field)

        if (allowedValues != null && fieldView != null) {
            // Only on first registration, a value already saved on the record is kept selectable
            // even when the mapping no longer lists it. Later parent changes drop it.
            if (isInitial && !TextUtils.isEmpty(rValue) && !allowedValues.contains(rValue)) {
                allowedValues.add(rValue!!)
            }

            if ("Picklist" == childFieldObj.optString("type")) {
                // Compares the delocalized value when the view carries one, so a translated label
                // still matches the raw allowed value.
                var displayValue = FieldLabelFormatter.getDelocalizedValue(fieldView,fieldView.text.toString())?:fieldView.text.toString()
                if (childFieldObj.optBoolean("isNested", false))
                    displayValue = extractSubject(displayValue)

                // A picklist value that the new parent no longer allows is replaced by the first
                // allowed value. The form value and the shown label change together.
                if (!allowedValues.contains(displayValue)) {
                    if (childFieldObj.optBoolean("isNested", false)) {
                        // Nested picklists store and show the formatted form of the value, while
                        // fieldValues holds the raw allowed value.
                        fieldView.setTag(R.id.delocalized_string, formatSelectedValue(allowedValues[0]))
                        fieldView.text = buildStyledLabel(formatSelectedValue(FieldLabelFormatter.getLocalizedValue(blueprintInfo, apiName, allowedValues[0])))
                    } else {
                        fieldView.setTag(R.id.delocalized_string, allowedValues[0])
                        fieldView.text = FieldLabelFormatter.getLocalizedValue(blueprintInfo, apiName, allowedValues[0])
                    }
                    this.fieldValues!!.putString(apiName, allowedValues[0])
                }

                fieldView.setTag(R.id.allowed_values, allowedValues)
                // Cascades to the fields that depend on this one. Because the value may have just
                // been reset above, grandchildren are filtered by the new value, not the old one.
                if (dependentFieldsMap!![apiName] != null) {
                    (dependentFieldsMap!![apiName]!! as List<JSONObject>).forEach {
                        var value = FieldLabelFormatter.getDelocalizedValue(fieldView,fieldView.text.toString())
                        if (childFieldObj.optBoolean("isNested", false)) {
                            // For nested fields the children receive the subject taken before any
                            // reset, not the reset value.
                            value = extractSubject(displayValue)
                        }
                        updateDependentField(it, value, isInitial)
                    }
                }
            } else if ("Multiselect" == childFieldObj.optString("type")) {
                // Prefers the list saved on the view. It falls back to reading the selection from
                // the view, and treats none as an empty list.
                val tag = if(fieldView.getTag(R.id.multi_list_selected_value) != null) fieldView.getTag(R.id.multi_list_selected_value) as List<String> else ActivityUtils.getSelectedValues(fieldView)?: emptyList<String>()
                if (tag != null) {
                    fieldView.setTag(R.id.allowed_values, allowedValues)
                    val allowedList = ArrayList<String>()
                    // Keeps only selections the new parent still allows, in their original order.
                    tag.forEach {
                        if (allowedValues.contains(it))
                            allowedList.add(it)
                    }
                    // An empty selection shows "-". More than 15 selections are shortened for
                    // display, but all of them are still stored.
                    if (allowedList.size == 0) {
                        fieldView.text = "-"
                    } else if (allowedList.size > 15) {
                        var count = FieldLabelFormatter.getLocalizedValues(blueprintInfo, apiName, ArrayList<String>(allowedList))!!
                        fieldView.text = ActivityUtils.joinForDisplay(CollectionUtils.truncateList(count))
                    } else {
                        fieldView.text = ActivityUtils.joinForDisplay(FieldLabelFormatter.getLocalizedValues(blueprintInfo, apiName, ArrayList<String>(allowedList)))
                    }

                    fieldView.setTag(R.id.multi_list_selected_value, allowedList)
                    fieldView.setTag(null)
                    // The stored value joins the selections with ";", so ["A", "B"] is saved as
                    // "A;B".
                    this.fieldValues!!.putString(apiName, DrawableUtil.join(allowedList, ";"))
                }
            }
        }
    }

    private fun onCloseClicked(bpFormActivity: BlueprintFormActivity, fieldView: View) {
        AnalyticsTracker.trackEvent(785)
        openTagsEditor()
    }

    companion object {
        
        private var clearedTag: String? = null
    }

    private fun onPicklistClick(
        isNested: Boolean,
        mainActivity: BlueprintFormActivity,
        apiName: String?,
        fieldType: String?,
        parentView: View,
    ) {
        val fieldView = parentView.findViewById<TextView>(R.id.input_field)
        if (isNested) {
            val fieldValue = extractSubject(fieldView.text.toString())
            val bottomSheetFragment = FormListener.newInstance(
                FieldLabelFormatter.getDisplayLabel(blueprintInfo, apiName!!, fieldType!!),
                fieldValue,
                fieldView.getTag(R.id.allowed_values) as List<String>,
                "::",
                blueprintInfo?.getNestedPicklistMap()?.get(apiName) as HashMap<Any, Any?>?,
                mainActivity
            )
            bottomSheetFragment.y3(mainActivity.supportFragmentManager, "NestedPicklistBottomSheet")
            fieldView.setTag(clearedTag)
        } else {
            val bottomSheetFragment = ApprovalListener.newInstance(
                FieldLabelFormatter.getDisplayLabel(blueprintInfo, apiName!!, fieldType!!),
                fieldView.getTag(R.id.allowed_values) as MutableList<String?>,
                (if (fieldView.getText() != null) fieldView.getText().toString() else ""),
                blueprintInfo, apiName
            )
            bottomSheetFragment.y3(mainActivity.supportFragmentManager, "singleSelectionBottomSheetFragment")
            fieldView.setTag(clearedTag)
            bottomSheetFragment.setListener(mainActivity)
        }
    }

    private fun showDraftSavedAt(draftAt: JSONObject?, draftSavedAt: TextView?) {
        // Does nothing unless both the draft info and its label are present.
        if (draftAt == null || draftSavedAt == null) return
        // Converts the draft timestamp from the UTC ISO pattern into the display pattern, for
        // example "dd MMM yyyy, hh:mm a".
        draftSavedAt.text = getString(R.string.blueprint_saved_at, draftAt.optJSONObject("draftBy").optString("name"), DateTimeUtil.convertDateFormat(draftAt.optString("draftAt"),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM yyyy, hh:mm a"))
    }

    private fun onMultiSelectClick(
        apiName: String?,
        mainActivity: BlueprintFormActivity,
        fieldType: String?,
        parentView: View,
    ) {
        val fieldView = parentView.findViewById<TextView>(R.id.input_field)
        // No earlier selection opens the sheet with nothing checked.
        var alreadyChecked = fieldView.getTag(R.id.multi_list_selected_value) as List<String>?
        if (alreadyChecked == null) alreadyChecked = emptyList<String>()
        val bottomSheetFragment = MultiSelectionSheet.newInstance(
            apiName!!,
            fieldView.getTag(R.id.allowed_values) as List<String?>,
            alreadyChecked,
            true,
            blueprintInfo,
            fieldType
        )
        bottomSheetFragment.y3(mainActivity.supportFragmentManager, "multiSelectionBottomSheetFragment")
        fieldView.setTag(clearedTag)
        bottomSheetFragment.setListener(mainActivity)
    }

    private fun showFieldError(
        container: View,
        errorMessage: String?,
    ) {
        val errorView = container.findViewById<TextView>(R.id.error_text_input)
        // A null or empty message hides the error line.
        if (errorMessage == null || errorMessage.equals("", ignoreCase = true)) {
            errorView.visibility = View.GONE
        } else {
            errorView.visibility = View.VISIBLE
            errorView.text = errorMessage
            // Only the first error shown is remembered, so focus later goes to the topmost failing
            // field, not the last one.
            if (firstErrorView == null) {
                firstErrorView = errorView
            }
        }
    }

    /**
     * Links a child field to its parent so that later parent changes can refresh it. Fields with
     * no dependency, or a null one, are ignored.
     */
    private fun registerDependentField(childFieldObj: JSONObject?) {
        if (childFieldObj == null) return

        if (childFieldObj.isNull("dependency")) {
            return
        }

        val dependencyObj = childFieldObj.getJSONObject("dependency")
        val parentFieldObj = dependencyObj.getJSONObject("parentField")
        val parentFieldId = parentFieldObj.optString("apiName")

        if (dependentFieldsMap == null) dependentFieldsMap = HashMap()

        // Several children can share one parent. Each call appends to the list under the parent's
        // apiName, so registering the same child twice adds it twice.
        val childFields = (dependentFieldsMap!![parentFieldId] as MutableList<JSONObject?>?) ?: ArrayList()

        // Add child field to parent's list
        childFields.add(childFieldObj)
        dependentFieldsMap!![parentFieldId] = childFields

        // Set child field's initial values (allowed values, current value)
        val currentParentValue = fieldValues!!.getString(parentFieldId) ?: if(parentFieldObj.optBoolean("isCustomField"))fieldAdapter!!.customFields.optString(parentFieldId) else fieldAdapter!!.systemFields.optString(parentFieldId)
        updateDependentField(childFieldObj, currentParentValue, true)
    }

    private fun onDateFieldClick(
        editText: EditText,
        fieldType: String?,
        mainActivity: BlueprintFormActivity,
        field: View?,
    ) {
        editText.requestFocus()
        // DateTime fields pick a date and a time. Other fields pick a date only, using the same
        // pattern for input and output.
        val mTimePickerFragment = if ("DateTime" == fieldType) {
            ComponentCallbacks.newInstance(
                true,
                editText.getText()?.toString(),
                "dd MMM yyyy, hh:mm a",
                "dd MMM yyyy, hh:mm a",
                false,
                0,
                -1
            )
        } else {
            ComponentCallbacks.newInstance(false, editText.getText()?.toString(), "dd MMM yyyy", "dd MMM yyyy", false, 0, -1)
        }
        editText.setTag(clearedTag)
        mTimePickerFragment.y3(mainActivity.supportFragmentManager, "DATETIMEPICKER")
    }

    private fun renderSharedDepartments() {
        val holder = formContainer.findViewWithTag<View>("SHARING") as LinearLayout
        val sharedDepartmentListLayout = holder.findViewById<LinearLayout>(R.id.shared_department_list_layout)
        // The list is rebuilt from scratch on every call, so calling it again never duplicates
        // rows.
        sharedDepartmentListLayout.removeAllViews()

        if (sharedDepartments!!.size > 0) {
            sharedDepartmentListLayout.setVisibility(View.VISIBLE)
            for (i in sharedDepartments!!.indices) {
                val departmentView = LayoutInflater.from(baseContext)
                    .inflate(
                        R.layout.shared_department_list_item_for_blueprint_form,
                        sharedDepartmentListLayout,
                        false
                    )
                val departmentName = departmentView.findViewById<VTextView>(R.id.shared_department_name)
                departmentName.text = sharedDepartments!!.get(i).name

                val sharedAccess = departmentView.findViewById<VTextView>(R.id.shared_access)
                val formattedAccess = SharingAccessFormatter.format(this, sharedDepartments!!.get(i).accessType)
                sharedAccess.setText(formattedAccess)

                departmentName.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))
                val agentTeamLbl = departmentView.findViewById<VTextView>(R.id.agents_and_team_label)
                agentTeamLbl.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR))

                val recyclerView = departmentView.findViewById<NoTouchRecyclerView>(R.id.agent_list)
                val layoutManager = FlexboxLayoutManager(baseContext)
                layoutManager.k0(1)
                layoutManager.j0(0)
                layoutManager.i0(4)
                recyclerView.setLayoutManager(layoutManager)

                // Agents come first, then teams, in one list for the chip adapter.
                val userIds = ArrayList<Any>()
                if (sharedDepartments!!.get(i).agents != null && sharedDepartments!!.get(i).agents.size != 0) {
                    userIds.addAll(sharedDepartments!!.get(i).agents)
                }
                if (sharedDepartments!!.get(i).teams != null && sharedDepartments!!.get(i).teams.size != 0) {
                    userIds.addAll(sharedDepartments!!.get(i).teams)
                }

                // The agent and team section is hidden when nobody is listed, and also for manual
                // sharing even when people are listed.
                if (userIds.size != 0) {
                    if (sharedDepartments!!.get(i).isManualSharing) {
                        departmentView.findViewById<View>(R.id.agents_and_team_label).setVisibility(View.GONE)
                        departmentView.findViewById<View>(R.id.divider).setVisibility(View.GONE)
                        recyclerView.setVisibility(View.GONE)
                    }
                } else {
                    departmentView.findViewById<View>(R.id.agents_and_team_label).setVisibility(View.GONE)
                    departmentView.findViewById<View>(R.id.divider).setVisibility(View.GONE)
                    recyclerView.setVisibility(View.GONE)
                }

                val adapter = AgentChipAdapter(
                    departmentView,
                    i,
                    userIds,
                    false,
                    3,
                    sharedDepartments,
                    true,
                    null
                )
                recyclerView.setAdapter(adapter)
                sharedDepartmentListLayout.addView(departmentView)
            }
        } else {
            sharedDepartmentListLayout.setVisibility(View.GONE)
        }
    }

    private fun showInvalidFields(invalidateFieldsArr: JSONArray) {
        for (i in 0 until invalidateFieldsArr.length()) {
            val invalidFieldObj = invalidateFieldsArr.getJSONObject(i)
            val apiName = invalidFieldObj.optString("fieldName")
            val errorMsg = invalidFieldObj.optString("errorMsg")
            val fieldView = formContainer.findViewWithTag<View>(apiName)
            // Errors for fields that have no view on this form are skipped.
            if (fieldView == null) continue
            if (fieldView is TextInputLayout) {
                // Plain text field — has error area built-in
                fieldView.isErrorEnabled = true
                fieldView.error = DialogUtils.formatMessage(errorMsg)
            } else {
                // Other fields show the error in their own TextView
                val tvError = fieldView.findViewById<TextView>(R.id.error_text_input)
                if (tvError != null) {
                    tvError.visibility = View.VISIBLE
                    tvError.text = errorMsg
                }
            }
            if (firstErrorView == null) {
                firstErrorView = fieldView
            }
        }
        // Text inputs get keyboard focus. Other fields ask their parent to scroll them into view.
        if (firstErrorView != null) {
            // Focus the first field that has an error
            if (firstErrorView is TextInputLayout) {
                DialogUtils.focusEditText((firstErrorView as TextInputLayout).editText!!)
            } else {
                firstErrorView!!.parent.requestChildFocus(firstErrorView, firstErrorView)
            }
        }
    }

    // True when the hash of the current values differs from the stored one
    private fun hasUnsavedChanges(): Boolean {
        // Field values are refreshed from the views before hashing, but only once the actions have
        // loaded.
        if (actionsArray != null) collectFieldValues()
        val currentHashcode = DrawableUtil.hashValues(actionBundles.toString(), fieldValues.toString())
        // actionType holds the hash taken when the form was loaded, so any edit that changes
        // either bundle's text counts as unsaved.
        return actionType != currentHashcode
    }
    private fun exitForm(isBackPressed: Boolean) {
        // The result is set before the activity finishes, so the caller receives it whichever exit
        // path is taken.
        finishWithResult(isBackPressed)
        if(isBackPressed) super.onBackPressed()
        else ActivityCompat.finishAfterTransition(this)
        // Overrides the exit animation after finishing has been requested.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate)
    }
}
