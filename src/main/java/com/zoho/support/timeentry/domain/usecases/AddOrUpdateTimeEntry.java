/*
 * Saves a time entry through the repository by adding or updating it. When a new timer-based entry
 * is saved in manual mode, the running timer is stopped first. Results and errors go out through
 * the use case callback, and for entries that are not timer entries the time entry summary is
 * refreshed afterwards.
 */
package com.zoho.support.timeentry.domain.usecases;

import com.zoho.support.base.UseCase;
import com.zoho.support.base.domain.model.BaseFilter;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.timeentry.data.TimeEntryRepository;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.DeskPreferenceManager;

public class AddOrUpdateTimeEntry extends UseCase<AddOrUpdateTimeEntry.RequestValues, AddOrUpdateTimeEntry.ResponseValues> {

    private final TimeEntryRepository repository;

    public AddOrUpdateTimeEntry(TimeEntryRepository repository) {
        this.repository = repository;
    }

    @Override
    protected void executeUseCase(RequestValues values) throws Exception {
        // Only a new, unedited timer entry in manual mode stops the timer. Edited entries and
        // other modes go straight to saving.
        if(values.timeEntry.isTimerEntry && values.timeEntry.getMode() == TimeEntry.Mode.MANUAL && !values.isEditedEntry) {

            try {
                Timer stoppedTimer = repository.performTimerAction(values.filter, Timer.Action.STOP);
                // Progress 0 is published when the stopped timer reports the INIT state.
                if(stoppedTimer.getState() == Timer.State.INIT)
                    getUseCaseCallback().publishProgress(0);
            } catch (Exception e) {
                // On a TRACKMODE_ERROR the filter flags are set to 1, preferences are reloaded for
                // that filter and an INVALID_TRACKING_MODE error is reported. The exception is
                // rethrown in every case, so the entry is never saved after a failed stop.
                if (e.getMessage() != null && e.getMessage().equals("TRACKMODE_ERROR")) {
                    values.filter.setFlags(1);
                    DeskPreferenceManager.INSTANCE.loadPreferences(values.filter, true, null);
                    getUseCaseCallback().onError(new ErrorResponse(ErrorCode.INVALID_TRACKING_MODE));
                }
                throw e;
            }
        }

        TimeEntry newTimeEntry;
        if(values.isUpdate)
            newTimeEntry = repository.updateItem(values.timeEntry, values.filter);
        else
            newTimeEntry = repository.addItem(values.timeEntry, values.filter);

        // A failure while refreshing the summary is ignored, so a saved entry is still reported as
        // a success.
        if(!values.timeEntry.isTimerEntry) {
            try {
                repository.refreshTimeEntrySummary(values.filter);
            } catch (Exception e) {

            }
        }

        getUseCaseCallback().onSuccess(new ResponseValues(newTimeEntry));

    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final BaseFilter<TimeEntry> filter;
        private final TimeEntry timeEntry;
        public final boolean isUpdate;
        /**
         * The caller sets this flag, and when it is true the timer-stop step is skipped.
         */
        private boolean isEditedEntry;

        public RequestValues(BaseFilter<TimeEntry> filter, TimeEntry timeEntry, boolean isUpdate, boolean isEditedEntry) {
            this.filter = filter;
            this.timeEntry = timeEntry;
            this.isUpdate = isUpdate;
            this.isEditedEntry = isEditedEntry;
        }

        public TimeEntry getTimeEntry() {
            return timeEntry;
        }
    }

    public static final class ResponseValues implements UseCase.ResponseValues {

        private final TimeEntry timeEntry;


        ResponseValues(TimeEntry timeEntry) {
            this.timeEntry = timeEntry;
        }

        public TimeEntry getTimeEntry() {
            return timeEntry;
        }
    }
}
