/*
 * Copies each edit of a text ticket field into the activity's fieldValues map under the field's
 * API name and re-runs the layout rules after every change. Only onTextChanged does any work.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.desk.asap.api.response.TicketField;

import form.FieldValue;

final class FieldTextWatcher implements TextWatcher {

    final AddEditTicketActivity activity;
    final TextInputLayout layout;
    final TicketField ticketField;

    FieldTextWatcher(AddEditTicketActivity addEditTicketActivity, TextInputLayout textInputLayout, TicketField ticketField) {
        activity = addEditTicketActivity;
        layout = textInputLayout;
        this.ticketField = ticketField;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Edits are recorded only while the layout is visible, so a hidden field keeps its last
        // stored value.
        if (layout.getVisibility() == View.VISIBLE) {
            FieldValue personTempValueHolder = activity.fieldValues.get(ticketField.getApiName());
            if (personTempValueHolder == null) {
                personTempValueHolder = new FieldValue(ticketField.getApiName(), layout, null);
            }
            // The text is stored as typed, without trimming. The holder is created on the first
            // edit and reused afterwards.
            personTempValueHolder.value = charSequence.toString();
            activity.fieldValues.put(ticketField.getApiName(), personTempValueHolder);
            activity.applyLayoutRules();
        }
    }
}
