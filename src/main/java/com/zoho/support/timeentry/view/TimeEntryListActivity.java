/*
 * Shows the time entries for one record and reports on exit whether anything changed.
 * initPresenter builds the list presenter from fetch, delete and timer tasks that share the
 * EntryStore singleton, and registers a store listener that reloads the list. recordChanged is set
 * by markRecordChanged or by a RESULT_OK from a launched screen. It survives recreation through
 * the saved state bundle and decides the result sent back on exit.
 */
package com.zoho.support.timeentry.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.provider.PresenterCache;
import app.provider.TaskRunner;

import app.base.TicketData;

import app.review.ui.TimeEntryListFragment;

import app.timeentry.tasks.DeleteTimeEntryTask;
import app.timeentry.tasks.FetchTimeEntriesTask;
import app.timeentry.tasks.FetchTimerTask;

import listpresenter.TimeEntryListPresenter;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.timeentry.domain.models.TimeEntry;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.ToastHelper;

import java.util.Objects;

import timeentry.data.EntryStore;

public class TimeEntryListActivity extends BaseToolbarActivity {


    private TimeEntryListPresenter presenter;
    /**
     * Once true it stays true for the life of the screen, and onBackPressed turns it into
     * RESULT_OK with a refresh request.
     */
    private boolean recordChanged = false;

    private void initPresenter(TimeEntryListFragment fragment) {
        EntryStore di = EntryStore.getInstance(AppConstants.instance);
        // Each call adds another listener to the shared store. reloadEntries reads the presenter
        // field when it runs, so it reloads whichever presenter is current then.
        di.addListener(this::reloadEntries);
        FetchTimeEntriesTask fetchTimeEntryTask = new FetchTimeEntriesTask(di);
        DeleteTimeEntryTask deleteTimeEntryTask = new DeleteTimeEntryTask(di);
        FetchTimerTask fetchTimerTask = new FetchTimerTask(di);
        TaskRunner taskRunner = TaskRunner.getInstance();
        presenter = new TimeEntryListPresenter(fragment, fetchTimeEntryTask, deleteTimeEntryTask, fetchTimerTask, taskRunner);
        TicketData ticketData = new TicketData(0);
        // Uses the same TicketData placement as the form screen: entity id in modifiedTime and
        // department id in createdTime. The parent is the TimeEntry the caller parceled, or null
        // when the extra is missing.
        ticketData.setModifiedTime(getIntent().getLongExtra("entityId", 0));
        ticketData.setOrgId(getIntent().getLongExtra("orgId", 0));
        ticketData.setCreatedTime(getIntent().getLongExtra("departmentId", 0));
        ticketData.setParent((TimeEntry) getIntent().getParcelableExtra("timeEntry"));
        // Flags are reset to 2 and then 16 is added, so any earlier flags are dropped.
        ticketData.setFlags(2);
        ticketData.addFlag(16);
        // Objects.equals lets a missing module extra fall through without an exception. agents is
        // matched by the lowercase literal, contacts and accounts by the enum names, and anything
        // else keeps the default module.
        if(Objects.equals(getIntent().getStringExtra("module"), "agents")) {
            ticketData.setModule(Module.AGENTS);
        }
        else if(Objects.equals(getIntent().getStringExtra("module"), Module.CONTACTS.name())) {
            ticketData.setModule(Module.CONTACTS);
        }
        else if(Objects.equals(getIntent().getStringExtra("module"), Module.ACCOUNTS.name())){
            ticketData.setModule(Module.ACCOUNTS);
        }
        presenter.setTicketData(ticketData);
        fragment.setArguments(getIntent().getExtras());
    }


    /**
     * Runs as the store listener, so every change reported by EntryStore asks the presenter to
     * load the list again.
     */
    private void reloadEntries() {
        presenter.reload();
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
        overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
    }

    public void markRecordChanged() {
        recordChanged = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than RESULT_OK from a launched screen leaves the flag as it was, so a
        // cancelled edit does not clear an earlier change.
        if (resultCode == Activity.RESULT_OK) {
            recordChanged = true;
        }
    }

    @Override
    public void onBackPressed() {
        // A changed record returns RESULT_OK with isRefreshNeeded set to true. Otherwise the
        // result is RESULT_CANCELED, and both cases build on createActiveTimeIntent.
        if (recordChanged) {
            Intent intent = createActiveTimeIntent();
            intent.putExtra("isRefreshNeeded", true);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, createActiveTimeIntent());
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_entry);
        TimeEntryListFragment fragment = ((TimeEntryListFragment) getSupportFragmentManager().findFragmentById(R.id.tt_fragment));
        if (fragment == null) {
            fragment = new TimeEntryListFragment();
            ToastHelper.INSTANCE.addFragment(getSupportFragmentManager(), fragment, R.id.tt_fragment);
        }

        // The presenter comes from the cache, or is rebuilt with a fresh store listener if the
        // cache returns none. recordChanged is read back from the key onSaveInstanceState writes,
        // and is false when that key is absent.
        if (savedInstanceState != null) {
            presenter = (TimeEntryListPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (presenter == null) {
                initPresenter(fragment);
            }
            presenter.attachView(fragment);
            recordChanged = savedInstanceState.getBoolean("isRecordChanged", false);
        } else {
            initPresenter(fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button goes through onBackPressed, so it sends the same result as the
        // back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter is kept in PresenterCache so onCreate can reuse it after recreation
        // instead of rebuilding it and registering another store listener.
        PresenterCache.getInstance().savePresenter(presenter, outState);
        outState.putBoolean("isRecordChanged", recordChanged);
    }
}
