/*
 * Hosts a quick-action ticket form. onCreate reuses or adds a QuickActionFormFragment tagged
 * "ticketFormTag", then either restores a TicketFormPresenter from PresenterCache or builds one in
 * initForm from intent extras, saved state and session preferences. The presenter holds a base
 * record (org, department, layout) and a reference record (entity id), and the marketplace panel
 * and widget navigation later read ids from these records. Widgets open as an ExtensionsFragment
 * tagged "marketplace" on the back stack, and setFormData writes their values back into the
 * presenter. Back is routed through the form fragment's onRetry, and the ticketEditMode flag makes
 * back relaunch this activity once with that flag cleared.
 */
package com.zoho.support.tickets.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;

import analytics.Analytics;
import app.approvals.TicketFormPresenter;
import app.base.TicketData;
import app.list.MarketplaceNavigator;
import app.locale2.ThemeHelper;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.PresenterCache;
import app.provider.Reloadable;
import entity.PortalEditions;
import marketplace.ExtensionsFragment;

import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.desk.marketplace.ZDExtensionWidgetViewCallback;
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace;
import com.zoho.desk.marketplace.utils.ZDExtensionResult;
import com.zoho.desk.marketplace.utils.ZDWidgetData;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.service.ProductsSilentDownloadService;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.CustomViewActivity;

import java.util.ArrayList;

public class IntermediaryFormActivity extends BaseToolbarActivity implements Reloadable, ZDExtensionWidgetViewCallback {
    /**
     * The presenter is set either by initForm or by PresenterCache in onCreate. Widget callbacks,
     * showMarketplaceWidget and onSaveInstanceState dereference it directly.
     */
    private TicketFormPresenter formController;
    /**
     * The form fragment, seen only through Reloadable; onBackPressed hands control to its onRetry.
     */
    private Reloadable formFragment;
    /**
     * Read from the "ticketEditMode" extra in onCreate. When it is true, back relaunches the
     * activity with the flag off, and the value is also placed in the cancel result and the saved
     * state.
     */
    private boolean ticketEditMode;

    /**
     * Builds the presenter and both of its records. Id extras are strings parsed with
     * Long.parseLong, so a missing extra becomes 0 but a non-numeric one throws
     * NumberFormatException.
     */
    private void initForm(QuickActionFormFragment fragment, Bundle savedInstanceState) {
        formFragment = fragment;
        long entityId = getIntent().getStringExtra("entityId") != null ? Long.parseLong(getIntent().getStringExtra("entityId")) : 0L;
        long orgId = getIntent().getStringExtra("orgId") == null ? 0 : Long.parseLong(getIntent().getStringExtra("orgId"));
        long departmentId = 0;
        String department = null;
        // A department saved by onSaveInstanceState takes priority over the intent's, so a rebuild
        // after recreation keeps the department the form last held.
        if (savedInstanceState != null && savedInstanceState.containsKey("departmentid")) {
            departmentId = savedInstanceState.getLong("departmentid");
            department = savedInstanceState.getString("department");
        } else {
            departmentId = getIntent().getStringExtra("departmentId") == null ? 0 : Long.parseLong(getIntent().getStringExtra("departmentId"));
            department = getIntent().getStringExtra("department");
        }
        // An org other than the current portal keeps its department or, when none is given, takes
        // that org's first department from prefs. A missing org or missing department switches to
        // the current portal. For example, orgId 0 with departmentId 0 becomes the current portal
        // id plus either the first department or the session's request department. An org equal to
        // the current portal with a department set passes through unchanged.
        if (orgId != 0 && orgId != (SessionPrefs.INSTANCE.getCurrentPortalIdLong())) {
            if (departmentId == 0) {
                departmentId = Long.parseLong(ViewUtils.getFirstDepartmentId(String.valueOf(orgId)));
                department = ViewUtils.getStringPref("firstDepartmentName_" + orgId);
            }
        } else if (orgId == 0 || departmentId == 0) {
            long requestPortalId = SessionPrefs.INSTANCE.getCurrentPortalIdLong();
            orgId = requestPortalId;
            // The first-department path runs only when isZeroId accepts the id and the session's
            // request department is none. Otherwise the session's request department replaces
            // whatever was resolved, even a non-zero id given along with orgId 0.
            if (SessionPrefs.INSTANCE.isZeroId(departmentId) && SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                departmentId = Long.parseLong(ViewUtils.getFirstDepartmentId(String.valueOf(orgId)));
                department = ViewUtils.getStringPref("firstDepartmentName_" + orgId);
            } else {
                departmentId = SessionPrefs.INSTANCE.getRequestDepartmentIdLong();
                department = SessionPrefs.INSTANCE.getRequestDepartmentName();
            }
        }
        String layoutId = getIntent().getStringExtra("layoutId");
        String statusType = getIntent().getStringExtra("statusType");
        boolean isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        // New forms get "isAttachmentThere" on the intent. This step has to come before the extras
        // are copied into the fragment's arguments below, or the fragment would not see it.
        if (!isEditMode) {
            getIntent().putExtra("isAttachmentThere", true);
        }
        boolean isClosureNotificationEnabled = getIntent().getBooleanExtra("isClosureNotificationEnabled", true);
        fragment.setArguments(getIntent().getExtras());

        // The fragment becomes the presenter's view, and its use cases come from AppProviders.
        // Edit mode, status type and the closure-notification flag (default true) are fixed at
        // construction.
        formController = new TicketFormPresenter(fragment, AppProviders.getComponent(), AppProviders.UseCaseProvider.createVoiceUseCase(),
                AppProviders.UseCaseProvider.createFolderUseCase(), AppProviders.UseCaseProvider.createInboxUseCase(),
                AppProviders.UseCaseProvider.createUserUseCase(), AppProviders.UseCaseProvider.createExportUseCase(),
                AppProviders.UseCaseProvider.createQuoteUseCase(), isEditMode, statusType, isClosureNotificationEnabled);

        // Position defaults to -1. Editability follows "hasBlueprint" (default false), and
        // visibility follows "enableAddEntity" (default true).
        formController.setPosition(getIntent().getIntExtra("position", -1));
        formController.setEditable(getIntent().getBooleanExtra("hasBlueprint", false));
        formController.parseLayout(getIntent().getStringExtra("strictMode"));
        formController.setVisible(getIntent().getBooleanExtra("enableAddEntity", true));

        // The base record stores the org id directly, the entity id through setModifiedTime, the
        // department id through setCreatedTime and the department name through setEmail. The
        // widget callbacks and onSaveInstanceState read these values back through the matching
        // getters.
        TicketData baseData = new TicketData(0L);
        baseData.setOrgId(orgId);
        baseData.setModule(Module.TICKETS);
        baseData.setModifiedTime(entityId);
        baseData.setCreatedTime(departmentId);
        baseData.setEmail(department);
        baseData.setLayoutName(layoutId);
        // Edit mode needs "layoutId" to be a numeric string, because it is parsed twice here; a
        // null or non-numeric value throws.
        if (isEditMode) {
            fragment.layoutId = Long.valueOf(layoutId);
            baseData.setId(Long.parseLong(layoutId));
        }
        formController.setRecord(baseData);

        // The reference record carries entityId as its own id, and showMarketplaceWidget sends
        // that id as "caseid" in edit mode.
        TicketData referenceData = new TicketData(entityId);
        referenceData.setCreatedTime(departmentId);
        referenceData.setOrgId(orgId);
        referenceData.setModule(Module.TICKETS);
        referenceData.setModifiedTime(entityId);

        formController.setSecondaryRecord(referenceData);
        formController.setZohoOneEdition(PortalEditions.INSTANCE.isZohoOneEditionById(orgId));
    }

    /**
     * Queues a products download on ProductsSilentDownloadService through JobIntentService with
     * job id 1004, passing two integer extras set to 1.
     */
    private void downloadProducts() {
        Intent productsDownloadIntent = new Intent(this, ProductsSilentDownloadService.class);
        productsDownloadIntent.putExtra("numberofrecordsdownloaded", 1);
        productsDownloadIntent.putExtra("DOWNLOAD_TYPE", 1);
        JobIntentService.enqueueWork(this, ProductsSilentDownloadService.class, 1004, productsDownloadIntent);
    }

    /**
     * True only when the "from" extra equals "shortcut", ignoring case; a missing extra gives
     * false.
     */
    private boolean isShortcutLaunch() {
        String launchType = getIntent().getStringExtra("from");
        return launchType != null && launchType.equalsIgnoreCase("shortcut");
    }

    @Override
    protected boolean isTickingEnabled() {
        return true;
    }

    @Override
    protected void onNavigationClick(View view) {
    }

    /**
     * Reached from back through the form fragment and from the extensions panel's back listener.
     * When the marketplace panel exists but is hidden (see setFormData), one back step first pops
     * it off the back stack. The cancel result, holding the active-time intent and ticketEditMode,
     * is set before the final back step so that finishing delivers it.
     */
    @Override
    public void onRetry() {
        Fragment extensionsFragment = getSupportFragmentManager().findFragmentByTag("marketplace");
        if (extensionsFragment != null && extensionsFragment.isHidden()) {
            super.onBackPressed();
        }
        Intent returnIntent = createActiveTimeIntent();
        returnIntent.putExtra("ticketEditMode", ticketEditMode);
        this.setResult(RESULT_CANCELED, returnIntent);
        super.onBackPressed();
    }

    /**
     * Opens a widget panel over the form in the same container, tagged "marketplace" and pushed
     * onto the back stack so that back removes it. The org and department come from the base
     * record, and "caseid" is added only in edit mode.
     */
    public void showMarketplaceWidget(String location, String installationId) {
        ViewUtils.hideKeyboard(this);
        ExtensionsFragment extensionsFragment = new ExtensionsFragment();
        extensionsFragment.setOnBackPressListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("orgId", String.valueOf(formController.getRecord().getOrgId()));
        bundle.putString("departmentid", String.valueOf(formController.getRecord().getCreatedTime()));
        bundle.putString("installationId", installationId);
        if (getIntent().getBooleanExtra("isEditMode", false)) {
            formController.getSecondaryRecord().getId();
            bundle.putString("caseid", String.valueOf(formController.getSecondaryRecord().getId()));
        }
        bundle.putString("title", location);
        bundle.putString("location", ZDExtensionLocation.DESK_TICKET_FORM_RIGHT_PANEL.getKey());
        extensionsFragment.setArguments(bundle);

        // Uses move_right_to_left when the panel enters and move_left_to_right when it is popped,
        // with no animation for the other two transitions.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.move_right_to_left, 0, 0, R.anim.move_left_to_right).add(R.id.ticket_entry_form_fragment, extensionsFragment, "marketplace")
                .addToBackStack("marketplace").commit();
    }

    /**
     * Acts only for shortcut launches, opening CustomViewActivity on its "allTickets" page with
     * this class named as the source; other launches do nothing here.
     */
    void returnToAllTickets() {
        if (isShortcutLaunch()) {
            Intent ticketIntent = new Intent(this, CustomViewActivity.class);
            ticketIntent.putExtra("fromactivity", IntermediaryFormActivity.class.getSimpleName());
            ticketIntent.putExtra("from", "shortcut");
            ticketIntent.putExtra("page", "allTickets");
            startActivity(ticketIntent);
        }
    }

    /**
     * In edit mode the activity finishes and starts its own intent again with "ticketEditMode"
     * false, so the new copy takes the normal back path. In both cases the form fragment's onRetry
     * runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (ticketEditMode) {
            finish();
            getIntent().putExtra("ticketEditMode", false);
            startActivity(getIntent());
        }
        formFragment.onRetry();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before anything else so that back handling and the saved state see it.
        ticketEditMode = getIntent().getBooleanExtra("ticketEditMode", false);
        if (isShortcutLaunch()) {
            Analytics.trackEvent(306);
        }
        setContentView(R.layout.ticket_entry_form_activity);
        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is created and added only when none is found, which keeps two forms from stacking.
        QuickActionFormFragment quickActionFormFragment = (QuickActionFormFragment) getSupportFragmentManager().findFragmentByTag("ticketFormTag");
        if (quickActionFormFragment == null) {
            quickActionFormFragment = new QuickActionFormFragment();
            quickActionFormFragment.setArguments(getIntent().getExtras());
            AttachmentUtils.INSTANCE.addFragmentWithTag(getSupportFragmentManager(), quickActionFormFragment, R.id.ticket_entry_form_fragment, "ticketFormTag");
        }

        // On recreation the presenter comes from PresenterCache, and initForm rebuilds it from the
        // saved department only if the cache has none. formFragment is assigned here because
        // initForm, which normally sets it, is skipped on a cache hit.
        if (savedInstanceState != null) {
            formController = (TicketFormPresenter) PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (formController == null) {
                initForm(quickActionFormFragment, savedInstanceState);
            }
            formFragment = quickActionFormFragment;
            // Binds the cached presenter to the fragment instance of this activity.
            formController.attachView(quickActionFormFragment);
        } else {
            initForm(quickActionFormFragment, null);
        }
        // Shortcut launches queue the products download when the pref is set and downloads are
        // allowed. The pref is cleared first, so each time the pref is set the download is queued
        // only once.
        if (isShortcutLaunch()) {
            if (ViewUtils.getBooleanPref("isDownloadAllProducts", false)) {
                if (ViewUtils.isDownloadAllowed()) {
                    ViewUtils.putBooleanPref("isDownloadAllProducts", false);
                    downloadProducts();
                }
            }
        }

        // A restored marketplace panel is pointed back at this instance, since the listener it
        // held was set on the previous activity.
        Fragment tempFragment = getSupportFragmentManager().findFragmentByTag("marketplace");
        if (tempFragment instanceof ExtensionsFragment) {
            ((ExtensionsFragment) getSupportFragmentManager().findFragmentByTag("marketplace")).setOnBackPressListener(this);
        }
        ThemeHelper.clearLightStatusBar(this);
    }

    /**
     * On teardown the result becomes RESULT_OK with a "position" of 1, and finish is called.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent();
        intent.putExtra("position", 1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button takes the same path as the back button; the item is still passed
        // on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passes the base record's org id, department id (getCreatedTime) and entity id
     * (getModifiedTime) to the navigator as strings; all three stay null when there is no record.
     */
    @Override
    public void onRecordBasedNavigation(ZDWidgetData data) {
        String orgId = null, departmentId = null, recordId = null;
        if (formController.getRecord() != null) {
            formController.getRecord().getOrgId();
            orgId = String.valueOf(formController.getRecord().getOrgId());
            formController.getRecord().getCreatedTime();
            departmentId = String.valueOf(formController.getRecord().getCreatedTime());
            formController.getRecord().getModifiedTime();
            recordId = String.valueOf(formController.getRecord().getModifiedTime());
        }
        MarketplaceNavigator.INSTANCE.openWidget(orgId, departmentId, recordId, data, this);
    }

    /**
     * Collects the same three ids as onRecordBasedNavigation. It also forwards any
     * "marketplaceExtras" bundle from the launching intent in a fresh intent, together with the
     * active-time intent, to the navigator's widget-action handler.
     */
    @Override
    public void onRouteTo(ZDWidgetData data) {
        String orgId = null, departmentId = null, recordId = null;
        if (formController.getRecord() != null) {
            formController.getRecord().getOrgId();
            orgId = String.valueOf(formController.getRecord().getOrgId());
            formController.getRecord().getCreatedTime();
            departmentId = String.valueOf(formController.getRecord().getCreatedTime());
            formController.getRecord().getModifiedTime();
            recordId = String.valueOf(formController.getRecord().getModifiedTime());
        }
        Intent returnIntent = new Intent();
        if (getIntent() != null && getIntent().getExtras().containsKey("marketplaceExtras")) {
            returnIntent.putExtras(getIntent().getBundleExtra("marketplaceExtras"));
        }
        MarketplaceNavigator.INSTANCE.handleWidgetAction(orgId, departmentId, recordId, returnIntent, createActiveTimeIntent(), data, this);

    }

    /**
     * Saves the department under the keys that initForm checks, so a rebuild after a
     * PresenterCache miss keeps it; ticketEditMode is saved as well.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("departmentid", formController.getRecord().getCreatedTime());
        outState.putString("department", formController.getRecord().getDepartmentName());
        outState.putBoolean("ticketEditMode", ticketEditMode);
    }

    /**
     * A widget writes a field value through the presenter. The panel is then hidden rather than
     * removed, and the extension layout is set to gone, which reveals the form again. The hidden
     * panel stays on the back stack, which is why onRetry pops it first. commitAllowingStateLoss
     * lets the hide go through even after state is saved, and the method returns null.
     */
    @Override
    public ZDExtensionResult setFormData(String fieldId, com.google.gson.JsonObject formData) {
        formController.setFieldValue(fieldId, formData);
        Fragment extensionsFragment = getSupportFragmentManager().findFragmentByTag("marketplace");
        if (extensionsFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(extensionsFragment).commitAllowingStateLoss();
        }
        findViewById(R.id.extension_fragment_layout).setVisibility(View.GONE);
        return null;
    }

    /**
     * Widgets are given no form data; this always returns null.
     */
    @Override
    public ZDExtensionResult getFormData(String s) {
        return null;
    }

    /**
     * The loader, action, hook-result, insert and console callbacks that follow are accepted and
     * ignored.
     */
    @Override
    public void showLoader(boolean b) {

    }

    @Override
    public void onAction(ZDMarketPlace.ACTIONS acts, ArrayList arrayList) {

    }

    @Override
    public void onHookEventResult(ZDWidgetData zdWidgetData) {
    }

    @Override
    public void onInsert(ZDWidgetData zdWidgetData) {

    }

    @Override
    public void onConsoleMessage(ConsoleMessage consoleMessage) {

    }

}
