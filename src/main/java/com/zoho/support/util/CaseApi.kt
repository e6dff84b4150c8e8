/*
 * Checks a record layout's field rules against an entity held as JSON after one field changes,
 * then posts one of two runnables to say whether a rule applies. checkRules loads the layout
 * through a task runner. RuleSaveCallback then fills in a default status and either sends the
 * changed field to the server, whose boolean reply picks the runnable, or runs local validation.
 * Local validation walks layout.filters through isValid and layout.sortFields through isMulti,
 * with the changed field's rule moved to the front of each list. Two pieces of object-wide mutable
 * state tie the helpers together: validationFailed, which stops validation after a missing-field
 * toast, and missingFields, which isValid fills and runValidation reads and clears.
 */
package com.zoho.support.util

import android.text.TextUtils
import app.base.ErrorResult
import app.callbacks2.NoOpCallback
import com.zoho.support.R
import com.zoho.support.base.domain.model.Module
import com.zoho.support.layouts.domain.models.Comparator
import com.zoho.support.layouts.domain.models.Field
import app.form.FormAction
import app.form.FormRule
import app.form.RecordLayout
import layout2.TicketLoader
import org.json.JSONObject
import app.provider.AppProviders
import app.provider.BackgroundTask
import app.provider.TaskExecutor
import app.provider.TaskRunner
import app.tickets.SaveLayoutDataUseCase
import java.util.Date

object CaseApi {
    /**
     * Field names that hasNonExcludedFields does not count as rule targets; any other name, or a
     * null name, counts.
     */
    private val excludedFields = arrayListOf("status", "startTime", "priority", "ownerId", "category", "dueDate")

    /**
     * isValid adds names here when a matched statement has a type 0 action; runValidation clears
     * the set only when it reaches its final check, so an early return on validationFailed leaves
     * entries for the next run.
     */
    private val missingFields = LinkedHashSet<String>()

    /**
     * True only for a non-null layout with a non-null, non-empty filters list; every walk over
     * filters, including the !! in isValid, runs only after this check.
     */
    private fun hasValidationRules(recordLayout: RecordLayout?): Boolean {
        return recordLayout != null && !recordLayout.filters.isNullOrEmpty()
    }

    /**
     * Same test for sortFields, which guards the !! in isMulti.
     */
    private fun hasMultipleFieldRules(recordLayout: RecordLayout?): Boolean {
        return recordLayout != null && !recordLayout.sortFields.isNullOrEmpty()
    }

    /**
     * Returns true as soon as any name starting with "cf_" is found: first each rule's own
     * fieldName, then each condition's field name, and for sortFields also the action items of
     * statements that have a pattern. Null statements, null condition lists and null conditions
     * are skipped. Example: a filter rule on "cf_region" returns true in the first loop, before
     * any statement is read.
     */
    fun hasCustomFieldRules(layout: RecordLayout): Boolean {
        if (hasValidationRules(layout)) {
            val ruleList = layout.filters
            for (fieldName in orderFieldsFirst(ruleList, null)) {
                if (fieldName != null && fieldName.startsWith("cf_")) return true
            }
            for (rule in ruleList) {
                val statements = rule.statements ?: continue
                for (rs in statements) {
                    val conditions = rs.conditionList ?: continue
                    for (condition in conditions) {
                        val name = condition?.fieldName
                        if (name != null && name.startsWith("cf_")) return true
                    }
                }
            }
        }
        if (hasMultipleFieldRules(layout)) {
            val ruleList = layout.sortFields
            for (fieldName in orderFieldsFirst(ruleList, null)) {
                if (fieldName != null && fieldName.startsWith("cf_")) return true
            }
            for (rule in ruleList) {
                val statements = rule.statements ?: continue
                for (rs in statements) {
                    val conditions = rs.conditionList ?: continue
                    // Sort-field statements without a pattern are skipped whole, so neither their
                    // conditions nor their actions are read.
                    if (rs.pattern == null) continue
                    for (condition in conditions) {
                        val name = condition?.fieldName
                        if (name != null && name.startsWith("cf_")) return true
                    }
                    val actions = rs.actions ?: continue
                    for (action in actions) {
                        val items = action.items ?: continue
                        for (item in items) {
                            if (item.startsWith("cf_")) return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * A null name passes, so a rule with no fieldName makes hasNonExcludedFields true.
     */
    private fun isNotExcludedField(name: String?): Boolean {
        return name == null || !excludedFields.contains(name)
    }

    /**
     * Returns true when any rule or condition names a field outside excludedFields. Rule-level
     * names are checked before any statement. In the statement walk, a rule with null statements
     * or a statement with null conditions ends the whole method with false instead of being
     * skipped. For sortFields a statement with no pattern does the same. In both cases later rules
     * and the sortFields list are not read.
     */
    fun hasNonExcludedFields(layout: RecordLayout): Boolean {
        if (hasValidationRules(layout)) {
            val ruleList = layout.filters
            for (ruleName in orderFieldsFirst(ruleList, null)) {
                if (isNotExcludedField(ruleName)) return true
            }

            for (rule in ruleList) {

                if (rule.statements == null) return false

                for (rs in rule.statements!!) {
                    if (rs.conditionList == null) return false
                    for (condition in rs.conditionList!!) {
                        if (isNotExcludedField(condition?.fieldName)) return true
                    }
                }
            }
        }

        if (hasMultipleFieldRules(layout)) {
            val ruleList = layout.sortFields
            for (ruleName in orderFieldsFirst(ruleList, null)) {
                if (isNotExcludedField(ruleName)) return true
            }

            for (rule in ruleList) {
                if (rule.statements == null) return false
                for (rs in rule.statements!!) {
                    if (rs.conditionList == null) return false
                    if (rs.pattern == null) return false
                    for (condition in rs.conditionList!!) {
                        if (isNotExcludedField(condition?.fieldName)) return true
                    }
                }
            }

        }
        return false
    }

    /**
     * lookUpFields holds two levels: fieldName maps to an id, and that id must itself be a key.
     * The method returns true only when both keys exist. A missing object, a non-string value or
     * any JSON error gives false.
     */
    fun isLookUpField(moduleJSON: JSONObject, fieldName: String): Boolean {
        try {
            val lookupFields = moduleJSON.optJSONObject("lookUpFields") ?: return false
            if (lookupFields.has(fieldName)) {
                val id = lookupFields.getString(fieldName)
                return lookupFields.has(id)
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    /**
     * The break leaves only the inner loop, so the last section that has a "status" field supplies
     * the value list. The method returns the first value that layout.properties maps to
     * "Completed" when complete is true, or to "Open" otherwise. Example: values ["New","Closed"]
     * with Closed mapped to "Completed" and complete true returns "Closed". It returns null when
     * there is no status field, no values, no properties or no match.
     */
    fun findStatusValue(layout: RecordLayout, complete: Boolean): String? {
        var statusValues: List<String>? = null
        for (entry in layout.fields) {
            for (field in entry.fields) {
                if (field.apiName == "status") {
                    @Suppress("UNCHECKED_CAST")
                    statusValues = field.values as List<String>?
                    break
                }
            }
        }
        if (statusValues != null && statusValues.isNotEmpty() && layout.properties != null) {
            for (statusName in statusValues) {
                if (complete) {
                    if ("Completed" == layout.properties!![statusName]) {
                        return statusName
                    }
                } else {
                    if ("Open" == layout.properties!![statusName]) {
                        return statusName
                    }
                }
            }
        }
        return null
    }

    /**
     * Lists each rule's fieldName in rule order, keeping nulls and duplicates. If targetName is
     * present, its first occurrence is moved to the front. Example: rules on [a, b, c] with target
     * "c" give [c, a, b].
     */
    private fun orderFieldsFirst(ruleList: List<FormRule>, targetName: String?): List<String?> {
        val names = ArrayList<String?>()
        for (rule in ruleList) {
            names.add(rule.fieldName)
        }
        if (targetName != null && names.contains(targetName)) {
            names.remove(targetName)
            names.add(0, targetName)
        }
        return names
    }

    /**
     * Same two-level lookup as isLookUpField, but it returns the string stored under the id key.
     * Any missing key or JSON error ends in null.
     */
    fun getLookUpValue(moduleJSON: JSONObject, fieldName: String): String? {
        try {
            val lookupFields = moduleJSON.getJSONObject("lookUpFields") ?: return null
            if (lookupFields.has(fieldName) && lookupFields.has(lookupFields.getString(fieldName))) {
                return lookupFields.getString(lookupFields.getString(fieldName))
            }
        } catch (ignored: Exception) {
        }
        return null
    }

    /**
     * For items of type 3 actions only, every item that is not a field of the layout shows the
     * missing-fields toast and sets validationFailed. The exception is dueDate while the record's
     * status maps to "On Hold". The loop keeps going after a failure. getString throws if
     * requestObj has no status.
     */
    private fun checkRequiredFields(requestObj: JSONObject, recordLayout: RecordLayout, actions: List<FormAction>) {
        for (fa in actions) {
            val items = fa.items
            if (items.isNullOrEmpty()) continue
            for (fieldName in items) {
                if (LayoutUtil.isEmpty(fieldName) || fa.type != 3) continue
                if (isFieldMissing(fieldName, recordLayout)) {
                    val status = requestObj.getString("status")
                    if ("dueDate" == fieldName) {
                        if (recordLayout.properties != null && "On Hold" == recordLayout.properties!![status]) {
                            continue
                        }
                    }
                    ToastHelper.showToastResId(R.string.validation_fields_missing, 1)
                    validationFailed = true
                }
                if (!requestObj.isNull(fieldName)) {
                    requestObj.optString(fieldName) == "null"
                }
            }

        }

    }

    // Collects the fields of the given actions that have no usable value; stops on a field missing from the layout
    private fun checkEmptyFields(requestObj: JSONObject, recordLayout: RecordLayout, actions: List<FormAction>, emptyFields: MutableSet<String>) {
        for (fa in actions) {
            val items = fa.items
            if (items.isNullOrEmpty()) continue
            for (fieldName in items) {
                // Only non-empty items of type 3 actions are checked.
                if (LayoutUtil.isEmpty(fieldName) || fa.type != 3) continue
                if (isFieldMissing(fieldName, recordLayout)) {
                    val status = requestObj.getString("status")
                    if ("dueDate" == fieldName) {
                        if (recordLayout.properties != null && "On Hold" == recordLayout.properties!![status]) {
                            continue
                        }
                    }
                    ToastHelper.showToastResId(R.string.validation_fields_missing, 1)
                    validationFailed = true
                    // Fields already collected stay in emptyFields when this returns early.
                    return
                }
                // A field counts as filled only when it is present, not JSON null, and its string
                // form is neither "null" nor "false"; so a boolean set to false is collected as
                // empty.
                if (!requestObj.isNull(fieldName) && requestObj.optString(fieldName) != "null" && requestObj.optString(fieldName) != "false") {
                    continue
                }
                emptyFields.add(fieldName)
            }
        }
    }

    /**
     * Collects the apiName of every Boolean-typed field in all sections, in layout order.
     */
    private fun getBooleanFields(recordLayout: RecordLayout): Set<String> {
        val booleanFields = LinkedHashSet<String>()
        for (section in recordLayout.fields) {
            for (field in section.fields) {
                if (field.type == Field.Type.Boolean) {
                    booleanFields.add(field.apiName)
                }
            }
        }
        return booleanFields
    }

    /**
     * Case-sensitive match on apiName across all sections; a null name never equals an apiName, so
     * it is always reported missing.
     */
    private fun isFieldMissing(fieldName: String?, recordLayout: RecordLayout): Boolean {
        for (section in recordLayout.fields) {
            for (field in section.fields) {
                if (field.apiName.equals(fieldName)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Any other module, including null, maps to "tickets"; the result becomes the "module" value
     * in buildEntityPayload.
     */
    private fun getModuleName(module: Module?): String {
        return when (module) {
            Module.EVENTS -> "Events"
            Module.TASKS -> "Tasks"
            Module.CALLS -> "Calls"
            else -> "tickets"
        }
    }

    /**
     * Acts only when the changed field is status and the JSON has no status yet. A completedTime
     * that is present and not "null" selects the value mapped to "Open"; otherwise the one mapped
     * to "Completed" is used. org.json's put with a null value removes the key, so when
     * findStatusValue finds nothing, status stays absent.
     */
    private fun setDefaultStatus(fieldName: String, moduleJSON: JSONObject, recordLayout: RecordLayout) {
        if ("status" != fieldName) return
        val s = moduleJSON.optString("status")
        if (!LayoutUtil.isEmpty(s)) return

        if (moduleJSON.has("completedTime") && !moduleJSON.isNull("completedTime") && moduleJSON.optString("completedTime") != "null") {
            moduleJSON.put("status", findStatusValue(recordLayout, false))
            return
        }
        moduleJSON.put("status", findStatusValue(recordLayout, true))
    }


    /**
     * The layout is loaded asynchronously and all work after that happens in RuleSaveCallback, so
     * neither runnable has run when this method returns.
     */
    fun checkRules(moduleJSON: JSONObject, useCaseHandler: TaskRunner, getLayout: TicketLoader, requestValues: TicketLoader.LoadRequest, fieldName: String, noRuleRunnable: Runnable, hasRuleRunnable: Runnable) {

        val module = requestValues.request.module
        val orgID = requestValues.request.orgId
        val entityID = requestValues.request.id

        val callback = RuleSaveCallback(module, fieldName, moduleJSON, entityID, orgID, hasRuleRunnable, noRuleRunnable)


        useCaseHandler.execute(getLayout, requestValues, callback)

    }

    /**
     * Carries the request context across the layout load. onSuccess moves work to the pool thread,
     * and the runnables are later posted back through TaskExecutor.post.
     */
    class RuleSaveCallback(

            private val module: Module?,
            private val fieldName: String,
            private val moduleJSON: JSONObject,
            private val entityID: Long,
            private val orgID: Long,
            private val hasRuleRunnable: Runnable,
            private val noRuleRunnable: Runnable
    ) : BackgroundTask.TaskCallback<TicketLoader.TicketResult> {

        override fun onSuccess(result: TicketLoader.TicketResult?) {
            val recordLayout = result?.ticket
            TaskExecutor.executeOnPool { applyRuleAndSave(recordLayout, module, fieldName, moduleJSON, entityID, orgID, hasRuleRunnable, noRuleRunnable) }
        }

        /**
         * A failed load shows a generic error toast, and neither runnable runs.
         */
        override fun onError(error: ErrorResult) {
            ToastHelper.showErrorToast(R.string.zd_something_went_wrong)
        }

        override fun onProgress(progress: Int) {

        }

        /**
         * A null layout returns with neither runnable posted. For calls, an empty status becomes
         * "Completed"; other modules go through setDefaultStatus. Kotlin groups the condition as
         * (custom-field rules and customFields present but null) or hasNonExcludedFields. Only
         * then is the changed field sent alone to the server; otherwise validation runs locally.
         */
        private fun applyRuleAndSave(recordLayout: RecordLayout?, module: Module?, fieldName: String, moduleJSON: JSONObject, entityID: Long, orgID: Long, hasRuleRunnable: Runnable, noRuleRunnable: Runnable) {

            if (recordLayout == null) return

            if (module == Module.CALLS) {
                if ("status" == fieldName) {
                    val opt = moduleJSON.optString("status")
                    if (LayoutUtil.isEmpty(opt)) {
                        moduleJSON.put("status", "Completed")
                    }
                }
            } else {
                setDefaultStatus(fieldName, moduleJSON, recordLayout)
            }

            if (hasCustomFieldRules(recordLayout) && moduleJSON.has("customFields") && moduleJSON.isNull("customFields") || hasNonExcludedFields(recordLayout)) {
                val moduleName = getModuleName(module)
                // moduleJSON must hold a non-null value for fieldName; getString throws otherwise,
                // and this line is outside the try below.
                val customJson = JSONObject().put(fieldName, moduleJSON.getString(fieldName))
                val requestObj = buildEntityPayload(customJson, entityID, moduleName)

                try {
                    submitTicket(orgID.toString(), requestObj, BooleanResultCallback(hasRuleRunnable, noRuleRunnable))
                } catch (e: Exception) {
                    // An exception while starting the submit becomes an error toast on the posting
                    // thread, and neither runnable runs.
                    TaskExecutor.post { showSaveError() }
                }
            } else {
                runValidation(recordLayout, fieldName, moduleJSON, hasRuleRunnable, noRuleRunnable)
            }
        }

        private fun showSaveError() {
            ToastHelper.showToastResId(R.string.zd_something_went_wrong, 1)
        }

        /**
         * Only a result equal to Boolean true selects onTrue; false, null or any other value
         * selects onFalse. Both are posted, not run inline.
         */
        class BooleanResultCallback(private val onTrue: Runnable, private val onFalse: Runnable) : NoOpCallback() {
            override fun onResult(result: Any?) {
                if (result == true)
                    TaskExecutor.post(onTrue)
                else
                    TaskExecutor.post(onFalse)
            }
        }
    }

    /**
     * Writes the value and validates at once against the given layout, with no load; a null value
     * removes the key under org.json's put.
     */
    fun setFieldAndValidate(moduleJSON: JSONObject, fieldName: String, value: String?, layout: RecordLayout, noRuleRunnable: Runnable, hasRuleRunnable: Runnable) {
        moduleJSON.put(fieldName, value)
        runValidation(layout, fieldName, moduleJSON, hasRuleRunnable, noRuleRunnable)
    }


    /**
     * Filter rules run first, each target through isValid. The first missing-field failure returns
     * with neither runnable posted. Sort-field rules come next, and any target left with unfilled
     * required fields posts hasRuleRunnable. Otherwise a non-empty missingFields posts
     * hasRuleRunnable; if neither applies, noRuleRunnable is posted. Example: filters on
     * [priority, status] with status changed checks status first.
     */
    private fun runValidation(recordLayout: RecordLayout, fieldName: String, moduleJSON: JSONObject, hasRuleRunnable: Runnable, noRuleRunnable: Runnable) {

        if (hasValidationRules(recordLayout)) {
            validationFailed = false
            for (targetField in orderFieldsFirst(recordLayout.filters, fieldName)) {
                if (targetField != null) {
                    isValid(moduleJSON, targetField, recordLayout)
                }
                if (validationFailed) return
            }
        }

        if (hasMultipleFieldRules(recordLayout)) {
            var hasRequiredFields = false
            for (targetField in orderFieldsFirst(recordLayout.sortFields, fieldName)) {
                // In the sort-field loop validationFailed is reset for each target; in the filter
                // loop above it is reset once.
                validationFailed = false
                // Each sort-field rule needs a non-null fieldName here, or !! throws.
                val required = isMulti(moduleJSON, targetField!!, recordLayout)
                if (!hasRequiredFields && required) hasRequiredFields = true
                if (validationFailed) return
            }
            if (hasRequiredFields) {
                TaskExecutor.post(hasRuleRunnable)
                return
            }
        }

        if (missingFields.isNotEmpty()) {
            missingFields.clear()
            TaskExecutor.post(hasRuleRunnable)
            return
        }
        TaskExecutor.post(noRuleRunnable)
    }


    /**
     * Wraps orgId and the payload in a save request and runs it on the app component. onCompletion
     * is reached only through TicketPostCallback.onSuccess.
     */
    fun submitTicket(orgId: String, ticketData: JSONObject, onCompletion: NoOpCallback) {
        val requestPayload = SaveLayoutDataUseCase.RequestValues(orgId, ticketData)
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createSurveyUseCase(), requestPayload, TicketPostCallback(onCompletion))
    }

    /**
     * Example: entity {"status":"Open"}, id 42 and module "Calls" give
     * {"entity":{"status":"Open"},"entityId":"42","module":"Calls"}; the id is sent as a string.
     */
    fun buildEntityPayload(updatedJSON: JSONObject, entityId: Long, module: String): JSONObject {
        val payload = JSONObject()
        payload.put("entity", updatedJSON)
        payload.put("entityId", entityId.toString())
        payload.put("module", module)
        return payload
    }

    /**
     * For each filter rule on fieldName, conditions are evaluated one at a time into results.
     * After each condition, the statement's pattern is evaluated against the results so far, with
     * unevaluated entries still 0. A match that carries a type 0 action adds fieldName to
     * missingFields. A condition on a field absent from the layout shows the toast, sets
     * validationFailed and returns. The exception is dueDate with an On Hold status, which skips
     * the rest of this rule's statements.
     */
    private fun isValid(requestObj: JSONObject, fieldName: String, recordLayout: RecordLayout) {
        val rules = LayoutUtil.getRulesForField(recordLayout.filters!!, fieldName)
        if (rules.isEmpty()) return
        for (rule in rules) {
            val statements = rule.statements ?: continue
            statementLoop@ for (rs in statements) {
                val conditions = rs.conditionList!!
                // Evaluate each condition (1 = match, 0 = no match)
                val results = Array(conditions.size) { 0 }
                for (i in conditions.indices) {
                    val condition = conditions[i]
                    val fieldNameCond = condition?.fieldName
                    if (isFieldMissing(fieldNameCond, recordLayout)) {
                        val status = requestObj.getString("status")
                        if ("dueDate" == condition!!.fieldName && recordLayout.properties != null && "On Hold" == recordLayout.properties!![status]) {
                            break@statementLoop
                        }
                        ToastHelper.showToastResId(R.string.validation_fields_missing, 1)
                        validationFailed = true
                        return
                    }
                    // JSON null becomes Kotlin null, an absent key gives the null fallback, and
                    // any other value its string form.
                    var value = if (requestObj.opt(fieldNameCond) == JSONObject.NULL) null else requestObj.optString(fieldNameCond, null)
                    try {
                        val comparator = Comparator.valueOf(condition!!.operator)
                        var conditionVal: List<String>? = condition.value
                        // Status conditions with ISOPEN, ISCLOSED or ISONHOLD compare the status's
                        // mapped category from layout.properties, not the status name itself.
                        if ("status" == fieldNameCond && (comparator == Comparator.ISOPEN || comparator == Comparator.ISCLOSED || comparator == Comparator.ISONHOLD)) {
                            value = recordLayout.properties!![value]
                        } else if (fieldNameCond == "priority" && "-None-" == value || fieldNameCond == "category" && "null" == value) {
                            value = null
                        } else if (fieldNameCond == "dueDate") {
                            // The CURRENTTIME placeholder with IS or ISNT is replaced by now, cut
                            // down to the whole minute: 125,999 ms becomes 120,000 ms before
                            // formatting.
                            if ("\${CURRENTTIME}" == condition.toRegexString() && (comparator == Comparator.IS || comparator == Comparator.ISNT)) {
                                val currentTime = System.currentTimeMillis() / 60000L * 60000L
                                conditionVal = listOf(DateTimeUtil.isoFormat.format(Date(currentTime)))
                            }
                            // A due date in the display format is converted to the ISO pattern so
                            // it compares with ISO condition values.
                            if (!TextUtils.isEmpty(value) && DateTimeUtil.isValidDueFormat(value)) {
                                value = DateTimeUtil.convertDate(value, "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                            }
                        } else if (isLookUpField(requestObj, fieldNameCond!!) && fieldNameCond != "assigneeId") {
                            val lookupObj = requestObj.getJSONObject("lookUpFields")
                            value = lookupObj?.getString(value)
                        }
                        results[i] = if (comparator.matches(value, conditionVal)) 1 else 0
                    } catch (e: Exception) {
                        results[i] = 0
                    }

                    if (evaluate(rs.pattern!!, results) == 1) {
                        val actions = rs.actions
                        if (actions != null) {
                            for (action in actions) {
                                if (action.type == 0 && fieldNameCond != null) {
                                    missingFields.add(fieldName)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the sort-field rules for fieldName and returns true when required fields are still
     * unfilled. The first rule with non-null statements decides the result, because the loop
     * returns after it. Unlike isValid, an exception while evaluating a condition is not caught
     * here.
     */
    private fun isMulti(requestObj: JSONObject, fieldName: String, recordLayout: RecordLayout): Boolean {
        val greyFields = LinkedHashSet<String>()
        val requiredFields = LinkedHashSet<String>()
        val rules = LayoutUtil.getRulesForField(recordLayout.sortFields!!, fieldName)
        if (rules.isEmpty()) return false
        for (rule in rules) {
            greyFields.clear()
            val statements = rule.statements ?: continue
            // Both action lists grow across all statements of one rule. greyFields is cleared per
            // rule, while requiredFields lasts for the whole call.
            val actionlist = ArrayList<FormAction>()
            val whiteListStatus = ArrayList<FormAction>()

            for (rs in statements) {
                val conditions = rs.conditionList
                if (conditions == null || conditions.isEmpty() || rs.pattern == null) continue

                // Evaluate each condition (1 = match, 0 = no match)
                val booleanList = Array(conditions.size) { 0 }

                for (i in conditions.indices) {
                    val condition = conditions[i]!!
                    val comparator = Comparator.valueOf(condition.operator)
                    var conditionVal: List<String>? = condition.value
                    val fieldNameCond = condition.fieldName
                    var value = if (requestObj.opt(fieldNameCond) == JSONObject.NULL) null else requestObj.optString(fieldNameCond, null)
                    if ("status" == fieldNameCond && (comparator == Comparator.ISOPEN || comparator == Comparator.ISCLOSED || comparator == Comparator.ISONHOLD)) {
                        value = recordLayout.properties!![value]
                    } else if (fieldName == "priority" && "-None-" == value) {
                        value = null
                    } else if (fieldNameCond == "dueDate") {
                        if ("\${CURRENTTIME}" == condition.toRegexString() && (comparator == Comparator.IS || comparator == Comparator.ISNT)) {
                            val currentTime = System.currentTimeMillis() / 60000 * 60000
                            conditionVal = listOf(DateTimeUtil.isoFormat.format(Date(currentTime)))
                        }
                        if (!TextUtils.isEmpty(value) && DateTimeUtil.isValidDueFormat(value)) {
                            value = DateTimeUtil.convertDate(value, "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        }
                    } else if (isLookUpField(requestObj, fieldNameCond!!) && fieldNameCond != "assigneeId") {
                        val lookupObj = requestObj.getJSONObject("lookUpFields")
                        value = lookupObj?.getString(value)
                    }
                    booleanList[i] = if (comparator.matches(value, conditionVal)) 1 else 0
                }

                val actions = rs.actions

                // Unlike isValid, the pattern is evaluated once, after every condition has a
                // result.
                val result = evaluate(rs.pattern!!, booleanList)
                val shouldCheck = result == 1
                // Matched statements collect their actions in the white list, the others in the action list
                if (actions != null && actions.isNotEmpty()) {
                    if (shouldCheck) {
                        // Actions are cloned before being added, so the lists hold their own
                        // copies rather than the layout's action objects.
                        for (action in actions) whiteListStatus.add(action.clone())
                    } else {
                        for (action in actions) actionlist.add(action.clone())
                    }
                }
                // After each statement, the unmatched list is reconciled with the matched one and
                // checked for fields missing from the layout. Its type 1 items then become
                // greyFields, and empty items of the matched type 3 actions go into
                // requiredFields.
                RuleValidator.removeMatchedActions(actionlist, whiteListStatus)
                checkRequiredFields(requestObj, recordLayout, actionlist)
                collectActionFields(actionlist, greyFields)
                if (whiteListStatus.isNotEmpty()) {
                    checkEmptyFields(requestObj, recordLayout, whiteListStatus, requiredFields)
                }
            }
            // No unfilled required field in this rule means false, without reading later rules.
            if (requiredFields.isEmpty()) return false
            return hasEmptyRequiredFields(requestObj, greyFields, requiredFields, getBooleanFields(recordLayout))
        }
        return false
    }

    /**
     * Only non-empty items of type 1 actions are added.
     */
    private fun collectActionFields(actions: List<FormAction>, fieldNames: MutableSet<String>) {
        for (fa in actions) {
            val items = fa.items
            if (items.isNullOrEmpty()) continue
            for (fieldName in items) {
                if (!LayoutUtil.isEmpty(fieldName) && fa.type == 1) {
                    fieldNames.add(fieldName)
                }
            }
        }
    }

    // Keeps only the required fields that are still unfilled (or boolean fields set to false)
    private fun hasEmptyRequiredFields(requestObj: JSONObject, greyFields: Set<String>, requiredFields: MutableSet<String>, booleanFields: Set<String>): Boolean {
        val iterator = requiredFields.iterator()
        while (iterator.hasNext()) {
            val name = iterator.next()
            // A name is kept when it is not grey, is absent or null, and is not "ticketId", or
            // when it is a boolean field whose value reads "false". Example: required {subject,
            // cf_ok}, with subject absent and not grey and boolean cf_ok set to "true", keeps
            // subject, drops cf_ok and returns true.
            if (!greyFields.contains(name) && (!requestObj.has(name) || requestObj.isNull(name)) && name != "ticketId"
                    || booleanFields.contains(name) && requestObj.getString(name).equals("false", ignoreCase = true)) {
                continue
            }
            iterator.remove()
        }
        return requiredFields.isNotEmpty()
    }

    /**
     * Passes result.success to onCompletion, or false when the result is null; errors and progress
     * are ignored, so onCompletion is not called on failure.
     */
    class TicketPostCallback(private val onCompletion: NoOpCallback) : BackgroundTask.TaskCallback<SaveLayoutDataUseCase.SaveLayoutDataResponseValue> {

        override fun onSuccess(result: SaveLayoutDataUseCase.SaveLayoutDataResponseValue?) {
            onCompletion.onResult(result?.success ?: false)
        }

        override fun onError(error: ErrorResult) {
        }

        override fun onProgress(progress: Int) {

        }

    }

    /**
     * isValid, checkRequiredFields and checkEmptyFields set this after showing the missing-field
     * toast. runValidation resets it and returns as soon as it is true.
     */
    private var validationFailed = false
}
