/*
 * Reacts to a department picked in the spinner by resetting the form area and loading that
 * department's templates.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.view.View;
import android.widget.AdapterView;

import com.zoho.desk.asap.common.utils.DeskLabelTextSpinner;

final class DepartmentSpinnerListener implements DeskLabelTextSpinner.OnItemChosenListener {

    final DepartmentsObserver observer;

    DepartmentSpinnerListener(DepartmentsObserver departmentsObserver) {
        observer = departmentsObserver;
    }

    /**
     * The position indexes activity.departments directly. This works because DepartmentsObserver
     * fills the spinner with names in the same order as that list.
     */
    @Override
    public final void onItemChosen(View aView, AdapterView<?> aAdapterView, View addedView, int aPosition, long id) {
        // Cleared so that the next ticket-form response may rebuild the form, because
        // PreFillFieldsObserver builds only while this flag is false.
        observer.activity.hasChanges = false;
        // Only the attachments layout and the template spinner are kept; every earlier field view
        // is discarded.
        observer.activity.valuesLayout.removeAllViews();
        observer.activity.valuesLayout.addView(observer.activity.attachmentsLinearLayout);
        observer.activity.valuesLayout.addView(observer.activity.templateSpinner);
        observer.activity.progressBar.setVisibility(View.VISIBLE);
        observer.activity.departmentId = observer.activity.departments.get(aPosition).getId();
        observer.activity.loadTemplates(observer.activity.departments.get(aPosition).getId());
    }

    @Override
    public final void onNothingChosen(View aView, AdapterView<?> aAdapterView) {

    }
}
