/*
 * Handles the departments response for the add/edit ticket screen. On failure it hides the
 * progress bar and the form and passes the exception to the activity. On success it replaces the
 * department list, then either loads the only department directly or fills the department spinner,
 * whose selection listener then drives template loading.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.view.View;

import androidx.lifecycle.Observer;

import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.DepartmentEntity;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;


import java.util.ArrayList;
import java.util.Collection;

final class DepartmentsObserver implements Observer {

    final AddEditTicketActivity activity;

    DepartmentsObserver(AddEditTicketActivity addEditTicketActivity) {
        activity = addEditTicketActivity;
    }

    @Override
    public final void onChanged(Object value) {
        DeskModelWrapper deskModelWrapper = (DeskModelWrapper)value;
        // Set on every response, before the error check.
        activity.serverErrorMsgRes = R.string.DeskPortal_Errormsg_departments_fetch_failed;
        if (deskModelWrapper.getException() != null) {
            activity.progressBar.setVisibility(View.GONE);
            activity.handleError(deskModelWrapper.getException(), false);
            activity.scrollView.setVisibility(View.GONE);
        } else {
            activity.scrollView.setVisibility(View.VISIBLE);
            // Cleared before adding, so a repeated response replaces the list instead of appending
            // to it.
            activity.departments.clear();
            activity.departments.addAll((Collection<DepartmentEntity>) deskModelWrapper.getData());
            // With exactly one department no spinner listener is attached; the form area is reset
            // and that department is loaded at once. An empty list takes the spinner path with no
            // names.
            if (activity.departments.size() == 1) {
                activity.valuesLayout.removeAllViews();
                activity.valuesLayout.addView(activity.attachmentsLinearLayout);
                activity.valuesLayout.addView(activity.templateSpinner);
                activity.loadDepartment(activity.departments.get(0).getId());
                return;
            }
            // Names are added in list order, so spinner position i maps to departments.get(i).
            ArrayList<String> arrayList = new ArrayList<>();
            for (int i = 0; i < activity.departments.size(); i++) {
                arrayList.add(activity.departments.get(i).getNameInCustomerPortal());
            }
            activity.departmentSpinner.setItemsArray(arrayList, false);
            activity.departmentSpinner.setOnItemChosenListener(new DepartmentSpinnerListener(this));
        }
    }
}
