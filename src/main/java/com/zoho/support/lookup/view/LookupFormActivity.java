/*
 * Hosts a RequestFormFragment in the ticket entry form layout and binds it to a
 * ModuleFormPresenter. On a fresh start, setupForm parses the intent extras into two TicketData
 * records and builds the presenter. On recreation, the presenter is restored from PresenterCache
 * and reattached, and setupForm rebuilds it when nothing was cached. Both hardware back and
 * toolbar home go to the fragment's onRetry. The activity's own onRetry is the path that sets
 * RESULT_CANCELED and reaches the default back handling.
 */
package com.zoho.support.lookup.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.base.TicketData;
import app.lookup4.ModuleFormPresenter;
import app.provider.AppProviders;
import app.provider.PresenterCache;
import app.provider.Reloadable;
import app.request.RequestFormFragment;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AttachmentUtils;

import entity.PortalEditions;

public class LookupFormActivity extends BaseToolbarActivity implements Reloadable {

    /**
     * Either built in setupForm or restored from PresenterCache in onCreate; it is null until
     * onCreate has run.
     */
    private ModuleFormPresenter presenter;
    /**
     * The same RequestFormFragment, held as a Reloadable; onBackPressed dereferences it, so both
     * onCreate paths must assign it.
     */
    private Reloadable fragment;

    @Override
    public void onRetry() {
        // The cancelled result carries the intent from createActiveTimeIntent, set before
        // super.onBackPressed finishes the activity.
        setResult(RESULT_CANCELED, createActiveTimeIntent());
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment instead of finishing here.
        fragment.onRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_entry_form_activity);
        // The fragment manager restores the fragment after recreation, so it is looked up first
        // and only added when absent, which avoids a second copy.
        RequestFormFragment fragment = (RequestFormFragment) getSupportFragmentManager().findFragmentById(R.id.ticket_entry_form_fragment);
        if (fragment == null) {
            fragment = new RequestFormFragment();
            AttachmentUtils.INSTANCE.addFragment(getSupportFragmentManager(), fragment, R.id.ticket_entry_form_fragment);
        }
        if (savedInstanceState != null) {
            // May be null when nothing was cached; setupForm then rebuilds it from the intent, so
            // attachView below always has a presenter.
            presenter = (ModuleFormPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            this.fragment = fragment;
            if (presenter == null) {
                setupForm(fragment);
            }
            presenter.attachView(fragment);
        } else setupForm(fragment);
    }


    /**
     * Adds all the necessary params from intent, creates new instances of Presenters and view data
     *
     * @param fragment Fragment to bind to
     */
    private void setupForm(RequestFormFragment fragment) {
        this.fragment = fragment;
        // Intent extras
        long entityId = getIntent().getStringExtra("entityId") != null ? Long.parseLong(getIntent().getStringExtra("entityId")) : 0L;
        long orgId = Long.parseLong(getIntent().getStringExtra("orgId"));
        long departmentId = Long.parseLong(getIntent().getStringExtra("departmentId"));
        String layoutId = getIntent().getStringExtra("layoutId");
        String lookupFieldId = getIntent().getStringExtra("lookup_Field_Id");
        // A separate extra ("departmentid", lower case) passed to the presenter as a raw string.
        String departmentIdString = getIntent().getStringExtra("departmentid");
        Module module = (Module) getIntent().getSerializableExtra("module");
        boolean isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        // The fragment receives every intent extra as its arguments.
        fragment.setArguments(getIntent().getExtras());

        presenter = new ModuleFormPresenter(fragment, module, AppProviders.getComponent(),
                AppProviders.useCases.createVoiceUseCase(),
                AppProviders.useCases.createDeviceUseCase(),
                AppProviders.useCases.createUserUseCase(),
                AppProviders.useCases.createStoreUseCase(),
                AppProviders.useCases.createExportUseCase(),
                isEditMode, lookupFieldId,departmentIdString);
        // enableAddEntity defaults to true when the extra is absent.
        presenter.getTitleStringId(getIntent().getBooleanExtra("enableAddEntity" , true ));
        // The primary record has id 0 and stores departmentId in createdTime and entityId in
        // modifiedTime; for example, departmentId 5 and entityId 42 give createdTime 5 and
        // modifiedTime 42.
        TicketData data = new TicketData(0L);
        data.setCreatedTime(departmentId);
        data.setOrgId(orgId);
        data.setModule(module);
        data.setModifiedTime(entityId);
        // When present, layoutId is the layout name and, once parsed, the record id and the
        // fragment's layoutId, so it must be numeric.
        if (layoutId != null) {
            data.setLayoutName(layoutId);
            data.setId(Long.parseLong(layoutId));
            fragment.layoutId = Long.parseLong(layoutId);
        }
        presenter.setRecord(data);

        // The secondary record repeats the same fields but takes entityId as its id.
        TicketData ticketData = new TicketData(entityId);
        ticketData.setCreatedTime(departmentId);
        ticketData.setOrgId(orgId);
        ticketData.setModule(module);
        ticketData.setModifiedTime(entityId);
        presenter.setSecondaryRecord(ticketData);

        // Editability follows the PortalEditions check for orgId.
        presenter.setEditable(PortalEditions.INSTANCE.isZohoOneEditionById(orgId));

    }

    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    /**
     * The empty body replaces the base handling, so navigation-icon clicks do nothing here.
     */
    @Override
    protected void onNavigationClick(View v) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home takes the same fragment-directed back path, and the super call still runs
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses these animations instead of the default
        // transition.
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }
}
