/*
 * Base activity that handles session errors, shared dialog buttons, keyboard visibility and a
 * local ticket-update receiver for its subclasses. A session error code picks the path: 999 and
 * 997 show a one-button dialog directly, and any other code reloads the agent's departments for
 * the current portal and then raises dialog 998. Each dialog built here reports its button back to
 * onPositiveClick, which branches on the same code to exit, clear the portal, request storage
 * access, reload layouts or reopen the custom view. setContentView installs a layout listener that
 * drives the single KeyboardListener, and the receiver is registered only between onResume and
 * onPause.
 */
package com.zoho.support;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import agent.usecases.AgentDetailUseCase;
import analytics.Analytics;
import app.provider.AppProviders;
import app.review.ui.BaseActivity;
import ai.result.ModuleFilter;
import agent2.Agents;
import app.prefs.SessionPrefs;
import app.receiver.TicketUpdateReceiver;
import app.locale2.EdgeToEdgeUtils;
import usecase.ResultCallback;
import usecase.UseCase;

import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.details.TicketDetailsFragment2;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.view.PortalActivity;

import java.util.Set;

public abstract class BaseSupportActivity extends BaseActivity {

    /**
     * Holds the most recent dialog built by showAlertDialog, and is set even when the state was
     * already saved and the dialog was not shown.
     */
    DialogFragment alertDialog = null;

    /**
     * Only one listener at a time: setKeyboardListener replaces it and clearKeyboardListener drops
     * it, after which layout changes notify nobody.
     */
    private KeyboardListener keyboardListener;
    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }
    /**
     * Non-null only between registerLocalReceiver and unregisterLocalReceiver; a fresh receiver is
     * created on every resume.
     */
    BroadcastReceiver localReceiver ;


    /**
     * Dialogs raised here have a single button, so neutral clicks need no handling.
     */
    @Override
    public void onNeutralClick(int from) {

    }

    /**
     * Reports ticking as disabled for this activity and for any subclass that does not override
     * it.
     */
    @Override
    protected boolean isTickingEnabled() {
        return false;
    }

    /**
     * Reached from handleSessionError for any code other than 999 or 997; the portal id is read
     * from the session at call time.
     */
    private void refreshPortalDetails() {
        String portalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        loadAgentDepartment(portalId);
    }

    /**
     * portalId must parse as a long: null or non-numeric text makes Long.parseLong throw before
     * any request is sent. The request filters the agents module of that portal, and the executor
     * hands the outcome to the callback below.
     */
    public void loadAgentDepartment(String portalId) {
        ResultCallback callback =
                new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse error) {
                        AppUtils.removePreferences("CurrentModuleDetails");
                        showAlertDialog(998, AppConstants.INSTANCE.getResources().getString(R.string.common_error_access_denied), AppConstants.INSTANCE.getResources().getString(R.string.common_error_invalid_department_agent));
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {

                        // Responses of any other type fall through without touching preferences or
                        // showing a dialog.
                        if (response instanceof AgentDetailUseCase.ResponseValue) {
                            AgentDetailUseCase.ResponseValue agentResponse =
                                    (AgentDetailUseCase.ResponseValue) response;

                            // The key is per portal, e.g. portal 42 reads
                            // associatedDepartmentIds_42; a missing set is handled like a single
                            // department and goes to the permissions branch.
                            Set<String> calledIdSet = AppUtils.getStringSetPref("associatedDepartmentIds_" + portalId);
                            // Set as "ALL" when multiple associatedDepartmentIds are available
                            if (calledIdSet != null && calledIdSet.size() > 1) {
                                // For a stored set {"11", "22"} the request department becomes id
                                // "0" with the all-departments label; a set with one id falls to
                                // the else branch.
                                SessionPrefs.INSTANCE.setRequestDepartment("0", getResources().getString(R.string.all_department_label));
                            } else {
                                Agents agent = agentResponse.getAgent();
                                if (agent != null && agent.getPermissions() != null && agent.getPermissions().size() > 0) {
                                    // Only the first key the permission map yields is used, paired
                                    // with its value; the break stops after one entry. When the
                                    // agent or its permissions are missing or empty, the stored
                                    // request department is left unchanged.
                                    for (String key :
                                            agent.getPermissions().keySet()) {
                                        SessionPrefs.INSTANCE.setRequestDepartment(key, agent.getPermissions().get(key));
                                        break;
                                    }
                                }
                            }
                            // Every agent response, successful or failed, ends in the
                            // access-denied dialog 998, whose positive click takes the default
                            // branch of onPositiveClick.
                            AppUtils.removePreferences("CurrentModuleDetails");
                            showAlertDialog(998, AppConstants.INSTANCE.getResources().getString(R.string.common_error_access_denied), AppConstants.INSTANCE.getResources().getString(R.string.common_error_invalid_department_agent));
                        }
                    }
                };
        ModuleFilter filter = new ModuleFilter(Long.parseLong(portalId), 0, 0, Module.AGENTS);
        AgentDetailUseCase.RequestValue usecaseRequest= new AgentDetailUseCase.RequestValue(filter);
        UseCaseExecutor.execute(
                AppProviders.UseCaseProvider.createOverviewUseCase(),
                usecaseRequest,
                callback);
    }

    /**
     * Codes 999 and 997 go straight to a dialog with the caller's title and message; any other
     * code ignores both strings and reloads the agent departments on the UI thread, e.g. from=5
     * runs refreshPortalDetails.
     */
    public void handleSessionError(int from, String title, String message) {
        if (from == 999) {
            showAlertDialog(999, title, message);
        } else if (from == 997) {
            showAlertDialog(997, title, message);
        } else {
            runOnUiThread(this::refreshPortalDetails);
        }
    }

    /**
     * Refreshes the page at position in the tag-matched fragment only when it is a
     * TicketDetailsFragment2; with no such fragment the call does nothing.
     */
    public void updateTicketDetailsFragment(int position, String module, String portalID, String department) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TicketDetailsPagerFragment_Tag");
        if (fragment != null) {
            if (fragment instanceof TicketDetailsFragment2) {
                TicketDetailsFragment2 ticketsDetailsFragment = (TicketDetailsFragment2) fragment;
                ticketsDetailsFragment.refreshPage(position);
            }
        }
    }

    public void clearKeyboardListener() {
        keyboardListener = null;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    /**
     * Shows the migration alert dialog.
     *
     * Callback: onPositiveClick(from=126) reloads the layouts through DownloadActivity
     */
    public void showMigrationAlert() {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_content", getString(R.string.common_migration_alert));
        bundle.putString("positive_content", getString(R.string.common_ok));
        bundle.putInt("dialog_button_count", 1);
        bundle.putInt("dialog_from", 126);
        ActionDialogFragment dialog = ActionDialogFragment.newInstance(bundle);
        dialog.setListener(this);
        // Not cancelable and with one button, so the only way out is the OK button, which reports
        // code 126.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    /**
     * Builds a one-button, non-cancelable dialog whose button reports from back to
     * onPositiveClick.
     */
    public void showAlertDialog(int from, String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("dialog_builder_title", title);
        bundle.putString("dialog_content", message);
        bundle.putInt("dialog_from", from);
        bundle.putInt("dialog_button_count", 1);
        ActionDialogFragment dialog = ActionDialogFragment.newInstance(bundle);
        alertDialog = dialog;
        dialog.setListener(this);
        alertDialog.setCancelable(false);
        // Showing after onSaveInstanceState would commit a fragment transaction on saved state and
        // throw, so in that case the dialog is built but never displayed.
        if (!getSupportFragmentManager().isStateSaved()) {
            alertDialog.show(getSupportFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        }

    }

    /**
     * Negative clicks are ignored for the same single-button reason as neutral ones.
     */
    @Override
    public void onOptionNegative(int from) {

    }

    @Override
    public void onPositiveClick(int from) {
        // Each code is the dialog_from value of the clicked dialog; codes not listed here,
        // including 998, take the final branch.
        if (from == 997) {
            // 997 closes every activity of the task and then ends the process.
            finishAffinity();
            System.exit(0);
        } else if (from == 1) {
            // 9001 is the request code the permission result is reported under.
            ActivityCompat.requestPermissions(BaseSupportActivity.this, new String[]{AppConstants.storagePermission}, 9001);
        } else if (from == 999) {
            // The portal is cleared before the hook runs, so an override of onPortalCleared sees
            // no current portal.
            SessionPrefs.INSTANCE.clearPortal();
            onPortalCleared();
        } else if (from == 126) {
            // Keeps the database and finishes only this activity, unlike the 997, 999 and default
            // branches, which close the whole task.
            Intent downloadIntent = new Intent(this, DownloadActivity.class);
            downloadIntent.putExtra("isClearDataBase", false);
            downloadIntent.putExtra("refreshLayouts", true);
            startActivity(downloadIntent);
            finish();
        } else if (from == 69906) {
            AppUtils.dismissAlertDialog(this);
        } else {
            // NEW_TASK together with finishAffinity replaces the current stack with the custom
            // view.
            Intent intent = new Intent(this, CustomViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppConstants.INSTANCE);
        // Skipped when restoring from saved state, where the fragment manager brings back an
        // already shown dialog, so a rotation does not stack a second copy.
        if(pref.getBoolean("isDepartmentFieldDownload",false)&&savedInstanceState==null) {
            showMigrationAlert();
        }

        // Setup edge-to-edge display
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        EdgeToEdgeUtils.applyListPadding(this);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with registerLocalReceiver in onResume so ticket-update broadcasts arrive only
        // while this activity is in the foreground.
        unregisterLocalReceiver();
    }

    @Override
    protected void onResume(){
        super.onResume();
        registerLocalReceiver();
        Analytics.onActivityResumed(this);
    }

    /**
     * Both receiver methods are synchronized on the activity so registering and unregistering do
     * not interleave on the shared field.
     */
    private synchronized void registerLocalReceiver(){
        localReceiver = new TicketUpdateReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,new IntentFilter("com.zoho.support.local"));
    }

    private synchronized void unregisterLocalReceiver(){
        // The null check makes a pause without a matching registration a no-op, and resetting to
        // null lets the next resume register anew.
        if(localReceiver != null){
            LocalBroadcastManager.getInstance(AppConstants.INSTANCE).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }

    @Override
    public void setContentView(final View view) {
        // The view must contain R.id.root_layout, otherwise findViewById returns null and this
        // line throws. The listener runs on every global layout pass, so the keyboard callbacks
        // can fire repeatedly with the same state.
        view.findViewById(R.id.root_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                // Height hidden below the visible frame; e.g. a root height of 2000 with a frame
                // bottom of 1200 gives 800, above the 300 threshold (15%), so the keyboard counts
                // as shown, while a bottom of 1900 gives 100 and counts as hidden.
                int heightDiff = view.getRootView().getHeight() - (r.bottom);
                if (heightDiff > view.getRootView().getHeight() * 0.15) {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardShown();
                    }
                } else {
                    if (keyboardListener != null) {
                        keyboardListener.onKeyboardHidden();
                    }
                }
            }
        });
        // The listener is attached before the view goes to the superclass, so the first layout
        // pass is already observed.
        super.setContentView(view);
    }

    /** After the current portal is cleared the portal list opens (refreshed) in place of this task. */
    protected void onPortalCleared() {
        // Called from the 999 branch of onPositiveClick; a subclass override changes where that
        // branch leads.
        Intent intent = new Intent(this, PortalActivity.class);
        intent.putExtra("is_Need_To_Refresh_Portals", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }
}
