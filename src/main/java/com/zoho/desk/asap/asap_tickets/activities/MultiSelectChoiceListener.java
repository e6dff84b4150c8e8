/*
 * Receives the checked-state array from a multi-select spinner, with one boolean per adapter item,
 * and reads the adapter item at each checked index.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import java.util.Objects;

import com.zoho.deskportalsdk.android.util.DeskMultiSelectSpinner;

final class MultiSelectChoiceListener implements DeskMultiSelectSpinner.MultiSpinnerListener {

    final AddEditTicketActivity activity;
    final DeskMultiSelectSpinner picker;

    MultiSelectChoiceListener(AddEditTicketActivity addEditTicketActivity, DeskMultiSelectSpinner spinner) {
        this.activity = addEditTicketActivity;
        this.picker = spinner;
    }

    @Override
    public final void onItemsSelected(boolean[] checkedData) {
        // checkedData[i] corresponds to picker.getAdapter().getItem(i).
        for (int i = 0; i < checkedData.length; i++) {
            if (checkedData[i]) {
                Objects.toString(picker.getAdapter().getItem(i));
            }
        }
    }
}
