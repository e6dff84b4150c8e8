package com.zoho.support.module.tickets.blueprint

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.loader.app.LoaderManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import app.review.ui.BaseActivity
import com.zoho.support.R
import com.zoho.support.component.ComponentCallbacks
import com.zoho.support.util.ActivityUtils
import com.zoho.support.util.DialogUtils
import com.zoho.support.util.FieldLabelFormatter
import conversation.AttachmentInfo
import org.json.JSONArray
import org.json.JSONObject
import approvals.Approver
import forms.FormListener
import widgets.ApprovalListener
import widgets.MultiSelectionSheet
import models.BlueprintModel
import attachments.Attachment
import sharing.SharedDepartment
import java.util.regex.Pattern

/**
 * Screen for a ticket's blueprint form. It collects each action's input from per-action bundles
 * keyed by action type and field values keyed by API name, validates them, and sends them as a
 * draft save or a transition.
 */
class BlueprintFormActivity : BaseActivity(), LoaderManager.LoaderCallbacks<Any>, ComponentCallbacks.Listener, ApprovalListener.Listener, MultiSelectionSheet.Listener, FormListener.Listener {

    private var recyclerView: RecyclerView? = null
    private var blueprintInfo: BlueprintModel? = null
    private var moduleId: String? = null
    private var formContainer: LinearLayout? = null
    private var actionsArray: JSONArray? = null
    private var loaderArgs: Bundle? = null
    private var firstErrorView: View? = null

    private var formJson = JSONObject()
    private var fieldUpdates = JSONObject()
    private var actionBundles: Bundle? = Bundle()
    private var fieldValues: Bundle? = Bundle()
    private var confirmDialog: AlertDialog? = null

    /**
     * Builds the request payload from every action in actionsArray. isDraft skips all mandatory
     * checks. isExit marks a draft save that should also leave the screen. resId is the tag of the
     * transition row whose progress bar is hidden when validation fails.
     */
    private fun saveOrTransition(resId: String?, isDraft: Boolean, isExit: Boolean) {
        ActivityUtils.hideKeyboard(this)
        try {
            // Reset on every call, so payloads and error focus from an earlier attempt never carry
            // over.
            fieldUpdates = JSONObject()
            firstErrorView = null

            // For a transition this starts true and turns false at the first failed check. For a
            // draft it is false, so field values are collected only through saveDraft.
            var mandatoryCheck = !isDraft
            var saveDraft = isDraft

            val declaredFieldsJson = JSONObject()
            val optionalFieldsJson = JSONObject()
            for (i in 0 until actionsArray!!.length()) {
                val action = actionsArray!!.optJSONObject(i)
                if (action == null) continue

                val actionType = (action.optString("actionType"))
                // While saving a draft, no action is treated as mandatory.
                var isMandatory = (action.optBoolean("isMandatory")) && !saveDraft
                val actionBundle = actionBundles!!.getBundle(actionType)
                when (actionType) {
                    "ATTACHMENT" -> {
                        if (actionBundle != null) { //Attachments present
                            val uploads = JSONObject()
                            val attachmentRequestArray = JSONArray()
                            val attachments =
                                actionBundle.getParcelableArrayList<Attachment>("attachments")
                            attachments?.forEach { attachment ->
                                val attr = JSONObject()
                                attr.put("id", attachment.getId())
                                attr.put("isPublic", attachment.isPublic())
                                attachmentRequestArray.put(attr)
                            }
                            uploads.put("uploads", attachmentRequestArray)
                            fieldUpdates.put("ATTACHMENT", uploads)
                        }else if(isMandatory) { //No Attachment and its Mandatory
                            showFieldError(
                                formContainer!!.findViewWithTag<View>(actionType), getString(
                                    R.string.common_cannot_be_empty,
                                    getString(R.string.common_attachment)
                                )
                            )
                            mandatoryCheck = false
                        }
                    }

                    "SHARING" -> {
                        // A sharing bundle with sharedCount 0 counts as no sharing, the same as a
                        // missing bundle.
                        if (actionBundle == null || actionBundle.getInt("sharedCount",0) == 0) { //No sharing details
                            if(isMandatory) {
                                showFieldError(
                                    formContainer!!.findViewWithTag<View>(actionType), getString(
                                        R.string.common_cannot_be_empty,
                                        getString(R.string.share_tickets)
                                    )
                                )
                                mandatoryCheck = false
                            }
                        } else { //sharing details present
                            // Clears any error left from an earlier failed attempt.
                            showFieldError(formContainer!!.findViewWithTag<View>(actionType), null)
                            val sharedDepartments: ArrayList<SharedDepartment> =
                                actionBundle.getParcelableArrayList<SharedDepartment>("sharedDepartments")!!

                            val sharingObject = JSONObject()
                            val ownersArray = JSONArray()
                            for (loop in 0 until sharedDepartments.size) {
                                val sd: SharedDepartment = sharedDepartments[loop]
                                val owner = JSONObject()
                                owner.put("departmentId", sd.departmentId)
                                owner.put("deptSharingType", sd.deptSharingType)

                                var selectedTeam = JSONArray()
                                var selectedAgent = JSONArray()

                                if (sd.teams.size > 0) {
                                    for (i in 0 until sd.teams.size) {
                                        selectedTeam.put(sd.teams[i].getId())
                                    }
                                }

                                if (sd.agents.size > 0) {
                                    for (i in 0 until sd.agents.size) {
                                        selectedAgent.put(sd.agents[i].getId())
                                    }
                                }

                                // Drafts keep the chosen teams and agents even under manual
                                // sharing, so they can be restored later. A transition with manual
                                // sharing sends empty teamIds and agentIds.
                                if (saveDraft) {
                                    owner.put("isManualSharing", sd.isManualSharing)
                                } else {
                                    // Manual sharing sends no team or agent selection
                                    if (sd.isManualSharing) {
                                        selectedAgent = JSONArray()
                                        selectedTeam = JSONArray()
                                    }
                                    owner.put("isManualSharing", sd.isManualSharing)
                                }
                                owner.put("teamIds", selectedTeam)
                                owner.put("agentIds", selectedAgent)
                                ownersArray.put(owner)
                            }
                            sharingObject.put("owners", ownersArray)
                            val sharingPayload = JSONObject()
                            sharingPayload.put("SHARING", sharingObject)
                            fieldUpdates.put("SHARING", sharingObject)
                        }
                    }

                    "REPLY" -> {
                        if (actionBundle != null) { //Reply details present
                            // A missing channel is read as EMAIL. Social channels are checked on
                            // content only, and e-mail replies on the "to" address only.
                            val channel = actionBundle.getString("channel", "EMAIL")
                            if(isSocialChannel(channel)){
                                val content = actionBundle.getString("content","")
                                if(content.trim { it <= ' ' }.isEmpty() && !saveDraft){ //Reply content is Empty and its Save and Exit/Transition
                                    if(isMandatory){
                                        showFieldError(
                                            formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_error_to_address_cannot_be_empty)
                                        )
                                        mandatoryCheck = false
                                    }
                                }else{
                                    val replyObject = JSONObject()
                                    replyObject.put("channel", actionBundle.getString("channel"))
                                    replyObject.put("content", actionBundle.getString("content", ""))
                                    fieldUpdates.put("REPLY", replyObject)
                                }
                            }else{
                                val to = actionBundle.getString("to", "")
                                // An empty "to" that is not mandatory drops the reply from the
                                // payload. A draft keeps the reply even when "to" is empty.
                                if (to.isEmpty() && !saveDraft) { //To address is Empty and its Save and Exit/Transition
                                    if(isMandatory){
                                        showFieldError(
                                            formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_error_to_address_cannot_be_empty)
                                        )
                                        mandatoryCheck = false
                                    }

                                } else {
                                    val replyObject = JSONObject()
                                    replyObject.put("channel", "EMAIL")
                                    replyObject.put("isPrivate", actionBundle.getBoolean(
                                        "isPrivate"))
                                    replyObject.put("contentType", "richText")
                                    replyObject.put("to", actionBundle.getString("to"))
                                    replyObject.put("cc", actionBundle.getString("cc"))
                                    replyObject.put("bcc",actionBundle.getString("bcc"))
                                    replyObject.put("fromEmailAddress", actionBundle.getString("fromEmailAddress"))
                                    replyObject.put("content", actionBundle.getString(
                                        "content", ""))


                                    // The reply attachments are put in as the parcelable list
                                    // itself, not converted to JSON ids as the ATTACHMENT action
                                    // does.
                                    replyObject.put("uploads", actionBundle.getParcelableArrayList<Parcelable>(
                                        "attachments"))
                                    fieldUpdates.put("REPLY", replyObject)
                                }
                            }
                        }else if(isMandatory && !isImTicket()) { //No Reply info but Mandatory and its Save and Exit/Transition
                            showFieldError(
                                formContainer!!.findViewWithTag<View>(actionType), getString(
                                    R.string.common_cannot_be_empty,
                                    getString(R.string.conversation_option_reply)
                                )
                            )
                            mandatoryCheck = false
                        }
                    }

                    "RESOLUTION" -> {
                        if (actionBundle != null) { //Resolution details present
                            // The bundle stores the resolution under the capitalised key
                            // "Resolution", and it is read the same way below.
                            val resolution = actionBundle.getString("Resolution","")
                            if(resolution.trim { it <= ' ' }.isEmpty() && !saveDraft) { //Resolution content is Empty and its Save and Exit/Transition
                                if(isMandatory) {
                                    showFieldError(
                                        formContainer!!.findViewWithTag<View>(actionType),
                                        getString(
                                            R.string.common_cannot_be_empty,
                                            FieldLabelFormatter.getFieldLabel(
                                                blueprintInfo,
                                                "resolution",
                                                getString(R.string.title_resolution)
                                            )
                                        )
                                    )
                                    mandatoryCheck = false
                                }
                            }else{
                                val resolutionObject = JSONObject()
                                resolutionObject.put("content", actionBundle.getString("Resolution"))
                                resolutionObject.put(
                                    "toNotifyContactForResolution",
                                    actionBundle.getBoolean("toNotifyContactForResolution", false))
                                fieldUpdates.put("RESOLUTION", resolutionObject)
                            }
                        }else if(isMandatory) { //No Resolution but Mandatory and its Save and Exit/Transition
                            showFieldError(formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_cannot_be_empty,
                                FieldLabelFormatter.getFieldLabel(blueprintInfo,"resolution", getString(R.string.title_resolution))))
                            mandatoryCheck = false
                        }
                    }

                    "APPROVAL" -> {
                        if (actionBundle != null) {//Approval details present
                            val approverArray = actionBundle.getParcelableArrayList<Approver>("approverInfo")
                            val approverIds: ArrayList<String?> = ArrayList()
                            if (approverArray != null) {
                                for (i in approverArray.indices) {
                                    val id = approverArray[i].getId()
                                    approverIds.add(id)
                                }
                            }
                            val subject = actionBundle.getString("Subject", "")
                            // Approval data is incomplete when the subject is blank or there are
                            // no approvers. Drafts are sent incomplete.
                            if((subject.trim { it <= ' ' }.isEmpty() || approverIds.size== 0) && !saveDraft) { //Approval data empty and its Save and Exit/Transition
                                if(isMandatory) {
                                    // Names every missing part. With both missing, the text reads
                                    // like "Subject & Approver", using the singular plural form
                                    // (quantity 1).
                                    var alertContent = ""
                                    if (subject.trim { it <= ' ' }.isEmpty())
                                        alertContent = getString(R.string.common_subject)
                                    if (approverIds.size == 0) {
                                        if (alertContent.isNotEmpty())
                                            alertContent += " & "
                                        alertContent += resources.getQuantityString(R.plurals.common_blueprint_approval_approvers, 1)
                                    }
                                    showFieldError(
                                        formContainer!!.findViewWithTag<View>(actionType), getString(
                                            R.string.common_cannot_be_empty,
                                            alertContent
                                        )
                                    )
                                    mandatoryCheck = false
                                }
                            }else{
                                val approvalObject = JSONObject()
                                approvalObject.put("approverIds", approverIds)
                                approvalObject.put("subject", actionBundle.getString("Subject"))
                                approvalObject.put("description", actionBundle.getString("Description"))
                                fieldUpdates.put("APPROVAL", approvalObject)
                            }
                        }else if(isMandatory) { //No Approval details present
                            showFieldError(formContainer!!.findViewWithTag<View>(actionType), getString(
                                R.string.common_cannot_be_empty,
                                getString(R.string.common_blueprint_list_submitforapproval)))
                            mandatoryCheck = false
                        }
                    }

                    "COMMENT" -> {
                        if (actionBundle != null) { //Comment details present
                            val comment = actionBundle.getParcelable<AttachmentInfo>("comment")
                            // A bundle without a parsed comment adds nothing and raises no error,
                            // even when the action is mandatory.
                            if(comment != null) {
                                val content = comment.getPlainText().toString()
                                val attachments = comment.getAttachments()
                                // Attachments alone make the comment non-empty; blank text is then
                                // allowed.
                                if((content.trim { it <= ' ' }.isEmpty() && (attachments==null || attachments.size==0)) && !saveDraft) {//Comment content is Empty and its Save and Exit/Transition
                                    if(isMandatory) {
                                        showFieldError(formContainer!!.findViewWithTag<View>(actionType), getString(R.string.common_cannot_be_empty,
                                            getString(R.string.common_blueprint_list_comment)))
                                        mandatoryCheck = false
                                    }
                                }else {
                                    val commentObject = JSONObject()
                                    commentObject.put("isPublicComment", comment.isPublic())
                                    commentObject.put("content", comment.getContent())
                                    val uploads = comment.getAttachments()
                                    // "uploads" is left out entirely when there are no
                                    // attachments.
                                    if (uploads != null && uploads.size > 0) {
                                        commentObject.put("uploads", uploads)
                                    }
                                    fieldUpdates.put("COMMENT", commentObject)
                                }
                            }
                        }else if(isMandatory) { //No Comment present
                            showFieldError(
                                formContainer!!.findViewWithTag<View>(actionType), getString(
                                    R.string.common_cannot_be_empty, getString(R.string.common_blueprint_list_comment)
                                )
                            )
                            mandatoryCheck = false
                        }
                    }

                    "FIELD_UPDATE" -> {
                        var customValue: Any?
                        val fieldDetails = action.optJSONObject("fieldDetails")
                        val isCustomField = fieldDetails.optBoolean("isCustomField")
                        val fieldName = fieldDetails.optString("apiName")
                        val type = fieldDetails.optString("type")
                        val displayName = FieldLabelFormatter.getFieldLabel(blueprintInfo,fieldName, fieldDetails.optString("displayLabel"))
                        // Validation before adding values
                        val valid = validateField(fieldName, type, displayName, isMandatory)
                        // mandatoryCheck only ever goes from true to false here. A later valid
                        // field never clears an earlier failure.
                        if (mandatoryCheck) mandatoryCheck = valid
                        customValue = fieldValues!![fieldName]
                        if (type == "Email") {
                            // A non-empty e-mail value must match the address pattern
                            val emailPattern = Pattern.compile("([A-Za-z0-9._%\\-+\\'\\/]+@[A-Za-z0-9.\\-]+\\.[a-zA-Z]{2,22})$")
                            if (customValue != null && customValue.toString().isNotEmpty()) {
                                if (!emailPattern.matcher(customValue as CharSequence).matches()) {
                                    val errorView = formContainer!!.findViewWithTag<TextInputLayout>(fieldName)
                                    errorView?.apply {
                                        isErrorEnabled = true
                                        error = DialogUtils.toErrorText(getString(R.string.enter_valid_mailid))
                                    }

                                    // An invalid address also blocks a draft save. Clearing
                                    // saveDraft makes later actions in the loop validate as
                                    // mandatory, and the method ends in the branch that resets the
                                    // transition rows instead of sending.
                                    saveDraft = false
                                    mandatoryCheck = false
                                }
                            }
                        }

                        // Once a check has failed on a transition, later field values are not
                        // collected, since nothing is sent.
                        if (mandatoryCheck || saveDraft) {
                            // The text "null" is handled the same as a missing value.
                            if (customValue == null || "null" == customValue) {
                                customValue = JSONObject.NULL
                            }
                            when (fieldName) {
                                "productId" -> {
                                    // An empty product is left out rather than sent as a clear.
                                    if (customValue != JSONObject.NULL && customValue != "") {
                                        declaredFieldsJson.put(fieldName, customValue)
                                    }
                                }

                                "teamId" -> {
                                    // An empty team becomes JSON null, so the team is cleared on
                                    // the server rather than omitted.
                                    if (customValue == "") {
                                        customValue = JSONObject.NULL
                                    }
                                    // Team and assignee are always sent together
                                    var assigneeId = fieldValues!!["assigneeId"]
                                    if (assigneeId == null || "null" == assigneeId || assigneeId == "") {
                                        assigneeId = JSONObject.NULL
                                    }
                                    declaredFieldsJson.put("assigneeId", assigneeId)
                                    declaredFieldsJson.put(fieldName, customValue)
                                }

                                "assigneeId" -> {
                                    if (customValue == "") {
                                        customValue = JSONObject.NULL
                                    }
                                    // The paired team is sent with the assignee in the same way.
                                    // Empty, "null" or missing values become JSON null.
                                    var teamId = fieldValues!!["teamId"]
                                    if (teamId == null || "null" == teamId || teamId == "") {
                                        teamId = JSONObject.NULL
                                    }
                                    declaredFieldsJson.put("teamId", teamId)
                                    declaredFieldsJson.put(fieldName, customValue)
                                }

                                "tags" -> {
                                    // A missing tags value is sent as an empty string, not as JSON
                                    // null.
                                    if(customValue == JSONObject.NULL) {
                                        declaredFieldsJson.put(fieldName, "")
                                    } else{
                                        declaredFieldsJson.put(fieldName, customValue)
                                    }
                                }

                                else -> {
                                    // Null values of other fields are omitted, not cleared. Custom
                                    // fields go to optionalFieldsJson, which is nested under
                                    // "customFields" in the final payload.
                                    if (customValue != JSONObject.NULL) {
                                        if (isCustomField) {
                                            optionalFieldsJson.put(fieldName, customValue)
                                        } else {
                                            declaredFieldsJson.put(fieldName, customValue)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (saveDraft) {
                // In a draft, field changes travel inside fieldUpdates as a JSON string under
                // FIELD_UPDATE, next to the other action payloads.
                if (declaredFieldsJson.length() != 0 || optionalFieldsJson.length() != 0) {
                    declaredFieldsJson.put("customFields", optionalFieldsJson)
                    fieldUpdates.put("FIELD_UPDATE", declaredFieldsJson.toString())
                }
                // Nothing is sent when no action produced data, or when loaderArgs is null; a
                // snackbar says no changes were made.
                if(loaderArgs != null && fieldUpdates.length() > 0) {
                    confirmDialog = DialogUtils.createProgressDialog(this, getString(R.string.compose_saving_draft))
                    confirmDialog!!.show()
                    loaderArgs!!.putString("dataJson", fieldUpdates.toString())
                    // The exit flag is only ever set here and is never cleared.
                    if(isExit) loaderArgs!!.putBoolean("exit", true)
                    // Draft saves use loader id 3; transitions use 2 without field changes and 1
                    // with them.
                    supportLoaderManager.g(3, loaderArgs, this).h()
                }else{
                    ActivityUtils.showSnackbar(formContainer, getString(R.string.blueprint_no_changes_made), 0)
                }

            } else {
                if (mandatoryCheck) {
                    confirmDialog = DialogUtils.createProgressDialog(
                        this@BlueprintFormActivity,
                        getString(R.string.blueprint_performing_transition)
                    )
                    confirmDialog!!.show()
                    // With no field changes, dataJson carries the action payloads from
                    // fieldUpdates.
                    if (declaredFieldsJson.length() == 0 && optionalFieldsJson.length() == 0) {
                        if (loaderArgs != null) loaderArgs!!.putString(
                            "dataJson", fieldUpdates.toString()
                        )
                        supportLoaderManager.g(2, loaderArgs, this)
                            .h()
                    } else {
                        // With field changes, dataJson is the field payload with custom fields
                        // under "customFields".
                        declaredFieldsJson.put("customFields", optionalFieldsJson)
                        loaderArgs!!.putString("dataJson", declaredFieldsJson.toString())
                        supportLoaderManager.g(1, loaderArgs, this)
                            .h()
                    }
                } else {
                    // On a failed check, the progress bar of the row tagged resId is hidden and
                    // every row holder that is returned is reset, so the user can try the
                    // transition again.
                    if (resId != null) {
                        val view =
                            recyclerView!!.findViewWithTag<View>(resId)
                        if (view != null) {
                            view.findViewById<View>(R.id.transition_progress_bar_layout).visibility =
                                View.GONE
                        }
                    }
                    if (recyclerView!!.adapter != null) {
                        for (i in 0 until recyclerView!!.adapter!!.itemCount) {
                            val holder =
                                recyclerView!!.f0(i) as BlueprintTransitionAdapter.ViewHolder?
                            holder?.resetState()
                        }
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

    companion object

}
