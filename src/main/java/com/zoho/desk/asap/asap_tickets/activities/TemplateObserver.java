/*
 * Applies the response for a chosen ticket template to the form. It first drops the spinner's
 * placeholder entry if it is still present. It then collects pre-fill values from the template
 * data, stores them as the activity's current pre-fill list and applies them. Loading indicators
 * are stopped whether or not data arrived.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.view.View;

import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;

final class TemplateObserver implements Observer {

    final AddEditTicketActivity activity;
    final int selectedPosition;
    final String templateId;

    TemplateObserver(AddEditTicketActivity addEditTicketActivity, int position, String chosenTemplateId) {
        activity = addEditTicketActivity;
        selectedPosition = position;
        templateId = chosenTemplateId;
    }

    @Override
    public final void onChanged(Object value) {
        DeskModelWrapper deskModelWrapper = (DeskModelWrapper)value;
        // The placeholder entry (id -1) is dropped once a real template is chosen.
        if (Long.valueOf(activity.templates.get(0).getId()) == -1L) {
            activity.templateSpinner.setOnItemChosenListener(null);
            activity.templates.remove(0);
            activity.templateNames.remove(0);
            activity.templateSpinner.setItemsArray(activity.templateNames, false);
            // Indexes shift down by one once the placeholder is removed, so a choice made at
            // position 3 is reselected at position 2.
            activity.templateSpinner.setSelection(selectedPosition - 1);
            activity.templateSpinner.setOnItemChosenListener(activity.templateChosenListener);
        }
        if (deskModelWrapper != null && deskModelWrapper.getData() != null) {
            ArrayList arrayList = new ArrayList<>();
            JsonObject templateData = (JsonObject)deskModelWrapper.getData();
            arrayList = activity.collectPreFillFields(templateData, arrayList);
            // The chosen id and the pre-fill list change only when data arrived. When the response
            // has no data, the earlier template's values stay.
            activity.selectedTemplateId = templateId;
            activity.preFillFields.clear();
            activity.preFillFields.addAll(arrayList);
            AddEditTicketActivity.applyPreFillFields(activity, arrayList);
        }
        // Runs for both outcomes.
        AddEditTicketActivity.stopDataLoading(activity);
        activity.supportInvalidateOptionsMenu();
        activity.progressBar.setVisibility(View.GONE);
    }
}
