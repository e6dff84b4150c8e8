/*
 * Turns one ticket-history entry, given as a JSON object, into a single localized sentence.
 * describeHistory first sends automation entries to describeAutomation. It then sorts every other
 * entry by its "name" into a numbered category, and each category picks a template from the
 * actionNames map and the values that fill it. The Android context supplies localized nouns and
 * fixed messages. When a name is unknown, or no template applies, getDisplayLabel supplies the
 * entry's web label or a readable form of its name.
 */
package app.ticket.history

import android.content.Context
import android.text.TextUtils
import app.history.text.HistoryTextHelper
import com.zoho.support.R
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

/**
 * actionNames is read only through getValue, so every key looked up below must be present in the
 * map, or a NoSuchElementException is thrown.
 */
class HistoryMessageFormatter(private val context: Context, private val actionNames: HashMap<String, String>) : HistoryTextHelper() {

    /**
     * Builds a "#"-prefixed case number from the nested childTicket object, for example
     * {"childTicket":{"caseNumber":"42"}} gives "#42". Any exception, such as a missing object or
     * key, is caught and gives an empty string, so a child association still renders without a
     * reference.
     */
    private fun getChildTicketReference(json: JSONObject): String {
        return try {
            val ticket = json.getJSONObject("childTicket")
            "#" + ticket.getString("caseNumber")
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * Fallback text for an entry: a non-empty webLabel is returned after collapseWhitespace,
     * otherwise the name with underscores turned into spaces, so "Foo_Bar_Baz" becomes "Foo Bar
     * Baz". optString gives "" for a missing webLabel, so a missing label and an empty label both
     * fall through to the name.
     */
    private fun getDisplayLabel(json: JSONObject, name: String): String {
        return if (!TextUtils.isEmpty(json.optString("webLabel"))) {
            collapseWhitespace(json.getString("webLabel"))
        } else name.replace("_", " ")
    }

    /**
     * Entry point for one history entry. The result is built from the name, the agent name and
     * extra fields that depend on the category. Missing keys read with getString or getJSONArray
     * raise JSONException, and missing template keys raise NoSuchElementException; neither is
     * caught here.
     */
    fun describeHistory(historyJson: JSONObject): String {
        val name = getJsonString(historyJson, "name")
        // This check runs before any other, because automation entries carry their own detail
        // object and never use the agent name or the category table.
        if (historyJson.has("automationEngineDetails") || name == "AutomationStudio_CustomFunction_Triggered") {
            return describeAutomation(historyJson)
        }
        var agentName = getJsonString(historyJson, "agentName")
        if (agentName.isNotEmpty()) {
            agentName = collapseWhitespace(agentName)
        }
        // Entries without a name are identified by other keys. skillActions is checked first, so
        // skillBasedAssignment matters only when skillActions is absent.
        if (name.isEmpty()) {
            if (historyJson.has("skillActions")) {
                val skillActionsObj = historyJson.getJSONObject("skillActions")
                if (skillActionsObj.has("REASSIGN")) {
                    // Only a REASSIGN skill action gets a sentence. A skillActions object without
                    // it falls through to getDisplayLabel with an empty name, which yields the
                    // webLabel or "".
                    return formatSafely(actionNames.getValue("Workflow_Updated_Ticket"))
                }
            } else if (historyJson.has("skillBasedAssignment")) {
                return formatSafely(actionNames.getValue("skillBasedAssignment"))
            }
            // With an empty name, this returns the webLabel, or an empty string when there is no
            // label.
            return getDisplayLabel(historyJson, name)
        }
        // 1: agent action, 2: customer action, 3: automatic action, 4: pin, 5: task item,
        // 6: event item, 0: split ticket, 7: entries with their own arguments
        val resType: Int
        // Maps each known name to a category code that the second when expands. Ticket_Updated,
        // the child-ticket names and unknown names return their text directly from here and never
        // reach that second step.
        resType = when (name) {
            "Mail_Response_Sent", "Draft_Saved", "TimeEntry_Deleted", "Event_Updated", "Mail_Response_Forward",
            "BlueprintDuringTransition_Sent_ForumResponse", "Followers_Added", "TimeEntry_Restored", "Task_Update",
            "Ticket_Shared_Via_Dynamic_Transition_Update", "Approval_Denied", "Schedule_Reply_Created",
            "Resolution_Created", "BlueprintDuringTransition_Sent_FacebookResponse", "Schedule_Reply_Edited",
            "BlueprintTransition_Performed", "Approval_Sent", "Approval_Approved", "Schedule_Reply_Paused",
            "Task_Created", "Resolution_Deleted", "Ticket_Created", "Event_Created", "Schedule_Reply_Discarded",
            "BlueprintDuringTransition_Added_Attachment", "Call_Updated", "Task_Deleted",
            "BlueprintDuringTransition_TagsAdded", "BlueprintDuringTransition_TagsDeleted", "Ticket_Restored",
            "BlueprintDuringTransition_Sent_TwitterResponse", "BlueprintDuringTransition_Created_Comment",
            "Ticket_Deleted", "Attachment_Updated", "Event_Deleted", "Attachment_Restored", "Comment_Updated",
            "Macro_AlertMail_Sent", "Secondary_Contacts_Updated", "RecycleBin_Attachment_Deleted", "Task_Restored",
            "Forum_Response_Sent", "Portal_Draft_Saved", "TimeEntry_Updated", "Blueprint_Revoked_AllEntities",
            "Twitter_Response_Sent", "Call_Created", "Department_Moved", "Tag_Created", "Facebook_Response_Sent",
            "Macro_Updated_Task", "Attachment_Created", "Blueprint_Revoked", "Call_Deleted", "Comment_Created",
            "CustomerRating_Received", "Tag_Deleted", "Followers_Removed", "BlueprintDuringTransition_Updated_Ticket",
            "Attachment_Deleted", "Macro_Updated_Ticket", "Resolution_Updated",
            "BlueprintDuringTransition_Created_Approval", "Draft_Discarded", "BlueprintDuringTransition_Sent_Mail",
            "TimeEntry_Created", "Comment_Deleted", "Event_Restored"
            -> 1
            "Ticket_Created_FeedBack", "Ticket_Created_CustomerForum", "Ticket_Created_Webform", "Mail_Response_Received",
            "Portal_Response_Received", "Ticket_Created_Portal", "Offlinechat_Response_Received", "Chat_Response_Received",
            "Ticket_Created_Forum", "Ticket_Created_Mail", "Forum_Response_Received", "Facebook_Response_Received" -> 2
            "Ticket Updated by Auto Stamping", "Resolution_Notification_Sent", "NotificationRule_Applied", "Ticket_Archived",
            "TBA_Revoked_Blueprint", "CustomerFeedback_Moved_State", "Macro_Moved_State", "Ticket_Created_Facebook",
            "BlueprintAfterTransition_Updated_Ticket", "Workflow_Revoked_Blueprint", "CustomFunction_Triggered",
            "Workflow_Updated_Ticket", "Overshot_ResolutionDueTime", "Ticket_Updated_Mail", "Blueprint_State_Moved",
            "BlueprintAfterTransition_Sent_AlertMail", "Blueprint_Applied", "Skills modified via Split Ticket",
            "Workflow_Moved_State", "RoundRobin_Updated_Ticket", "BlueprintAfterTransition_Executed_CustomFunction",
            "Blueprint_Shared_Ticket", "CustomerFeedback_Revoked_Blueprint", "Skills modified on Dept Move",
            "Macro_Revoked_Blueprint", "Overshot_ResponseDueTime", "Language_Detection", "Workflow_Updated_Task",
            "Ticket_Created_Offlinechat", "CustomerReply_Moved_State", "TimeBasedAction_Updated_Task",
            "TimebaseAction_AlertMail_Sent", "BlueprintTransition_Updated_Ticket", "Ticket_Created_Twitter",
            "EntToProDowngrade_Revoked_Blueprint", "DowngradeToFree_Revoked_Blueprint", "Sla_Updated_Ticket",
            "CustomerReply_Revoked_Blueprint", "BlueprintAfterTransition_Created_Task", "Ticket_Created_Chat",
            "Assignrule_Updated_Ticket", "Workflow_AlertMail_Sent", "TBA_Moved_State", "TimeBasedAction_Updated_Ticket"
            -> 3
            "Pin_Added", "Pin_Removed" -> 4
            "Task_Comment_Updated", "Task_Comment_Created", "Task_Comment_Deleted",
            "Task_TimeEntry_Updated", "Task_TimeEntry_Created", "Task_TimeEntry_Deleted" -> 5
            "Event_Comment_Updated", "Event_Comment_Created", "Event_Comment_Deleted",
            "Event_TimeEntry_Updated", "Event_TimeEntry_Created", "Event_TimeEntry_Deleted" -> 6
            "Ticket_Splited", "Ticket_Created_Split" -> 0
            "Ticket_Updated" -> {
                // A plain ticket update is checked for a change to "Parent Ticket", so that
                // association with a parent can be reported by case number instead of with the
                // generic update template.
                return if (!historyJson.has("actionType")) {
                    if (historyJson.has("changes")) {
                        val changes = historyJson.getJSONArray("changes")
                        for (i in 0 until changes.length()) {
                            val change = changes[i] as JSONObject
                            // The first "Parent Ticket" change that has a value decides the
                            // result, and newValue is checked before oldValue. If such a change
                            // has neither value, the scan moves on to later changes.
                            if ("Parent Ticket" == change.optString("field")) {
                                if (change.has("newValue")) {
                                    return formatSafely(
                                        context.getString(R.string.associated_parent_ticket),
                                        agentName,
                                        "#" + change.getString("newValue"),
                                    )
                                }
                                // oldValue without newValue means the parent link was removed, for
                                // example oldValue "17" gives the dissociation text with "#17".
                                if (change.has("oldValue")) {
                                    return formatSafely(
                                        context.getString(R.string.dissociated_parent_ticket),
                                        agentName,
                                        "#" + change.getString("oldValue"),
                                    )
                                }
                            }
                        }
                    }
                    // Reached when there is no changes array or no usable "Parent Ticket" change.
                    formatSafely(actionNames.getValue(name), agentName)
                } else {
                    // Whenever actionType is present, the shared workFlowActionType template is
                    // used with the actionType value. Every category below repeats this switch,
                    // apart from the five category-7 names that ignore actionType.
                    formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            "Child_Ticket_Associated", "Child_Ticket_Dissociated" -> return formatSafely(
                actionNames.getValue(name),
                agentName,
                getChildTicketReference(historyJson),
            )
            "Sla_Recalculated_Ticket", "Blueprint_Sent_EscalationMail", "Ticket_Cloned", "Ticket_Merged",
            "Ticket_Shared", "Ticket Updated by Adding or Removing Skills",
            "Ticket_Shared_Via_Blueprint_During_Transition", "Ticket_Updated_CustomerRating",
            "Twitter_Response_Received", "Workflow_Action_Execution_Failed" -> 7
            else -> return getDisplayLabel(historyJson, name)
        }
        // Expands the category code. Each branch checks actionType before using any name-specific
        // template.
        return when (resType) {
            1 -> {
                // The ruleName check runs before the actionType check, so a department move with a
                // rule name always uses the macro template, even when actionType is present.
                if (name == "Department_Moved" && historyJson.has("ruleName")) {
                    return formatSafely(actionNames.getValue("Department_Moved_By_Macro"), agentName)
                }
                // The four restored-item names add a localized noun as a third argument,
                // lowercased with the device's default locale. For example, TimeEntry_Restored
                // receives the agent name and the lowercased time-entry string.
                if (!historyJson.has("actionType")) {
                    if ("TimeEntry_Restored" == name) {
                        return formatSafely(
                            actionNames.getValue(name),
                            agentName,
                            context.getString(R.string.common_timeentry)
                                .lowercase(Locale.getDefault()),
                        )
                    } else if ("Ticket_Restored" == name) {
                        return formatSafely(
                            actionNames.getValue(name),
                            agentName,
                            context.getString(R.string.common_ticket)
                                .lowercase(Locale.getDefault()),
                        )
                    } else if ("Task_Restored" == name) {
                        return formatSafely(
                            actionNames.getValue(name),
                            agentName,
                            context.getString(R.string.common_task)
                                .lowercase(Locale.getDefault()),
                        )
                    } else if ("Event_Restored" == name) {
                        return formatSafely(
                            actionNames.getValue(name),
                            agentName,
                            context.getString(R.string.common_event)
                                .lowercase(Locale.getDefault()),
                        )
                    }
                    // All other agent actions pass only the agent name to their template.
                    formatSafely(actionNames.getValue(name), agentName)
                } else {
                    formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            2 -> {
                // Customer actions use customerName, not agentName. getString requires the key, so
                // an entry without customerName throws instead of rendering.
                if (!historyJson.has("actionType")) {
                    formatSafely(
                        actionNames.getValue(name),
                        historyJson.getString("customerName"),
                    )
                } else {
                    formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            3 -> {
                if (!historyJson.has("actionType")) {
                    // "Skills modified on Dept Move" has no template of its own and reuses the one
                    // for "Ticket Updated by Auto Stamping". Automatic actions pass no agent name.
                    if(name=="Skills modified on Dept Move"){
                        formatSafely(actionNames.getValue("Ticket Updated by Auto Stamping"))
                    }else {
                        formatSafely(actionNames.getValue(name))
                    }
                } else {
                    formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            4 -> {
                if (!historyJson.has("actionType")) {
                    // Pin entries must carry a changes array. The label defaults to the comment
                    // noun and becomes the thread noun when any change's field equals "summary",
                    // ignoring case. The loop stops at the first match.
                    val changes = historyJson.getJSONArray("changes")
                    var commentType = context.getString(R.string.common_blueprint_list_comment)
                    for (i in 0 until changes.length()) {
                        val change = changes.getJSONObject(i)
                        if (change.optString("field").equals("summary", ignoreCase = true)) {
                            commentType = context.getString(R.string.common_thread)
                            break
                        }
                    }
                    // The template receives the agent name and the chosen noun, for example the
                    // thread noun when a change has the field "Summary".
                    return formatSafely(actionNames.getValue(name), agentName, commentType)
                } else {
                    return formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            5 -> {
                // Comments and time entries on a task are described with the localized task noun
                // as the third argument.
                if (!historyJson.has("actionType")) {
                    return formatSafely(
                        actionNames.getValue(name),
                        agentName, context.getString(R.string.common_task),
                    )
                } else {
                    return formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            // This is the event counterpart of the task branch, using the localized event noun.
            6 -> {
                if (!historyJson.has("actionType")) {
                    return formatSafely(
                        actionNames.getValue(name),
                        agentName, context.getString(R.string.common_event),
                    )
                } else {
                    return formatSafely(
                        actionNames.getValue("workFlowActionType"),
                        historyJson.getString("actionType") ?: "",
                    )
                }
            }
            // Split entries must include splitTicketId, which is passed without a "#" prefix.
            0 -> if (!historyJson.has("actionType")) {
                formatSafely(actionNames.getValue(name), agentName, historyJson.getString("splitTicketId"),)
            } else {
                formatSafely(
                    actionNames.getValue("workFlowActionType"),
                    historyJson.getString("actionType") ?: "",
                )
            }
            else -> return if (name == "Ticket_Merged" && !historyJson.has("actionType")) formatSafely(
                actionNames.getValue(name), agentName, "#${historyJson.getString("mergedFromTicket")}",
            ) else if (name == "Ticket_Cloned" && !historyJson.has("actionType")) formatSafely(
                actionNames.getValue(name),
                agentName, historyJson.getString("parentTicket"),
            ) else if (name == "Ticket_Shared" && !historyJson.has("actionType")) {
                // The choice of template follows the share lists: a non-empty updatedShared gives
                // the "updated" template, then a non-empty revokedShared gives the "revoked"
                // template, and otherwise the plain template is used. revokedShared is read, and
                // so required, only when updatedShared is empty.
                val updateShareArray = historyJson.getJSONArray("updatedShared")
                val template: String = if (updateShareArray.length() > 0) {
                    actionNames.getValue("Ticket_Shared_Updated")
                } else {
                    val revShareArray = historyJson.getJSONArray("revokedShared")
                    if (revShareArray.length() > 0) actionNames.getValue("Ticket_Shared_Revoked") else actionNames.getValue(
                        name,
                    )
                }
                formatSafely(template, agentName)
            } else if (name == "Ticket_Shared_Via_Blueprint_During_Transition" && !historyJson.has("actionType")) {
                // For blueprint-driven sharing, only updatedShared is consulted. A non-empty list
                // selects the department-update variant.
                val updateShareArray = historyJson.getJSONArray("updatedShared")
                val template: String =
                    if (updateShareArray.length() > 0) actionNames.getValue("Ticket_Shared_Dept_Update_Via_Blueprint_During_Transition") else actionNames.getValue(
                        name,
                    )
                formatSafely(template, agentName)
            } else if (name == "Twitter_Response_Received") {
                // optString gives "" for a missing customerName, so this branch renders even
                // without that key, and it ignores actionType.
                formatSafely(
                    actionNames.getValue("Twitter_Response_Received"),
                    historyJson.optString("customerName"),)
            } else if (name == "Sla_Recalculated_Ticket") {
                // These four names take no arguments and ignore actionType.
                formatSafely(actionNames.getValue(name))
            } else if (name == "Ticket Updated by Adding or Removing Skills") {
                formatSafely(actionNames.getValue(name))
            } else if (name == "Ticket_Updated_CustomerRating") {
                formatSafely(actionNames.getValue(name))
            } else if (name == "Workflow_Action_Execution_Failed") {
                formatSafely(actionNames.getValue(name))
            } else if (name == "Blueprint_Sent_EscalationMail") {
                // An escalation mail passes escalationLevel, which must be present when actionType
                // is absent.
                if (!historyJson.has("actionType")) {
                    return formatSafely(actionNames.getValue(name), historyJson.getString("escalationLevel"))
                }
                return formatSafely(
                    actionNames.getValue("workFlowActionType"),
                    historyJson.getString("actionType") ?: "")
            } else {
                // Reached only by the four names above that were excluded because they carry
                // actionType.
                formatSafely(
                    actionNames.getValue("workFlowActionType"),
                    historyJson.getString("actionType") ?: "",
                )
            }
        }
    }

    /**
     * Builds the sentence for automation entries. Two names map to fixed strings, and other names
     * are built from additionalAutomationDetails. The name comes from optString, so a missing name
     * is "" and reaches the fallback.
     */
    fun describeAutomation(historyJson: JSONObject): String {
        val name = historyJson.optString("name")
        val result: String? = if (name == "AutomationEngine_Execution") {
            context.getString(R.string.automation_rule_applied)
        } else if (name == "AutomationStudio_CustomFunction_Triggered") {
            context.getString(R.string.custom_function_triggered_via_automation_studio)
        } else {
            // describeHistory routes entries here on the presence of automationEngineDetails, but
            // the detail text is read from additionalAutomationDetails, so entries without that
            // object get the label fallback.
            val automationDetails = historyJson.optJSONObject("additionalAutomationDetails")
            if (automationDetails != null) {
                val executionStatus = automationDetails.optString("executionStatus")
                val actionName = automationDetails.optString("actionName")
                val automationName = automationDetails.optString("automationName")
                // Only the exact status "Failed" counts as failure. Any other value, including an
                // empty one, uses the success wording. Schedule nodes mention only the automation
                // name, while other actions also mention the action name.
                if (name == "AutomationEngine_Schedule_Node") {
                    if (executionStatus == "Failed") {
                        context.getString(
                            R.string.delay_block_schedule_failed, automationName,
                        )
                    } else {
                        context.getString(R.string.delay_block_scheduled, automationName)
                    }
                } else if (executionStatus == "Failed") {
                    context.getString(R.string.action_failed, actionName, automationName)
                } else {
                    context.getString(R.string.action_executed, actionName, automationName)
                }
            } else {
                null
            }
        }
        // A null result, when no detail object exists for an unlisted name, falls back to the
        // webLabel or the name with spaces in place of underscores.
        return result ?: getDisplayLabel(historyJson, name)
    }
}
