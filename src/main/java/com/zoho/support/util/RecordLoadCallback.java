/*
 * Runs the local rule check for the no-dialog save path once the ticket's record layout arrives
 * from RuleFetchCallback. On the pool it writes the edited value into the ticket's JSON, then
 * walks the layout's filter rules through RuleValidator.findRuleValue and its sort-field rules
 * through applyRuleActions. It posts at most one of onRuleTriggered or onSaved, and posts nothing
 * when RuleValidator's static failure flag is raised. That flag and triggeredFields are shared
 * static state, so each step resets the flag before its call and reads it right after.
 */
package com.zoho.support.util;

import app.base.ErrorResult;
import app.callbacks2.NoOpCallback;
import app.form.RecordLayout;
import app.provider.TaskExecutor;
import tickets.Ticket2;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

class RecordLoadCallback extends NoOpCallback {

    final Runnable onSaved;
    final String fieldName;
    final Ticket2 ticket;
    final String newValue;
    final Runnable onRuleTriggered;
    final RuleFetchCallback owner;

    RecordLoadCallback(RuleFetchCallback owner, Runnable onSaved, String fieldName, Ticket2 ticket, String newValue, Runnable onRuleTriggered) {
        this.owner = owner;
        this.onSaved = onSaved;
        this.fieldName = fieldName;
        this.ticket = ticket;
        this.newValue = newValue;
        this.onRuleTriggered = onRuleTriggered;
    }

    @Override
    public void onResult(Object o) {
        onRecordLoaded((RecordLayout) o);
    }

    /**
     * A null layout, which onError also passes in, skips every rule and lets the save go on
     * through onSaved.
     */
    public void onRecordLoaded(RecordLayout recordLayout) {
        if (recordLayout == null) {
            TaskExecutor.post(onSaved);
            return;
        }
        TaskExecutor.executeOnPool(() -> {
            // Filter rules are visited in rule order with the edited field moved first, so its own
            // rules are checked before the others.
            if (RuleValidator.hasSectionRules(recordLayout)) {
                List fields = recordLayout.getFilters();
                List orderedFields = RuleValidator.orderFieldNames(fields, fieldName);
                try {
                    // A null edit is stored as JSONObject.NULL rather than null, so the key stays
                    // present; findFirstMatchingRuleValue treats an absent key as a missing field.
                    // cf_ names go to customFields, reference fields other than assigneeId go to
                    // lookupFields, and the rest go to standardFields.
                    if (fieldName.startsWith("cf_")) {
                        ticket.customFields.put(fieldName, newValue != null ? newValue : JSONObject.NULL);
                    } else if (RuleValidator.isLookupField(ticket, fieldName) && !fieldName.equals("assigneeId")) {
                        ticket.lookupFields.put(fieldName, newValue != null ? newValue : JSONObject.NULL);
                    } else {
                        ticket.standardFields.put(fieldName, newValue != null ? newValue : JSONObject.NULL);
                    }
                } catch (Exception e) {
                }
                for (Iterator it = orderedFields.iterator(); it.hasNext(); ) {
                    String updatedFieldName = (String) it.next();
                    JSONObject reference;
                    if (updatedFieldName.startsWith("cf_")) {
                        reference = ticket.getCustomFields();
                    } else {
                        reference = ticket.getStandardFields();
                    }
                    String newFieldValue = null;
                    // The edited field uses newValue directly. Other fields read their stored
                    // value, and both an explicit JSON null and an absent key become null.
                    if (updatedFieldName.equals(fieldName)) {
                        newFieldValue = newValue;
                    } else {
                        if (reference.opt(updatedFieldName) == JSONObject.NULL) {
                            newFieldValue = null;
                        } else {
                            newFieldValue = reference.optString(updatedFieldName, null);
                        }
                    }
                    // The static flag is cleared before each call. If it comes back raised, the
                    // task ends with neither runnable posted, and the toast shown by RuleValidator
                    // is the only feedback. The label findRuleValue returns is not used; a match
                    // shows up in triggeredFields instead.
                    RuleValidator.setValidationFailed(false);
                    RuleValidator.findRuleValue(ticket, updatedFieldName, newFieldValue, recordLayout);
                    if (RuleValidator.isValidationFailed()) {
                        return;
                    }
                }
            }
            if (RuleValidator.hasFieldRules(recordLayout)) {
                List sortFields = recordLayout.getSortFields();
                List orderedSortFields = RuleValidator.orderFieldNames(sortFields, fieldName);
                try {
                    // Unlike the filter block, the value is always written to standardFields here,
                    // even for cf_ names.
                    ticket.standardFields.put(fieldName, newValue != null ? newValue : JSONObject.NULL);
                } catch (Exception e) {
                }
                boolean hasMatched = false;
                for (Iterator it = orderedSortFields.iterator(); it.hasNext(); ) {
                    String updatedFieldName = (String) it.next();
                    JSONObject reference;
                    if (updatedFieldName.startsWith("cf_")) {
                        reference = ticket.getCustomFields();
                    } else {
                        reference = ticket.getStandardFields();
                    }
                    String newFieldValue = null;
                    if (updatedFieldName.equals(fieldName)) {
                        newFieldValue = newValue;
                    } else {
                        if (reference.opt(updatedFieldName) == JSONObject.NULL) {
                            newFieldValue = null;
                        } else {
                            newFieldValue = reference.optString(updatedFieldName, null);
                        }
                    }
                    List filtered = SupportUtilsKt.removeRulesForField(sortFields, updatedFieldName);
                    RuleValidator.setValidationFailed(false);
                    // applyRuleActions returns true when a matched rule requires a field that is
                    // present but null. hasMatched only latches that result, and the loop goes on
                    // so later fields can still raise the failure flag.
                    if (RuleValidator.applyRuleActions(filtered, ticket, newFieldValue, recordLayout, updatedFieldName) && !hasMatched) {
                        hasMatched = true;
                    }
                    if (RuleValidator.isValidationFailed()) {
                        return;
                    }
                }
                // A required-but-null field routes to onRuleTriggered and returns before
                // triggeredFields is read or cleared.
                if (hasMatched) {
                    TaskExecutor.post(onRuleTriggered);
                    return;
                }
            }
            // Names added by findFirstMatchingRuleValue are cleared here so the next evaluation
            // starts with an empty set. A non-empty set routes to onRuleTriggered.
            if (RuleValidator.triggeredFields != null && !RuleValidator.triggeredFields.isEmpty()) {
                RuleValidator.triggeredFields.clear();
                TaskExecutor.post(onRuleTriggered);
            } else {
                TaskExecutor.post(onSaved);
            }
        });
    }

    @Override
    public void onError(ErrorResult errorResult) {
        onRecordLoaded(null);
    }
}
