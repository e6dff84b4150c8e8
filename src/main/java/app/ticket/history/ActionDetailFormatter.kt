/*
 * Turns one ticket-history JSON entry into styled, multi-line detail text. formatHistory reads the
 * action name, puts any automation details first, and then sends the entry to a handler for its
 * kind of action: comments, pins, time entries, SLA, sharing, blueprint or field updates. When the
 * entry has no name, it falls back to the skill-reassignment payload. Handlers build
 * SpannableStringBuilder pieces from labels styled by createSecondaryStyledText and values wrapped
 * by passThrough, with addVerticalSpace between lines. Field changes pass through getFieldValue
 * for picklist and date values, getFieldLabel for portal labels, and addChanges for the sentence
 * layout. getFieldLabel and collectStoreIds write instance state that addChanges and
 * replaceStoreImages read later, so one instance carries state from call to call.
 */
package app.ticket.history

import android.content.Context
import android.text.Annotation
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import app.blueprint2.BlueprintEvents
import app.history.text.HistoryTextHelper
import app.util.DateFormatter
import app.util.ViewUtils
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.util.isNullOrEmpty
import java.util.ArrayList
import java.util.Collections
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import organization.PortalCache
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Formats ticket history JSON payloads into rich [SpannableStringBuilder] detail blocks.
 */
class ActionDetailFormatter(
    private val context: Context,
    private val localizedStrings: HashMap<String, PortalCache>,
    private val mPortalId: String,
    private val mDepartmentId: String
) : HistoryTextHelper() {
    /**
     * Holds the portal's localized "Subject" label per module (this one and the three below).
     * getFieldLabel writes them and addChanges reads them, to decide whether old and new values go
     * on their own lines. In changes(), getFieldLabel is evaluated as an argument before
     * addChanges runs, so the label for the current module is already stored when it is compared.
     */
    private var sTicket = ""
    private var sTask = ""
    private var sTimeEntry = ""
    private var sEvent = ""
    /**
     * Maps an image storeId to the full src URL seen for it. collectStoreIds fills it and
     * replaceStoreImage reads it. It lives as long as this instance and is never cleared here, so
     * sources gathered from one history entry stay available for later entries.
     */
    private val srcByStoreId = ConcurrentHashMap<String, String>()

    companion object {
        // Group 1 captures the whole quoted src value and group 2 the storeId parameter inside it,
        // up to the next '&' or quote. For example, src="/img?storeId=42&w=1" gives group 1
        // "/img?storeId=42&w=1" and group 2 "42".
        private val storeSrcPattern: Regex = Regex("""src\s*=\s*"([^"]*storeId=([^&"]+)[^"]*)"""", RegexOption.IGNORE_CASE)
        // Matches an attribute of the form x_id="${...}" and captures the text between the braces.
        // replaceStoreImage uses that text as the storeId key.
        private val xIdPattern: Regex = Regex("""x_id\s*=\s*"\$\{([^}"]+)\}"""", RegexOption.IGNORE_CASE)
    }


    /**
     * Appends one "label  value" line when jsonKey is present; "filesAttached" also counts as
     * present when attachmentName exists. The label comes from stringId and the value from the
     * key-specific branches below. addExtraFields is the only caller shown.
     */
    private fun adv(json: JSONObject, jsonKey: String, builder: SpannableStringBuilder, stringId: Int, key: String) {
        if (json.has(jsonKey) || (jsonKey == "filesAttached" && json.has("attachmentName"))) {
            addVerticalSpace(builder)
            var updatedFiles = emptyList<String>()
            // For the files-attached label, the value is read as the text of a JSON string array.
            // Its outer brackets are cut off and the rest is split on the "," between quoted
            // names. For example, ["a.png","b.pdf"] becomes "a.png","b.pdf", then the two pieces
            // "a.png and b.pdf" with one stray quote left on each end.
            if (stringId == R.string.common_files_attached) {
                val filesVal = json.getString(jsonKey)
                val updatedJSONString = filesVal.substring(1, filesVal.length - 1)
                updatedFiles = if (updatedJSONString.isEmpty()) emptyList() else updatedJSONString.split("\",\"")
                // A singular or plural label is chosen from the split count. One name, or an empty
                // array that gives no names, uses the singular string.
                if (updatedFiles.size > 1)
                    builder.append(createSecondaryStyledText(context.getString(R.string.common_files_attached) + "  "))
                else
                    builder.append(createSecondaryStyledText(context.getString(R.string.common_file_attached) + "  "))
            } else
                builder.append(createSecondaryStyledText(context.getString(stringId) + "  "))

            // Known assignment-type codes are shown as localized names. Any other code is shown
            // exactly as the server sent it.
            if (key == "assignmentType") {
                val assignmentType = json.getString(jsonKey)
                val fieldValue = when (assignmentType) {
                    "SkillBased" -> context.getString(R.string.common_skill_based_assignment_type)
                    "SequentialAssignment" -> context.getString(R.string.common_sequential_assignment_type)
                    "LoadBalance" -> context.getString(R.string.common_load_based_assignment_type)
                    else -> assignmentType
                }

                builder.append(passThrough(fieldValue))
            } else if (key == "attachmentName") {
                // Strips the stray quote left on the first and last pieces by the split. A single
                // file hits both checks: "a.png" with its surrounding quotes loses the first and
                // then the last character and becomes a.png. Several names are joined with a bare
                // comma.
                for (i in updatedFiles.indices) {
                    var filename = updatedFiles[i]
                    if (i == 0)
                        filename = filename.substring(1)
                    if (i == updatedFiles.size - 1)
                        filename = filename.substring(0, filename.length - 1)
                    builder.append(passThrough(filename))
                    if (i != updatedFiles.size - 1)
                        builder.append(passThrough(","))
                }
            } else builder.append(passThrough(json.getString(jsonKey)))
        }
    }


    /**
     * Builds up to five lines from the optional blueprintInfo object: blueprint, transition,
     * from-state, to-state and state due. A line is added only if its key is present.
     */
    private fun addBlueprintInfo(json: JSONObject): SpannableStringBuilder {
        val blueprintExtraHistory = SpannableStringBuilder()
        try {
            if (json.optJSONObject("blueprintInfo") != null) {
                val blueprintInfo = json.optJSONObject("blueprintInfo")
                if (blueprintInfo!!.has("blueprintName")) {
                    addVerticalSpace(blueprintExtraHistory)
                    blueprintExtraHistory.append(createSecondaryStyledText(context.getString(R.string.common_blueprint_name) + "  ")).append(passThrough(blueprintInfo.getString("blueprintName")))
                }
                if (blueprintInfo.has("transitionName")) {
                    addVerticalSpace(blueprintExtraHistory)
                    blueprintExtraHistory.append(createSecondaryStyledText(context.getString(R.string.common_transition_name) + "  ")).append(passThrough(blueprintInfo.getString("transitionName")))
                }
                if (blueprintInfo.has("fromStateName")) {
                    addVerticalSpace(blueprintExtraHistory)
                    blueprintExtraHistory.append(createSecondaryStyledText(context.getString(R.string.common_from_state) + "  ")).append(passThrough(blueprintInfo.getString("fromStateName")))
                }
                if (blueprintInfo.has("toStateName")) {
                    addVerticalSpace(blueprintExtraHistory)
                    blueprintExtraHistory.append(createSecondaryStyledText(context.getString(R.string.support_history_label_to_state) + "  ")).append(passThrough(blueprintInfo.getString("toStateName")))
                }
                // stateDue arrives as "yyyy-MM-dd HH:mm:ss.SSS" and is reformatted to "dd MMM
                // yyyy, hh:mm a" by DateFormatter.convertDate2.
                if (blueprintInfo.has("stateDue")) {
                    addVerticalSpace(blueprintExtraHistory)
                    blueprintExtraHistory.append(createSecondaryStyledText(context.getString(R.string.support_request_history_blueprint_state_due) + "  "))
                    blueprintExtraHistory.append(
                        passThrough(
                            DateFormatter.convertDate2(blueprintInfo.getString("stateDue"), "yyyy-MM-dd HH:mm:ss.SSS", "dd MMM yyyy, hh:mm a")
                        )
                    )
                }
            }
            return blueprintExtraHistory
        } catch (e: Exception) {
            return blueprintExtraHistory
        }
    }


    /**
     * Writes one field change into append. There are three layouts. Static shows only a label and
     * the new value. String values use the localized "changed from/to" template, cut into styled
     * label pieces and plain value pieces. Spanned values, with both strings null, show original
     * and updated comment blocks. Callers pass the field as an already localized label.
     */
    private fun addChanges(oldVal: String?, newVal: String?, oldValText: Spanned?, newValText: Spanned?, append: SpannableStringBuilder, field: String, isStatic: Boolean) {
        var fromStr = oldVal
        var toStr = newVal
        // This field's values are timestamps, not flags. Each one is compared with the current UTC
        // time, and a result of "0", "-1" or "-None-" shows as false; any other result shows as
        // true.
        if (field == "Is Response Overdue") {
            val oldResult = DateFormatter.compareDates(oldVal, DateFormatter.currentUtcTimestamp())
            val newResult = DateFormatter.compareDates(newVal, DateFormatter.currentUtcTimestamp())
            fromStr = if (oldResult == "0" || oldResult == "-1" || oldResult == "-None-") context.getString(R.string.common_false) else context.getString(R.string.common_true)
            toStr = if (newResult == "0" || newResult == "-1" || newResult == "-None-") context.getString(R.string.common_false) else context.getString(R.string.common_true)
        }
        val template = context.getString(R.string.field_changed_from_and_to)
        // Offsets of the placeholders once the field label has been substituted
        val valueStart = template.indexOf("%2\$s") + field.length
        val AStart = valueStart - 4
        // Worked example, assuming the template reads "%1$s changed from %2$s to %3$s" with the
        // placeholders in that order. For field "Status" and from "Open": "%2$s" is at 18, so
        // valueStart is 24 and AStart is 20, which is where "Open" starts in "Status changed from
        // Open to Closed". "%3$s" is at 26, so CStart is 26+6-8+4 = 28, where "Closed" starts.
        val CStart = template.indexOf("%3\$s") + field.length - 8 + (fromStr?.length ?: oldValText.toString().length)
        var prefix = ""

        // Static mode is used for fields that were only set and never changed. Nothing is appended
        // when both new values are missing or empty, and the method returns without reaching the
        // template logic.
        if (isStatic) {
            if ((newVal != null && newVal.isNotEmpty()) || (newValText != null && newValText.isNotEmpty())) {
                append.append(createSecondaryStyledText(field))
                // A Description value can be long, so it starts on the line below its label.
                // collapseWhitespace makes labels with extra spaces, such as the "Description  "
                // passed from changes(), still match.
                if (collapseWhitespace(field) == "Description")
                    append.append("\n")
                // A plain string new value wins. The Spanned value is used only when newVal is
                // null, and then it goes on its own line.
                if (toStr != null) {
                    append.append(passThrough(toStr))
                    return
                }
                append.append("\n").append(toSpannableString(newValText ?: SpannedString("")))
            }
            return
        }
        // The template layout needs both string values to be non-empty. Otherwise the method falls
        // through to the Spanned comparison, which appends nothing if those values are absent.
        if (fromStr != null && toStr != null && fromStr.isNotEmpty() && toStr.isNotEmpty()) {
            val vsAppend = SpannableStringBuilder()
            // Long values are placed on their own lines. This applies to resolution, subject,
            // Description and the per-module subject labels that getFieldLabel stored. The "\n"
            // prefix goes before each value, with a 4-unit spacer after the old value.
            if ((field == context.getString(R.string.title_resolution)) ||
                field == context.getString(R.string.common_subject) || field == sTicket || field == sTask || field == sTimeEntry || field == sEvent || field == "Description"
            ) {
                addVerticalSpace(vsAppend, 4)
                prefix = "\n"
            }
            // The template is formatted with real values only so the label text between them can
            // be cut out by offset. The values themselves are appended separately through
            // passThrough, so they keep value styling and never label styling.
            val fullText = context.getString(R.string.field_changed_from_and_to, field, fromStr, toStr)
            var text = fullText.substring(0, AStart)
            append.append(createSecondaryStyledText(text))
            when {
                prefix.isNotEmpty() -> {
                    append.append(passThrough(prefix + fromStr))
                    append.append(vsAppend)
                }
                else -> {
                    append.append(passThrough(fromStr))
                }
            }
            // With a prefix, the start moves one character past the end of the old value, since
            // that value is already followed by a line break and spacer. Without a prefix, the
            // text starts right after the old value.
            text = fullText.substring((if (prefix.isEmpty()) AStart else valueStart - 3) + fromStr.length, CStart)
            append.append(createSecondaryStyledText(text))
            append.append(passThrough(prefix + toStr))
            text = fullText.substring(CStart + toStr.length)
            append.append(createSecondaryStyledText(text))
            return
        }
        // Rich-text comparison used for comment content: the original and updated Spanned bodies,
        // each under its own localized heading, with a 4-unit spacer between them.
        if (oldValText != null && newValText != null && oldValText.isNotEmpty() && newValText.isNotEmpty()) {
            val originalComment = toSpannableString(oldValText)
            val updatedComment = toSpannableString(newValText)
            var text = context.getString(R.string.common_original_comment)
            append.append(createSecondaryStyledText(text))
            append.append("\n")
            append.append(originalComment)
            addVerticalSpace(append, 4)
            text = context.getString(R.string.common_updated_comment)
            append.append(createSecondaryStyledText(text))
            append.append("\n")
            append.append(updatedComment)
        }
    }

    /**
     * Used as the transform for replaceStoreImages. It turns x_id="${42}" into src="<stored URL>"
     * when storeId 42 was collected earlier. If there is no entry, the matched text is returned
     * unchanged, so unknown ids stay as they were.
     */
    private fun replaceStoreImage(match: MatchResult): CharSequence {
        val storeId = match.groupValues.getOrNull(1).orEmpty()
        val src = srcByStoreId[storeId]
        return if (src.isNullOrEmpty()) {
            match.value
        } else {
            "src=\"$src\""
        }
    }

    /**
     * Renders the entry's change list into one block, one line per field change. Entries that
     * cannot be read stop the loop, and the lines built so far are returned.
     */
    private fun changes(newActionName: String, json: JSONObject, isBlueprint: Boolean): SpannableStringBuilder {
        val allChanges = SpannableStringBuilder()
        try {
            var isUpdate = false
            // isUpdate decides how a field that has only a new value is shown. For update actions
            // it appears as a change from the placeholder; for other actions it appears as a plain
            // static value.
            if (newActionName.contains("Macro_Updated") || newActionName.contains("Updated_Ticket") || newActionName.contains("Workflow_Updated_Task") || newActionName.contains("TimeBasedAction_Updated_Task") || newActionName.contains("Ticket_Updated"))
                isUpdate = true
            // Merge entries keep their field list under mergedTicketValues instead of changes. A
            // missing array gives an empty block.
            val changesArray = if (newActionName == "Ticket_Merged")
                json.optJSONArray("mergedTicketValues") ?: JSONArray()
            else
                json.optJSONArray("changes") ?: JSONArray()
            var flag = 0
            for (i in 0 until changesArray.length()) {
                val jsonObject = changesArray[i] as JSONObject
                if (jsonObject.has("field")) {
                    val singleChange = SpannableStringBuilder("")
                    val fieldName = jsonObject.getString("field")
                    // Blueprint actions already show these five fields through addBlueprintInfo,
                    // so they are skipped here to avoid printing them twice.
                    if (isBlueprint && (fieldName == "blueprintName" || fieldName == "transitionName" || fieldName == "fromStateName" || fieldName == "toStateName" || fieldName == "stateDue")) {
                        continue
                    }
                    // A Parent Ticket change in a Ticket_Updated entry discards every change,
                    // including ones already built, and the whole block comes back empty.
                    if (fieldName == "Parent Ticket" && newActionName == "Ticket_Updated") {
                        return SpannableStringBuilder()
                    }
                    var hasOldValueField = false
                    var hasNewValueField = false
                    if (jsonObject.has("oldValue")) hasOldValueField = true
                    if (jsonObject.has("newValue")) hasNewValueField = true
                    if (fieldName == "fromStateName" && newActionName == "Workflow_Revoked_Blueprint")
                        continue
                    val valueStringSingle = getFieldValue(jsonObject, "oldValue", newActionName)
                    val singleValue = getFieldValue(jsonObject, "newValue", newActionName)
                    // Placeholder for the side of a change that is missing: the localized
                    // "unassigned" text for the owner field, "-None-" for every other field.
                    val replaceValue = if (fieldName.equals("Case Owner", true)) context.getString(R.string.common_unassigned) else "-None-"
                    // The branches depend on which side is present. Both sides give a full change.
                    // Only old gives a change to the placeholder. Only new gives a change from the
                    // placeholder for updates, and a static value for other actions. In the static
                    // case two spaces are added to the label to separate it from the value.
                    if (hasOldValueField || hasNewValueField) {
                        if (hasOldValueField && hasNewValueField) {
                            addChanges(valueStringSingle, singleValue, null, null, singleChange, getFieldLabel(fieldName, newActionName), false)
                        } else if (hasOldValueField) {
                            addChanges(valueStringSingle, replaceValue, null, null, singleChange, getFieldLabel(fieldName, newActionName), false)
                        } else if (isUpdate) {
                            addChanges(replaceValue, singleValue, null, null, singleChange, getFieldLabel(fieldName, newActionName), false)
                        } else {
                            addChanges(replaceValue, singleValue, null, null, singleChange, getFieldLabel(fieldName, newActionName) + "  ", true)
                        }
                    } else if (fieldName.equals("Case Owner", true) && changesArray.length() != 1) {
                        singleChange.append(createSecondaryStyledText(getFieldLabel(fieldName, newActionName) + "  "))
                        singleChange.append(passThrough("User"))
                    }
                    // In all three branches a non-empty entry gets a vertical spacer before it, so
                    // each change sits on its own line. Empty entries add nothing.
                    if (flag == 0) {
                        if (singleChange.isNotEmpty()) {
                            addVerticalSpace(allChanges)
                            allChanges.append(singleChange)
                        }
                        flag++
                    } else if (i + 1 < changesArray.length()) {
                        if (singleChange.isNotEmpty()) {
                            addVerticalSpace(allChanges)
                            allChanges.append(singleChange)
                        }
                    } else if (singleChange.isNotEmpty()) {
                        addVerticalSpace(allChanges)
                        allChanges.append(singleChange)
                    }
                }
            }
            return allChanges
        } catch (e: Exception) {
            return allChanges
        }
    }

    /**
     * Builds the detail block for comment history: an optional task or event subject, the comment
     * type, and the body. It shows a change when an old value exists and only the new value
     * otherwise. The block always starts with a spacer, even if nothing follows.
     */
    private fun formatCommentHistory(json: JSONObject): SpannableStringBuilder {
        val extraFields = SpannableStringBuilder()
        addVerticalSpace(extraFields)
        try {
            val changesArray = json.getJSONArray("changes")
            var newCommentType = ""
            var newContent = ""
            var oldContent = ""
            var subject = ""
            var subjectLabel = ""
            var oldCommentType = ""
            // Collects values from the change list. If a field appears more than once, the last
            // occurrence wins. Public and Private comment types are replaced by localized names;
            // other types are kept as sent.
            for (i in 0 until changesArray.length()) {
                val jsonObject = changesArray[i] as JSONObject
                val fieldName = jsonObject.getString("field")
                if (fieldName == "content") {
                    if (jsonObject.has("oldValue")) {
                        oldContent = jsonObject.getString("oldValue")
                    }
                    if (jsonObject.has("newValue")) {
                        newContent = jsonObject.getString("newValue")
                    }
                }
                if (fieldName == "Event Subject" && jsonObject.has("newValue")) {
                    subject = jsonObject.getString("newValue")
                    subjectLabel = "Event Subject"
                }
                if (fieldName == "Task Subject" && jsonObject.has("newValue")) {
                    subject = jsonObject.getString("newValue")
                    subjectLabel = "Task Subject"
                }
                if (fieldName == "commentType") {
                    if (jsonObject.has("oldValue")) {
                        oldCommentType = jsonObject.getString("oldValue")
                        if (oldCommentType == "Public") {
                            oldCommentType = context.getString(R.string.conversation_comment_public)
                        } else if (oldCommentType == "Private") {
                            oldCommentType = context.getString(R.string.conversation_comment_private)
                        }
                    }
                    if (jsonObject.has("newValue")) {
                        newCommentType = jsonObject.getString("newValue")
                        if (newCommentType == "Public") {
                            newCommentType = context.getString(R.string.conversation_comment_public)
                        } else if (newCommentType == "Private") {
                            newCommentType = context.getString(R.string.conversation_comment_private)
                        }
                    }
                }
            }
            // Records image storeIds from both bodies in srcByStoreId before they are rendered, so
            // replaceStoreImages can later rewrite x_id references to these sources.
            collectStoreIds(newContent)
            collectStoreIds(oldContent)
            // Each body goes through the same steps. Div tags are removed, mentions are resolved
            // and tables reshaped, the HTML is parsed and trimmed, and then the source HTML is
            // attached as an annotation if it contains images.
            val newHtml = ReplaceHtml(removeDivTags(newContent), mPortalId, mDepartmentId)
            val newText = annotateImages(trimSpanned(Html.fromHtml(newHtml) ?: SpannedString("")), newHtml)
            val oldHtml = ReplaceHtml(removeDivTags(oldContent), mPortalId, mDepartmentId)
            val oldText = annotateImages(trimSpanned(Html.fromHtml(oldHtml) ?: SpannedString("")), oldHtml)
            if (subject.isNotEmpty() && subjectLabel.isNotEmpty()) {
                extraFields.append(createSecondaryStyledText("$subjectLabel  ")).append(passThrough(subject))
                addVerticalSpace(extraFields)
            }
            // With no old comment type, only the new type is shown. A spacer follows it only when
            // some content will come after it.
            if (oldCommentType.isEmpty()) {
                if (newCommentType.isNotEmpty()) {
                    extraFields.append(createSecondaryStyledText(context.getString(R.string.common_history_comment_type) + "  ")).append(passThrough(newCommentType))
                    if (oldContent.isNotEmpty() || newText.toString().isNotEmpty()) {
                        addVerticalSpace(extraFields)
                    }
                }
            } else {
                addChanges(oldCommentType, newCommentType, null, null, extraFields, context.getString(R.string.common_history_comment_type), false)
                addVerticalSpace(extraFields)
            }
            // A new comment with no old body shows just the new body under the content label, and
            // the method returns here.
            if (oldContent.isEmpty()) {
                if (newText.toString().isNotEmpty()) {
                    extraFields.append(createSecondaryStyledText(context.getString(R.string.common_history_content_type) + "\n")).append(toSpannableString(newText))
                }
                return extraFields
            }
            // Both strings are null, so addChanges takes its rich-text path and shows the original
            // and updated bodies.
            addChanges(null, null, oldText, newText, extraFields, context.getString(R.string.common_history_content_type), false)
        } catch (_: Exception) {
        }
        return extraFields
    }

    /**
     * Resolves the display label for a history field. It checks the portal's localized field
     * labels for the action's module first, then fixed localized strings for known fields, then a
     * module resource looked up by the lowercased name. If all of these fail, it returns the raw
     * field name.
     */
    private fun getFieldLabel(field: String, newAction: String): String {
        var fieldValue = field
        // The module is derived from the action name. If no module can be derived, it falls back
        // to the tickets module.
        val currentModule = toModuleKey(newAction) ?: "TICKETS"
        if (fieldValue == "Mode") {
            fieldValue = "Channel"
        }
        // Portal labels are keyed by API field name, so "Case Owner" is looked up as "assigneeId"
        // and "Due Date" as "dueDate".
        if (localizedStrings[currentModule] != null && localizedStrings[currentModule]?.stringMap?.containsKey(getApiFieldName(fieldValue)) == true) {
            // The resolved Subject label is saved per module so addChanges can recognise that
            // field by its localized label and lay it out on separate lines.
            if (fieldValue == "Subject") {
                val subjectLabel = localizedStrings[currentModule]?.stringMap?.get(getApiFieldName(fieldValue)) ?: ""
                when (currentModule) {
                    "TICKETS" -> sTicket = subjectLabel
                    "TASKS" -> sTask = subjectLabel
                    "TIME_ENTRY" -> sTimeEntry = subjectLabel
                    "EVENTS" -> sEvent = subjectLabel
                }
            }
            return localizedStrings[currentModule]?.stringMap?.get(getApiFieldName(fieldValue)) ?: ""
        }

        return when (fieldValue) {
            "WFRule" -> context.getString(R.string.common_rule_name)
            "RequestChargeType" -> context.getString(R.string.ticket_history_request_charge_type)
            "ruleName" -> context.getString(R.string.common_rule_name)
            "ExecutionTime" -> context.getString(R.string.common_executed_on)
            "Start Date" -> context.getString(R.string.common_start_date)
            "Case Owner" -> context.getString(R.string.ticketinformation_ticket_owner)
            "approverId" -> context.resources.getQuantityString(R.plurals.common_blueprint_approval_approvers, 2)
            "Mode" -> context.getString(R.string.ticketinformation_channel)
            "attachmentName" -> context.getString(R.string.common_files_attached)
            else -> {
                // Lowercases with the English locale so the resource lookup does not change under
                // locale-specific case rules. A result of 0 from resolveModule means no resource
                // was found.
                fieldValue.lowercase(Locale.ENGLISH).let {
                    val resId = ViewUtils.resolveModule(it, Module.TICKETS)
                    if (resId != 0) context.getString(resId) else fieldValue
                }
            }
        }
    }

    /**
     * Maps history display names to the API keys used by the portal label and picklist maps. Any
     * other name is passed to ViewUtils.replaceChar with a space.
     */
    private fun getApiFieldName(fieldName: String): String {
        return when (fieldName) {
            "ExecutionTime" -> "executedTime"
            "Layout" -> "layoutId"
            "RequestChargeType" -> "requestChargeType"
            "Department" -> "departmentId"
            "Case Owner" -> "assigneeId"
            "Product Name" -> "productId"
            "Account Name" -> "accountId"
            "Contact Name" -> "contactId"
            "Due Date" -> "dueDate"
            else -> ViewUtils.replaceChar(fieldName, ' ')
        }
    }

    /**
     * Builds the details for every action name not handled in formatHistory, choosing which JSON
     * keys to show from the action name. Names not listed produce only the blueprint block, or
     * nothing. It returns null if a spacer cannot be added or any step throws, and formatHistory
     * then appends nothing.
     */
    private fun createOrUpdate(op: JSONObject, outputText: String): SpannableStringBuilder? {
        val allExtraFields = SpannableStringBuilder()
        try {
            var isBlueprint = false
            // Blueprint events start with the blueprint summary, and isBlueprint tells changes()
            // to skip the same five fields.
            if (BlueprintEvents.INSTANCE.events.contains(outputText)) {
                isBlueprint = true
                allExtraFields.append(addBlueprintInfo(op))
            }
            when (outputText) {
                "Ticket_Cloned" -> {
                    try {
                        addVerticalSpace(allExtraFields)
                    } catch (e: Exception) {
                        return null
                    }
                    allExtraFields.append(createSecondaryStyledText(context.getString(R.string.common_department) + "  "))
                    if (op.optJSONObject("department") != null) {
                        val department = op.optJSONObject("department")
                        val deptName = department!!.getString("name")
                        allExtraFields.append(passThrough(deptName))
                    }
                }
                "BlueprintAfterTransition_Sent_AlertMail", "Workflow_AlertMail_Sent", "TimebaseAction_AlertMail_Sent", "Macro_AlertMail_Sent" ->
                    allExtraFields.append(addExtraFields(op, listOf("ruleName", "alertName", "recipients")))

                "CustomFunction_Triggered", "BlueprintAfterTransition_Executed_CustomFunction" -> allExtraFields.append(addExtraFields(op, listOf("ruleName", "customFunctionName")))
                "NotificationRule_Applied" -> allExtraFields.append(addExtraFields(op, listOf("notificationType", "ruleName", "recipients")))
                "Ticket_Shared_Via_Blueprint_During_Transition", "Blueprint_Shared_Ticket" -> {
                    // Wherever this check appears, an entry that carries actionType first gets
                    // rule name, action name and action type lines from the one-argument overload.
                    // The action-specific fields follow.
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("sharedFromDeptName", "newlyShared", "revokedShared", "updatedShared", "blueprintName")))
                }
                "Blueprint_Sent_EscalationMail" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("stateName", "recipients")))
                }
                "Language_Detection", "Ticket_Updated_CustomerRating" -> {
                    allExtraFields.append(changes(outputText, op, isBlueprint))
                }
                "CustomerRating_Received" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("rating", "comment")))
                }
                "Ticket_Shared", "Ticket_Shared_Via_Dynamic_Transition_Update" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("sharedFromDeptName", "newlyShared", "revokedShared", "updatedShared")))
                }
                "Workflow_Moved_State", "TBA_Moved_State", "Macro_Moved_State", "Workflow_Revoked_Blueprint", "TBA_Revoked_Blueprint", "Macro_Revoked_Blueprint" -> {
                    allExtraFields.append(addExtraFields(op, listOf("ruleName", "fieldUpdateName")))
                    if (outputText == "Workflow_Revoked_Blueprint") allExtraFields.append(changes(outputText, op, isBlueprint))
                }
                "Tag_Created", "Tag_Deleted", "BlueprintDuringTransition_TagsAdded", "BlueprintDuringTransition_TagsDeleted" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("tagName")))
                }
                "Sla_Updated_Ticket", "Sla_Escalated_Ticket" -> {
                    // An escalated SLA also lists who it was escalated to, first in the key list.
                    // The escalatedTo branch of addExtraFields adds no spacer of its own, so one
                    // is added here first.
                    var keyReq = listOf("slaName", "contractName")
                    if (outputText == "Sla_Escalated_Ticket") {
                        try {
                            addVerticalSpace(allExtraFields)
                        } catch (e: Exception) {
                            return null
                        }
                        keyReq = listOf("escalatedTo", "slaName", "contractName")
                    }
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, keyReq))
                    allExtraFields.append(changes(outputText, op, isBlueprint))
                }
                "Macro_Updated_Task", "Workflow_Updated_Task", "TimeBasedAction_Updated_Task", "Ticket_Updated", "Ticket_Created", "Call_Updated", "Mass_Update", "Event_Created", "New Case via API", "Ticket_Created_Mail", "BlueprintAfterTransition_Created_Task", "Ticket_Created_CustomerForum", "Ticket_Updated_Mail", "Ticket_Created_Offlinechat", "Resolution_Updated", "Task_Restored", "Ticket_Created_Twitter", "Ticket_Created_Webform", "Resolution_Created", "Event_Restored", "Task_Created", "Resolution_Deleted", "Ticket_Created_Facebook", "Task_Deleted", "Ticket_Created_Chat", "Event_Deleted", "Event_Updated", "Task_Update", "Call_Deleted", "Ticket_Merged", "Department_Moved", "Call_Created", "Ticket_Created_Portal", "Ticket_Created_FeedBack", "Ticket_Created_Forum" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    else if (outputText == "Department_Moved" && op.has("ruleName"))
                        allExtraFields.append(addExtraFields(op, listOf("ruleName")))
                    allExtraFields.append(changes(outputText, op, isBlueprint))
                }
                "RoundRobin_Updated_Ticket", "Assignrule_Updated_Ticket" -> {
                    allExtraFields.append(addExtraFields(op, listOf("ruleName", "assignmentType")))
                    allExtraFields.append(changes(outputText, op, isBlueprint))
                }
                "Secondary_Contacts_Updated" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("secondaryContacts")))
                }
                "Ticket Updated by Auto Stamping", "Ticket Updated by Adding or Removing Skills", "Skills modified on Dept Move", "Skills modified via Split Ticket" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("skills")))
                }
                "BlueprintAfterTransition_Updated_Ticket", "Blueprint_State_Moved", "BlueprintTransition_Updated_Ticket", "Workflow_Updated_Ticket", "BlueprintDuringTransition_Updated_Ticket", "Macro_Updated_Ticket", "TimeBasedAction_Updated_Ticket" -> {
                    allExtraFields.append(addExtraFields(op, listOf("ruleName", "assignmentName")))
                    allExtraFields.append(changes(outputText, op, isBlueprint))
                }
                "BlueprintDuringTransition_Added_Attachment", "Attachment_Created", "Attachment_Deleted", "Attachment_Restored", "Attachment_Updated", "RecycleBin_Attachment_Deleted" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    try {
                        addVerticalSpace(allExtraFields)
                    } catch (e: Exception) {
                        return null
                    }
                    allExtraFields.append(addExtraFields(op, listOf("attachments")))
                }
                "Schedule_Reply_Created", "Schedule_Reply_Edited" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("scheduleInfo")))
                }
                "Approval_Sent", "Approval_Denied", "Approval_Approved", "BlueprintDuringTransition_Created_Approval" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(changes(outputText, op, isBlueprint))
                    allExtraFields.append(addExtraFields(op, listOf("approvers")))
                }
                "Event_TimeEntry_Updated", "Task_TimeEntry_Updated", "Event_TimeEntry_Deleted", "Task_TimeEntry_Deleted", "Event_TimeEntry_Created", "Task_TimeEntry_Created", "TimeEntry_Deleted", "TimeEntry_Updated", "TimeEntry_Restored", "TimeEntry_Created" -> {
                    // Time entry actions have their own layout, which puts the total time spent
                    // first.
                    allExtraFields.append(createTimeSpent(op, outputText))
                }
                "Followers_Added", "Followers_Removed" -> {
                    if (op.has("actionType"))
                        allExtraFields.append(createOrUpdate(op))
                    allExtraFields.append(addExtraFields(op, listOf("followers")))
                }
            }

            return allExtraFields
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns the display text for the oldValue or newValue side (cNew) of one change object.
     * Picklists use localized option names, date fields are formatted, Description is converted
     * from HTML to plain text, and other values have their whitespace collapsed. Any failure
     * returns an empty string.
     */
    private fun getFieldValue(value: JSONObject, cNew: String, created: String): String {
        try {
            var field = value.optString("field")
            // Mode is treated as the channel field for the API-name and picklist lookups that
            // follow.
            if (field == "Mode") field = "channel".lowercase(Locale.ROOT)
            val outputFor = value.optString(cNew)
            var fieldType: String = value.optString("fieldType")
            // Status and priority are always handled as picklists, whatever fieldType the entry
            // reports.
            if (getApiFieldName(field) == "status" || getApiFieldName(field) == "priority")
                fieldType = "Picklist"
            try {
                if (fieldType == "Picklist") {
                    val currentModule = toModuleKey(created)
                    // Option names come from the module's extraMap, keyed by API field name and
                    // then by raw option value. If any lookup misses or the cast fails, the raw
                    // value goes on to the formatting below.
                    if (currentModule != null && localizedStrings.containsKey(currentModule) && localizedStrings[currentModule]?.extraMap?.containsKey(getApiFieldName(field)) == true) {
                        val map = localizedStrings[currentModule]?.extraMap
                        val optionMap = map?.get(getApiFieldName(field)) as HashMap<String, String>?
                        if (optionMap?.containsKey(outputFor) == true)
                            return optionMap[outputFor].orEmpty()
                    }
                }
            } catch (ignored: Exception) {
            }
            if (outputFor.isEmpty()) return outputFor
            // DateTime fields and the named due and start date fields go through the history time
            // formatters.
            return if (fieldType.equals("DateTime", true) || field == "DueDate" || field == "Start Date" || field == "Due Date") {
                var formattedDate = DateFormatter.getExactTime2(DateFormatter.getFormattedHistoryTime2(outputFor))
                try {
                    // Removes the current year and the space before it, so dates in this year show
                    // without a year while other years stay in full.
                    formattedDate = formattedDate.replace(" " + Calendar.getInstance().get(Calendar.YEAR), "")
                } catch (_: Exception) {
                }
                formattedDate
            } else if (field.equals("Description", true)) {
                // Approval descriptions are first passed through ViewUtils.encodeString2. A null
                // result gives an empty value.
                if (created.contains("Approval")) {
                    val encodedHtml = ViewUtils.encodeString2(outputFor.trim { it <= ' ' })
                    if (encodedHtml != null) {
                        Html.fromHtml(encodedHtml).toString().trim { it <= ' ' }
                    } else {
                        ""
                    }
                } else {
                    Html.fromHtml(outputFor.trim { it <= ' ' }).toString().trim { it <= ' ' }
                }
            } else {
                collapseWhitespace(outputFor)
            }
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Renders a skill-based reassignment. When the payload uses skillActions, the rule name and a
     * reassign action line come first. The owner change from the REASSIGN object always follows.
     * This throws if neither container object or the REASSIGN fields exist.
     */
    private fun getReassignActions(value: JSONObject): SpannableStringBuilder {
        val reassign = SpannableStringBuilder()
        val skillActions = value.optJSONObject("skillActions") ?: value.getJSONObject("skillBasedAssignment")
        if (value.has("skillActions")) {
            val ruleName = skillActions.optString("ruleName")
            addVerticalSpace(reassign)
            reassign.append(createSecondaryStyledText(context.getString(R.string.common_rule_name) + "  "))
            reassign.append(passThrough(ruleName))
            addVerticalSpace(reassign)
            reassign.append(createSecondaryStyledText(context.getString(R.string.workflow_action_field) + "  "))
            reassign.append(passThrough(context.getString(R.string.workflow_action_name_for_reassign)))
            addVerticalSpace(reassign)
        }
        val fieldName = getFieldLabel("Case Owner", "Ticket_Updated")
        val reassignJamboJObject = skillActions.getJSONObject("REASSIGN")
        val oldVal = reassignJamboJObject.getString("oldOwner")
        val newVal = reassignJamboJObject.getString("newOwner")
        // Owners sent as the literal text "null" are shown as the localized unassigned label.
        addChanges(if (oldVal == "null") context.getString(R.string.common_unassigned) else oldVal, if (newVal == "null") context.getString(R.string.common_unassigned) else newVal, null, null, reassign, fieldName, false)
        return reassign
    }

    /**
     * Shows the pin summary and pin type taken from the new values in the change list. The spacer
     * goes only before the pin type, so the summary line has none. Any read error returns the
     * lines built so far.
     */
    private fun addSummaryChanges(value: JSONObject): SpannableStringBuilder {
        val extraFields = SpannableStringBuilder()
        try {
            val changesArray = value.getJSONArray("changes")
            var summary = ""
            var pinType = ""
            for (i in 0 until changesArray.length()) {
                val jsonObject = changesArray[i] as JSONObject
                val fieldName = jsonObject.getString("field")
                if (fieldName == "summary" && jsonObject.has("newValue")) {
                    summary = jsonObject.getString("newValue")
                }
                if (fieldName == "pinType" && jsonObject.has("newValue")) {
                    pinType = jsonObject.getString("newValue")
                }
            }
            if (summary.isNotEmpty()) {
                extraFields.append(createSecondaryStyledText(context.getString(R.string.common_summary) + "  ")).append(passThrough(summary))
            }
            if (pinType.isNotEmpty()) {
                addVerticalSpace(extraFields)
                extraFields.append(createSecondaryStyledText(context.getString(R.string.common_history_pin_type) + "  ")).append(passThrough(pinType))
            }
        } catch (_: Exception) {
        }
        return extraFields
    }

    /**
     * Renders a time entry. The hours, minutes and seconds from the change list are combined into
     * a single "time spent" line, which goes before the other fields. Each other field gets its
     * own line.
     */
    private fun createTimeSpent(value: JSONObject, actionName: String): SpannableStringBuilder {
        val extraFields = SpannableStringBuilder()
        val primaryInfo = SpannableStringBuilder()
        try {
            val changesArray = value.getJSONArray("changes")
            var newFieldValue = ""
            var hours = ""
            var mins = ""
            var seconds = ""
            for (i in 0 until changesArray.length()) {
                val jsonObject = changesArray[i] as JSONObject
                val fieldName = jsonObject.getString("field")
                val fieldNameWrite = getFieldLabel(fieldName, actionName)
                newFieldValue = jsonObject.optString("field")
                when (newFieldValue) {
                    "activityId" -> {
                    }
                    "camel", "Cost" -> if (jsonObject.getString("newValue") != "0") {
                        // Cost values of "0" are left out. Other amounts are formatted as
                        // currency, with the rupee sign written as "Rs."; if the amount cannot be
                        // parsed, the raw text is shown.
                        addVerticalSpace(extraFields)
                        extraFields.append(createSecondaryStyledText("$fieldNameWrite  "))
                        val value1: String = jsonObject.getString("newValue")
                        try {
                            extraFields.append(passThrough(ViewUtils.formatCurrency(value1.toDouble()).replace("₹", "Rs.")))
                        } catch (e: Exception) {
                            extraFields.append(passThrough(value1))
                        }
                    }

                    "hours" -> hours = jsonObject.getString("newValue")
                    "minutes" -> mins = jsonObject.getString("newValue")
                    "seconds" -> seconds = jsonObject.getString("newValue")
                    "Executed on", "ExecutionTime" -> {
                        addVerticalSpace(extraFields)
                        extraFields.append(createSecondaryStyledText("$fieldNameWrite  "))
                        val value1: String = jsonObject.getString("newValue")
                        // Execution times are shown through the same history time formatters that
                        // getFieldValue uses for dates.
                        extraFields.append(passThrough(DateFormatter.getExactTime2(DateFormatter.getFormattedHistoryTime2(value1))))
                    }

                    "description", "Description" -> {
                        val newDescValue: String = jsonObject.getString("newValue")
                        if (newDescValue != "") {
                            addVerticalSpace(extraFields)
                            extraFields.append(createSecondaryStyledText("$fieldNameWrite\n"))
                            // The description is passed through ViewUtils.encodeString2 before
                            // HTML parsing. Empty descriptions add no line.
                            val text: Spanned = Html.fromHtml(ViewUtils.encodeString2(newDescValue))
                            extraFields.append(toSpannableString(text))
                        }
                    }

                    "RequestChargeType", "Charge Type", "requestChargeType" -> {
                        addVerticalSpace(extraFields)
                        extraFields.append(createSecondaryStyledText("$fieldNameWrite  "))
                        // The charge type code is shown as its option name from the time-entry
                        // module's localized strings.
                        extraFields.append(passThrough(ViewUtils.getListItemName(localizedStrings["TIME_ENTRY"], "requestChargeType", jsonObject.getString("newValue"))))
                    }

                    else -> {
                        // Any other field is shown as old → new with the arrow from
                        // createToSpannable, or just the side that exists. Values are shown raw,
                        // without going through getFieldValue.
                        addVerticalSpace(extraFields)
                        extraFields.append(createSecondaryStyledText(toSentenceCase("$fieldNameWrite  ")))
                        if (jsonObject.has("oldValue")) {
                            extraFields.append(passThrough(jsonObject.getString("oldValue")))
                            if (jsonObject.has("newValue")) {
                                extraFields.append(createToSpannable(context))
                            }
                        }
                        if (jsonObject.has("newValue")) {
                            extraFields.append(passThrough(jsonObject.getString("newValue")))
                        }
                    }
                }
            }
            // Only non-zero, non-empty parts are included, each followed by a space. For example,
            // hours "2", minutes "1", seconds "0" give "2 hours 1 minute " with the localized
            // words. The hour and minute words are lowercased; the seconds words are not.
            var timeSpent = ""
            if (hours != "0" && hours != "") {
                if (hours == "1") timeSpent += "1 " + context.getString(R.string.common_hour).lowercase(Locale.getDefault()) + " "
                else timeSpent += "$hours " + context.getString(R.string.reminder_duration_hours).lowercase(Locale.getDefault()) + " "
            }
            if (mins != "0" && mins != "") {
                if (mins == "1") timeSpent += "1 " + context.getString(R.string.common_minute).lowercase(Locale.getDefault()) + " "
                else timeSpent += "$mins " + context.getString(R.string.reminder_duration_minutes).lowercase(Locale.getDefault()) + " "
            }
            if (seconds != "0" && seconds != "") {
                if (seconds == "1") timeSpent += "1 " + context.getString(R.string.common_second) + " "
                else timeSpent += "$seconds " + context.getString(R.string.common_seconds) + " "
            }
            if (timeSpent != "") {
                addVerticalSpace(primaryInfo)
                primaryInfo.append(createSecondaryStyledText(context.getString(R.string.request_label_time_spent) + "  ")).append(passThrough(timeSpent))
            }
            // Time spent comes first, then the other field lines.
            primaryInfo.append(extraFields)
            return primaryInfo
        } catch (ignored: Exception) {
        }
        // If reading fails, only the field lines built so far are returned, without the time spent
        // line.
        return extraFields
    }

    /**
     * Prepares comment HTML for Html.fromHtml. Special symbols are escaped, user, ticket and team
     * mentions are resolved for the portal and department, the symbols are restored, and then
     * bold-wrapping and the table and list reshaping are applied. Each step works on the output of
     * the previous one.
     */
    private fun ReplaceHtml(desc: String, portalId: String, departmentId: String): String {
        var descNew = desc
        descNew = ViewUtils.replaceHtmlWithSymbols(descNew)
        descNew = ViewUtils.replaceMentionedUsers(descNew, true, portalId, null)
        descNew = ViewUtils.replaceMentionedTicket(descNew, true)
        descNew = ViewUtils.replaceMentionedTeam(descNew, true, portalId, departmentId)
        descNew = ViewUtils.replaceSymbolsWithHtml(descNew)
        descNew = wrapBoldFontTags(descNew)
        descNew = handleTableHTML(descNew)
        return descNew
    }

    /**
     * Lists automation engine details as label and value lines. Known keys get localized labels,
     * and entries with an empty value are skipped. A missing array, or one that cannot be read,
     * gives an empty block.
     */
    private fun createAlert(json: JSONObject): SpannableStringBuilder {
        val info = SpannableStringBuilder()
        if (json.has("automationEngineDetails")) {
            val infoArray = json.optJSONArray("automationEngineDetails") ?: return info
            for (i in 0 until infoArray.length()) {
                val infoJson = infoArray.optJSONObject(i) ?: continue
                val field = infoJson.optString("key")
                val fieldValue = when (field) {
                    "Event" -> context.getString(R.string.common_event)
                    "Rule Name" -> context.getString(R.string.common_rule_name)
                    "Reason" -> context.getString(R.string.common_reason)
                    "Schedule Time" -> context.getString(R.string.schedule_time)
                    "Block Annotation" -> context.getString(R.string.block_annotation)
                    else -> {
                        // Use the first entry other than "key"/"value" as the label
                        val keys = infoJson.keys()
                        // For an unknown key, the label becomes the name of the first property
                        // that is neither "key" nor "value". If there is no such property, the key
                        // text itself is used.
                        var label = field
                        while (keys.hasNext()) {
                            val key = keys.next()
                            if (key != "key" && key != "value") {
                                label = key
                                break
                            }
                        }
                        label
                    }
                }
                val customValue = infoJson.optString("value")
                if (customValue.isNullOrEmpty()) continue
                val finalValue = SpannableStringBuilder()
                finalValue.append(createSecondaryStyledText(fieldValue))
                finalValue.append("  ")
                finalValue.append(
                    passThrough(
                        if (field == "Schedule Time") {
                            customValue.let { DateFormatter.getExactTime2(DateFormatter.getFormattedHistoryTime2(it)) }
                        } else {
                            customValue
                        }
                    )
                )
                if (finalValue.isNotEmpty()) {
                    addVerticalSpace(info)
                    info.append(finalValue)
                }
            }
        }
        return info
    }

    /**
     * Marks the whole parsed text with an "htmlImg" annotation holding the HTML it came from, so a
     * consumer can render the images that plain Spanned text leaves out. Text without an img tag,
     * and empty text, is returned unchanged.
     */
    private fun annotateImages(result: Spanned, safeContent: String): Spanned {
        if (!safeContent.contains("<img", true)) return result
        if (result.isEmpty()) return result
        return SpannableStringBuilder(result).apply {
            setSpan(Annotation("htmlImg", safeContent), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Rule name, action name and action type lines, shown only for the keys present in json and in
     * that order.
     */
    private fun createOrUpdate(json: JSONObject): SpannableStringBuilder {
        return addExtraFields(json, listOf("ruleName", "actionName", "actionType"))
    }

    /**
     * Wraps every colored font run in bold, so the colored text (such as resolved mentions)
     * renders bold after Html.fromHtml. Only font tags that begin with a color attribute are
     * wrapped; every closing font tag gets a closing bold tag.
     */
    private fun wrapBoldFontTags(html: String): String {
        var replace = html.replace("<font color=".toRegex(), "<b><font color=")
        replace = replace.replace("</font>".toRegex(), "</font></b>")
        return replace
    }

    /**
     * Turns blockquote tags into div tags, then removes the plain <div> and </div> tags. For
     * example, "<blockquote>hi</blockquote>" becomes "hi". Tags that carry attributes keep their
     * opening tag.
     */
    private fun removeDivTags(html: String): String {
        var modifiedHtml = html.replace("blockquote", "div", false)
        modifiedHtml = modifiedHtml.replace("<div>", "", false)
        modifiedHtml = modifiedHtml.replace("</div>", "", false)
        return modifiedHtml
    }

    /**
     * Reshapes HTML that Html.fromHtml lays out poorly. Line breaks are dropped before a table
     * ends and at the start of a cell, a blank <pre> block is added after every table and link,
     * and list tags are removed so list items run as plain text.
     */
    private fun handleTableHTML(html: String): String {
        var modifiedHtml = html.replace("<br /></table>".toRegex(), "</table>")
        // The optional <br /> is matched here, so a break that directly follows a table end is
        // replaced together with it instead of adding extra blank space.
        modifiedHtml = modifiedHtml.replace("</table>(<br />)?".toRegex(), "</table><pre> </pre>")
        modifiedHtml = modifiedHtml.replace("</table><br />".toRegex(), "</table><pre> </pre>")
        modifiedHtml = modifiedHtml.replace("</a>".toRegex(), "</a><pre> </pre>")
        modifiedHtml = modifiedHtml.replace("<ol>".toRegex(), "")
        modifiedHtml = modifiedHtml.replace("</ol>".toRegex(), "")
        modifiedHtml = modifiedHtml.replace("</ul>".toRegex(), "")
        modifiedHtml = modifiedHtml.replace("</li>".toRegex(), "")
        modifiedHtml = modifiedHtml.replace("<ul>".toRegex(), "")
        modifiedHtml = modifiedHtml.replace("<li>".toRegex(), "")
        modifiedHtml = modifiedHtml.replace("<td><br />".toRegex(), "<td>")
        return modifiedHtml
    }

    /**
     * Appends one block per key, in the order of keyRequiredArray, for keys present with a
     * non-empty value. "filesAttached" is read from attachmentName. Most keys have their own
     * layout; unknown keys are shown as a sentence-case label and the raw value. A JSONException
     * stops the loop and returns what was built; other exceptions reach the caller.
     */
    private fun addExtraFields(jsonObject: JSONObject, keyRequiredArray: List<String>): SpannableStringBuilder {
        val extraFields = SpannableStringBuilder()
        try {
            for (index in keyRequiredArray.indices) {
                val key = keyRequiredArray[index]
                if (jsonObject.has(key) || (key == "filesAttached" && jsonObject.has("attachmentName"))) {
                    // getString also returns an array or object as its JSON text, so present
                    // non-string values pass this emptiness check.
                    if (jsonObject.has(key) && jsonObject.getString(key).isNotEmpty() || (key == "filesAttached" && jsonObject.has("attachmentName"))) {
                        when (key) {
                            "filesAttached" -> adv(jsonObject, "attachmentName", extraFields, R.string.common_files_attached, "attachmentName")
                            "attachmentName" -> adv(jsonObject, key, extraFields, R.string.file_name, key)
                            "assignmentName" -> adv(jsonObject, key, extraFields, R.string.support_request_history_from_workflow_assignment_name, key)
                            "alertName" -> adv(jsonObject, key, extraFields, R.string.support_request_history_wfalert_alertname, key)
                            "notificationType" -> adv(jsonObject, key, extraFields, R.string.support_request_history_nfrule_type, key)
                            "ruleName" -> {
                                // A notification-rule entry gets its own rule-name label; every
                                // other entry uses the general rule-name label.
                                val stringId = if (jsonObject.optString("name") == "NotificationRule_Applied")
                                    R.string.support_request_history_nfrule_name
                                else R.string.common_rule_name

                                if (jsonObject.has(key)) adv(jsonObject, key, extraFields, stringId, key)
                            }
                            "rating" -> addLabelValue(extraFields, jsonObject.getString(key), R.string.common_rating)
                            "comment" -> addLabelValue(extraFields, jsonObject.getString(key), R.string.common_blueprint_list_comment)
                            "scheduleInfo" -> if (jsonObject.has(key)) {
                                val scheduleInfo = jsonObject.getJSONObject(key)
                                addVerticalSpace(extraFields)
                                extraFields.append(createSecondaryStyledText(context.getString(R.string.common_history_scheduled_time) + "  "))
                                val scheduledTime = scheduleInfo.getString("scheduleDateTime")
                                extraFields.append(passThrough(DateFormatter.getCustomerReplyTime(scheduledTime, "dd MMM yyyy hh:mm a")))
                            }
                            "status" -> if (jsonObject.has(key)) {
                                val status = jsonObject.getString("status")
                                addVerticalSpace(extraFields)
                                extraFields.append(createSecondaryStyledText(context.getString(R.string.ticketinformation_status) + "  "))
                                extraFields.append(passThrough(status))
                            }
                            "reason" -> if (jsonObject.has(key)) {
                                val reason = jsonObject.getString("reason")
                                addVerticalSpace(extraFields)
                                extraFields.append(createSecondaryStyledText(context.getString(R.string.common_reason) + "  "))
                                extraFields.append(passThrough(reason))
                            }
                            "escalatedTo" -> {
                                val escalatedTo = jsonObject.getJSONArray(key)
                                extraFields.append(createSecondaryStyledText(context.getString(R.string.common_escalated_to) + "  "))
                                for (j in 0 until escalatedTo.length()) {
                                    if (j != 0) extraFields.append(passThrough(", "))
                                    extraFields.append(passThrough(escalatedTo.getString(j)))
                                }
                            }
                            "secondaryContacts" -> if (jsonObject.has(key)) {
                                val secondaryContacts = jsonObject.getJSONObject("secondaryContacts")
                                val associatedCCs = if (secondaryContacts.has("associatedCCs")) secondaryContacts.getString("associatedCCs") else null
                                val removedCCs = if (secondaryContacts.has("removedCCs")) secondaryContacts.getString("removedCCs") else null

                                if (!associatedCCs.isNullOrEmpty()) {
                                    val primaryInfo = createSecondaryStyledText(context.getString(R.string.support_request_history_associated_cc) + "  ")
                                    addVerticalSpace(extraFields)
                                    extraFields.append(primaryInfo).append(passThrough(associatedCCs ?: ""))
                                }
                                if (!removedCCs.isNullOrEmpty()) {
                                    val primaryInfo = createSecondaryStyledText(context.getString(R.string.support_request_history_removed_cc) + "  ")
                                    addVerticalSpace(extraFields)
                                    extraFields.append(primaryInfo).append(passThrough(removedCCs ?: ""))
                                }
                            }
                            "recipients" -> {
                                // Uses the plural label when the comma-split gives more than one
                                // part. For workflow and other alerts, recipients sent as "[a, b]"
                                // lose the brackets; values without both brackets are shown with
                                // their whitespace collapsed.
                                val recipients = jsonObject.getString("recipients")
                                addVerticalSpace(extraFields)
                                if (recipients.split(",").size > 1)
                                    extraFields.append(createSecondaryStyledText(context.getString(R.string.support_request_history_wfalert_recipients) + "  "))
                                else
                                    extraFields.append(createSecondaryStyledText(context.getString(R.string.support_request_history_wfalert_recipient) + "  "))
                                val isNotificationRule = jsonObject.getString("name") == "NotificationRule_Applied"
                                if (isNotificationRule) {
                                    extraFields.append(passThrough(collapseWhitespace(recipients)))
                                } else {
                                    if (recipients[0] == '[' && recipients[recipients.length - 1] == ']') {
                                        extraFields.append(passThrough(recipients.substring(1, recipients.length - 1)))
                                    } else {
                                        extraFields.append(passThrough(collapseWhitespace(recipients)))
                                    }
                                }
                            }
                            "actionName" -> addLabelValue(extraFields, jsonObject.getString(key), R.string.common_action_name)
                            "actionType" -> addLabelValue(extraFields, jsonObject.getString(key), R.string.common_action_type)
                            "attachments" -> {
                                val attachments = jsonObject.getJSONArray(key)
                                for (j in 0 until attachments.length()) {
                                    val attachment = attachments.getJSONObject(j)
                                    val keys = attachment.keys()
                                    val atKeys = ArrayList<String>()
                                    var count = 0
                                    while (keys.hasNext()) {
                                        val nextKey = keys.next()
                                        atKeys.add(nextKey)
                                        count++
                                    }
                                    // Finds the positions of the name and type keys among the
                                    // attachment's own keys, which come in the object's key order.
                                    var typeIndex = -1
                                    var typeName = -1
                                    for (i in 0 until count) {
                                        if (atKeys[i] == "AttachmentType") typeIndex = i
                                        else if (atKeys[i] == "AttachmentName") typeName = i
                                    }
                                    // Show the name first and the type second
                                    if (typeIndex != -1 && typeName != -1) {
                                        // Moves the name to index 0 and then the type to index 1.
                                        // For keys [AttachmentType, size, AttachmentName], the
                                        // first swap gives [AttachmentName, size, AttachmentType],
                                        // so the type is now at the old name index 2. The second
                                        // swap gives [AttachmentName, AttachmentType, size].
                                        Collections.swap(atKeys, 0, typeName)
                                        val movedTypeIndex = if (typeIndex == 0) typeName else typeIndex
                                        Collections.swap(atKeys, 1, movedTypeIndex)
                                    }
                                    for (i in 0 until count) {
                                        var text = toSentenceCase(atKeys[i])
                                        if (text == "Attachment Name") text = context.getString(R.string.file_name)
                                        else if (text == "Attachment Type") text = context.getString(R.string.common_attachment_type)
                                        extraFields.append(createSecondaryStyledText("$text  "))
                                        extraFields.append(passThrough(attachment.getString(atKeys[i])))
                                        if (i + 1 != count) addVerticalSpace(extraFields) //to add next line,within an item
                                    }
                                    if (j + 1 != attachments.length()) {
                                        addVerticalSpace(extraFields) //to add next line,after an item
                                    }
                                }
                            }
                            "skills" -> if (jsonObject.has(key)) {
                                val skills = jsonObject.getJSONObject("skills")
                                // A missing side is shown as the localized "none" text, so the
                                // skills change always has two values.
                                val oldSkills = skills.optString("oldSkills", context.getString(R.string.history_none))
                                val newSkills = skills.optString("newSkills", context.getString(R.string.history_none))
                                addVerticalSpace(extraFields)
                                addChanges(oldSkills, newSkills, null, null, extraFields, context.getString(R.string.common_skills), false)
                            }
                            "approvers" -> {
                                val approvers = jsonObject.optJSONArray("approvers")
                                if (approvers != null) {
                                    addVerticalSpace(extraFields)
                                    // Quantity 2 always selects the plural label, whatever the
                                    // number of approvers. Names are joined with a comma after
                                    // combining first and last names.
                                    extraFields.append(createSecondaryStyledText(context.resources.getQuantityString(R.plurals.common_blueprint_approval_approvers, 2) + "  "))
                                    for (j in 0 until approvers.length()) {
                                        val approver = approvers.optJSONObject(j)
                                        if (j != 0) extraFields.append(passThrough(", "))
                                        extraFields.append(passThrough(ViewUtils.combineStrings(approver.optString("firstName"), approver.optString("lastName"))))
                                    }
                                }
                            }
                            "updatedShared" -> if (jsonObject.has(key)) {
                                // Each department whose access changed gets a name line and an
                                // "access level from X to Y" line, with the access modes shown as
                                // their display names.
                                val updatedShared = jsonObject.getJSONArray(key)
                                if (updatedShared.length() > 0) {
                                    for (j in 0 until updatedShared.length()) {
                                        val deptObject = updatedShared.getJSONObject(j)
                                        addVerticalSpace(extraFields)
                                        extraFields.append(createSecondaryStyledText(context.getString(R.string.common_department_name) + "  "))
                                        extraFields.append(passThrough(deptObject.getString("departmentName")))
                                        addVerticalSpace(extraFields)
                                        extraFields.append(createSecondaryStyledText(context.getString(R.string.access_level_from_to))).append(" ")
                                        extraFields.append(passThrough(ViewUtils.getAccessType2(context, deptObject.optString("oldMode", "")))).append(" ")
                                        extraFields.append(createSecondaryStyledText(context.getString(R.string.common_history_to))).append(" ")
                                        extraFields.append(passThrough(ViewUtils.getAccessType2(context, deptObject.optString("newMode", ""))))
                                    }
                                }
                            }
                            "revokedShared" -> if (jsonObject.has(key)) {
                                val revokedShared = jsonObject.getJSONArray(key)
                                if (revokedShared.length() > 0) {
                                    // Builds "Dept(mode), Dept(mode)" as plain text from the
                                    // department names and old access modes, shown on one
                                    // department-name line.
                                    var departmentsText = ""
                                    for (j in 0 until revokedShared.length()) {
                                        if (j != 0) departmentsText += passThrough(", ")
                                        val deptObject = revokedShared.getJSONObject(j)
                                        departmentsText += passThrough(deptObject.getString("departmentName"))
                                        departmentsText += passThrough("(")
                                        departmentsText += passThrough(ViewUtils.getAccessType2(context, deptObject.getString("oldMode")))
                                        departmentsText += passThrough(")")
                                    }
                                    addVerticalSpace(extraFields)
                                    extraFields.append(createSecondaryStyledText(context.getString(R.string.common_department_name) + "  "))
                                    extraFields.append(passThrough(departmentsText))
                                }
                            }
                            "newlyShared" -> if (jsonObject.has(key)) {
                                val newlyShared = jsonObject.getJSONArray(key)
                                if (newlyShared.length() > 0) {
                                    var departmentsText = ""
                                    for (j in 0 until newlyShared.length()) {
                                        if (j != 0) departmentsText += passThrough(", ")
                                        val deptObject = newlyShared.getJSONObject(j)
                                        departmentsText += passThrough(deptObject.getString("departmentName"))
                                        departmentsText += passThrough("(")
                                        departmentsText += passThrough(ViewUtils.getAccessType2(context, deptObject.getString("newMode")))
                                        departmentsText += passThrough(") ")
                                    }
                                    addVerticalSpace(extraFields)
                                    extraFields.append(createSecondaryStyledText(context.getString(R.string.common_shared_to) + "  "))
                                    extraFields.append(passThrough(departmentsText))
                                }
                            }
                            "sharedFromDeptName" -> adv(jsonObject, key, extraFields, R.string.common_shared_from, key)
                            "assignmentType" -> adv(jsonObject, key, extraFields, R.string.common_assignment_type, key)
                            "slaName" -> {
                                if (jsonObject.has(key)) {
                                    addVerticalSpace(extraFields)
                                    // The SLA label comes from the tickets module's localized
                                    // field names through ViewUtils.getFieldValue.
                                    extraFields.append(createSecondaryStyledText(ViewUtils.getFieldValue(localizedStrings["TICKETS"], "sla", "Sla Name") + "  "))
                                    extraFields.append(passThrough(jsonObject.getString(key)))
                                }
                            }
                            "tagName" -> adv(jsonObject, key, extraFields, R.string.title_tags, key)
                            "stateName" -> adv(jsonObject, key, extraFields, R.string.support_request_history_blueprint_state_due, key)
                            "followers" -> {
                                // The follower label is written even when the followers array is
                                // absent, in which case no names follow.
                                addVerticalSpace(extraFields)
                                extraFields.append(createSecondaryStyledText(context.getString(R.string.common_follower_name) + "  "))
                                val followers = jsonObject.optJSONArray("followers")
                                if (followers != null) {
                                    for (j in 0 until followers.length()) {
                                        val follower = followers.optJSONObject(j)
                                        if (j != 0) extraFields.append(passThrough(", "))
                                        extraFields.append(passThrough(ViewUtils.combineStrings(follower.optString("firstName"), follower.optString("lastName"))))
                                    }
                                }
                            }
                            else -> {
                                // Covers keys with no special layout, such as contractName,
                                // customFunctionName and fieldUpdateName.
                                addVerticalSpace(extraFields)
                                extraFields.append(createSecondaryStyledText(toSentenceCase(key) + "  "))
                                extraFields.append(passThrough(jsonObject.getString(key)))
                            }
                        }
                    }
                }
            }
        } catch (_: JSONException) {
        }
        return extraFields
    }

    /**
     * Public entry point. It returns the styled detail text for one history entry, or null when
     * the entry has neither a name nor a reassignment payload. Named entries always return text,
     * which may be empty, and automation details come before the action-specific block.
     */
    fun formatHistory(historyJson: JSONObject): SpannableString? {
        val builder = SpannableStringBuilder()
        if (historyJson.has("name")) {
            val name = historyJson.getString("name")
            val alertInfo = createAlert(historyJson)
            if (alertInfo.isNotEmpty()) {
                builder.append(alertInfo)
            }
            // Each listed group builds its block in a fixed order. Action lines come first, then
            // blueprint or attachment lines, then the body. All other names go to the dispatcher
            // in createOrUpdate.
            when (name) {
                "Sla_Recalculated_Ticket" -> {
                    val details = addExtraFields(historyJson, listOf("slaName", "contractName"))
                    details.append(changes(name, historyJson, false))
                    builder.append(details)
                }
                "Workflow_Action_Execution_Failed" -> {
                    val details = SpannableStringBuilder()
                    details.append(createOrUpdate(historyJson))
                    details.append(addExtraFields(historyJson, listOf("status", "reason")))
                    builder.append(details)
                }
                "Task_Comment_Updated", "BlueprintDuringTransition_Created_Comment", "Task_Comment_Created", "Comment_Updated", "Event_Comment_Updated", "Task_Comment_Deleted", "Comment_Created", "Event_Comment_Created", "Comment_Deleted", "Event_Comment_Deleted" -> {
                    val details = SpannableStringBuilder()
                    if (historyJson.has("actionType"))
                        details.append(createOrUpdate(historyJson))
                    // Only comment actions listed as blueprint events get the blueprint summary
                    // before the attachment and comment lines.
                    if (BlueprintEvents.INSTANCE.events.contains(name))
                        details.append(addBlueprintInfo(historyJson))
                    details.append(addExtraFields(historyJson, listOf("filesAttached")))
                    details.append(formatCommentHistory(historyJson))
                    builder.append(details)
                }
                "Pin_Added", "Pin_Removed" -> {
                    val details = SpannableStringBuilder()
                    details.append(addSummaryChanges(historyJson))
                    details.append(formatCommentHistory(historyJson))
                    builder.append(details)
                }
                "Mail_Response_Sent", "Draft_Saved", "Resolution_Notification_Sent", "Mail_Response_Forward", "BlueprintDuringTransition_Sent_ForumResponse", "BlueprintDuringTransition_Sent_FacebookResponse", "Overshot_ResolutionDueTime", "Mail_Response_Received", "Portal_Response_Received", "Ticket_Restored", "Offlinechat_Response_Received", "BlueprintDuringTransition_Sent_TwitterResponse", "Ticket_Deleted", "Chat_Response_Received", "Forum_Response_Sent", "Portal_Draft_Saved", "Ticket_Splited", "Twitter_Response_Sent", "Facebook_Response_Sent", "Ticket_Created_Split", "Twitter_Response_Received", "Draft_Discarded", "BlueprintDuringTransition_Sent_Mail", "Forum_Response_Received", "Facebook_Response_Received" -> {
                    // Response, draft, restore and split actions show only the optional rule and
                    // action lines.
                    val details = SpannableStringBuilder()
                    if (historyJson.has("actionType"))
                        details.append(createOrUpdate(historyJson))
                    builder.append(details)
                }
                else -> {
                    // A null result from the dispatcher leaves the builder with only the
                    // automation details.
                    val details = createOrUpdate(historyJson, name)
                    if (details != null) {
                        builder.append(details)
                    }
                }
            }
            return SpannableString(builder)
        }
        // Entries without a name can carry a reassignment under either key. Only one that contains
        // a REASSIGN object is rendered.
        if (historyJson.has("skillActions") || historyJson.has("skillBasedAssignment")) {
            val skillActions = historyJson.optJSONObject("skillActions") ?: historyJson.optJSONObject("skillBasedAssignment")
            if (skillActions!!.has("REASSIGN")) {
                return SpannableString(getReassignActions(historyJson))
            }
        }
        return null
    }

    /**
     * Appends a "label  value" line after a spacer. Empty values add nothing, not even the spacer.
     */
    fun addLabelValue(extraFields: SpannableStringBuilder, value: String, labelResId: Int) {
        if (value.isNotEmpty()) {
            addVerticalSpace(extraFields)
            extraFields.append(createSecondaryStyledText(context.getString(labelResId)))
            extraFields.append("  ")
            extraFields.append(passThrough(value))
        }
    }


    /**
     * Scans the HTML for src attributes that carry a storeId and records the first src seen for
     * each id. Null or empty HTML, or HTML without "storeId=", is skipped without running the
     * regex.
     */
    fun collectStoreIds(html: String?) {
        if (html == null || html.isEmpty()) return
        if (html.contains("storeId=", ignoreCase = true)) {
            storeSrcPattern.findAll(html).forEach { m ->
                val src = m.groupValues.getOrNull(1).orEmpty()
                val storeId = m.groupValues.getOrNull(2).orEmpty()
                if (src.isNotEmpty() && storeId.isNotEmpty()) {
                    // putIfAbsent keeps the first source registered for an id, even when a later
                    // comment uses a different URL for the same id. The concurrent map allows
                    // calls from more than one thread.
                    srcByStoreId.putIfAbsent(storeId, src)
                }
            }
        }
    }

    /**
     * Rewrites each x_id="${id}" attribute into a src attribute, using sources gathered earlier by
     * collectStoreIds. The HTML is returned unchanged when it is empty, has no x_id, or no sources
     * are known yet.
     */
    fun replaceStoreImages(html: String): String {
        if (html.isEmpty()) return html
        if (!html.contains("x_id", ignoreCase = true) || srcByStoreId.isEmpty()) return html
        return html.replace(xIdPattern, ::replaceStoreImage)
    }
}
