/*
 * Drives the time entry form. loadRecord fetches the entry named by the inherited recordFilter
 * through LoadTimeEntry and pushes it to the view. saveTimeEntry turns the submitted form JSON
 * into a TimeEntry and sends it through AddOrUpdateTimeEntry. Both methods run their use case
 * through the inherited use-case handler, and their success and error callbacks report to the view
 * and manage the progress indicator. The inherited isEditMode flag decides whether the saved entry
 * takes the filter's id.
 */
package com.zoho.support.timeentry.presenter;

import com.zoho.support.R;
import com.zoho.support.base.UseCase;
import com.zoho.support.base.UseCaseHandler;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.layouts.FormPresenter;
import com.zoho.support.layouts.FormUtil;
import com.zoho.support.layouts.data.LayoutsRepository;
import com.zoho.support.layouts.domain.usecases.GetLayout;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.usecases.AddOrUpdateTimeEntry;
import com.zoho.support.timeentry.domain.usecases.LoadTimeEntry;
import com.zoho.support.timeentry.view.TimeEntryFormView;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeEntryFormPresenter extends FormPresenter<TimeEntryFormView, TimeEntry> {
    private final AddOrUpdateTimeEntry addOrUpdateTimeEntry;
    private LoadTimeEntry loadTimeEntry;

    public TimeEntryFormPresenter(TimeEntryFormView view, UseCaseHandler useCaseHandler, LayoutsRepository userRepo, GetLayout layout, AddOrUpdateTimeEntry addOrUpdateTimeEntry, LoadTimeEntry loadTimeEntry, boolean isEditMode) {
        super(view, useCaseHandler, userRepo, layout, isEditMode);
        this.addOrUpdateTimeEntry = addOrUpdateTimeEntry;
        this.loadTimeEntry = loadTimeEntry;
    }

    @Override
    public void loadRecord(boolean shouldRefresh) {
        // Progress is shown only for a refresh; the matching hide happens when a final response or
        // an error arrives.
        if (shouldRefresh)
            view.showProgress(0, true);
        LoadTimeEntry.RequestValues requestValues = new LoadTimeEntry.RequestValues(recordFilter, shouldRefresh);
        mUCHandler.execute(loadTimeEntry, requestValues, new UseCase.UseCaseCallback<LoadTimeEntry.ResponseValues>() {
            @Override
            public void onSuccess(LoadTimeEntry.ResponseValues item) {
                view.onRecordLoaded(item.getTimeEntry());
                // A non-final response comes from LoadTimeEntry's getItem path, so the entry is
                // displayed at once and progress is left for the final refreshed response.
                if (item.isFinalResponse())
                    view.hideProgress(true);
            }

            @Override
            public void onError(ErrorResponse response) {
                view.onRecordLoadingFailed(response);
                view.hideProgress(true);
            }

            @Override
            public void publishProgress(int progress) {

            }
        });
    }

    public void saveTimeEntry(JSONObject formData) {
        TimeEntry timeEntry = new TimeEntry(0L);
        try {
            // Agent takes precedence over Support Rep, and if both are null or missing the owner
            // is not set; the value is read as a string and parsed as a long.
            if (!formData.isNull("Agent")) {
                timeEntry.setOwnerId(Long.parseLong(formData.getString("Agent")));
            } else if (!formData.isNull("Support Rep")) {
                timeEntry.setOwnerId(Long.parseLong(formData.getString("Support Rep")));
            }
            // Unlike the other fields this checks has(), so an explicit JSON null clears the
            // description to null while an absent key leaves it unset.
            if (formData.has("Description")) {
                timeEntry.setDescription(formData.get("Description") == JSONObject.NULL ? null : formData.getString("Description"));
            }
            if (!formData.isNull("requestChargeType")) {
                timeEntry.setRequestChargeType(formData.getString("requestChargeType"));
            }
            if (!formData.isNull("hoursSpent")) {
                timeEntry.setHoursSpent(FormUtil.parseInt(formData.getString("hoursSpent")));
            }
            if (!formData.isNull("minutesSpent")) {
                timeEntry.setMinutesSpent(FormUtil.parseInt(formData.getString("minutesSpent")));
            }
            if (!formData.isNull("secondsSpent")) {
                timeEntry.setSecondsSpent(FormUtil.parseInt(formData.getString("secondsSpent")));
            }
            if (!formData.isNull("agentCostPerHour")) {
                timeEntry.setAgentCostPerHour(FormUtil.parseDouble(formData.getString("agentCostPerHour")));
            }
            if (!formData.isNull("additionalCost")) {
                timeEntry.setAdditionalCost(FormUtil.parseDouble(formData.getString("additionalCost")));
            }
            if (!formData.isNull("totalCost")) {
                timeEntry.setTotalCost(FormUtil.parseDouble(formData.getString("totalCost")));
            }
            if (!formData.isNull("executedTime")) {
                timeEntry.setExecutedTime(formData.getString("executedTime"));
            }
            if (!formData.isNull("isBillable")) {
                // The entry is billable only when the value is "Billing" in any letter case; any
                // other non-null value sets it false.
                timeEntry.setBillable(formData.getString("isBillable").equalsIgnoreCase("Billing"));
            }
            // In edit mode the entry takes the id of the record the form was opened for, read from
            // recordFilter.
            if (isEditMode) {
                timeEntry.setId(recordFilter.getId());
            }
            if (!formData.isNull("customFields")) {
                timeEntry.setCustomFieldsJSON(formData.getJSONObject("customFields"));
            }
            AddOrUpdateTimeEntry.RequestValues requestValues = new AddOrUpdateTimeEntry.RequestValues(recordFilter, timeEntry, isEditMode, false);

            // Progress appears only after the JSON has been fully read, so a JSONException above
            // leaves the form without a spinner and runs no use case.
            view.showProgress(R.string.saving_timeentry, false);

            mUCHandler.execute(addOrUpdateTimeEntry, requestValues, new UseCase.UseCaseCallback<AddOrUpdateTimeEntry.ResponseValues>() {
                @Override
                public void onSuccess(AddOrUpdateTimeEntry.ResponseValues response) {
                    // Both outcomes pass the request's isUpdate value, so the view can tell an
                    // edit from a new entry.
                    view.onFormSubmitSuccess(requestValues.isUpdate, response.getTimeEntry());
                    view.hideProgress(false);
                }

                @Override
                public void onError(ErrorResponse errorResponse) {
                    view.onFormSubmitFailure(errorResponse, requestValues.isUpdate);
                    view.hideProgress(false);
                }

                @Override
                public void publishProgress(int progress) {

                }
            });
        } catch (JSONException e) {
            // A JSON read failure ends the save here with only a printed stack trace, and the view
            // is not notified.
            e.printStackTrace();
        }
    }

}
