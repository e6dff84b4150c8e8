/*
 * Opens single records that arrive from outside the main lists: ACTION_VIEW links and intents
 * flagged with notification or app link extras. onCreate checks the session, starts background
 * work, builds the toolbar and drawer, and then calls handleIntent, which reads portal,
 * department, module and entity ids and sends them to openRecord. openRecord shows tickets in a
 * details fragment and contacts in CustomerDetailsActivity. When a notification's ticket already
 * has a local copy, it is first flagged for download through an async update, and onAsyncResult
 * opens it once that update finishes. Every dismiss path ends in onBackPressed, which returns ids
 * to a timeline caller, finishes, or relaunches CustomViewActivity when this activity is the task
 * root.
 */
package com.zoho.support.view;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import analytics.Analytics;

import app.ai.analysis.ImChatSupport;

import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.TicketMultiSelectActivity;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.module.notification.NotificationFragment;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.list.TicketsListFragment;
import com.zoho.support.navigationDrawer.domain.model.ModuleItem;
import com.zoho.support.network.APIException;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.service.ProductsSilentDownloadService;
import com.zoho.support.util.ActionCallback;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.NotificationHelper;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.workers.BackgroundWorkScheduler;
import com.zoho.evvevel.resources.FontManager;

import java.util.ArrayList;

import media.AgentCache;

import model.TicketDetails;
import com.zoho.support.model.TicketsListItemDimension;
import com.zoho.support.model.TicketIds;

import app.prefs.SessionPrefs;

import app.support.session.SessionHelper;

import app.locale2.ThemeHelper;

public class DetailViewActivity extends TicketMultiSelectActivity implements
        TicketsListFragment.TicketsListHost, TicketDetailsFragment2.DetailsHost,
                                                                            TicketActionUpdater.TicketActionCallback,
        ActionCallback, LoaderManager.LoaderCallbacks, WeakAsyncQueryHandler.AsyncQueryListener {

    private DrawerLayout drawerLayout4;
    private Toolbar toolbar;
    public ActionBar actionBar;
    /**
     * Set to true for every ACTION_VIEW link, and from the "redirect" extra for contact intents;
     * when it is true, onBackPressed just finishes and openRecord skips logging the contacts
     * module.
     */
    private boolean redirectEnabled;
    /**
     * Set from the "isFromTimeLine" extra; it makes onBackPressed hand the record ids back as the
     * activity result instead of navigating.
     */
    boolean fromTimeline = false;

    @Override
    public void onCancel2() {

    }

    @Override
    public void onRetry() {

    }

    /**
     * The ticket at position is refreshed first, and then the screen is closed through
     * onBackPressed.
     */
    @Override
    public void showActionDialog(TicketDetailsPresenter presenter, int position, String message, String title,
                                 String ticketId) {
        presenter.refreshTicket(position);
        onDetailsDismissed();
    }

    /**
     * Only the first TextView child of the toolbar changes, the same child that setupToolbar gives
     * the regular typeface, so the toolbar must already be built.
     */
    @Override
    public void setPageVisible(boolean b) {
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View nextChild = toolbar.getChildAt(index);
            if (nextChild instanceof TextView) {
                TextView txtview = (TextView) nextChild;
                txtview.setTextIsSelectable(b);
                break;
            }
        }
    }

    @Override
    public TicketDetails getTicketItemAt(int ticketPosition) {
        return null;
    }

    @Override
    public void cancelPendingRequests() {

    }

    /**
     * Only "tickets" and "contacts" lead anywhere; any other module does nothing. A null module
     * makes the string switch throw NullPointerException, and when the call comes from
     * handleIntent its catch turns that into an error message and a back press.
     */
    public void openRecord(String portalId, String departmentId, String caseId, String module) {

        switch (module) {
            case "tickets":
                openTicketDetails(portalId, departmentId, caseId, null);
                break;
            case "contacts":
                if (!redirectEnabled) {
                    AppUtils.logCurrentModule(ModuleItem.CONTACTS);
                }
                if (portalId != null && caseId != null) {

                    // Ids arrive as strings, and a non-numeric value throws NumberFormatException.
                    // A missing department becomes 0; for example portal "5" and entity "9" with
                    // no department open contact 9 in portal 5 with department 0.
                    long portalid = Long.parseLong(portalId);
                    long contactid = Long.parseLong(caseId);
                    long dId = 0;
                    if (departmentId != null) {
                        dId = Long.parseLong(departmentId);
                    }
                    openContactDetails(portalid, dId, contactid);
                } else {
                    AttachmentUtils.INSTANCE.showErrorToast(R.string.agentlist_error);
                    AppUtils.writeLog("Error in opening contacts from DetailView: portal: "+portalId+" entity: "+caseId);
                }
                break;
        }
    }

    /**
     * This activity is finished right after starting the contact screen, so backing out of the
     * contact does not return here.
     */
    public void openContactDetails(long portalId, long departmentId, long contactId){
        Intent intent = CustomerDetailsActivity.newIntent(this, portalId, departmentId, contactId,
                Module.CONTACTS, false, false);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        Analytics.logEvent(149);
    }


    @Override
    public void setToolbarTitle(String title) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        onContactsCursor(loader, (Cursor) o);
    }

    public void onContactsCursor(Loader loader, Cursor o) {

    }

    @Override
    public void onLoaderReset(Loader dataLoader) {
    }

   @Override
   public Cursor getTicketsCursor() {
        return null;
    }

    public void exitMultiSelectMode() {
        multiSelectActive = false;
        closeNavigationDrawer();
    }

    @Override
    public void selectTicketAt(int ticketPosition, TicketDetails ticketDetails) {

    }

    @Override
    public void onListReady() {

    }

    @Override
    public void clearSelection() {

    }

    /**
     * Only loader id 5, which handleIntent restarts for notifications, gets a loader: a
     * notification cursor for the "portalid" argument, so args must not be null. Any other id
     * returns null.
     */
    @Override
    public Loader onCreateLoader(int loaderId, Bundle args) {
        switch (loaderId) {
            case 5:
                return new NotificationFragment.NotificationCursorLoader(this, loaderId, args.getString(
                        "portalid"));
            default:
                break;
        }
        return null;
    }

    @Override
    public void sendCommentAction(String portalId, String caseId, boolean isPublished, String content, String source,
                                  boolean sendEmail) {
        // The ticket is marked as spam (or not) first; the screen is then dismissed through
        // onBackPressed.
        new TicketActionUpdater(this).markAsSpam
                (portalId, caseId, isPublished, sendEmail);
        onDetailsDismissed();
    }

    @Override
    public void onTicketUpdated(String ticketId) {

    }

    /**
     * The portal and department are read from data's extras, so data must not be null; the screen
     * is then dismissed through onBackPressed.
     */
    @Override
    public void handleIntentResult(TicketDetailsPresenter presenter, int requestCode, String requestTicketId, Intent data, String action, String from) {
        TicketListHelper.trackTicketPosition(data,
                requestCode,
                data.getStringExtra("portalid"),
                data.getStringExtra("departmentid"));
        onDetailsDismissed();
    }

    /**
     * actionBar is assigned in setupToolbar, so this works only after onCreate has reached that
     * call.
     */
    @Override
    public void setTitleText(String title) {
        actionBar.setTitle(title);
    }

    /**
     * After logging, CustomViewActivity is started in a new or cleared task and this activity
     * finishes.
     */
    public void onModuleDetailsOpened(String moduleId, String position, String moduleName, String departmentId) {
        AppUtils.logModuleDetails(moduleId, position, moduleName, departmentId);
        openCustomViewNewTask();
    }

    @Override
    public void loadTicketPage(String type, String portalId) {

    }

    @Override
    public void showCommentsPage(String ticketId, String value, String source, String slotId) {
    }

    @Override
    public void onAgentUpdated(String agentId, String agentPhotoUrl) {

    }

    @Override
    public void onOptionSelected(int optionId, Bundle args) {

    }

    /**
     * Opens the ticket details pager for the given ticket.
     */
    public void openTicketDetails(String portalId, String departmentId, String caseId, String approvalId) {

        AgentCache.INSTANCE.cleanupAssociatedDepartments(portalId);

        String fromId = "EXTERNAL_APP";
        // The "isOpenEditPage" extra of the launching intent is passed through, and "EXTERNAL_APP"
        // marks where the request came from.
        Fragment fragment = TicketDetailsFragment2.newApprovalInstance(portalId, departmentId, caseId, approvalId, fromId
                , "Request", getIntent().getBooleanExtra("isOpenEditPage", false));
        // The fragment is added, not replaced, under the tag that onBackPressed looks up;
        // commitAllowingStateLoss keeps the transaction from being rejected if state has already
        // been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment, "TicketDetailsPagerFragment_Tag").addToBackStack
                ("TicketDetailsPagerFragment_Tag").commitAllowingStateLoss();

    }

    public void openCommentsPage(String comments, String caseId, String portalId, String module) {

    }

    @Override
    public void prepareListItemViews() {

    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.dismissPopupMenus();
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Only the first TextView child gets the regular typeface; the loop stops there.
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View nextChild = toolbar.getChildAt(index);
            if (nextChild instanceof TextView) {
                TextView txtview = (TextView) nextChild;
                txtview.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                break;
            }
        }
        actionBar.setDisplayOptions(14);
    }

    /**
     * The extras ask the service for a download of type 1 starting at record count 1; the work is
     * enqueued under job id 1004.
     */
    private void enqueueProductsDownload() {
        Intent mServiceIntent = new Intent(this, ProductsSilentDownloadService.class);
        mServiceIntent.putExtra("numberofrecordsdownloaded", 1);
        mServiceIntent.putExtra("DOWNLOAD_TYPE", 1);
        JobIntentService.enqueueWork(this, ProductsSilentDownloadService.class,
                1004,mServiceIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.clearLightStatusBar(this);
        SessionHelper sessionHelper = SessionHelper.getInstance();
        // The login check comes before setContentView, so a logged-out user goes to sign-in
        // without any layout; the early return keeps the rest of setup from running on a finishing
        // activity.
        if (!sessionHelper.isLoggedIn()) {
            AppCompatDelegate.setDefaultNightMode(1);
            AppUtils.showMessage(this, getString(R.string.login_please_login_to_continue));
            startActivity(new Intent(getApplicationContext(), SSOLoginActivity.class));
            finish();
            return;
        }
        BackgroundWorkScheduler.runActionsInBackground(this, 15);
        OrgPermissionCache.refreshOrgPermissions();
        LocalizationUtilsKt.loadLocalizations(LifecycleOwnerKt.getLifecycleScope(this),
                SessionPrefs.INSTANCE.getCurrentPortalId(), null);

        setContentView(R.layout.detail_activity);

        setupToolbar();

        drawerLayout4 = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(
                this,  drawerLayout4,
                R.string.tickets_options_open, R.string.common_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

            }

        };

        // The flag is cleared before enqueueing, so each time it is set the products download is
        // queued once. Without a network connection the flag stays set and the download waits for
        // a later launch.
        if (AppUtils.getBooleanPref("isDownloadAllProducts", false) && AppUtils.isNetworkConnected()) {
            AppUtils.setAppBoolean("isDownloadAllProducts", false);
            enqueueProductsDownload();
        }

        drawerLayout4.addDrawerListener(mDrawerToggle);

        // handleIntent runs last because it uses drawerLayout4 and may open fragments, so the
        // layout and drawer must already exist.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The link's zuid is checked again on every resume; on a mismatch the method returns
        // before chat support starts.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri parameter = getIntent().getData();
            if (parameter != null) {
                String zuid = parameter.getQueryParameter("zuid");
                if (isDifferentUser(zuid)) {
                    return;
                }
            }
        }
        // Link intents carry their ids in the URI, so portalId stays null unless a "portalid"
        // extra is present.
        Bundle b = getIntent().getExtras();
        String portalId = null;
        if (b != null) {
            portalId = b.getString("portalid");
        }
        ImChatSupport.initChatSupport((portalId), DetailViewActivity.this);
    }

    public void onRequestReturn() {
        returnToCustomView();
    }

    /**
     * Opens the record referenced by a link or notification intent.
     */
    private void handleIntent(Intent intent) {
        // An exception anywhere below, such as a non-numeric id or a missing extra, shows a
        // generic error and backs out of the screen.
        try {
            SessionHelper sessionHelper = SessionHelper.getInstance();
            if (!sessionHelper.isLoggedIn()) {
                AppCompatDelegate.setDefaultNightMode(1);
                AppUtils.showMessage(this, getString(R.string.login_please_login_to_continue));
                startActivity(new Intent(getApplicationContext(), SSOLoginActivity.class));
                finish();
                return;
            }
            // The action is read from getIntent() while the data comes from the intent argument;
            // onCreate passes getIntent(), so both refer to the same intent.
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                String portalId;
                String departmentId;
                String caseId;
                String module;
                Uri parameter = intent.getData();
                if (parameter != null) {
                    // A link tagged from=mobilebrowser is logged and backed out of without opening
                    // anything.
                    String from = parameter.getQueryParameter("from");
                    if (from != null && from.equalsIgnoreCase("mobilebrowser")) {
                        Analytics.logEvent(264);
                        onBackPressed();
                        return;
                    }
                }
                // A view intent with no data throws here, and the catch below handles it.
                String zuid = parameter.getQueryParameter("zuid");
                // This is set before the user check, so back navigation only finishes the activity
                // even when the link is rejected.
                redirectEnabled = true;
                // keep the start drawer locked closed
                drawerLayout4.setDrawerLockMode(1, 8388611);
                // When the link belongs to another user, isDifferentUser has already reported the
                // error, and nothing is opened.
                if (isDifferentUser(zuid)) {
                    return;
                }
                Analytics.logEvent(263);

                portalId = parameter.getQueryParameter("orgId");
                departmentId = parameter.getQueryParameter("departmentId");
                module = parameter.getQueryParameter("module");
                caseId = parameter.getQueryParameter("entityId");
                // matches needs the whole string, with the same case, to be exactly "tickets" or
                // "contacts".
                if (module!= null && module.matches("tickets|contacts")) {
                    openRecord(portalId, departmentId, caseId, module);
                } else {
                    AppUtils.showMessage(AppConstants.instance,getResources().getString(R.string
                            .common_error_while_loading_link_from_other_app));
                }
            }
            // Extras are checked even after a link has been handled, so an intent that carries
            // both a link and notification extras goes through both branches.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && (bundle.getBoolean("isFromNotification") || bundle.getBoolean("isFromAppLink"))) {

                String portalId = bundle.getString("portalid");
                String departmentId = bundle.getString("departmentid");
                String module = bundle.getString("module");
                String caseId = bundle.getString("caseid");
                if (bundle.getBoolean("isFromTimeLine", false)) {
                    fromTimeline = true;
                }
                // CNS notifications are cancelled by case id and opened at once, with no
                // local-copy check and no loader restart.
                if (bundle.getBoolean("isCNSNotification")) {
                    NotificationHelper.INSTANCE.cancelByCaseId(caseId);
                    openRecord(portalId, departmentId, caseId, module);

                    return;
                }
                if (bundle.getBoolean("isFromNotification")) {
                    NotificationHelper.INSTANCE.cancelNotificationsFor(intent.getStringExtra("notificationIdMap"));
                    // if the ticket is stored locally, mark it for download and open it once the update finishes
                    Cursor cursor = TicketUtils.queryTicketsByCaseId(caseId);
                    // The cursor is used only for its row count and is closed before the update
                    // starts.
                    boolean hasLocalCopy = cursor != null && cursor.getCount() > 0;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (hasLocalCopy) {
                        // onAsyncResult receives this update back under token 6 and reads the
                        // portal, department, case and module from the same bundle to open the
                        // record.
                        AsyncQueryHandler ashQueryHandler = new WeakAsyncQueryHandler(getContentResolver(),
                                this);
                        ContentValues values = new ContentValues();
                        values.put("ISDOWNLOADREQUIRED", 1);
                        ashQueryHandler.startUpdate(6,
                                bundle,
                                SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI, values,
                                "CASEID = ? AND PORTALID = ? ", new String[]{caseId, portalId});
                    } else {
                        openRecord(portalId, departmentId, caseId, module);
                    }
                    // The notification loader restarts for every notification intent, whether the
                    // record opens now or after the update.
                    getSupportLoaderManager().restartLoader(5, bundle, this);
                } else if (module.equalsIgnoreCase("contacts")) {
                    // This branch is reached only when the module extra is not null; a missing
                    // module throws in the equalsIgnoreCase test above, and the catch then backs
                    // out.
                    redirectEnabled = bundle.getBoolean("redirect", false);
                    openRecord(portalId, departmentId, caseId, module);
                } else {
                    // An approval id sends the record straight to openTicketDetails whatever its
                    // module; otherwise openRecord chooses by module.
                    String approvalId = bundle.getString("approvalId");
                    if (approvalId != null) {
                        openTicketDetails(portalId, departmentId, caseId, approvalId);
                    } else {
                        openRecord(portalId, departmentId, caseId, module);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.showMessage(AppConstants.instance, "Error Occurred during processing");
            onBackPressed();
        }
    }

    private boolean isDifferentUser(String zuid) {
        // A null or missing zuid never equals the current user's zuid, so it counts as a different
        // user.
        if (!AgentCache.INSTANCE.getCurrentUserZuid().equals(zuid)) {
            String errorMessage = getResources().getString(R.string.common_error_different_user_detection,
                    getString(R.string.app_name));
            // The error goes to ApiErrorUtils as an APIException with code "99999", and true tells
            // callers to stop.
            APIException exception = new APIException(errorMessage, "99999");
            ApiErrorUtils.handleApiError(null, exception, this);
            return true;
        }
        return false;
    }

    /**
     * CLEAR_TOP with NEW_TASK brings back an existing CustomViewActivity and clears the activities
     * above it before this activity finishes.
     */
    private void returnToCustomView() {
        Intent intent = new Intent(DetailViewActivity.this, CustomViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void openCustomViewNewTask() {
        Intent intent = new Intent(DetailViewActivity.this, CustomViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // when opened from the timeline, return the current record ids to the caller
        if (fromTimeline) {
            // The ids come from the details fragment that openTicketDetails added under this tag;
            // with no such fragment, RESULT_OK is returned with no data.
            TicketDetailsFragment2 fragment = (TicketDetailsFragment2) getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
            if (fragment != null) {
                Intent intent = new Intent();
                intent.putExtra("contactId",
                        fragment.getDetailsFragment().contactId);
                intent.putExtra("accountId",
                        fragment.getDetailsFragment().accountId);
                intent.putExtra("caseid", fragment.getDetailsFragment().entityId);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
            return;
        }
        // When the screen was opened by a link, or other activities lie beneath it, finishing is
        // enough. As the task root, it starts CustomViewActivity first so the task does not end
        // empty.
        if (redirectEnabled || !isTaskRoot()) {
            finish();
        } else {
            Intent navIntent = new Intent(getApplicationContext(), CustomViewActivity.class);
            navIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            navIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // The original intent's extras are copied to the list screen.
            navIntent.putExtras(getIntent());
            startActivity(navIntent);
            finish();
        }
    }


    @Override
    public void showTicketActionsSheet(TicketIds action, int position, TicketsListItemDimension ticketFilter, TicketDetails
            ticketDetails, String portalId, ArrayList values) {

    }

    @Override
    public void showSwipeActionSheet(TicketIds action, int position, TicketsListItemDimension ticketFilter, TicketDetails ticketDetails,
                                     String caseId, String portalId, ArrayList contacts) {

    }

    @Override
    public void showTicketBottomSheet(TicketIds module, int position, TicketsListItemDimension ticketFilter, TicketDetails ticketDetails, String caseId, String portalId, int taskCount, ArrayList contactList) {

    }

    @Override
    public void showTicketDetails(TicketIds module, int position, TicketDetails ticketDetails, String caseId, ArrayList var) {

    }

    /**
     * Runs when the download-flag update started in handleIntent completes; token 6 opens the
     * record from the bundle, and other tokens are ignored.
     */
    @Override
    public void onAsyncResult(int token, Object object, Cursor cursor) {
        Bundle bundle = (Bundle) object;
        switch (token) {
            case 6:
                openRecord(bundle.getString("portalid"), bundle.getString("departmentid"), bundle.getString("caseid")
                        , bundle.getString("module"));
                break;
        }
    }

    /**
     * showActionDialog, sendCommentAction and handleIntentResult all end here, so the timeline,
     * link and task-root rules of onBackPressed decide where the user goes.
     */
    @Override
    public void onDetailsDismissed() {
        onBackPressed();
    }

    @Override
    public void performBulkAction(int actionItemId) {

    }

    public void updateRecordCount() {

    }

    @Override
    public void onCaseReload(String caseId) {

    }

    @Override
    public void startSelectionMode() {

    }

    @Override
    public androidx.appcompat.view.ActionMode getActionMode() {
        return null;
    }

    @Override
    public void exitSelectionMode() {

    }

    @Override
    public void showMessage(int message) {

    }

}
