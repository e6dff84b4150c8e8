/*
 * Decides what happens to a field edit from RuleValidator.saveWithDialog once the ticket's record
 * layout is loaded. When the layout has rules touching cf_ fields and the caller has not already
 * confirmed, it shows the progress dialog and submits the field through CaseApi, and
 * ConfirmCallback picks the runnable from the answer. Otherwise it runs the same local check as
 * RecordLoadCallback: filter rules through findRuleValue, sort-field rules through
 * applyRuleActions, then triggeredFields. That path posts at most one of onRuleTriggered or
 * onSaved, with RuleValidator's static failure flag and triggeredFields carrying results between
 * steps.
 */
package com.zoho.support.util;

import androidx.fragment.app.FragmentManager;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.form.RecordLayout;
import app.provider.TaskExecutor;
import tickets.Ticket2;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

class RuleApplyCallback extends NoOpCallback {

    final Runnable onSaved;
    final Boolean alreadyConfirmed;
    final MessageDialogFragment progressDialog;
    final FragmentManager fragmentManager;
    final String fieldName;
    final String statusValue;
    final Ticket2 ticket;
    final String ticketId;
    final TicketData ticketData;
    final Runnable onRuleTriggered;
    final String newValue;
    final ValidateCallback owner;

    RuleApplyCallback(ValidateCallback owner, Runnable onSaved, Boolean alreadyConfirmed, MessageDialogFragment progressDialog, FragmentManager fragmentManager, String fieldName, String statusValue, Ticket2 ticket, String ticketId, TicketData ticketData, Runnable onRuleTriggered, String newValue) {
        this.owner = owner;
        this.onSaved = onSaved;
        this.alreadyConfirmed = alreadyConfirmed;
        this.progressDialog = progressDialog;
        this.fragmentManager = fragmentManager;
        this.fieldName = fieldName;
        this.statusValue = statusValue;
        this.ticket = ticket;
        this.ticketId = ticketId;
        this.ticketData = ticketData;
        this.onRuleTriggered = onRuleTriggered;
        this.newValue = newValue;
    }

    /**
     * Builds {entity: {fieldName: value}, entityId: ticketId, module: Cases} and submits it under
     * the ticket's org id as a string. For status the value is statusValue. Any other field is
     * read from the fetched ticket's standardFields, not from newValue.
     */
    private void saveCaseField(String fieldName, String statusValue, Ticket2 ticket, String ticketId,
                               TicketData ticketData, Runnable onRuleTriggered, Runnable onSaved,
                               MessageDialogFragment messageDialogFragment) {
        try {
            JSONObject domain = new JSONObject();
            // If the field is absent from standardFields, getString throws. The catch then
            // dismisses the dialog and lets the save go ahead without ConfirmCallback.
            String fieldValue = !Objects.equals(fieldName, "status") ? ticket.standardFields.getString(fieldName) : statusValue;
            JSONObject entity = new JSONObject().put(fieldName, fieldValue);
            domain.put("entity", entity);
            domain.put("entityId", ticketId);
            domain.put("module", "Cases");
            // ConfirmCallback posts one runnable and dismisses messageDialogFragment, which is the
            // same progressDialog shown by onRecordReady.
            CaseApi.INSTANCE.submitTicket(String.valueOf(ticketData.getOrgId()), domain, new ConfirmCallback(this, onRuleTriggered, onSaved, messageDialogFragment));
        } catch (Exception e) {
            e.getMessage();
            // On any failure, one posted task both dismisses the dialog and runs onSaved, so this
            // path still ends the wait.
            TaskExecutor.post(() -> {
                messageDialogFragment.dismissAllowingStateLoss();
                onSaved.run();
            });
        }
    }

    @Override
    public void onResult(Object o) {
        onRecordReady((RecordLayout) o);
    }

    @Override
    public void onError(ErrorResult errorResult) {
        onRecordReady(null);
    }

    /**
     * Both outcomes of the layout load arrive here. onError passes null, which posts onSaved
     * without touching any rule.
     */
    public void onRecordReady(RecordLayout recordLayout) {
        if (recordLayout == null) {
            TaskExecutor.post(onSaved);
            return;
        }
        // alreadyConfirmed is unboxed, so it must not be null. When it is true the server round
        // trip is skipped and rules are checked locally, even if cf_ rules exist. hasAnyRules is
        // reached only with a non-null layout.
        if (RuleValidator.hasAnyRules(recordLayout) && !alreadyConfirmed) {
            // The show is posted while saveCaseField runs on the pool. The dialog is later
            // dismissed by ConfirmCallback or by saveCaseField's catch block.
            TaskExecutor.post(() -> progressDialog.show(fragmentManager, "EvvevelProcessDialogBuilder"));
            TaskExecutor.executeOnPool(() -> saveCaseField(fieldName, statusValue, ticket, ticketId, ticketData,
                    onRuleTriggered, onSaved, progressDialog));
        } else {
            TaskExecutor.executeOnPool(() -> {
                // Filter rules come first, visited with the edited field moved to the front of the
                // rule order.
                if (RuleValidator.hasSectionRules(recordLayout)) {
                    List fields = recordLayout.getFilters();
                    List orderedFields = RuleValidator.orderFieldNames(fields, fieldName);
                    try {
                        // Storing JSONObject.NULL instead of null keeps the key present, so a
                        // cleared value is not later reported as a missing field. The target
                        // object depends on the name: customFields for cf_ names, lookupFields for
                        // reference fields other than assigneeId, standardFields otherwise.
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
                        // Only the edited field takes newValue. Every other field reads its stored
                        // value, and an explicit JSON null and an absent key both end up as null.
                        if (updatedFieldName.equals(fieldName)) {
                            newFieldValue = newValue;
                        } else {
                            if (reference.opt(updatedFieldName) == JSONObject.NULL) {
                                newFieldValue = null;
                            } else {
                                newFieldValue = reference.optString(updatedFieldName, null);
                            }
                        }
                        // The shared flag must be cleared before every call. A raised flag returns
                        // without posting either runnable, leaving RuleValidator's toast as the
                        // only feedback. findRuleValue's label is ignored; its effect is any name
                        // it adds to triggeredFields.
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
                        // Here the value always goes to standardFields, including cf_ names.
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
                        // True means a matched rule lists a required field that is present but
                        // null. The loop keeps going after a match so later fields can still fail
                        // validation.
                        if (RuleValidator.applyRuleActions(filtered, ticket, newFieldValue, recordLayout, updatedFieldName) && !hasMatched) {
                            hasMatched = true;
                        }
                        if (RuleValidator.isValidationFailed()) {
                            return;
                        }
                    }
                    // This path returns without reading or clearing triggeredFields.
                    if (hasMatched) {
                        TaskExecutor.post(onRuleTriggered);
                        return;
                    }
                }
                // The set is cleared before posting so the next evaluation starts empty. With no
                // names in it, the save proceeds through onSaved.
                if (RuleValidator.triggeredFields != null && !RuleValidator.triggeredFields.isEmpty()) {
                    RuleValidator.triggeredFields.clear();
                    TaskExecutor.post(onRuleTriggered);
                } else {
                    TaskExecutor.post(onSaved);
                }
            });
        }
    }
}
