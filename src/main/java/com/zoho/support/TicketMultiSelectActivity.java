/*
 * Base activity for ticket screens that adds a navigation drawer and a contextual multi-select
 * mode over a ticket list. The action-mode callback builds the bulk-action menu, then narrows it
 * by list context, selection size and org permissions. A tapped item either opens a confirmation
 * dialog or passes an action code to the subclass's performBulkAction. Ending the mode clears the
 * selection, refreshes the list, runs onActionModeFinished and unlocks the drawer, which stays
 * locked closed while the mode is active. Here selectedTickets is only read and cleared, and
 * actionMode is only set to null, so subclasses must fill the list and store the started mode.
 */
package com.zoho.support;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.im.sdk.core.domain.IMIntegrationServiceId;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.list.TicketsListAdapter;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.UseCaseExecutor;

import app.callbacks2.AbstractProgressCallback;
import app.chat.ChannelsAvailabilityUseCase;
import com.zoho.support.view.NavigationListFragment;
import ai.result.ModuleFilter;
import app.list.MarketplaceNavigator;
import navigation.NavigationHost;
import permissions.AccessContext;
import app.provider.AppProviders;
import app.prefs.SessionPrefs;
import app.support.ui.TicketsHostFragment;
import usecase.UseCase;

import java.util.ArrayList;

public abstract class TicketMultiSelectActivity extends BaseSupportActivity implements OptionDialogFragment.OptionClickListener, NavigationHost {

    protected boolean multiSelectActive = false;
    protected ActionMode actionMode;
    /**
     * Current selection; its size picks plural forms and decides whether edit shows, and it is
     * emptied whenever the action mode is destroyed.
     */
    protected ArrayList<model.TicketDetails> selectedTickets = new ArrayList<>();
    protected DrawerLayout drawerLayout;
    /**
     * Starts true; while it is true and permissions are available, onPrepareActionMode hides the
     * send-WhatsApp item, and only a ResponseValues result in loadWhatsAppStatus sets it to false.
     */
    protected boolean canSendWhatsApp = true;
    /**
     * Held from onCreateActionMode to onDestroyActionMode so the app bar's accessibility can be
     * restored; null outside the mode.
     */
    private View appBarView;

    /**
     * A null id does nothing; a non-numeric id makes Long.parseLong throw NumberFormatException,
     * which the catch swallows, so canSendWhatsApp keeps its value.
     */
    public void loadWhatsAppStatus(String id) {
        if (id != null) {
            try {
                ModuleFilter usecaseParams = new ModuleFilter(Long.parseLong(id),
                        0L, 0L, Module.IM);
                ChannelsAvailabilityUseCase.RequestValues requestValues = new ChannelsAvailabilityUseCase.RequestValues(usecaseParams, false, true, IMIntegrationServiceId.WHATSAPP.getValue(), true);
                UseCaseExecutor.execute(AppProviders.UseCaseProvider.createMembershipUseCase(), requestValues, new usecase.ResultCallback() {
                    @Override
                    public void onSuccess(UseCase.ResponseValue responseValue) {
                        // Only a ResponseValues result clears the flag. Other response
                        // types and errors leave it as it was.
                        if (responseValue instanceof ChannelsAvailabilityUseCase.ResponseValues) {
                            canSendWhatsApp = false;
                        }
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        response.getMessage();
                    }
                });
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Receives the code chosen in onActionItemClicked: 1 assign, 2 update, 4 merge, 256 move, 512
     * edit, 2048 WhatsApp; each code is a distinct power of two.
     */
    public abstract void performBulkAction(int action);

    /**
     * Runs near the end of onDestroyActionMode, after the selection is cleared and before the
     * drawer is unlocked; empty by default.
     */
    protected void onActionModeFinished() {
    }

    /**
     * Reuses a fragment already tagged NavigationDrawerFragment, such as one restored after
     * recreation, so replace() never adds a second drawer fragment.
     */
    private void showNavigationDrawer() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NavigationListFragment navigationDrawerFragment;
        if (getSupportFragmentManager().findFragmentByTag("NavigationDrawerFragment") == null) {
            navigationDrawerFragment = NavigationListFragment.newInstance();
        } else {
            navigationDrawerFragment = (NavigationListFragment) getSupportFragmentManager().findFragmentByTag("NavigationDrawerFragment");
        }
        // commit() is asynchronous, so the replace runs after setContentView has attached the
        // layout that holds navigation_list_container.
        transaction.replace(R.id.navigation_list_container, navigationDrawerFragment, "NavigationDrawerFragment").commit();
    }

    /**
     * The menu is inflated once in onCreateActionMode and filtered again in onPrepareActionMode on
     * every invalidate.
     */
    protected ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items

            appBarView = getWindow().getDecorView().findViewById(R.id.common_app_bar);
            // Hides the normal app bar's subtree from accessibility while the contextual bar
            // covers it, and announces the switch; onDestroyActionMode undoes both.
            if (appBarView != null) {
                appBarView.announceForAccessibility(getString(R.string.talkback_ticket_show_action_mode));
                appBarView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }


            mode.getMenuInflater().inflate(R.menu.ticket_multiselect_menu, menu);
            // -1 is 0xFFFFFFFF, opaque white, so these four icons draw white within their own
            // shapes.
            menu.findItem(R.id.assign).getIcon().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            menu.findItem(R.id.update).getIcon().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            menu.findItem(R.id.delete).getIcon().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
            menu.findItem(R.id.move).getIcon().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);

            // Custom or multi lists keep only a few items, with spam relabelled as
            // mark-as-not-spam; close is hidden here but not in onPrepareActionMode.
            if (TicketListHelper.isCustomOrMultiListContext(TicketMultiSelectActivity.this)) {
                menu.findItem(R.id.spam).setTitle(getString(R.string.mark_as_not_spam));
                menu.findItem(R.id.merge).setVisible(false);
                menu.findItem(R.id.close).setVisible(false);
                menu.findItem(R.id.assign).setVisible(false);
                menu.findItem(R.id.update).setVisible(false);
                menu.findItem(R.id.move).setVisible(false);
                menu.findItem(R.id.edit).setVisible(false);
            }
            updateWhatsAppMenuItem(menu);

            // Locked closed so a swipe cannot open the drawer during selection;
            // onDestroyActionMode unlocks it.
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Recomputed on each prepare: with two tickets selected edit is hidden, and after
            // deselecting to one and invalidating it shows again unless a rule below hides it.
            menu.findItem(R.id.edit).setVisible(selectedTickets.size() == 1);

            if (TicketListHelper.isCustomOrMultiListContext(TicketMultiSelectActivity.this)) {
                menu.findItem(R.id.merge).setVisible(false);
                menu.findItem(R.id.send_whatsapp_message).setVisible(false);
                menu.findItem(R.id.assign).setVisible(false);
                menu.findItem(R.id.update).setVisible(false);
                menu.findItem(R.id.move).setVisible(false);
                menu.findItem(R.id.edit).setVisible(false);
            }
            updateWhatsAppMenuItem(menu);
            // Every permission rule only hides items and none shows them again, so apart from edit
            // an item hidden once stays hidden through later invalidations.
            OrgPermissionCache.getOrgPermissions(SessionPrefs.INSTANCE.getCurrentPortalId(), new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    applyPermissions((OrgLevelPreferences) result);
                }

                public void applyPermissions(OrgLevelPreferences orgLevelPreferences) {
                    if (orgLevelPreferences != null && orgLevelPreferences.getProfilePermissions() != null) {
                        AccessContext accessContext = orgLevelPreferences.getProfilePermissions();
                        if (!accessContext.canMergeTickets())
                            menu.findItem(R.id.merge).setVisible(false);
                        // With canSendWhatsApp still true the item is hidden even when IM and
                        // WhatsApp permissions are both granted.
                        if (canSendWhatsApp || !accessContext.isImEnabled() || !accessContext.canSendWhatsAppMessage())
                            menu.findItem(R.id.send_whatsapp_message).setVisible(false);
                        if (!accessContext.canMoveTickets()) {
                            menu.findItem(R.id.move).setVisible(false);

                        }
                        // Without edit permission, update, spam, assign and edit are all hidden;
                        // with it, assign is still hidden when assign permission is missing or the
                        // assigneeId field is blocked.
                        if (!accessContext.canEditTickets()) {
                            menu.findItem(R.id.update).setVisible(false);
                            menu.findItem(R.id.spam).setVisible(false);
                            menu.findItem(R.id.assign).setVisible(false);
                            menu.findItem(R.id.edit).setVisible(false);
                        } else if (!accessContext.canAssignTickets() || AppDefaults.isBlocked("assigneeId")) {
                            menu.findItem(R.id.assign).setVisible(false);
                        }
                        // Close needs both edit and close permission.
                        if (!accessContext.canEditTickets() || !accessContext.canCloseTickets())
                            menu.findItem(R.id.close).setVisible(false);
                        if (!accessContext.canDeleteTickets())
                            menu.findItem(R.id.delete).setVisible(false);
                    }
                }
            });
            // false tells the framework this call did not update the menu; the permission callback
            // changes the captured menu items directly.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The validator gets the snackbar anchor, the count, whether the selection spans
            // departments, and the list; if it rejects, false reports the click as unhandled and
            // nothing runs.
            if (TicketListHelper.validateBulkAction(item.getItemId(), findViewById(R.id.placeSnackBar), selectedTickets.size(), !TicketUiUtils.allInSameDepartment(selectedTickets), selectedTickets)) {
                if (item.getItemId() == R.id.delete) {
                    int msgId;
                    if (TicketListHelper.isCustomOrMultiListContext(TicketMultiSelectActivity.this))
                        msgId = R.plurals.delete_alert_msg_in_spam;
                    else
                        msgId = R.plurals.delete_alert_msg;
                    // The title uses the count as plural quantity and as format argument, the
                    // message only as quantity: for 3 tickets both take the plural form and the
                    // title shows 3. Codes 8, 9 and 10 distinguish the delete, close and spam
                    // dialogs.
                    AttachmentUtils.instance.showOptionDialog(getSupportFragmentManager(), getResources().getQuantityString(R.plurals.delete_alert_title, selectedTickets.size(), selectedTickets.size()), getResources().getQuantityString(msgId, selectedTickets.size()), getString(R.string.common_delete), getString(R.string.common_cancel), TicketMultiSelectActivity.this, 8);
                } else if (item.getItemId() == R.id.close) {
                    AttachmentUtils.instance.showOptionDialog(getSupportFragmentManager(), getResources().getQuantityString(R.plurals.close_alert_title, selectedTickets.size(), selectedTickets.size()), getResources().getQuantityString(R.plurals.close_alert_msg, selectedTickets.size()), getString(R.string.common_ok), getString(R.string.common_cancel), TicketMultiSelectActivity.this, 9);
                } else if (item.getItemId() == R.id.spam) {
                    Bundle b = new Bundle();
                    int msg;
                    // Both branches fill the same four keys; only the custom or multi list context
                    // gets the not-spam wording.
                    if (TicketListHelper.isCustomOrMultiListContext(TicketMultiSelectActivity.this)) {
                        b.putString("dialog_builder_title", getResources().getQuantityString(R.plurals.not_spam_alert_title, selectedTickets.size(), selectedTickets.size()));
                        b.putString("titleMsg", getResources().getQuantityString(R.plurals.not_spam_alert_text, selectedTickets.size()));
                        msg = R.plurals.not_spam_contact_checkbox_text;
                        b.putString("checkableMsg", getResources().getQuantityString(msg, selectedTickets.size()));
                        msg = R.plurals.not_spam_contact_detailed_info;
                        b.putString("BulletInfoMsg", getResources().getQuantityString(msg, selectedTickets.size()));
                    } else {
                        b.putString("dialog_builder_title", getResources().getQuantityString(R.plurals.spam_alert_title, selectedTickets.size(), selectedTickets.size()));
                        b.putString("titleMsg", getResources().getQuantityString(R.plurals.spam_alert_text, selectedTickets.size()));
                        msg = R.plurals.spam_contact_checkbox_text;
                        b.putString("checkableMsg", getResources().getQuantityString(msg, selectedTickets.size()));
                        msg = R.plurals.spam_contact_detailed_info;
                        b.putString("BulletInfoMsg", getResources().getQuantityString(msg, selectedTickets.size()));
                    }
                    b.putInt("dialog_from", 10);
                    OptionDialogFragment dialog = OptionDialogFragment.newInstance(b);
                    dialog.setCancelable(true);
                    dialog.setOnOptionClickListener(TicketMultiSelectActivity.this);
                    if (!dialog.isStateSaved()) {
                        dialog.show(getSupportFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
                    }
                } else if (item.getItemId() == R.id.merge) {
                    performBulkAction(4);
                } else if (item.getItemId() == R.id.assign) {
                    performBulkAction(1);
                } else if (item.getItemId() == R.id.update) {
                    performBulkAction(2);
                } else if (item.getItemId() == R.id.move) {
                    performBulkAction(256);
                } else if (item.getItemId() == R.id.edit) {
                    // performBulkAction runs before finish() because finishing calls
                    // onDestroyActionMode, which clears selectedTickets.
                    performBulkAction(512);
                    mode.finish();
                } else if (item.getItemId() == R.id.send_whatsapp_message) {
                    // The first tap on WhatsApp turns the highlight off for good; invalidate()
                    // reruns onPrepareActionMode, whose updateWhatsAppMenuItem call then draws the
                    // plain white icon.
                    if (AppUtils.getBooleanPref("HIGHLIGHT_WHATSAPP_MENU", true)) {
                        AppUtils.setAppBoolean("HIGHLIGHT_WHATSAPP_MENU", false);
                        actionMode.invalidate();
                    }
                    performBulkAction(2048);
                }
                return true;
            }
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (appBarView != null) {
                appBarView.announceForAccessibility(getString(R.string.talkback_ticket_hide_action_mode));
                appBarView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                appBarView = null;
            }
            // Resetting actionMode and selectedTickets here covers every way out of the mode,
            // including the edit action's finish() and a back press.
            actionMode = null;
            selectedTickets.clear();
            // A TicketsHostFragment refreshes its own queue views; otherwise the plain list's
            // adapter selection is cleared directly.
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("TicketListWithViewPickerFragment");
            if (currentFragment instanceof TicketsHostFragment) {
                ((TicketsHostFragment) currentFragment).refreshQueueViews();
            } else {
                RecyclerView v = findViewById(R.id.tickets_list);

                if (v != null) {
                    // clearSelection runs now. clearSelectedPositions is posted, so it runs
                    // afterwards on the view's message queue. The adapter is assumed to be a
                    // TicketsListAdapter.
                    v.post(() -> ((TicketsListAdapter) v.getAdapter()).clearSelectedPositions());
                    ((TicketsListAdapter) v.getAdapter()).clearSelection();
                }
            }

            onActionModeFinished();
            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    };

    /**
     * drawerLayout is null until setContentView assigns it, so the check makes earlier calls do
     * nothing.
     */
    protected void setDrawerLockMode(int lockMode) {
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(lockMode);
    }

    public void updateWhatsAppMenuItem(Menu menu) {
        Drawable whatsAppIcon = ContextCompat.getDrawable(this,
                R.drawable.ic_whatsapp_24);
        // Defaults to true, so the item stays highlighted until the first tap on it stores false.
        boolean shouldHighlight = AppUtils.getBooleanPref("HIGHLIGHT_WHATSAPP_MENU", true);
        // If the drawable cannot be loaded, the item keeps whatever icon and title it already had.
        if (whatsAppIcon != null) {
            if (shouldHighlight) {
                AttachmentUtils.instance.setStarredMenuItem(this, menu.findItem(R.id.send_whatsapp_message), whatsAppIcon, getString(R.string.whatsApp_message));
            } else {
                // SRC_IN replaces the icon's colours with opaque white while keeping its alpha
                // shape.
                whatsAppIcon.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN));
                menu.findItem(R.id.send_whatsapp_message).setIcon(whatsAppIcon);
                menu.findItem(R.id.send_whatsapp_message).setTitle(getString(R.string.whatsApp_message));
            }
        }
    }

    @Override
    public String getCurrentModule() {
        return AppUtils.getCurrentModuleDetail("CurrentModule");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String userId = OAuthHelper.INSTANCE.getSdkUserId();
        // A missing, empty or literal "null" id (any letter case) starts OAuth setup, done before
        // super.onCreate so it comes before the base class's own onCreate work.
        if (userId == null || userId.equalsIgnoreCase("null") || userId.isEmpty()) {
            AppConstants.initOAuth();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated without a parent so the drawer can be found and sized before attachment; every
        // layout passed here needs drawer_layout containing navigation_drawer_rootLayout, or the
        // next lines throw NullPointerException.
        View base = this.getLayoutInflater().inflate(layoutResId, null);
        drawerLayout = base.findViewById(R.id.drawer_layout);
        showNavigationDrawer();
        setNavDrawerWidth(drawerLayout.findViewById(R.id.navigation_drawer_rootLayout));
        // An org event is published only when a portal is currently selected.
        String portalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        if (portalId != null) {
            MarketplaceNavigator.instance.publishOrgEvent(portalId);
        }
        super.setContentView(base);
    }

    public void setNavDrawerWidth(View navDrawerLayout) {
        ViewGroup.LayoutParams params = navDrawerLayout.getLayoutParams();
        params.width = TicketUiUtils.calculateDrawerWidth(this);
        navDrawerLayout.setLayoutParams(params);
    }

    @Override
    public void closeNavigationDrawer() {
        // Needs setContentView to have run first, since drawerLayout is used here without a null
        // check.
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
