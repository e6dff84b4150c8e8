/*
 * Handles the ticket-form response for a department. On failure it hides the progress bar and the
 * form and reports the error. Otherwise, once per department load, it filters that department's
 * pre-fill values against the form's fields and types, then builds the form and ends loading. The
 * activity's hasChanges flag is the gate: later responses for the same load are ignored until
 * DepartmentSpinnerListener clears it. Pre-fill values that fail a check are logged through the
 * SDK logger and dropped from the stored list.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.response.TicketSection;
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager;
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator;

import form.TicketFormHelper;

final class PreFillFieldsObserver implements Observer {

    /**
     * Reached through formObserver.productsObserver for the activity and for the department id
     * this chain was started with.
     */
    final TicketFormObserver formObserver;

    PreFillFieldsObserver(TicketFormObserver ticketFormObserver) {
        formObserver = ticketFormObserver;
    }

    @Override
    public final void onChanged(Object value) {
        DeskModelWrapper deskModelWrapper = (DeskModelWrapper)value;
        // The error branch runs even when hasChanges is already true, so a failure after the form
        // is built still hides the scroll view.
        if (deskModelWrapper.getException() != null) {
            formObserver.productsObserver.activity.progressBar.setVisibility(View.GONE);
            formObserver.productsObserver.activity.handleError(deskModelWrapper.getException(), false);
            formObserver.productsObserver.activity.scrollView.setVisibility(View.GONE);
        } else if (!formObserver.productsObserver.activity.hasChanges) {
            formObserver.productsObserver.activity.hasChanges = true;
            // Filtering happens only when this department has a stored pre-fill list; without one,
            // the form is built directly.
            if (formObserver.productsObserver.activity.ticketDataHelper.preFillFieldsByDepartment.get(formObserver.productsObserver.departmentId) != null && formObserver.productsObserver.activity.ticketDataHelper.preFillFieldsByDepartment.get(formObserver.productsObserver.departmentId) != null) {
                TicketFormHelper preFillHelper = formObserver.productsObserver.activity.ticketDataHelper;
                String departmentId = formObserver.productsObserver.departmentId;
                // Entries are PreFillTicketField objects, read by index below.
                List preFillList = preFillHelper.preFillFieldsByDepartment.get(departmentId);
                // This is the same section list that buildTicketForm receives below, so filtering
                // and form building see the same fields.
                ArrayList<TicketSection> sections = (ArrayList<TicketSection>)deskModelWrapper.getData();
                // Keep only the pre-fill values whose field is in the form; invalid values are logged.
                ArrayList validFields = new ArrayList();
                Iterator<TicketSection> iterator = sections.iterator();
                while (iterator.hasNext()) {
                    // Every field of every section is visited in order, so validFields follows
                    // form order, not the order of the pre-fill list.
                    for (TicketField ticketField : (iterator.next()).getFields()) {
                        int indexOfName;
                        // A contactId form field is filled from the pre-fill entry named
                        // contactName. Every other field looks up the entry with its own API name.
                        if ("contactId".equalsIgnoreCase(ticketField.getApiName())) {
                            indexOfName = AddEditTicketActivity.indexOfPreFillField(preFillList, "contactName");
                        } else {
                            indexOfName = AddEditTicketActivity.indexOfPreFillField(preFillList, ticketField.getApiName());
                        }
                        // -1 means there is no pre-fill entry for this field, so nothing is
                        // checked or kept for it.
                        if (indexOfName != -1) {
                            PreFillTicketField preFillTicketField = (PreFillTicketField)preFillList.get(indexOfName);
                            String type = ticketField.getType();
                            // allowedValues is read only by the multi-select and picklist checks.
                            List allowedValues = ticketField.getAllowedValues();
                            Object fieldValue = preFillTicketField.getFieldValue();
                            // Starts true. Each rejection below sets it to false, and types with
                            // no check of their own leave it true.
                            boolean isValid = true;
                            // The checks below log what they reject. Only entries that pass them
                            // are added at the end.
                            if ("lookup".equalsIgnoreCase(type)) {
                                // Lookup fields are always rejected, whatever the value.
                                isValid = false;
                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + type + " and cannot be pre filled.");
                            } else {
                                // Date values must be strings; any other type is rejected. A
                                // string is passed to TicketFormHelper.parseDate.
                                if ("date".equalsIgnoreCase(type)) {
                                    if (fieldValue instanceof String) {
                                        TicketFormHelper.parseDate((String)fieldValue);
                                    } else {
                                        String message = ticketField.getApiName() + " field is Date. The given value is invalid date format.";
                                        isValid = false;
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                    }
                                } else if ("datetime".equalsIgnoreCase(type)) {
                                    // Same rule as for date, with the string passed to
                                    // parseDateTime.
                                    if (fieldValue instanceof String) {
                                        TicketFormHelper.parseDateTime((String)fieldValue, false);
                                    } else {
                                        String message = ticketField.getApiName() + " field is Date time. The given value is invalid date time format.";
                                        isValid = false;
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                    }
                                } else if ("multiselect".equalsIgnoreCase(type)) {
                                    // Multi-select needs a List whose every element is among the
                                    // field's allowed values. For example, with allowed values [A,
                                    // B], the values [B] and [] are accepted and [A, C] is
                                    // rejected.
                                    if (fieldValue instanceof List) {
                                        if (!allowedValues.containsAll((List)fieldValue)) {
                                            String message = ticketField.getApiName() + " field is Multi select. The given value contains not allowed values.";
                                            isValid = false;
                                            ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                        }
                                    } else {
                                        String message = ticketField.getApiName() + " field is Multi select. And the value should be List of allowed values. The given value is invalid.";
                                        isValid = false;
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                    }
                                } else if ("picklist".equalsIgnoreCase(type)) {
                                    // Picklist needs a single String that appears in the allowed
                                    // values. A List is rejected here even if each of its elements
                                    // is allowed.
                                    if (fieldValue instanceof String) {
                                        if (!allowedValues.contains((String)fieldValue)) {
                                            String message = ticketField.getApiName() + " fields is PickList. The given value is not present in allowed values.";
                                            isValid = false;
                                            ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                        }
                                    } else {
                                        String message = ticketField.getApiName() + " field is PickList. The given value is invalid.";
                                        isValid = false;
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                    }
                                } else if (!"boolean".equalsIgnoreCase(type)) {
                                    // Email strings must fully match the platform's EMAIL_ADDRESS
                                    // pattern before the max-length helper is called. Values that
                                    // are not strings are rejected.
                                    if ("email".equalsIgnoreCase(type)) {
                                        if (fieldValue instanceof String) {
                                            if (android.util.Patterns.EMAIL_ADDRESS.matcher((String) fieldValue).matches()) {
                                                DeskTicketsManager.validateMaxLength(ticketField, (String) fieldValue);
                                            } else {
                                                isValid = false;
                                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is Email. The given value is invalid.");
                                            }
                                        } else {
                                            ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is Email. The given value is invalid.");
                                            isValid = false;
                                        }
                                    } else if (!"currency".equalsIgnoreCase(type) && !"decimal".equalsIgnoreCase(type)) {
                                        // Reached only for types other than currency and decimal,
                                        // which go to the decimal branch further down. Phone
                                        // strings must fully match the platform's PHONE pattern.
                                        if ("phone".equalsIgnoreCase(type)) {
                                            if (fieldValue instanceof String) {
                                                if (android.util.Patterns.PHONE.matcher((String) fieldValue).matches()) {
                                                    DeskTicketsManager.validateMaxLength(ticketField, (String) fieldValue);
                                                } else {
                                                    isValid = false;
                                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is Phone. The given value is invalid.");
                                                }
                                            } else {
                                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is Phone. The given value is invalid.");
                                                isValid = false;
                                            }
                                        } else if ("percent".equalsIgnoreCase(type)) {
                                            if (fieldValue instanceof String) {
                                                // The pattern is one or more digits, then an
                                                // optional dot followed by digits, then an optional
                                                // percent sign. "12", "12.5" and "12.5%" pass, while
                                                // "12.", ".5" and "-3" fail.
                                                if (((String) fieldValue).matches("^\\d+(\\.\\d+)?(%)?$")) {
                                                    DeskTicketsManager.validateMaxLength(ticketField, (String) fieldValue);
                                                } else {
                                                    isValid = false;
                                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + type + ". The given value is invalid.");
                                                }
                                            } else {
                                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + type + ". The given value is invalid.");
                                                isValid = false;
                                            }
                                        } else if ("url".equalsIgnoreCase(type)) {
                                            if (fieldValue instanceof String) {
                                                // URL strings must fully match the platform's
                                                // WEB_URL pattern.
                                                if (android.util.Patterns.WEB_URL.matcher((String) fieldValue).matches()) {
                                                    DeskTicketsManager.validateMaxLength(ticketField, (String) fieldValue);
                                                } else {
                                                    isValid = false;
                                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is URL. The given value is invalid.");
                                                }
                                            } else {
                                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is URL. The given value is invalid.");
                                                isValid = false;
                                            }
                                        } else if ("number".equalsIgnoreCase(type)) {
                                            if (fieldValue instanceof String) {
                                                // isDigitsOnly allows only digit characters, so "42"
                                                // passes while "-42" and "4.2" fail.
                                                if (TextUtils.isDigitsOnly((String) fieldValue)) {
                                                    DeskTicketsManager.validateMaxLength(ticketField, (String) fieldValue);
                                                } else {
                                                    isValid = false;
                                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is Number. The given value is invalid.");
                                                }
                                            } else {
                                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is Number. The given value is invalid.");
                                                isValid = false;
                                            }
                                        } else if ("text".equalsIgnoreCase(type) || "textarea".equalsIgnoreCase(type)) {
                                            // Text and textarea accept any string. A type that
                                            // matches no branch in this block keeps isValid true,
                                            // so its entry is kept without any check.
                                            if (fieldValue instanceof String) {
                                                DeskTicketsManager.validateMaxLength(ticketField, (String) fieldValue);
                                            } else {
                                                ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + type + ". The given value is invalid.");
                                                isValid = false;
                                            }
                                        }
                                    } else if (fieldValue instanceof String) {
                                        // Currency and decimal strings are checked by
                                        // isValidDecimal against the field's number of decimal
                                        // places. Values that are not strings are rejected.
                                        ticketField.getMaxLength();
                                        if (FieldConditionEvaluator.isValidDecimal((String)fieldValue, ticketField.getDecimalPlaces())) {
                                            DeskTicketsManager.validateMaxLength(ticketField, (String)fieldValue);
                                        } else {
                                            isValid = false;
                                            ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + type + ". The given value is invalid.");
                                        }
                                    } else {
                                        ZohoDeskPortalSDK.Logger.checkAndLogMessage(ticketField.getApiName() + " field is " + type + ". The given value is invalid.");
                                        isValid = false;
                                    }
                                } else if (!(fieldValue instanceof Boolean)) {
                                    // This is the boolean case sent here by the negated test
                                    // above.
                                    String message = ticketField.getApiName() + " field is Boolean. The given value is invalid.";
                                    isValid = false;
                                    ZohoDeskPortalSDK.Logger.checkAndLogMessage(message);
                                }
                            }
                            // Reached for every matched field; only valid entries are kept.
                            if (isValid) {
                                // The entry is taken from the original list by index, so the kept
                                // object is the one the caller supplied.
                                validFields.add(preFillList.get(indexOfName));
                            }
                        }
                    }
                }
                // Replaces this department's pre-fill list with the matched, valid entries. Entries whose
                // name matches no form field are gone for later loads.
                preFillHelper.preFillFieldsByDepartment.put(departmentId, validFields);
            }
            // Runs for every first successful response, whether or not filtering ran, and after
            // the department's stored pre-fill list has been replaced.
            AddEditTicketActivity.buildTicketForm(formObserver.productsObserver.activity, formObserver.productsObserver.activity, (ArrayList<TicketSection>)deskModelWrapper.getData(), formObserver.productsObserver.departmentId);
            AddEditTicketActivity.finishDataLoading(formObserver.productsObserver.activity);
            // Asks the activity to recreate its options menu once loading has ended.
            formObserver.productsObserver.activity.supportInvalidateOptionsMenu();
        }
    }
}
