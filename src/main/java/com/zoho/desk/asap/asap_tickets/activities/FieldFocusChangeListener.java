/*
 * Validates a text ticket field when it loses focus and shows the result on its TextInputLayout.
 * Mandatory fields must not be blank, and email fields must pass the activity's email check,
 * except an optional email field that is left blank.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.zoho.desk.asap.api.response.TicketField;

import com.zoho.desk.asap.asap_tickets.R;

final class FieldFocusChangeListener implements View.OnFocusChangeListener {

    final AddEditTicketActivity activity;
    final String fieldLabel;
    final TextInputLayout layout;
    final EditText text;
    final TicketField ticketField;

    FieldFocusChangeListener(AddEditTicketActivity addEditTicketActivity, TextInputLayout textInputLayout, EditText editText, String label, TicketField ticketField) {
        activity = addEditTicketActivity;
        layout = textInputLayout;
        text = editText;
        fieldLabel = label;
        this.ticketField = ticketField;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        boolean mandatory;
        // Mandatory status comes from activity.ticketFields, keyed by the layout's field-name tag,
        // not from the ticketField passed in. A tag with no entry counts as optional.
        TicketField field = activity.ticketFields.get((String) layout.getTag(R.id.ticket_field_name));
        if (field != null) {
            mandatory = field.isMandatory();
        } else {
            mandatory = false;
        }
        layout.setErrorEnabled(false);
        // Branch order matters: the blank check runs first, so the mandatory email branch below
        // only sees text that is not blank. For example, a mandatory email field holding "   "
        // gets the empty-field message, not the invalid-email one.
        if (!hasFocus && mandatory && TextUtils.isEmpty(text.getText().toString().trim())) {
            layout.setError(activity.getLocalisedString(R.string.DeskPortal_Errormsg_custom_filed_empty, fieldLabel));
        } else if (!hasFocus && mandatory && ticketField.getType().equalsIgnoreCase("email")) {
            if (!AddEditTicketActivity.isValidEmail(text.getText().toString())) {
                layout.setError(activity.getLocalisedString(R.string.DeskPortal_Errormsg_invalid_email));
            }
        } else if (!hasFocus && ticketField.getType().equalsIgnoreCase("email") && !TextUtils.isEmpty(text.getText().toString().trim())) {
            // For an optional email field only text that is not blank is checked, so a blank value
            // is accepted. Gaining focus fails every branch and ends in the last else, with the
            // error disabled.
            if (!AddEditTicketActivity.isValidEmail(text.getText().toString())) {
                layout.setError(activity.getLocalisedString(R.string.DeskPortal_Errormsg_invalid_email));
            }
        } else {
            layout.setErrorEnabled(false);
        }
    }
}
