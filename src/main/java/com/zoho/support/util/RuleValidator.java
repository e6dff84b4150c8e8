/*
 * Evaluates a ticket's layout rules when one field is edited, and shares the outcome with the
 * callback classes through two static members. saveWithDialog and saveWithoutDialog start a ticket
 * fetch whose result passes through ValidateCallback or RuleFetchCallback into a layout load.
 * After that, findRuleValue checks filter rules and applyRuleActions checks sort-field rules. Both
 * score each condition 1 or 0 against a merged view of standard and custom fields, using the
 * edited value for the triggering field, and combine the scores with ExpressionEvaluator. A
 * missing required field raises validationFailed after a toast; a matched type 0 action adds the
 * field to triggeredFields.
 */
package com.zoho.support.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.base.TicketData;
import app.form.Condition;
import app.form.ConditionalStatement;
import app.form.FormAction;
import app.form.FormRule;
import app.form.RecordLayout;
import app.provider.AppProviders;
import app.provider.TaskExecutor;
import tickets.Ticket2;
import app.tickets.GetFirstTicketUseCase;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.layouts.domain.models.Comparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public abstract class RuleValidator {

    /**
     * Filled only by findFirstMatchingRuleValue, and read and cleared at the end of each
     * evaluation by RecordLoadCallback and RuleApplyCallback. Being static, it is shared by every
     * evaluation in the process.
     */
    public static Set triggeredFields = new HashSet<>();
    /**
     * Raised, always right after a toast, when a condition's field or a required action item is
     * absent from the merged record. Callers clear it before each check and stop when they find it
     * set.
     */
    private static boolean validationFailed;

    static boolean isValidationFailed() {
        return validationFailed;
    }

    static void setValidationFailed(boolean failed) {
        validationFailed = failed;
    }

    static List orderFieldNames(List filters, String triggeredFieldName) {
        return putFirstIfPresent(filters, triggeredFieldName);
    }

    static boolean isLookupField(Ticket2 item, String fieldName) {
        return isReferenceField(item, fieldName);
    }

    /**
     * Builds a non-cancelable progress dialog, then on the pool fetches the ticket through the
     * status use case. The request TicketData copies created time and org id and carries ticketId
     * as both modified time and single tag id. ticketId must parse as a long; otherwise
     * Long.parseLong throws on the pool thread and no callback runs. The dialog is shown only if
     * RuleApplyCallback takes the server path.
     */
    public static void saveWithDialog(TicketData ticketData, String fieldName, String newValue, Runnable onComplete, String ticketId, Context context, Runnable onDialogResume, Boolean confirm, String statusValue, FragmentManager supportFragmentManager) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_message", context.getResources().getString(R.string.checking_layout_and_validation_rules));
        MessageDialogFragment messageDialogFragment = MessageDialogFragment.Companion.newInstance(bundle);
        messageDialogFragment.setCancelable(false);

        TaskExecutor.executeOnPool(() -> {
            TicketData dummyTicket = new TicketData(0L);
            dummyTicket.setCreatedTime(ticketData.getCreatedTime());
            dummyTicket.setOrgId(ticketData.getOrgId());
            dummyTicket.setModule(Module.TICKETS);
            dummyTicket.setModifiedTime(Long.parseLong(ticketId));
            dummyTicket.setTagIds(java.util.Collections.singletonList(ticketId));
            dummyTicket.addFlag(1);
            dummyTicket.addFlag(2);

            GetFirstTicketUseCase.FilterRequestValues requestValues = new GetFirstTicketUseCase.FilterRequestValues(dummyTicket);
            AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createStatusUseCase(), requestValues,
                    new ValidateCallback(context, onComplete, confirm, messageDialogFragment, supportFragmentManager, fieldName, statusValue, ticketId, ticketData,
                            onDialogResume, newValue));

        });
    }

    /**
     * Sends the same ticket fetch as saveWithDialog but shows no dialog. The result goes through
     * RuleFetchCallback and RecordLoadCallback, which only check rules locally.
     */
    public static void saveWithoutDialog(TicketData ticketData, String fieldName, String newValue, Runnable onComplete, String ticketId, View rootView, Context context, Runnable onPostRule) {
        TaskExecutor.executeOnPool(() -> {
            TicketData dummyTicket = new TicketData(0L);
            dummyTicket.setCreatedTime(ticketData.getCreatedTime());
            dummyTicket.setOrgId(ticketData.getOrgId());
            dummyTicket.setModule(Module.TICKETS);
            dummyTicket.setModifiedTime(Long.parseLong(ticketId));
            dummyTicket.setTagIds(Arrays.asList(new String[]{ticketId}));
            dummyTicket.addFlag(1);
            dummyTicket.addFlag(2);
            GetFirstTicketUseCase.FilterRequestValues requestValues = new GetFirstTicketUseCase.FilterRequestValues(dummyTicket);
            AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createStatusUseCase(), requestValues,
                    new RuleFetchCallback(context, onComplete, fieldName, newValue, onPostRule, ticketData));
        });
    }

    /**
     * Returns true as soon as one rule has a matched statement whose type 3 action lists a field
     * that is present but null. Within each rule, actions from statements whose pattern matched
     * are kept apart from the rest. Matched items are removed from unmatched actions of the same
     * type. The remainder goes to checkRequiredFieldsOnly, which can only raise the flag, and the
     * matched actions go to checkRequiredFields. An absent required field raises validationFailed
     * without making this method return true.
     */
    public static boolean applyRuleActions(List<FormRule> list, Ticket2 dependencyViewModel, String newCaseValue, RecordLayout recordEntity, String triggeredField) {
        // Merged once per call, so every condition sees the record as it was when the call began.
        // The triggering field's value comes from newCaseValue instead.
        JSONObject jsonObject = mergeRecordJson(dependencyViewModel);
        for (FormRule rule : list) {
            List<ConditionalStatement> statements = rule.getStatements();
            if (statements == null) continue;
            List<FormAction> previousActionList = new ArrayList<>();
            List<FormAction> matchedActionList = new ArrayList<>();

            for (ConditionalStatement statement : statements) {
                List<Condition> conditions = statement.getConditionList();
                // A statement with no conditions or no pattern contributes neither results nor
                // actions.
                if (conditions == null || conditions.size() <= 0 || statement.getPattern() == null) {
                    continue;
                }
                Integer[] results = new Integer[conditions.size()];
                for (int i = 0; i < conditions.size(); i++) {
                    Condition condition = conditions.get(i);
                    // A failure in valueOf or in matches is not caught here and leaves the method.
                    Comparator comparator = Comparator.valueOf(condition.getOperator());

                    List expectedValue = condition.getValue();
                    String condFieldName = condition.getFieldName();
                    String actualValue = null;

                    if (condFieldName.equals(triggeredField)) {
                        actualValue = newCaseValue;
                    } else {
                        if (jsonObject.opt(condFieldName) == JSONObject.NULL) {
                            actualValue = null;
                        } else {
                            actualValue = jsonObject.optString(condFieldName, null);
                        }
                    }

                    // For the open, closed and on-hold comparators, the status value is replaced
                    // by its entry in the layout properties before comparing.
                    if ("status".equals(condFieldName) && (comparator == Comparator.ISOPEN || comparator == Comparator.ISCLOSED || comparator == Comparator.ISONHOLD)) {
                        actualValue = (String) recordEntity.getProperties().get(actualValue);
                    } else if (condFieldName.equals("priority") && "-None-".equals(actualValue)) {
                        actualValue = null;
                    } else if (condFieldName.equals("dueDate")) {
                        if (comparator == Comparator.IS || comparator == Comparator.ISNT) {
                            String regex = condition.toRegexString();
                            // The expected value changes only when the regex string is exactly
                            // ${CURRENTTIME}. For example, a clock 42,500 ms into a minute yields
                            // that minute's start, formatted with isoFormat.
                            if ("${CURRENTTIME}".equals(regex)) {
                                // current time truncated to the minute
                                long time = System.currentTimeMillis() / (1000 * 60) * (1000 * 60);
                                expectedValue = Collections.singletonList(DateTimeUtil.isoFormat.format(new Date(time)));

                            }
                        }
                        // A due date matching the dd MMM yyyy, hh:mm a pattern is rewritten to the
                        // yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern before comparison. Other strings
                        // are compared unchanged.
                        if (!TextUtils.isEmpty(actualValue) && DateTimeUtil.isValidDueFormat(actualValue)) {
                            String str = DateTimeUtil.convertDate(actualValue, "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                            actualValue = str;
                        }
                    } else if (isReferenceField(dependencyViewModel, condFieldName) && !condFieldName.equals("assigneeId")) {
                        try {
                            actualValue = dependencyViewModel.lookupFields.getString(actualValue);
                        } catch (Exception e) {
                        }
                    }
                    boolean intResult = comparator.matches(actualValue, expectedValue);
                    results[i] = intResult ? 1 : 0;
                }

                List actionList = statement.getActions();
                // Only an evaluation result of exactly 1 counts as a match.
                int patternResult = ExpressionEvaluator.evaluate(statement.getPattern(), results);
                boolean patternMatched = patternResult == 1;

                if (actionList != null && actionList.size() > 0) {
                    if (patternMatched) {
                        for (FormAction action : (List<FormAction>) actionList) {
                            // Clones are collected, so the lists handed to removeMatchedActions
                            // hold copies rather than the statement's action objects.
                            matchedActionList.add(action.clone());
                        }
                    } else {
                        for (FormAction action : (List<FormAction>) actionList) {
                            previousActionList.add(action.clone());
                        }
                    }
                }
            }

            // For example, unmatched type 3 items [a, b] minus matched type 3 items [b] leave [a]
            // for the checks.
            removeMatchedActions(previousActionList, matchedActionList);
            checkRequiredFieldsOnly(dependencyViewModel, recordEntity, previousActionList);
            // A rule with no matched actions can raise the failure flag but can't make this method
            // return true.
            if (matchedActionList.isEmpty()) continue;

            boolean hasMissingRequiredField = checkRequiredFields(dependencyViewModel, recordEntity, matchedActionList);

            if (hasMissingRequiredField) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the layout's filter rules, narrowed by SupportUtilsKt.removeRulesForField for
     * fieldName. Returns the label of the first matching type 0 action, or null when the narrowed
     * list is empty, nothing matches, or a missing field stopped the check.
     */
    public static String findRuleValue(Ticket2 dependencyViewModel, String fieldName, String newFieldValue, RecordLayout recordEntity) {
        List sortFields = recordEntity.getFilters();
        List filteredRules = SupportUtilsKt.removeRulesForField(sortFields, fieldName);

        if (!filteredRules.isEmpty()) {
            String action = findFirstMatchingRuleValue(filteredRules, dependencyViewModel, fieldName, newFieldValue, recordEntity);
            if (action != null) {
                return action;
            }
        }
        return null;
    }

    /**
     * Returns the rules' field names in rule order with the first occurrence of fieldName moved to
     * the front. For example, [priority, status, cf_x] with status gives [status, priority, cf_x].
     * An absent name leaves the order unchanged, and duplicates stay in the list.
     */
    private static List putFirstIfPresent(List<FormRule> sortFields, String fieldName) {
        List<String> updatedFields = new ArrayList<>();
        for (FormRule rule : sortFields) {
            updatedFields.add(rule.getFieldName());
        }
        if (updatedFields.contains(fieldName)) {
            updatedFields.remove(fieldName);
            updatedFields.add(0, fieldName);
        }
        return updatedFields;
    }

    /**
     * For each unmatched action, finds a matched action of the same type and removes that action's
     * items from the unmatched items in place. When several matched actions share a type, the last
     * one is used. Actions with null item lists are left alone.
     */
    public static void removeMatchedActions(List<FormAction> formActionList, List<FormAction> matchedActionList) {
        for (FormAction action : formActionList) {
            FormAction matched = null;
            for (FormAction formAction : matchedActionList) {
                if (formAction.getType() == action.getType()) {
                    matched = formAction;
                }
            }
            if (matched != null && action.getItems() != null && matched.getItems() != null) {
                action.getItems().removeAll(matched.getItems());
            }
        }
    }

    /**
     * Copies standard fields, then custom fields, into a new object, so a custom key overrides a
     * standard key of the same name. Any exception, such as a null field object, stops copying and
     * returns what was merged so far.
     */
    private static JSONObject mergeRecordJson(Ticket2 dependencyViewModel) {
        JSONObject merged = new JSONObject();
        try {
            JSONObject details = dependencyViewModel.getStandardFields();
            JSONObject customDetails = dependencyViewModel.getCustomFields();
            Iterator<String> keys = details.keys();
            Iterator<String> ckeys = customDetails.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object newValue = details.get(key);
                merged.put(key, newValue);
            }
            while (ckeys.hasNext()) {
                String key = ckeys.next();
                Object newValue = customDetails.get(key);
                merged.put(key, newValue);
            }

        } catch (Exception exception) {
        }
        return merged;
    }

    /**
     * Null-safe: true only when the layout has a non-empty sort-field rule list.
     */
    public static boolean hasFieldRules(RecordLayout recordLayout) {
        return recordLayout != null && recordLayout.getSortFields() != null && !recordLayout.getSortFields().isEmpty();
    }

    /**
     * Scans the items of type 3 actions against a freshly merged record. A field that is present
     * but null sets the result to true and scanning goes on. An absent field shows the toast,
     * raises validationFailed and returns false at once. An exception, such as a record with no
     * status key, is logged and the item skipped.
     */
    public static boolean checkRequiredFields(Ticket2 dependencyViewModel, RecordLayout recordEntity, List<FormAction> list) {
        boolean hasMissingRequiredField = false;
        for (FormAction action : list) {
            if (action.getItems() == null || action.getItems().isEmpty()) continue;
            for (String itemField : (List<String>) action.getItems()) {
                if (action.getType() == 3) {
                    try {
                        JSONObject jsonObject = mergeRecordJson(dependencyViewModel);
                        if (jsonObject.has(itemField) && jsonObject.isNull(itemField)) {
                            hasMissingRequiredField = true;
                            continue;
                        }
                        // An empty item name is never reported as missing.
                        if (!itemField.isEmpty() && !jsonObject.has(itemField)) {
                            String status = jsonObject.getString("status");
                            // a due date is not required while the ticket is on hold
                            if ("dueDate".equals(itemField) && recordEntity.getProperties() != null && "On Hold".equals(recordEntity.getProperties().get(status))) {
                                continue;
                            }
                            ToastHelper.instance.showToastResId(R.string.validation_fields_missing, Toast.LENGTH_LONG);
                            validationFailed = true;
                            return false;
                        }

                    } catch (Exception e) {
                        ViewUtils.logError(e);
                    }
                }
            }
        }
        return hasMissingRequiredField;
    }

    /**
     * Null-safe: true only when the layout has a non-empty filters list, the rules findRuleValue
     * checks.
     */
    public static boolean hasSectionRules(RecordLayout recordEntity) {
        return recordEntity != null && recordEntity.getFilters() != null && !recordEntity.getFilters().isEmpty();
    }

    public static boolean isContactField(String updatedFieldName) {
        return updatedFieldName.equals("contactId") || updatedFieldName.equals("accountId") || updatedFieldName.equals("email") || updatedFieldName.equals("phone");
    }

    /**
     * True when a statement that has both conditions and a pattern has a condition on a cf_ field.
     * With checkAction, it is also true when any action item starts with cf_, skipping the action
     * at index 1 of each statement. Actions are scanned even for statements without conditions.
     */
    public static boolean hasCustomFieldRule(List<FormRule> formRuleList, boolean checkAction) {
        for (FormRule rule : formRuleList) {
            List<ConditionalStatement> statements = rule.getStatements();
            if (statements == null) continue;
            for (ConditionalStatement statement : statements) {
                List<Condition> conditions = statement.getConditionList();
                if (conditions != null && !conditions.isEmpty() && statement.getPattern() != null) {
                    for (int i = 0, size = conditions.size(); i < size; i++) {
                        Condition condition = conditions.get(i);
                        if (condition.getFieldName().startsWith("cf_")) {
                            return true;
                        }
                    }
                }
                if (checkAction && statement.getActions() != null) {
                    for (int i = 0; i < statement.getActions().size(); i++) {
                        if (i == 1) continue;
                        for (String item : (List<String>) ((FormAction) statement.getActions().get(i)).getItems()) {
                            if (item.startsWith("cf_")) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A field counts as a reference when lookupFields has its name as a key and also has a key
     * equal to its stored value, e.g. {productId: p1, p1: Laptop}. A null lookupFields or any JSON
     * error gives false.
     */
    private static boolean isReferenceField(Ticket2 item, String fieldName) {
        JSONObject lookupFields = item.lookupFields;
        if (lookupFields == null) return false;
        try {
            boolean has = lookupFields.has(fieldName);
            if (has && lookupFields.has(lookupFields.getString(fieldName))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Chooses the server path in RuleApplyCallback. True when sort-field rules mention cf_ fields
     * in conditions or actions, or filter rules have cf_ conditions. recordEntity must be
     * non-null.
     */
    public static boolean hasAnyRules(RecordLayout recordEntity) {
        return hasCustomFieldRulesWithActions(recordEntity.getSortFields()) || hasCustomFieldsInLayout(recordEntity.getFilters());
    }

    public static boolean hasCustomFieldRulesWithActions(List filters) {
        if (filters == null) return false;
        return hasCustomFieldRule(filters, true);
    }

    /**
     * Walks rules and statements in order, scores each condition 1 or 0 against the merged record,
     * and combines the scores with ExpressionEvaluator. The first statement scoring 1 that has a
     * type 0 action adds fieldName, the edited field rather than the condition's field, to
     * triggeredFields and returns the action's label. A condition on a field absent from the
     * record raises validationFailed and returns null.
     */
    public static String findFirstMatchingRuleValue(List<FormRule> filters, Ticket2 dependencyViewModel, String fieldName, String newFieldValue, RecordLayout recordEntity) {
        final JSONObject jsonObject = mergeRecordJson(dependencyViewModel);

        // An empty or null rule list matches nothing.
        if (filters == null || filters.isEmpty()) return null;

        for (int rc = 0; rc < filters.size(); rc++) {
            FormRule rule = filters.get(rc);
            List<ConditionalStatement> statements = rule.getStatements();

            statement:
            for (int sc = 0; sc < statements.size(); sc++) {
                ConditionalStatement statement = statements.get(sc);
                List<Condition> conditions = statement.getConditionList();
                Integer[] results = new Integer[conditions.size()];
                for (int i = 0; i < conditions.size(); i++) {
                    Condition condition = conditions.get(i);
                    String condFieldName = condition.getFieldName();
                    String actualValue = null;
                    try {
                        // a missing field fails validation, except a due date while the ticket is on hold
                        if (!jsonObject.has(condFieldName)) {
                            // When the record has no status key, getString throws, the catch
                            // swallows it, and the condition is scored as usual.
                            String status = jsonObject.getString("status");
                            if ("dueDate".equals(condition.getFieldName()) && recordEntity.getProperties() != null && "On Hold".equals(recordEntity.getProperties().get(status)))
                                continue statement;
                            ToastHelper.instance.showToastResId(R.string.validation_fields_missing, Toast.LENGTH_LONG);
                            validationFailed = true;
                            return null;
                        }
                    } catch (Exception e) {
                    }
                    if (condFieldName.equals(fieldName)) {
                        actualValue = newFieldValue;
                    } else {
                        if (jsonObject.opt(condFieldName) == JSONObject.NULL) {
                            actualValue = null;
                        } else {
                            actualValue = jsonObject.optString(condFieldName, null);
                        }
                    }
                    // Any failure in this block, such as a failing Comparator.valueOf or a missing
                    // lookup entry, scores the condition 0 instead of aborting.
                    try {
                        Comparator comparator = Comparator.valueOf(condition.getOperator());
                        List expectedValue = condition.getValue();

                        boolean status = "status".equals(condFieldName);
                        if (status && (comparator == Comparator.ISOPEN || comparator == Comparator.ISCLOSED || comparator == Comparator.ISONHOLD)) {
                            actualValue = (String) recordEntity.getProperties().get(actualValue);
                        } else if (condFieldName.equals("priority") && "-None-".equals(actualValue)) {
                            actualValue = null;
                        } else if (condFieldName.equals("dueDate")) {
                            String regex = condition.toRegexString();
                            if ("${CURRENTTIME}".equals(regex) && (comparator == Comparator.IS || comparator == Comparator.ISNT)) {
                                // current time truncated to the minute
                                long time = System.currentTimeMillis() / (1000 * 60) * (1000 * 60);
                                expectedValue = Collections.singletonList(DateTimeUtil.isoFormat.format(new Date(time)));
                            }
                            if (!TextUtils.isEmpty(actualValue) && DateTimeUtil.isValidDueFormat(actualValue)) {
                                String str = DateTimeUtil.convertDate(actualValue, "dd MMM yyyy, hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                                actualValue = str;
                            }
                        } else if (isReferenceField(dependencyViewModel, condFieldName) && !condFieldName.equals("assigneeId")) {
                            actualValue = dependencyViewModel.lookupFields.getString(actualValue);
                        }
                        boolean intResult = comparator.matches(actualValue, expectedValue);
                        results[i] = intResult ? 1 : 0;
                    } catch (Exception e) {
                        results[i] = 0;
                    }
                }
                int result = ExpressionEvaluator.evaluate(statement.getPattern(), results);
                if (result == 1) {
                    List actionList = statement.getActions();
                    if (actionList != null) {
                        for (FormAction action : (List<FormAction>) actionList) {
                            // Only the first type 0 action of the first matching statement counts;
                            // later statements and rules are not examined.
                            if (action.getType() == 0) {
                                triggeredFields.add(fieldName);
                                return action.getLabel();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Runs the same scan as checkRequiredFields over the unmatched actions left by
     * removeMatchedActions, but only shows the toast and raises validationFailed. Present-but-null
     * fields are ignored and nothing returns early, so every item is checked and a toast can
     * appear more than once.
     */
    private static void checkRequiredFieldsOnly(Ticket2 dependencyViewModel, RecordLayout recordEntity, List<FormAction> actionList) {
        for (FormAction action : actionList) {
            if (action.getItems() == null || action.getItems().isEmpty()) continue;
            for (String itemField : (List<String>) action.getItems()) {
                if (action.getType() == 3) {
                    try {
                        JSONObject jsonObject = mergeRecordJson(dependencyViewModel);
                        if (jsonObject.has(itemField) && jsonObject.isNull(itemField)) {
                            continue;
                        }
                        if (!itemField.isEmpty() && !jsonObject.has(itemField)) {
                            String status = jsonObject.getString("status");
                            if ("dueDate".equals(itemField) && recordEntity.getProperties() != null && "On Hold".equals(recordEntity.getProperties().get(status))) {
                                continue;
                            }
                            ToastHelper.instance.showToastResId(R.string.validation_fields_missing, Toast.LENGTH_LONG);
                            validationFailed = true;
                        }

                    } catch (Exception e) {
                        ViewUtils.logError(e);
                    }
                }
            }
        }
    }

    /**
     * Looks only at conditions, since checkAction is false. A null list counts as having no such
     * rule.
     */
    public static boolean hasCustomFieldsInLayout(List filters) {
        if (filters == null) return false;
        return hasCustomFieldRule(filters, false);
    }
}
