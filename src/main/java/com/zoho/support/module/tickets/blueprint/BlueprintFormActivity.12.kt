package com.zoho.support.module.tickets.blueprint

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.CollectionUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.DrawableUtil
import com.zoho.support.util.FieldLabelFormatter
import org.json.JSONObject
import sn.FormListener
import uu.ApprovalListener
import uu.MultiSelectionSheet
import wn.BlueprintModel

class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Any>, ComponentCallbacks.Callback,
    ApprovalListener.Callback, MultiSelectionSheet.Callback, FormListener.Callback {

    private var entityId: String? = null
    private var orgId: String? = null
    private var departmentId: String? = null
    private var formJson = JSONObject()
    private var actionBundles: Bundle? = Bundle()
    private var fieldValues: Bundle? = Bundle()
    private var hasSecondaryContacts = false
    private var secondaryContacts: String? = null

    private var blueprintInfo: BlueprintModel? = null
    private var formContainer: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var loaderArgs: Bundle? = null
    private var isApprovalRequired = false
    private var confirmDialog: androidx.appcompat.app.c_2? = null
    private var dependentFieldsMap: HashMap<String, List<JSONObject>>? = null

    companion object {
        // Tag of the field view whose value is currently being picked
        private var clearedTag: String? = null
    }

    /**
     * Sets the mandatory field label.
     */
    private fun setMandatoryFieldLabel(fieldTitle: String, fieldNameTextView: TextView) {
        // The asterisk is appended after a space, so the colored span covers " *". For "Status" (6
        // chars) the text is "Status *" (8 chars) and the span runs from 6 to 8.
        val title = String.format("%s %s", fieldTitle, "*")
        fieldNameTextView.setText(title, TextView.BufferType.SPANNABLE)
        // TalkBack reads this string built from the bare title, not the visible text with its
        // asterisk.
        fieldNameTextView.contentDescription = fieldNameTextView.context.getString(
            com.zoho.support.R.string.talkback_approval_mandatory_field,
            fieldTitle
        )
        
        // This cast holds only because the text was set with BufferType.SPANNABLE just above.
        val spannable = fieldNameTextView.text as Spannable
        spannable.setSpan(
            ForegroundColorSpan(-1226680),
            fieldTitle.length,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun onModuleAction(fromModule: Int) {
        // Module action 5 exits the form before the superclass handles the action.
        if (fromModule == 5) {
            exitForm(true)
        }
        super.onModuleAction(fromModule)
    }

    override fun onDateSelected(dueDate: String) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            (editText as EditText).setText(dueDate)
            try {
                val obj = editText.getTag(R.id.field_value_view) as JSONObject?
                if (obj != null) {
                    // Clearing the plain tag means a later lookup by clearedTag no longer finds
                    // this view. The field JSON sits under a separate keyed tag and is kept.
                    editText.tag = null
                    val isDate = "Date" == obj.optString("type")
                    // Date fields go from "dd MMM yyyy" to "yyyy-MM-dd". Other date fields also
                    // carry a time and are written with a literal 'Z' suffix.
                    val displayDateFormat = if (isDate) "dd MMM yyyy" else "dd MMM yyyy, hh:mm a"
                    val targetDateFormat = if (isDate) "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    val formattedDate = DateTimeUtil.b(
                        dueDate,
                        displayDateFormat,
                        targetDateFormat
                    )
                    // A null conversion result is stored as an empty string, so the old value for
                    // this apiName is still replaced.
                    fieldValues!!.putString(obj.optString("apiName"), formattedDate ?: "")
                }
            } catch (e: Exception) {
                // ignored
            }
            DialogUtils.t(editText)
        }
    }

    /**
     * Sets the action success visibility.
     */
    fun setActionSuccessVisible(parent: LinearLayout, success: Boolean) {
        parent.findViewById<View>(R.id.action_success_layout).visibility =
            if (success) View.VISIBLE else View.GONE
    }

    override fun onMultiValueSelected(selectedValue: ArrayList<*>) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            val obj = editText.getTag(R.id.field_value_view) as JSONObject
            // An empty selection shows "-". More than 15 selections go through CollectionUtils.F
            // before display.
            if (selectedValue.size == 0) {
                editText.text = "-"
            } else if (selectedValue.size > 15) {
                val localizedValues = FieldLabelFormatter.e(blueprintInfo, obj.optString("apiName"), selectedValue)!!
                val fieldValue = ActivityUtils.h0(CollectionUtils.F(localizedValues))
                editText.text = fieldValue
            } else {
                val localizedValues = FieldLabelFormatter.e(blueprintInfo, obj.optString("apiName"), selectedValue)
                val fieldValue = ActivityUtils.h0(localizedValues)
                editText.text = fieldValue
            }

            // The raw selection stays on the view under its own tag, apart from the displayed
            // text.
            editText.setTag(R.id.multi_list_selected_value, selectedValue)
            try {
                val tag = editText.getTag(R.id.field_value_view) as JSONObject
                editText.tag = null
                fieldValues!!.putString(tag.optString("apiName"), DrawableUtil.x(selectedValue, ";"))
            } catch (e: Exception) {
                // ignored
            }
            DialogUtils.t(editText)
        }
    }

    override fun onModuleEvent(fromModule: Int) {
        // Codes 5 and 6 are the same codes passed to the dialogs in onBackPressed.
        when (fromModule) {
            4 -> {
                confirmDialog = DialogUtils.A(
                    this,
                    getString(com.zoho.support.R.string.compose_discard_draft)
                )
                confirmDialog!!.show()
                supportLoaderManager
                    .g(4, loaderArgs, this)
                    .h()
            }

            5 -> {
                saveOrTransition(null, true, true)
            }

            6 -> {
                exitForm(true)
            }

            else -> super.onModuleEvent(fromModule)
        }
    }

    override fun onValueSelected(selectedValue: String) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            editText.text = selectedValue
            try {
                val obj = editText.getTag(R.id.field_value_view) as JSONObject?
                if (obj != null) {
                    editText.tag = null
                    val apiName = obj.optString("apiName")
                    // fieldValues keeps the raw selectedValue. Only the view text is replaced
                    // afterward.
                    fieldValues!!.putString(apiName, selectedValue)
                    editText.text =
                        FieldLabelFormatter.f(blueprintInfo, apiName, selectedValue)
                    // Only fields that have dependents have an entry here. Each child is updated
                    // with the newly chosen value.
                    if (dependentFieldsMap!![apiName] != null) {
                        val mapOfItem = dependentFieldsMap!![apiName]!!
                        for (childFieldObj in mapOfItem) {
                            updateDependentField(childFieldObj, selectedValue, false)
                        }
                    }
                }
            } catch (e: Exception) {
                // ignored
            }
            DialogUtils.t(editText)
        }
    }

    override fun onLookupValueSelected(
        selectedValue: String,
        selectedValuePath: String,
        selectedKeyPath: String,
    ) {
        val editText = formContainer!!.findViewWithTag<View>(clearedTag)
        if (editText is TextView) {
            // A non-empty path takes precedence over the plain value for both display and storage.
            val value =
                if (selectedValuePath.isEmpty()) selectedValue else selectedValuePath
            // The key path is kept as a separate tag, so the stored key can differ from the shown
            // label.
            editText.setTag(R.id.delocalized_string, formatSelectedValue(selectedKeyPath))
            editText.text = buildStyledLabel(formatSelectedValue(value))

            try {
                val obj: JSONObject? = editText.getTag(R.id.field_value_view) as JSONObject?
                if (obj != null) {
                    editText.tag = null
                    val apiName = obj.optString("apiName")
                    fieldValues!!.putString(apiName, value)
                    if (dependentFieldsMap!![apiName] != null) {
                        val mapOfItem = dependentFieldsMap!![apiName]!!
                        for (childFieldObj in mapOfItem) {
                            // Dependents receive selectedValue, not the path value stored above.
                            updateDependentField(childFieldObj, selectedValue, false)
                        }
                    }
                }
            } catch (e: Exception) {
                // ignored
            }
            DialogUtils.t(editText)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK leaves all field values and section bundles as they were.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // The assignee and team ids are put both on the view tags and in fieldValues under
            // fixed keys.
            16 -> {
                val lookupName = data!!.getStringExtra("lookupName")
                val view = formContainer!!.findViewWithTag<View>(lookupName)
                val assigneeId = data.getStringExtra("assigneeId")
                val teamId = data.getStringExtra("teamId")
                val teamName = data.getStringExtra("teamName")
                val assigneeName = data.getStringExtra("assigneeName")
                val assigneePhotoUrl = data.getStringExtra("assigneePhotoUrl")
                view.setTag(R.id.agentlist_agent_id, assigneeId)
                view.setTag(R.id.team_id, teamId)
                showAssignee(assigneeName, teamName, view!!, assigneePhotoUrl)
                fieldValues!!.putString("agentName", assigneeName)
                fieldValues!!.putString("teamName", teamName)
                fieldValues!!.putString("assigneeId", assigneeId)
                fieldValues!!.putString("teamId", teamId)
                fieldValues!!.putString("assigneePhotoUrl", assigneePhotoUrl)
            }

            17 -> {
                val view = formContainer!!.findViewWithTag<View>(data!!.getStringExtra("lookup_Field_Id"))
                val lookupValue = data.getStringExtra("lookupValue")
                // If no lookupValue comes back, the product fields and the view stay unchanged.
                if (lookupValue != null) {
                    (view.findViewById<View>(R.id.field_value_view) as TextView).text = lookupValue
                    fieldValues!!.putString("productId", data.getStringExtra("lookupId"))
                    fieldValues!!.putString("productName", lookupValue)
                }
            }

            1 -> {
                // Request codes 1–5 and 7 store the whole extras bundle under a section key. A
                // repeated result replaces the earlier bundle for that section.
                actionBundles!!.putBundle("RESOLUTION", data!!.extras)
                updateResolutionSection()
            }

            2 -> {
                actionBundles!!.putBundle("ATTACHMENT", data!!.extras)
                updateAttachmentSection()
            }

            3 -> {
                actionBundles!!.putBundle("APPROVAL", data!!.extras)
                updateApprovalSection()
            }

            4 -> {
                actionBundles!!.putBundle("REPLY", data!!.extras)
                if (data.extras != null) {
                    // The flag is only ever set to true here and is never reset when a later reply
                    // result lacks the removal.
                    if (data.extras!!.getBoolean("isSecondaryContactsRemoved")) {
                        hasSecondaryContacts = true
                        secondaryContacts = data.extras!!.getString("secondaryContacts")
                    }
                }
                updateReplySection()
            }

            5 -> {
                actionBundles!!.putBundle("COMMENT", data!!.extras)
                updateCommentSection()
            }

            6 -> {
                val tags = data!!.getParcelableArrayListExtra<Parcelable>("tags")
                if (tags != null) {
                    showTags(tags, formContainer!!.findViewById<ChipGroup>(R.id.manual_chip_group))
                }
            }

            7 -> {
                val sharedDepartments = data!!.getParcelableArrayListExtra<Parcelable>("sharedDepartments")!!
                // A non-empty list calls showFieldError with a null error. An empty list hides the
                // SHARING success indicator instead.
                if (sharedDepartments.size > 0) {
                    val view: View = formContainer!!.findViewWithTag("SHARING")
                    showFieldError(view, null)
                } else {
                    val view: View = formContainer!!.findViewWithTag("SHARING")
                    setActionSuccessVisible(view as LinearLayout, false)
                }
                showSharedDepartments(sharedDepartments)
                actionBundles!!.putBundle("SHARING", data.extras)
            }
        }
    }

    override fun onBackPressed() {
        // With unsaved changes, approval-required forms get a three-choice dialog (code 5) and
        // others a discard dialog (code 6). Without changes, the form exits directly.
        if (hasUnsavedChanges()) {
            if (isApprovalRequired) {
                DrawableUtil.T0(
                    supportFragmentManager,
                    getString(com.zoho.support.R.string.compose_draft_title),
                    getString(com.zoho.support.R.string.blueprint_save_transition_draft_alert),
                    getString(com.zoho.support.R.string.common_yes),
                    getString(com.zoho.support.R.string.common_cancel),
                    getString(com.zoho.support.R.string.common_exit),
                    this,
                    5
                )
            } else {
                DrawableUtil.R0(
                    supportFragmentManager,
                    getString(com.zoho.support.R.string.compose_draft_discard_content),
                    getString(com.zoho.support.R.string.common_discard),
                    getString(com.zoho.support.R.string.common_cancel),
                    this,
                    6
                )
            }
        } else {
            exitForm(true)
        }
    }

}
