/*
 * Hosts the time entry form fragment and builds its presenter from the launching Intent's extras,
 * or restores a cached presenter after recreation. bindPresenter packs the ids from the extras
 * into two TicketData objects, one for layout data and one for the entry itself, and hands both to
 * the presenter. Back presses go to the fragment through its Reloadable onRetry. The activity's
 * own onRetry is the path that closes the screen with a cancelled result.
 */
package com.zoho.support.timeentry.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import analytics.Analytics;

import app.provider.AppProviders;
import app.provider.PresenterCache;
import app.provider.Reloadable;

import app.base.TicketData;

import app.review.ui.TimeEntryFragment;

import app.renvizo.presenter.TimeEntryContract;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.ToastHelper;

import entity.PortalEditions;

public class TimeEntryFormActivity extends BaseToolbarActivity implements Reloadable {

    /**
     * Holds the fragment as a Reloadable. onBackPressed dereferences it, so both branches of
     * onCreate set it.
     */
    private Reloadable formView;
    private TimeEntryContract presenter;

    private void bindPresenter(TimeEntryFragment fragment) {
        formView = fragment;
        // Missing extras default to 0, or to false for isEditMode, so an Intent without them still
        // builds a presenter with zero ids.
        long entityId = getIntent().getLongExtra("entityId", 0);
        long layoutId = getIntent().getLongExtra("layoutId", 0);
        long orgId = getIntent().getLongExtra("orgId", 0);
        long departmentId = getIntent().getLongExtra("departmentId", 0);
        boolean isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        if (isEditMode) {
            Analytics.trackEvent(548);
        }
        // The fragment receives every extra of the launching Intent as its arguments.
        fragment.setArguments(getIntent().getExtras());
        presenter = new TimeEntryContract(fragment, AppProviders.getComponent(), AppProviders.UseCaseProvider.createVoiceUseCase(), AppProviders.UseCaseProvider.createAppUseCase(), AppProviders.UseCaseProvider.createSearchIndexUseCase(), isEditMode);
        TicketData ticketData = new TicketData(0);
        // departmentId goes into createdTime, entityId into modifiedTime and layoutId into id.
        // timeEntryData below places departmentId and entityId the same way.
        ticketData.setCreatedTime(departmentId);
        ticketData.setOrgId(orgId);
        ticketData.setModule(Module.TIME_ENTRY);
        ticketData.setModifiedTime(entityId);
        ticketData.setId(layoutId);
        if(isEditMode) {
            fragment.layoutId = layoutId;
        }
        presenter.setLayoutData(ticketData);
        long timeEntryId = getIntent().getLongExtra("timeEntryId",0);
        TicketData timeEntryData = new TicketData(timeEntryId);
        timeEntryData.setCreatedTime(departmentId);
        timeEntryData.setOrgId(orgId);
        // Without a module extra the entry belongs to tickets. TASKS, EVENTS and CALLS must match
        // the enum names exactly, and any other string leaves the module as the TicketData
        // constructor set it.
        if (getIntent().getStringExtra("module") == null) {
            timeEntryData.setModule(Module.TICKETS);
        } else if(getIntent().getStringExtra("module").equals(Module.TASKS.name())){
            timeEntryData.setModule(Module.TASKS);
        }else if(getIntent().getStringExtra("module").equals(Module.EVENTS.name())){
            timeEntryData.setModule(Module.EVENTS);
        }else if(getIntent().getStringExtra("module").equals(Module.CALLS.name())){
            timeEntryData.setModule(Module.CALLS);
        }
        timeEntryData.setModifiedTime(entityId);
        // The Billing extra becomes the entry's flags, with 2 used when the extra is absent.
        timeEntryData.setFlags(getIntent().getIntExtra("Billing", 2));
        presenter.setTimeEntryData(timeEntryData);

        presenter.setZohoOneEdition(PortalEditions.INSTANCE.isZohoOneEditionById(orgId));
    }

    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void onRetry() {
        // Calls super.onBackPressed rather than this class's override, because that override would
        // hand control back to formView.onRetry instead of closing the screen.
        setResult(Activity.RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what back means instead of the screen closing directly.
        formView.onRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_entry_form_activity);
        TimeEntryFragment fragment = ((TimeEntryFragment) getSupportFragmentManager().findFragmentById(R.id.te_form_fragment));
        if (fragment == null) {
            fragment = new TimeEntryFragment();
            ToastHelper.INSTANCE.addFragment(getSupportFragmentManager(), fragment, R.id.te_form_fragment);
        }

        // After recreation the presenter comes from PresenterCache and is built fresh only if the
        // cache returns none. Either way, the current fragment is attached as its view.
        if (savedInstanceState != null) {
            presenter = (TimeEntryContract) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (presenter == null) {
                bindPresenter(fragment);
            }
            formView = fragment;
            presenter.attachView(fragment);
        } else {
            bindPresenter(fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button takes the same route as the system back key, reaching the fragment
        // first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
