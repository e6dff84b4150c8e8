package com.zoho.desk.asap.asap_tickets.activities;

import java.util.Objects;

import helpers.MultiSelectSpinner;

/**
 * checkedData[i] refers to adapter item i. Only checked positions are visited.
 */
final class MultiSelectChoiceListener implements MultiSelectSpinner.OnItemsCheckedListener {

    final AddEditTicketActivity activity;
    final MultiSelectSpinner picker;

    MultiSelectChoiceListener(AddEditTicketActivity addEditTicketActivity, MultiSelectSpinner spinner) {
        this.activity = addEditTicketActivity;
        this.picker = spinner;
    }

    @Override
    public final void onItemsChecked(boolean[] checkedData) {
        for (int i = 0; i < checkedData.length; i++) {
            if (checkedData[i]) {
                Objects.toString(picker.getAdapter().getItem(i));
            }
        }
    }
}
