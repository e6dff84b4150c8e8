/*
 * Mirrors a checkbox custom field into the activity's fieldValues map and shows or hides its error
 * label. Each check change stores "true" or "false" under the field's API name, then asks the
 * activity to re-run its layout rules so that dependent fields can react.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zoho.desk.asap.api.response.TicketField;

import form.FieldValue;

final class CustomFieldCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final AddEditTicketActivity activity;
    final View fieldView;
    /**
     * When true, the error label is shown whenever the box ends up unchecked.
     */
    final boolean showErrorOnUnchecked;
    final TextView errorView;
    final TicketField field;

    CustomFieldCheckChangeListener(AddEditTicketActivity addEditTicketActivity, TextView textView, boolean showError, TicketField ticketField, View view) {
        activity = addEditTicketActivity;
        errorView = textView;
        showErrorOnUnchecked = showError;
        field = ticketField;
        fieldView = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The label is hidden first, so a checked box always clears an earlier error.
        errorView.setVisibility(View.GONE);
        if (!isChecked && showErrorOnUnchecked) {
            errorView.setVisibility(View.VISIBLE);
        }
        FieldValue personTempValueHolder = activity.fieldValues.get(field.getApiName());
        if (personTempValueHolder == null) {
            // The first change for this field creates the holder, bound to the field's view; later
            // changes reuse the stored holder.
            personTempValueHolder = new FieldValue(field.getApiName(), fieldView, null);
        }
        personTempValueHolder.value = String.valueOf(isChecked);
        activity.fieldValues.put(field.getApiName(), personTempValueHolder);
        // Runs after the map update, so the rules see the new value.
        activity.applyLayoutRules();
    }
}
