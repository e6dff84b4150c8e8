/*
 * Holds the row actions shared by ticket list screens, driven by a Cursor of ticket rows whose
 * columns (CASEID, BLUEPRINT_ID, LAYOUT_ID, STATUS_TYPE and others) decide which actions a row
 * allows and fill the intents for the assign, department, edit and status screens. Many helpers
 * call cursor.moveToPosition while others read whatever row the cursor sits on, so the order of
 * calls matters. Swipes and the options popup go through dispatchSwipeAction and
 * validateSwipeAction, which first wait for the org permissions from OrgPermissionCache. Several
 * changes wait behind an undo snackbar: Undo clears selectedIds, while any other dismissal commits
 * the change through TicketActionUpdater or a queued TicketUseCase, then refreshes counts and
 * reloads. Subclasses supply the current view, spam support, and the reload and selection-UI
 * hooks.
 */
package com.zoho.support.module.tickets.list;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import media.AgentCache;
import agent2.SelectableAgent;
import analytics.Analytics;
import app.blueprint.usecase.LoadBlueprintUseCase;
import app.callbacks2.AbstractProgressCallback;
import com.zoho.support.model.CustomViewInfo;
import layout2.TicketLoader;
import app.base.ErrorResult;
import app.base.TicketData;
import app.module2.ModuleFragment;
import app.velmetia.ModuleView;
import organization.PortalCache;
import permissions.AccessContext;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskRunner;
import app.prefs.SessionPrefs;
import swipeactions.SwipeAction;
import swipeactions.SwipeActions;
import swipeactions.SwipeFeedback;
import swipe.SwipeButton;
import app.tickets.TicketUseCase;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.departments.view.SingleSelectionLookupActivity;
import com.zoho.support.module.settings.swipeactions.SwipeActionsActivity;
import com.zoho.support.module.settings.swipeactions.SwipeOrigin;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.tickets.view.IntermediaryFormActivity;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.RuleValidator;
import com.zoho.support.util.TicketUtils;
import com.zoho.swipetouchhelper.SwipeDirection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base Fragment for Tickets options operations
 */
public abstract class TicketListFragment extends ModuleFragment implements TicketActionUpdater.TicketActionCallback,
        TicketsListAdapter.TicketActionListener,
        ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener {
    public Intent formIntent;
    public Intent assignIntent;
    public Intent intermediaryIntent;
    /**
     * Parsed with Long.parseLong into the created-time slot of TicketData by handleSwipeAction,
     * performTicketAction, fetchLayoutDetails and openTicketEdit, so it must hold digits when
     * those run.
     */
    public String departmentId;
    /**
     * Key for every OrgPermissionCache lookup here and parsed with Long.parseLong when TicketData
     * is built, so it must hold digits for ticket updates and layout fetches.
     */
    public String orgId;
    public String userId;
    public String customViewId;
    public RecyclerView recyclerView;
    public TicketsListAdapter adapter;
    public Activity activity;
    public View rootView;
    /**
     * Rows of the listed tickets. Cursor positions equal adapter positions minus one while the
     * settings banner shows (see toCursorPosition), and the current row is shared state between
     * helpers.
     */
    public Cursor cursor;
    public int selectedCount;
    public String viewType;
    /**
     * Checked by onTicketAction; when false, a tap shows the permission-denied snackbar instead of
     * starting the assign flow.
     */
    public boolean hasAgentUpdatePermission;
    String departmentName;
    String layoutFilter;
    String viewName;
    /**
     * Passed to each QuickActionsPopup and to the SwipeFeedback announcements.
     */
    public SwipeOrigin swipeOrigin;
    /**
     * Set in onCreate to onListOptionSelected and handed to every popup that dispatchSwipeAction
     * creates.
     */
    public ListOptionListener optionsListener;
    /**
     * Args bundle of the last popup shown, stored along with optionsPosition when
     * dispatchSwipeAction opens the menu for id 7.
     */
    Bundle optionsBundle;
    /**
     * Last popup created for id 7; BlueprintStrictCallback and LayoutStrictCallback add actions to
     * it when their async results arrive, and skip it while it is null.
     */
    private QuickActionsPopup optionsMenu;
    /**
     * Ids of tickets with a pending action; filled by addSelectedId and addSelectedIds, cleared by
     * each undo handler and by a failed bulk update.
     */
    public ArrayList selectedIds = new ArrayList<>();
    /**
     * Case id of the row last dispatched by dispatchSwipeAction; performTicketAction falls back to
     * it for an empty id set, and openMoveDialog builds its request for it.
     */
    public String selectedCaseId = "";
    /**
     * Stays -1 until dispatchSwipeAction runs; refreshOptionsMenuCount and performStatusAction do
     * nothing while it is -1.
     */
    public int selectedPosition = -1;
    /**
     * Set true when the popup is shown; reset by the popup's resetMenuVisibility callback or by
     * the Edit option in onListOptionSelected.
     */
    boolean optionsMenuVisible = false;
    /**
     * Cursor position of the row whose popup was last shown; -1 before any popup.
     */
    int optionsPosition = -1;

    QuickActionsPopup getOptionsMenu() {
        return optionsMenu;
    }

    protected abstract ModuleView getCurrentView();

    protected abstract boolean isSpamEnabled();

    public abstract void refreshCounts();

    public abstract void reloadTickets();

    protected abstract void reloadAfterAction();

    public abstract void updateSelectionUi();

    /**
     * Compares the subclass's current view name with "Spam Cases". isActionEnabled only trusts it
     * when isSpamEnabled() is true, while dispatchSwipeAction and the strict callbacks call it
     * directly.
     */
    public boolean isSpamTab() {
        return getCurrentView().getName().equals("Spam Cases");
    }

    /**
     * Builds a one-ticket delete confirmation, using the spam-context message plural in custom or
     * multi-list context and the plain one elsewhere.
     */
    public void showDeleteDialog() {
        String alertTitle, alertMessage;
        int messageId = TicketListHelper.isCustomOrMultiListContext(requireContext())
                ? R.plurals.delete_alert_msg_in_spam
                : R.plurals.delete_alert_msg;
        alertTitle = getResources().getQuantityString(R.plurals.delete_alert_title, 1, 1);
        alertMessage = getResources().getQuantityString(messageId, 1);
        // This fragment is the listener, so the dialog id 8 passed here comes back unchanged
        // through onPositiveClick.
        AttachmentUtils.INSTANCE.showOptionDialog(getParentFragmentManager(), alertTitle, alertMessage, getString(R.string.common_delete),
                getString(R.string.common_cancel), this, 8);
    }

    /**
     * Forwards the confirmed dialog id to the host context when it implements
     * DialogActionListener; otherwise the confirmation stops here.
     */
    @Override
    public void onPositiveClick(int dialogFor) {
        if (getContext() instanceof ActionDialogFragment.DialogActionListener) {
            ((ActionDialogFragment.DialogActionListener) getContext()).onPositiveClick(dialogFor);
        }
    }

    @Override
    public void onNeutralClick(int requestFor) {
    }

    @Override
    public void onOptionNegative(int dialogFor) {
    }

    @Override
    public void onOptionSelected(int dialogFrom, Bundle args) {
        // 10: the spam confirmation dialog opened by showSpamDialog()
        if (dialogFrom == 10) {
            performStatusAction();
        }
    }

    /**
     * Runs only while attached, because getString and rootView need the fragment. The two
     * spam-marking error messages also ask a TicketsListHost activity to clear its selection, so
     * the failed tickets are no longer marked.
     */
    @Override
    public void showMessage(int message) {
        if (isAdded()) {
            AppUtils.showSnackbar(rootView, getString(message), Snackbar.LENGTH_SHORT);
            if ((message == R.string.common_error_while_marking_ticket_as_spam
                    || message == R.string.common_error_while_marking_ticket_as_not_spam)
                    && getActivity() instanceof TicketsListFragment.TicketsListHost) {
                ((TicketsListFragment.TicketsListHost) getActivity()).clearSelection();
            }
        }
    }

    /**
     * recordId is not used; any reload refreshes the counts and the selection UI.
     */
    @Override
    public void onCaseReload(String recordId) {
        refreshCounts();
        updateSelectionUi();
    }

    /**
     * Calls the operation and catches any Exception it throws, so a failure while building an
     * intent from a cursor row ends silently and the caller carries on.
     */
    protected void runSafely(Callable operation) {
        try {
            operation.call();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the row the cursor already sits on, so callers move it first, as handleRecordAction
     * does. CurrentRecordPosition carries the cursor position, which highlightRecord later maps
     * back to an adapter position, and CASEID goes out as both caseid and entityId.
     */
    private void openAssignScreen() {
        Intent assignIntent = new Intent(activity, AssignTabActivity.class);
        assignIntent.putExtra("CurrentRecordPosition", cursor.getPosition());
        assignIntent.putExtra("orgId", orgId);
        assignIntent.putExtra("caseid", this.cursor.getString(this.cursor.getColumnIndex("CASEID")));
        assignIntent.putExtra("departmentId", this.cursor.getString(this.cursor.getColumnIndex("DEPARTMENTID")));
        assignIntent.putExtra("layoutId", this.cursor.getString(this.cursor.getColumnIndex("LAYOUT_ID")));
        assignIntent.putExtra("entityId", this.cursor.getString(this.cursor.getColumnIndex("CASEID")));
        assignIntent.putExtra("module", com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        assignIntent.putExtra("assigneeId", this.cursor.getString(this.cursor.getColumnIndex("CASEOWNERID")));
        assignIntent.putExtra("assigneeName", this.cursor.getString(this.cursor.getColumnIndex("CASE_OWNER")));
        assignIntent.putExtra("teamId", this.cursor.getString(this.cursor.getColumnIndex("TEAM_ID")));
        assignIntent.putExtra("ticketID", this.cursor.getString(this.cursor.getColumnIndex("REQUESTID")));
        putStatusExtras(assignIntent, cursor);
        startActivityForResult(assignIntent, 19);
        requireActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Adds the status extras, hasBlueprint, and strictMode only when a strict mode is really
     * present. Example: BLUEPRINT_ID "12" with BLUEPRINT_STRICT_MODE "null" gives hasBlueprint
     * true and no strictMode extra; an empty BLUEPRINT_ID gives hasBlueprint false whatever the
     * strict-mode column holds.
     */
    private void putStatusExtras(Intent intent, Cursor cursor) {
        String type = cursor.getString(this.cursor.getColumnIndex("STATUS_TYPE"));
        String status = cursor.getString(this.cursor.getColumnIndex("STATUS"));

        String blueprintId = cursor.getString(this.cursor.getColumnIndex("BLUEPRINT_ID"));
        String strictMode = cursor.getString(this.cursor.getColumnIndex("BLUEPRINT_STRICT_MODE"));
        boolean isBlueprintApplied = ((blueprintId != null && !blueprintId.isEmpty()));
        boolean isStrictModeApplied = isBlueprintApplied && !TextUtils.isEmpty(strictMode) && !strictMode.equalsIgnoreCase("null");
        intent.putExtra("Status", status);
        intent.putExtra("statusType", type);
        intent.putExtra("hasBlueprint", isBlueprintApplied);
        if (isStrictModeApplied) {
            intent.putExtra("strictMode", strictMode);
        }
    }

    /**
     * Moves the cursor itself, so it can be called with any row position.
     */
    protected void openDepartmentLookup(int position) {
        cursor.moveToPosition(position);
        Intent departmentIntent = new Intent(activity, SingleSelectionLookupActivity.class);
        departmentIntent.putExtra("portalid", orgId);
        // If reading either id throws, the exception is dropped and the lookup still opens with
        // the remaining extras.
        try {
            departmentIntent.putExtra("departmentid", this.cursor.getString(this.cursor.getColumnIndex("DEPARTMENTID")));
            departmentIntent.putExtra("caseid", this.cursor.getString(this.cursor.getColumnIndex("CASEID")));
        } catch (Exception e) {

        }
        departmentIntent.putExtra("lookupName", "departmentId");
        departmentIntent.putExtra("CustomViewId", customViewId);
        startActivityForResult(departmentIntent, 18);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Decides whether a row's swipe or menu action is on, from the profile permissions and the
     * row's spam, shared, blueprint and lock state. Ids 3 and 6 share one rule: assign permission,
     * not spam or shared, not a strict-mode-restricted blueprint row. Id 4 needs move permission,
     * 5 needs close permission and no blueprint, 2 only needs a non-spam row, and 7 is on outside
     * spam but needs delete permission in spam. Any other id, 1 and 8 to 11 included, is off.
     */
    protected boolean isActionEnabled(int actionId, int position, OrgLevelPreferences prefs) {
        boolean isShared = isSharedTicket(position);
        //here moveToPosition(position) to get correct status for current position
        cursor.moveToPosition(position);
        // A row only counts as spam when the subclass enables spam and the Spam Cases tab is
        // current.
        boolean isSpam;
        if (isSpamEnabled()) {
            isSpam = isSpamTab();
        } else {
            isSpam = false;
        }
        boolean hasPermission = true;
        if (actionId == 3) {
            // && binds tighter than ||, so the blueprint clause is one term; isBlueprintTicket
            // moves the cursor to position before isStrictModeRestricted reads the strict mode of
            // that row.
            if (prefs.getProfilePermissions() == null || !prefs.getProfilePermissions().canAssign() || isSpam || isShared
                    || isBlueprintTicket(position) && isStrictModeRestricted()) {
                hasPermission = false;
            }
        } else if (actionId == 6) {
            if (prefs.getProfilePermissions() == null || !prefs.getProfilePermissions().canAssign() || isSpam || isShared
                    || isBlueprintTicket(position) && isStrictModeRestricted()) {
                hasPermission = false;
            }
        } else if (actionId == 4) {
            if (prefs.getProfilePermissions() == null || !prefs.getProfilePermissions().canMove() || isSpam || isShared) {
                hasPermission = false;
            }
        } else if (actionId == 5) {
            if (prefs.getProfilePermissions() == null || !prefs.getProfilePermissions().canClose()
                    || isBlueprintTicket(position) || isSpam || isShared) {
                hasPermission = false;
            }
        } else if (actionId == 2) {
            hasPermission = !isSpam;
        } else if (actionId == 7) {
            if (isSpam) {
                hasPermission = prefs.getProfilePermissions() != null && prefs.getProfilePermissions().canDelete();
            }
        } else {
            hasPermission = false;
        }
        // A locked row loses the listed actions even when permitted. Example: action 5 with close
        // permission on a non-blueprint, non-spam row whose LOCKED_TIME holds a value returns
        // false here, while action 2 or 7 on the same row stays on.
        if (hasPermission && isLockedTicket(position) && (actionId == 4 || actionId == 5 || actionId == 6
                || actionId == 3 || actionId == 8 || actionId == 10)) {
            return false;
        }
        return hasPermission;
    }

    /**
     * While any ticket is selected, a tap only toggles selection. Otherwise it vibrates and checks
     * strict mode (permissionDenied from the adapter) before the agent-update permission, so a
     * strict-mode row shows the strict message even to an agent without update rights.
     */
    @Override
    public void onTicketAction(TicketsListAdapter.TicketViewHolder holder, boolean permissionDenied) {
        if (adapter.getSelectedCount() > 0) {
            onTicketSelectToggle(holder);
            return;
        }
        performHapticFeedback(holder.itemView);
        if (permissionDenied) {
            showStrictModeMessage();
            return;
        }
        if (!hasAgentUpdatePermission) {
            showPermissionDenied();
            return;
        }
        // The position is stored as a tag on the ticket id view and is passed unchanged as the
        // cursor position to handleRecordAction.
        handleRecordAction((Integer) holder.ticketItem.findViewById(R.id.ticket_id).getTag(R.id.position), false);
    }

    /**
     * FLAG_IGNORE_GLOBAL_SETTING makes the view vibrate even when the system haptic setting is
     * off.
     */
    public void performHapticFeedback(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }

    /**
     * Each add redraws the selection UI at once; selectedIds is a list, so adding the same id
     * twice keeps both entries.
     */
    public void addSelectedId(String selectedId) {
        this.selectedIds.add(selectedId);
        updateSelectionUi();
    }

    public void addSelectedIds(Set<String> newIds) {
        this.selectedIds.addAll(newIds);
        updateSelectionUi();
    }

    /**
     * Defers an assignee change behind an undo snackbar whose text is built from the assigneeName
     * and teamName extras. Undo only clears the selection; any other dismissal, such as a timeout
     * or a swipe, sends the change through TicketActionUpdater.updateAssignee and refreshes the
     * counts.
     */
    public void showAssigneeSnackbar(View view, Intent assignIntent,
                                     TicketDetailsPresenter.TicketParams currentTicketParams) {
        final Intent intent = assignIntent;
        final TicketDetailsPresenter.TicketParams params = currentTicketParams;

        String msg = AgentCache.INSTANCE.buildAssignmentLabel(getContext(), assignIntent.getStringExtra("assigneeName"), assignIntent.getStringExtra("teamName"), false);

        AppUtils.showSnackbarWithAction(view, msg, Snackbar.LENGTH_LONG,
                getString(R.string.common_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIds.clear();
                        updateSelectionUi();
                    }
                }, new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != DISMISS_EVENT_ACTION) {
                            TicketActionUpdater ticketActionUpdater = new TicketActionUpdater(TicketListFragment.this);
                            ticketActionUpdater.updateAssignee(intent, params);
                            refreshCounts();
                        }
                    }
                });
    }

    /**
     * Same undo pattern for a status change. The text follows currentStatus (the new status when
     * called from applyStatusChange): if its label for the portal is "Closed", ignoring case, the
     * closed message shows, otherwise the opened one. A commit also calls reloadAfterAction.
     */
    public void showStatusSnackbar(View view, final String status, final String currentStatus, final int position,
                                   final TicketDetailsPresenter.TicketParams currentTicketParams, final String statusType,
                                   final String layoutId, final boolean isClosureNotificationApplied) {
        int msg = R.string.conversation_ticket_closed;
        if (!"Closed".equalsIgnoreCase(TicketUtils.getTicketStatusLabel(currentStatus, currentTicketParams.portalId))) {
            msg = R.string.conversation_ticket_opened;
        }
        AppUtils.showSnackbarWithAction(view, getString(msg), Snackbar.LENGTH_LONG,
                getString(R.string.common_undo), v -> onUndoStatus(v), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != DISMISS_EVENT_ACTION) {
                            TicketActionUpdater updater = new TicketActionUpdater(TicketListFragment.this);
                            updater.changeTicketStatus(status, currentStatus, position, currentTicketParams, statusType
                                    , layoutId, isClosureNotificationApplied);
                            refreshCounts();
                            reloadAfterAction();
                        }
                    }
                });
    }

    /**
     * Parses the strict-mode JSON text and reports whether the assignee field is locked; empty
     * text or the literal "null" means no strict mode. Example:
     * {"strictModeType":"SELECTIVE_EXCLUSION","excludedFields":["status"]} returns true because
     * assigneeId is not excluded, and the same with "assigneeId" listed returns false. An unknown
     * strictModeType falls out of the switch and a parse error is caught; both return false.
     */
    boolean isAssigneeRestricted(String strictMode) {
        if (!TextUtils.isEmpty(strictMode) && !strictMode.equalsIgnoreCase("null")) {
            try {
                JSONObject strictModeJson = new JSONObject(strictMode);
                String strictModeType = strictModeJson.getString("strictModeType");
                switch (strictModeType) {
                    case "FULL_RESTRICTION":
                        return true;
                    case "SELECTIVE_RESTRICTION": {
                        // Only the listed fields are locked
                        JSONArray fields = strictModeJson.optJSONArray("fields");
                        if (fields != null && fields.length() > 0) {
                            for (int i = 0; i < fields.length(); i++) {
                                if (Objects.equals(fields.getString(i), "assigneeId")) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                    case "SELECTIVE_EXCLUSION": {
                        // Every field except the listed ones is locked
                        JSONArray excludedFields = strictModeJson.optJSONArray("excludedFields");
                        if (excludedFields != null && excludedFields.length() > 0) {
                            for (int i = 0; i < excludedFields.length(); i++) {
                                if (Objects.equals(excludedFields.getString(i), "assigneeId")) {
                                    return false;
                                }
                            }
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return false;
    }

    /**
     * Any STATUS_TYPE other than exactly "Open", null included, counts as not open; a position the
     * cursor cannot reach returns false. Swipe id 5 and the popup use it.
     */
    protected boolean isStatusNotOpen(int position) {
        if (cursor.moveToPosition(position)) {
            return !Objects.equals(cursor.getString(cursor.getColumnIndex("STATUS_TYPE")), "Open");
        }
        return false;
    }

    /**
     * Chooses the not-spam texts in custom or multi-list context and the spam texts elsewhere,
     * each a single-ticket plural.
     */
    public void showSpamDialog() {
        Integer count = 1;
        Bundle args = new Bundle();
        if (TicketListHelper.isCustomOrMultiListContext(requireContext())) {
            args.putString("dialog_builder_title", getResources().getQuantityString(R.plurals.not_spam_alert_title, 1, count));
            args.putString("titleMsg", getResources().getQuantityString(R.plurals.not_spam_alert_text, 1));
            args.putString("checkableMsg", getResources().getQuantityString(R.plurals.not_spam_contact_checkbox_text, 1));
            args.putString("BulletInfoMsg", getResources().getQuantityString(R.plurals.not_spam_contact_detailed_info, 1));
        } else {
            args.putString("dialog_builder_title", getResources().getQuantityString(R.plurals.spam_alert_title, 1, count));
            args.putString("titleMsg", getResources().getQuantityString(R.plurals.spam_alert_text, 1));
            args.putString("checkableMsg", getResources().getQuantityString(R.plurals.spam_contact_checkbox_text, 1));
            args.putString("BulletInfoMsg", getResources().getQuantityString(R.plurals.spam_contact_detailed_info, 1));
        }
        // onOptionSelected matches this id 10 to run performStatusAction when the user confirms.
        args.putInt("dialog_from", 10);
        OptionDialogFragment newReportSpamOptionDialog = OptionDialogFragment.newInstance(args);
        newReportSpamOptionDialog.setCancelable(true);
        newReportSpamOptionDialog.setOnOptionClickListener(this);
        if (!newReportSpamOptionDialog.isStateSaved())
            newReportSpamOptionDialog.show(getParentFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
    }

    /**
     * CurrentRecordPosition is a cursor position, so toAdapterPosition shifts it past the banner
     * before the holder lookup. A row scrolled off screen has no holder, so nothing flashes for
     * it.
     */
    protected void highlightRecord(Intent data) {
        int index = data.getIntExtra("CurrentRecordPosition", -1);
        if (index != -1) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(toAdapterPosition(index));
            if (viewHolder instanceof TicketsListAdapter.TicketViewHolder) {
                TicketsListAdapter.TicketViewHolder ticketViewHolder = (TicketsListAdapter.TicketViewHolder) viewHolder;
                showRippleFeedback(ticketViewHolder.ticketItem, ticketViewHolder.getAnchorPoint());
            }
        }
    }

    /**
     * With a layoutId, the assignee change goes through RuleValidator.saveWithDialog:
     * onUpdateSuccess applies it through handleAssignmentChange, and onFailure opens the
     * intermediary form prefilled with the new assignee. Without a layoutId, the four named views
     * get the undo snackbar and every other view updates at once. msg is the view name, not
     * display text.
     */
    protected void handleSwipeAction(View view, Intent data, String msg, final int position) {
        //Highlight the swiped parent record
        highlightRecord(data);
        final String layoutId = data.getStringExtra("layoutId");
        boolean isDownloadRequired = data.getBooleanExtra("isTicketDownloaded", false);
        String entityId = data.getStringExtra("entityId");
        if (layoutId != null) {
            TicketData ticketData;
            // TicketData carries the layout id as both id and layout name, the department id in
            // the created-time slot and the org id; all three must parse as longs.
            ticketData = new TicketData(Long.parseLong(layoutId));
            ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
            ticketData.setCreatedTime(Long.parseLong(departmentId));
            ticketData.setLayoutName(layoutId);
            ticketData.setOrgId(Long.parseLong(orgId));
            final Intent dataIntent = data;
            final String message = msg;
            final String caseId = entityId;
            final View finalView = view;
            final Runnable onUpdateSuccess = () -> handleAssignmentChange(message, caseId, finalView, dataIntent);

            final Runnable onFailure = () -> openIntermediaryForm(caseId, dataIntent, layoutId, position);

            if (!TextUtils.isEmpty(departmentId))
                RuleValidator.saveWithDialog(ticketData, "assigneeId", data.getStringExtra("assigneeId"), onUpdateSuccess, caseId, getContext(),
                        onFailure, isDownloadRequired, "", getChildFragmentManager());
        } else if ("My Open Requests".equals(msg) ||
                "My Overdue Cases".equals(msg) || "My Cases".equals(msg) || "Unassigned Open Requests".equals(msg)) {
            addSelectedId(entityId);
            final TicketDetailsPresenter.TicketParams currentTicketParams = new TicketDetailsPresenter.TicketParams(this.orgId,
                    departmentId, customViewId, msg, entityId);
            showAssigneeSnackbar(view, data, currentTicketParams);
        } else {
            TicketActionUpdater updater = new TicketActionUpdater(this);
            TicketDetailsPresenter.TicketParams currentTicketParams = new
                    TicketDetailsPresenter.TicketParams(this.orgId,
                    departmentId, customViewId, msg, entityId);
            updater.updateAssignee(data, currentTicketParams);
        }
    }

    /**
     * Mirrors the layout-less branches of handleSwipeAction: the four named views mark the ticket
     * selected and defer the change behind the assignee undo snackbar, and any other view name
     * updates the assignee at once.
     */
    private void handleAssignmentChange(String msg, String entityId, View view, Intent data) {
        if (!"My Open Requests".equals(msg) && !"My Overdue Cases".equals(msg) && !"My Cases".equals(msg)
                && !"Unassigned Open Requests".equals(msg)) {
            new TicketActionUpdater(this).updateAssignee(data,
                    new TicketDetailsPresenter.TicketParams(orgId, departmentId, customViewId, msg, entityId));
            return;
        }
        addSelectedId(entityId);
        showAssigneeSnackbar(view, data,
                new TicketDetailsPresenter.TicketParams(orgId, departmentId, customViewId, msg, entityId));
    }

    /**
     * Runs a bulk action after an undo window. An empty id set falls back to selectedCaseId, so a
     * single-row action can pass no ids. The ids are marked selected, sorted and stored as tag ids
     * in TicketData with the action flag, and flag 128 is added when args carry isChecked true.
     */
    public void performTicketAction(final int action, Set<String> ids, final Bundle args) {
        if (ids.isEmpty()) {
            ids = Collections.singleton(this.selectedCaseId);
        }
        addSelectedIds(ids);
        final List<String> ticketIds = new ArrayList<>(ids);
        // 256: move to another department
        final String successMessage = action == 256 ? getResources().getString(TicketListHelper.getSuccessMessageId(action)) : getResources().getQuantityString(TicketListHelper.getSuccessMessageId(action), ids.size());
        // The message chosen above is a plain string for 256 and, for other actions, a plural
        // picked by ids.size(), e.g. three ids give the form for a count of 3. Unlike the
        // per-ticket paths, this TicketData starts at id 0 and carries the tickets in its tag ids.
        final TicketData ticketData = new TicketData(0L);
        ticketData.setOrgId(Long.parseLong(this.orgId));
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        Collections.sort(ticketIds);
        ticketData.setTagIds(ticketIds);
        ticketData.addFlag(action);
        if (args != null && args.getBoolean("isChecked")) {
            ticketData.addFlag(128);
        }
        // Without an activity no snackbar appears and nothing is sent, because the request is only
        // built when the snackbar is dismissed.
        if (getActivity() != null) {
            AppUtils.showSnackbarWithAction(getActivity().findViewById(R.id.placeSnackBar), successMessage, Snackbar.LENGTH_LONG,
                    getString(R.string.common_undo),
                    view -> onUndoBulkAction(view), new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int event) {
                            super.onDismissed(snackbar, event);
                            if (event != DISMISS_EVENT_ACTION) {
                                // Only action 256 sends DepartmentRequestValues with the
                                // targetdepartmentid argument, or empty text when args is null;
                                // every other action sends plain RequestValues.
                                TicketUseCase.RequestValues requestValues = action == 256
                                        ? new TicketUseCase.DepartmentRequestValues(ticketData, args != null ? args.getString("targetdepartmentid") : "")
                                        : new TicketUseCase.RequestValues(ticketData);
                                AppProviders.getTaskRunner().execute(AppProviders.UseCaseProvider.createQueueUseCase(), requestValues,
                                        new BackgroundTask.TaskCallback<TicketUseCase.EmptyResponseValues>() {
                                            @Override
                                            public void onSuccess(TicketUseCase.EmptyResponseValues result) {
                                                // TicketUtils.clearTickets receives the same sorted
                                                // ids before the counts refresh and the list
                                                // reloads.
                                                TicketUtils.clearTickets(ticketIds);
                                                refreshCounts();
                                                reloadAfterAction();
                                            }

                                            @Override
                                            public void onError(ErrorResult error) {
                                                // The selection is cleared only while attached, but
                                                // the toast uses the application context, so the
                                                // error still shows after the fragment is gone.
                                                if (isAdded()) {
                                                    // Clear selection
                                                    selectedIds.clear();
                                                    updateSelectionUi();
                                                }

                                                int stringId;
                                                // PERMISSION_DENIED gets an action-specific text
                                                // from TicketListHelper; PRECONDITION_FAILED and
                                                // every other code map to fixed strings.
                                                switch (error.errorCode) {
                                                    case PERMISSION_DENIED:
                                                        stringId = TicketListHelper.getPermissionDeniedMessage(action);
                                                        break;
                                                    case PRECONDITION_FAILED:
                                                        stringId = R.string.agentlist_error;
                                                        break;
                                                    default:
                                                        stringId = R.string.conversation_some_error;
                                                        break;
                                                }
                                                AttachmentUtils.INSTANCE.showToast(AppConstants.appContext.getResources().getString(stringId));
                                            }

                                            @Override
                                            public void onProgress(int progress) {

                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * Loads localization for the tickets module in this fragment's lifecycle scope, so the work
     * ends with the fragment, and hands the resulting PortalCache to the adapter as its status
     * lookup.
     */
    public void loadAgentSettings() {
        LocalizationUtilsKt.loadLocalizationForModule(LifecycleOwnerKt.getLifecycleScope(this), this.orgId, com.zoho.support.coroutinebase.domain.model.Module.TICKETS, new AbstractProgressCallback() {
            @Override
            public void onResult(Object data) {
                PortalCache result = (PortalCache) data;
                adapter.setStatusLookup(result);
            }
        });
    }

    /**
     * Opens the assign screen for a row, gated by its blueprint. A row without BLUEPRINT_ID opens
     * at once. A blueprint row without stored details starts the blueprint download and shows the
     * downloading message; once details exist, a strict mode that locks the assignee shows the
     * strict-mode message instead.
     */
    protected void handleRecordAction(final int position, boolean isSwipeAction) {
        cursor.moveToPosition(position);
        final String caseId = cursor.getString(cursor.getColumnIndex("CASEID"));
        final String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
        // downloadBlueprintIfNeeded and isStrictModeRestricted both read the row moved to above,
        // so no cursor move may come between these calls.
        if (blueprintId != null) {
            boolean downloading = downloadBlueprintIfNeeded(position, blueprintId, caseId);
            if (downloading) {
                AppUtils.showSnackbar(rootView, getString(R.string.downloading_ticket_blueprint), Snackbar.LENGTH_SHORT);
            } else if (isStrictModeRestricted()) {
                AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_SHORT);
            } else {
                runSafely(() -> openAssignAfterDownload());
            }
        } else {
            runSafely(() -> openAssignDirectly());
        }
    }

    /**
     * getColumnIndexOrThrow makes a missing LAYOUT_ID column throw here. A layout missing from the
     * secondary cache is fetched, and its LayoutFetchCallback later lets LayoutStrictCallback add
     * close/reopen to the menu.
     */
    protected void fetchLayoutIfMissing(int position) {
        cursor.moveToPosition(position);
        String layoutId = cursor.getString(cursor.getColumnIndexOrThrow("LAYOUT_ID"));
        if (!isLayoutCached(layoutId)) {
            fetchLayoutDetails(layoutId, position);
        }
    }

    /**
     * A layout counts as cached only when AppConstants.secondaryCache has a non-null entry for the id.
     */
    private boolean isLayoutCached(String layoutId) {
        return AppConstants.secondaryCache.get(layoutId) != null;
    }

    /**
     * A position below 0 is never shared. When the requestDepartmentID pref is "0", no row is
     * shared; otherwise a row is shared when its DEPARTMENTID differs. Example: pref "5" and row
     * department "7" give true, row department "5" gives false.
     */
    public boolean isSharedTicket(int position) {
        if (position > -1) {
            cursor.moveToPosition(position);
            if (Objects.equals(AppUtils.getStringPref("requestDepartmentID"), "0")) {
                return false;
            }
            String ticketDepartmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            return !Objects.equals(AppUtils.getStringPref("requestDepartmentID"), ticketDepartmentId);
        }
        return false;
    }

    /**
     * A row is locked when LOCKED_TIME holds any value; a null cursor or a negative position
     * counts as unlocked.
     */
    public boolean isLockedTicket(int position) {
        if (position > -1 && cursor != null) {
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex("LOCKED_TIME")) != null;
        }
        return false;
    }

    /**
     * Compares READSTATUS with "Read", ignoring case; an unreachable position gives false. Swipe
     * id 2 and the popup use it.
     */
    protected boolean isReadStatus(int position) {
        if (cursor.moveToPosition(position)) {
            return "Read".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("READSTATUS")));
        }
        return false;
    }

    /**
     * Takes no position: it reads BLUEPRINT_STRICT_MODE from the cursor's current row, so callers
     * move the cursor first, as isActionEnabled does through isBlueprintTicket and
     * handleRecordAction and openAssignFlow do directly.
     */
    public boolean isStrictModeRestricted() {
        return isAssigneeRestricted(cursor.getString(cursor.getColumnIndex("BLUEPRINT_STRICT_MODE")));
    }

    /**
     * Both wrappers return Void so that openAssignScreen fits the Callable that runSafely expects.
     */
    private Void openAssignAfterDownload() {
        openAssignScreen();
        return null;
    }

    private Void openAssignDirectly() {
        openAssignScreen();
        return null;
    }

    /**
     * Builds a TicketData whose id is the layout id and runs TicketLoader on the task runner; the
     * callback keeps the position so the later permission check targets that row.
     */
    private void fetchLayoutDetails(String layoutId, int position) {
        TicketData ticketData;
        ticketData = new TicketData(0L);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setId(Long.parseLong(layoutId));
        ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
        TaskRunner.getInstance().execute(new TicketLoader(AppProviders.ServiceProvider.getRemoteService()),
                new TicketLoader.LoadRequest(ticketData), new LayoutFetchCallback(this, position));
    }

    /**
     * isBlueprintTicket leaves the cursor on position, so CASEID, BLUEPRINT_DETAILS and PORTALID
     * below come from that row. Only blueprint rows without stored details trigger the load; its
     * BlueprintFetchCallback later redraws the selection UI and may add pick and assign to the
     * menu.
     */
    protected void fetchPortalBlueprintIfNeeded(int position) {
        if (isBlueprintTicket(position)) {
            String caseId = cursor.getString(cursor.getColumnIndex("CASEID"));
            if (!this.hasBlueprintDetails()) {
                String portalId = cursor.getString(cursor.getColumnIndex("PORTALID"));
                fetchBlueprintStrictMode(portalId, caseId, position);
            }
        }
    }

    private void fetchBlueprintStrictMode(String portalId, String caseId, int position) {
        LoadBlueprintUseCase.RequestValues requestValues = new LoadBlueprintUseCase.RequestValues(portalId, caseId, false);
        TaskRunner.getInstance().execute(AppProviders.UseCaseProvider.createLoadBlueprintUseCase(), requestValues,
                new BlueprintFetchCallback(this, position));
    }

    /**
     * Reads the current row; null and empty BLUEPRINT_DETAILS both count as missing.
     */
    private boolean hasBlueprintDetails() {
        String blueprintDetails = cursor.getString(cursor.getColumnIndex("BLUEPRINT_DETAILS"));
        return blueprintDetails != null && !blueprintDetails.isEmpty();
    }

    /**
     * Starts loading the blueprint of the ticket when its details are not stored yet.
     * Returns true while that download is pending.
     */
    private boolean downloadBlueprintIfNeeded(int position, String blueprintId, String caseId) {
        // A null blueprintId means no blueprint, so nothing is fetched and false comes back.
        if (blueprintId != null) {
            if (hasBlueprintDetails()) {
                return false;
            }
            // PORTALID comes from the current row, so the cursor must already sit on position when
            // this runs.
            fetchBlueprintStrictMode(cursor.getString(cursor.getColumnIndex("PORTALID")), caseId, position);
            return true;
        }
        return false;
    }

    /**
     * Starts a status change for the row. It stops with a downloading message when the row's
     * layout is not in the secondary cache, and does nothing when TicketUtils resolves no target
     * status. Otherwise RuleValidator.saveWithDialog checks the change: onSave applies it through
     * applyStatusChange and formProvider opens the intermediary form with the status prefilled.
     */
    protected void openTicketEdit(int position) {
        if (cursor.moveToPosition(position)) {
            String statusName = cursor.getString(cursor.getColumnIndex("STATUS"));
            String entityId = cursor.getString(cursor.getColumnIndex("CASEID"));
            String ticketID = cursor.getString(cursor.getColumnIndex("REQUESTID"));
            String layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
            String statusType = cursor.getString(cursor.getColumnIndex("STATUS_TYPE"));
            String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
            String strictMode = cursor.getString(cursor.getColumnIndex("BLUEPRINT_STRICT_MODE"));
            // ISDOWNLOADREQUIRED 0 gives true; any other value, such as 1, gives false.
            boolean isTicketDownloaded = cursor.getInt(cursor.getColumnIndex("ISDOWNLOADREQUIRED")) == 0;
            boolean isBlueprintApplied = ((blueprintId != null && !blueprintId.isEmpty()));
            boolean isStrictModeApplied = isBlueprintApplied && !TextUtils.isEmpty(strictMode) && !strictMode.equalsIgnoreCase("null");
            if (!isLayoutCached(layoutId)) {
                AppUtils.showSnackbar(rootView, getString(R.string.downloading_ticket_layout), Snackbar.LENGTH_SHORT);
                return;
            }
            String message = TicketUtils.resolveStatusLabel(statusName, customViewId, viewType, cursor.getString(cursor.getColumnIndex("DEPARTMENTID")), layoutId);
            if (message != null) {
                Runnable onSave = () -> applyStatusChange(entityId, statusName, message, position, layoutId);
                final Runnable formProvider = () -> openStatusChangeForm(entityId, statusName, ticketID,
                        statusType, isBlueprintApplied,
                        isStrictModeApplied, strictMode, layoutId, message);
                // With an empty departmentId nothing is saved, since the TicketData needs it
                // parsed as a long.
                if (!TextUtils.isEmpty(departmentId)) {
                    TicketData ticketData;
                    ticketData = new TicketData(Long.parseLong(layoutId));
                    ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
                    ticketData.setCreatedTime(Long.parseLong(departmentId));
                    ticketData.setLayoutName(layoutId);
                    ticketData.setOrgId(Long.parseLong(orgId));
                    RuleValidator.saveWithDialog(ticketData, "status", message, onSave, entityId, getContext(), formProvider, isTicketDownloaded, message, getChildFragmentManager());
                }
            }
        }
    }

    /**
     * Four view names mark the ticket selected and defer the change behind the status undo
     * snackbar; any other view applies it at once. status is the row's current STATUS and
     * newStatus the resolved target, and the snackbar picks its text from newStatus.
     */
    private void applyStatusChange(String caseId, String status, String newStatus, int position, String layoutId) {
        if (!"Unassigned Open Requests".equals(viewName) && !"My Open Requests".equals(viewName) && !"Open Cases".equals(viewName)
                && !"Closed Cases".equals(viewName)) {
            new TicketActionUpdater(this)
                    .changeTicketStatus(status, newStatus, position,
                            new TicketDetailsPresenter.TicketParams(orgId, departmentId, customViewId, viewName, caseId),
                            viewName, layoutId, false);
            return;
        }
        addSelectedId(caseId);
        showStatusSnackbar(rootView, status, newStatus, position,
                new TicketDetailsPresenter.TicketParams(orgId, departmentId, customViewId, viewName, caseId),
                viewName, layoutId, false);
    }

    /**
     * Opens the intermediary form in edit mode with status as the quick-action field and newStatus
     * as its value, under request code 275, the same code openIntermediaryForm uses and
     * onActivityResult handles.
     */
    private void openStatusChangeForm(String caseId, String status, String ticketID, String statusType,
                                      boolean hasBlueprint, boolean isStrictModeApplied, String strictMode,
                                      String layoutId, String newStatus) {
        Intent intent = new Intent(activity, IntermediaryFormActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("department", departmentName);
        intent.putExtra("entityId", caseId);
        intent.putExtra("Status", status);
        intent.putExtra("ticketID", ticketID);
        intent.putExtra("statusType", statusType);
        intent.putExtra("hasBlueprint", hasBlueprint);
        if (isStrictModeApplied) {
            intent.putExtra("strictMode", strictMode);
        }
        intent.putExtra("isEditMode", true);
        intent.putExtra("layoutId", layoutId);
        intent.putExtra("isClosureNotificationEnabled", TicketUtils.isClosureNotificationEnabled(orgId, departmentId));
        intent.putExtra("quickActionField", "status");
        intent.putExtra("quickActionValue", newStatus);
        intent.putExtra("from", "TicketDetails");
        startActivityForResult(intent, 275);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Works on a local copy of rootView; nothing shows before the view exists.
     */
    public void showPermissionDenied() {
        View rootView = this.rootView;
        if (rootView != null) {
            AppUtils.showSnackbar(rootView, getString(R.string.common_agent_update_permission_denied_info), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Uses LENGTH_LONG, while the strict-mode snackbars in handleRecordAction and openAssignFlow
     * use LENGTH_SHORT.
     */
    public void showStrictModeMessage() {
        View rootView = this.rootView;
        if (rootView != null) {
            AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Undo only clears the selection; any other dismissal asks the presenter to refresh the ticket
     * at position, refreshes the counts and reloads. A null view falls back to the fragment's own
     * view.
     */
    public void showDeleteSnackbar(View view, final TicketDetailsPresenter currentTicketPresenter, final int position, String entityId, final String portalId) {
        View viewSnack = (view != null) ? view : getView();
        AppUtils.showSnackbarWithAction(viewSnack, getString(R.string.action_ticket_deleted), Snackbar.LENGTH_LONG,
                getString(R.string.common_undo), v -> onUndoDelete(v), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != DISMISS_EVENT_ACTION) {
                            currentTicketPresenter.refreshTicket(position);
                            refreshCounts();
                            reloadAfterAction();
                        }
                    }
                });
    }

    /**
     * slotId is written into data before the snackbar so the commit path sees it. On a non-undo
     * dismissal the move is recorded through trackTicketPosition with the intent's departmentid
     * extra, then the list reloads.
     */
    public void showMoveSnackbar(View v, final int position, String departmentName, Intent data, String slotId) {
        View view;
        if (v != null)
            view = v;
        else
            view = getView();
        data.putExtra("slotId", slotId);
        final Intent currentTicketIntent = data;
        AppUtils.showSnackbarWithAction(view, getString(R.string.action_ticket_moved), Snackbar.LENGTH_LONG,
                getString(R.string.common_undo), v1 -> onUndoMove(v1), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != DISMISS_EVENT_ACTION) {
                            TicketListHelper.trackTicketPosition(currentTicketIntent, position, orgId, currentTicketIntent.getStringExtra("departmentid"));
                            reloadAfterAction();
                        }
                    }
                });
    }

    /**
     * sendNotifications both picks the text (marked as spam when true, not spam when false) and is
     * passed to markAsSpam on commit.
     */
    public void showSpamSnackbar(View v, final String caseId, final String templateId, final boolean sendNotifications, final boolean addToTrustedContact) {
        View view = (v != null) ? v : getView();
        int messageResId = sendNotifications ? R.string.action_ticket_marked_as_spam : R.string.action_ticket_marked_as_not_spam;
        AppUtils.showSnackbarWithAction(view, getString(messageResId), Snackbar.LENGTH_LONG,
                getString(R.string.common_undo), v1 -> onUndoSpam(v1), new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                        if (event != DISMISS_EVENT_ACTION) {
                            TicketActionUpdater updater = new TicketActionUpdater(TicketListFragment.this);
                            updater.markAsSpam(caseId, templateId, sendNotifications, addToTrustedContact);
                            reloadAfterAction();
                        }
                    }
                });
    }

    /**
     * Each undo handler only clears selectedIds and redraws the selection; the pending change is
     * dropped because the snackbar callbacks commit only when the dismissal event is not
     * DISMISS_EVENT_ACTION.
     */
    private void onUndoBulkAction(View view) {
        selectedIds.clear();
        updateSelectionUi();
    }

    private void onUndoDelete(View view) {
        selectedIds.clear();
        updateSelectionUi();
    }

    private void onUndoSpam(View view) {
        selectedIds.clear();
        updateSelectionUi();
    }

    private void onUndoMove(View view) {
        selectedIds.clear();
        updateSelectionUi();
    }

    private void onUndoStatus(View view) {
        selectedIds.clear();
        updateSelectionUi();
    }

    /**
     * Builds the data intent for a swipe assignment from the row's ids, plus assignee extras from
     * the agent info cached for orgId when present. A team named "Unassigned", in any case, is
     * sent as a null teamName. CurrentRecordPosition is the cursor position that highlightRecord
     * later maps back.
     */
    protected Intent buildSwipeIntent(int position) {
        Intent intent = new Intent();
        cursor.moveToPosition(position);

        String currentDepartmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));

        intent.putExtra("entityId", cursor.getString(cursor.getColumnIndex("CASEID")));
        intent.putExtra("departmentId", currentDepartmentId);
        SelectableAgent template = AgentCache.INSTANCE.getAgentInfo(orgId);
        if (template != null) {
            intent.putExtra("assigneeId", template.getItemId());
            intent.putExtra("assigneeName", template.getDisplayName());
            intent.putExtra("assigneePhotoUrl", template.getPhotoUrl());
        }
        intent.putExtra("layoutId", cursor.getString(cursor.getColumnIndex("LAYOUT_ID")));
        intent.putExtra("ticketID", cursor.getString(cursor.getColumnIndex("REQUESTID")));
        intent.putExtra("teamId", cursor.getString(cursor.getColumnIndex("TEAM_ID")));
        String teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
        if ("Unassigned".equalsIgnoreCase(teamName)) {
            teamName = null;
        }
        intent.putExtra("teamName", teamName);
        intent.putExtra("CurrentRecordPosition", position);

        return intent;
    }

    /**
     * Example: with the banner shown, adapter position 4 is cursor row 3, and toAdapterPosition
     * turns 3 back into 4; without it both are the identity.
     */
    protected int toCursorPosition(int position) {
        // The settings banner takes the first row of the list
        return adapter.showBanner ? position - 1 : position;
    }

    protected int toAdapterPosition(int cursorPosition) {
        return adapter.showBanner ? cursorPosition + 1 : cursorPosition;
    }

    /**
     * The custom view id text must parse as a long.
     */
    protected ModuleView toModuleView(CustomViewInfo customView) {
        ModuleView moduleView = new ModuleView(Long.parseLong(customView.getCustomViewId()), customView.getCustomViewValue(), customView.getCustomViewOriName());
        return moduleView;
    }

    /**
     * Creates one SwipeButton for each id from 1 to 11, each from four functions: dispatch,
     * validate, an enabled check and a second per-row check. Id 1 has no-op functions and false
     * checks. Only ids 2 and 5 have a second check that reads the row (read status, status not
     * open). Enabled checks call isActionEnabled with the prefs captured here, so ids 8 to 11
     * always report off.
     */
    protected List buildSwipeActions(OrgLevelPreferences prefs) {
        SwipeButton[] items = new SwipeButton[11];
        SwipeActions.Companion swipeActions = SwipeActions.Companion;
        items[0] = swipeActions.createItem(1, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> null,
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> null,
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE,
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[1] = swipeActions.createItem(2, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction2(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction2(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction2Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> isMarkReadAvailable(pos));
        items[2] = swipeActions.createItem(3, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction3(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction3(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction3Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[3] = swipeActions.createItem(4, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction4(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction4(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction4Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[4] = swipeActions.createItem(5, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction5(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction5(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction5Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> isSwipeAction5Available(pos));
        items[5] = swipeActions.createItem(6, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction6(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction6(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction6Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[6] = swipeActions.createItem(7, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction7(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction7(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction7Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[7] = swipeActions.createItem(8, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction8(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction8(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction8Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[8] = swipeActions.createItem(9, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction9(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction9(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction9Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[9] = swipeActions.createItem(10, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction10(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction10(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction10Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        items[10] = swipeActions.createItem(11, requireContext(),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> onSwipeAction11(pos, direction, isLeftSwipe),
                (Function3<Integer, SwipeDirection, Boolean, Unit>) (pos, direction, isLeftSwipe) -> validateSwipeAction11(pos, direction, isLeftSwipe),
                (Function1<Integer, Boolean>) pos -> isSwipeAction11Enabled(prefs, pos),
                (Function1<Integer, Boolean>) pos -> Boolean.FALSE);
        return Arrays.asList(items);
    }

    /**
     * Each per-id wrapper turns the adapter position into a cursor position with toCursorPosition
     * and forwards a fixed id to the shared method; the Unit-returning ones return null, which the
     * Kotlin function types accept from Java.
     */
    private Unit onSwipeAction2(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(2, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction2(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(2, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction2Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(2, toCursorPosition(pos), prefs);
    }

    /**
     * Second check for id 2: true for a row already read.
     */
    private Boolean isMarkReadAvailable(Integer pos) {
        return isReadStatus(toCursorPosition(pos));
    }

    private Unit onSwipeAction3(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(3, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction3(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(3, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction3Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(3, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction4(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(4, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction4(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(4, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction4Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(4, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction5(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(5, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction5(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(5, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction5Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(5, toCursorPosition(pos), prefs);
    }

    /**
     * Second check for id 5: true when the row's status type is not Open.
     */
    private Boolean isSwipeAction5Available(Integer pos) {
        return isStatusNotOpen(toCursorPosition(pos));
    }

    private Unit onSwipeAction6(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(6, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction6(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(6, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction6Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(6, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction7(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(7, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction7(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(7, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction7Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(7, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction8(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(8, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction8(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(8, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction8Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(8, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction9(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(9, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction9(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(9, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction9Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(9, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction10(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(10, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction10(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(10, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction10Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(10, toCursorPosition(pos), prefs);
    }

    private Unit onSwipeAction11(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        dispatchSwipeAction(11, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Unit validateSwipeAction11(Integer pos, SwipeDirection direction, Boolean isLeftSwipe) {
        validateSwipeAction(11, toCursorPosition(pos), direction, isLeftSwipe);
        return null;
    }

    private Boolean isSwipeAction11Enabled(OrgLevelPreferences prefs, Integer pos) {
        return isActionEnabled(11, toCursorPosition(pos), prefs);
    }

    /**
     * Every branch except Move and Assign then dismisses the popup tagged
     * "LIST_OPTIONS_MENU".
     */
    protected void onListOptionSelected(SwipeAction swipeAction, int pos, boolean isLeftSwipe,
                                        SwipeOrigin swipeOrigin) {
        // Any exception, including the NullPointerException from requireNonNull when no popup
        // tagged LIST_OPTIONS_MENU exists, is caught below and shown as the swipe error snackbar,
        // and the origin announcement is then skipped.
        try {
            if (swipeAction == SwipeAction.MoveAction.INSTANCE) {
                openDepartmentLookup(pos);
            } else if (swipeAction == SwipeAction.CloseAction.INSTANCE) {
                openTicketEdit(pos);
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
            } else if (swipeAction == SwipeAction.AssignAction.INSTANCE) {
                // Assign goes through handleRecordAction and its blueprint gate; Pick goes through
                // openAssignFlow, which assigns via handleSwipeAction.
                handleRecordAction(pos, true);
            } else if (swipeAction == SwipeAction.PickAction.INSTANCE) {
                openAssignFlow(pos);
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
            } else if (swipeAction == SwipeAction.DeleteAction.INSTANCE) {
                showDeleteDialog();
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
            } else if (swipeAction == SwipeAction.MarkAsSpamAction.INSTANCE) {
                showSpamDialog();
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
            } else if (swipeAction == SwipeAction.ShareUrlAction.INSTANCE) {
                shareTicket(pos);
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
            } else if (swipeAction == SwipeAction.EditAction.INSTANCE) {
                openTicketForm(pos);
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
                // Only the Edit option resets optionsMenuVisible here; the other options leave it
                // as it is.
                this.optionsMenuVisible = false;
            } else if (swipeAction == SwipeAction.ReadAction.INSTANCE) {
                // The Read option calls openMoveDialog, which sends the read/unread request for
                // selectedCaseId.
                openMoveDialog(pos, isLeftSwipe);
                Fragment menuDialog = getChildFragmentManager().findFragmentByTag("LIST_OPTIONS_MENU");
                Objects.requireNonNull(menuDialog);
                ((QuickActionsPopup) menuDialog).dismiss();
            }
            SwipeFeedback.Companion.announceOriginAction(swipeOrigin, swipeAction, isLeftSwipe);
        } catch (Exception e) {
            AppUtils.showSnackbar(rootView, getString(R.string.swipe_error), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Collects the row's facts into args, then waits for the org permissions before acting.
     * Permission flags are added only when permissions exist; otherwise only enableAssignee is
     * set, from the assigneeId block. Ids 2 to 6 open their flows directly, id 7 opens the options
     * popup with args, and any other id only gets the swipe feedback.
     */
    protected void dispatchSwipeAction(int action, int pos, SwipeDirection direction, boolean isLeftSwipe) {
        Analytics.trackEvent(629);
        Bundle args = new Bundle();
        if (cursor != null) {
            cursor.moveToPosition(pos);
            // isRestrictedLayout is true when the layout is unavailable, where it may start a
            // layout fetch, or when the row has a blueprint.
            args.putBoolean("restrictStatusChange", isRestrictedLayout(pos, cursor.getString(cursor.getColumnIndex("LAYOUT_ID"))));
            String blueprintID = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
            args.putBoolean("hasBlueprintApplied", blueprintID != null);
            args.putString("status", getStatusType(pos));
            args.putInt("CurrentRecordPosition", pos);
            args.putString("ticketNumber", cursor.getString(cursor.getColumnIndex("REQUESTID")));
            args.putString("subject", cursor.getString(cursor.getColumnIndex("SUBJECT")));
            // IS_ASSIGN_IN_STRICT_MODE 1 gives true; 0 or any other value gives false.
            args.putBoolean("isAssignInStrictMode", (cursor.getInt(cursor.getColumnIndex("IS_ASSIGN_IN_STRICT_MODE")) == 1));
            args.putString("customerName", cursor.getString(cursor.getColumnIndex("CONTACT_NAME")));
            args.putString("lastThread", cursor.getString(cursor.getColumnIndex("LAST_THREAD")));
            String sourceType = cursor.getString(cursor.getColumnIndex("SOURCE_TYPE"));
            // Instant-message tickets send SOURCE_TYPE as their mode; all others send the MODE
            // column.
            if ("INSTANT_MESSAGE".equalsIgnoreCase(sourceType)) {
                args.putString("mode", sourceType);
            } else {
                args.putString("mode", cursor.getString(cursor.getColumnIndex("MODE")));
            }
            args.putString("currentUserName", AppUtils.getStringPref("fullname"));
        }
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            // Handed to the popup to clear optionsMenuVisible; returns null to fit the
            // Unit-returning function type.
            private Unit resetMenuVisibility() {
                optionsMenuVisible = false;
                return null;
            }

            @Override
            public void onResult(Object data) {
                OrgLevelPreferences result = (OrgLevelPreferences) data;
                if (result != null && result.getProfilePermissions() != null) {
                    args.putBoolean("enableAssignee", result.getProfilePermissions().canUpdateAssignee() && !AppDefaults.isBlocked("assigneeId"));
                    args.putBoolean("canClose", result.getProfilePermissions().canClose());
                    args.putBoolean("canMove", result.getProfilePermissions().canMove());
                    args.putBoolean("canEdit", result.getProfilePermissions().canEdit());
                    // canSpam is read from canEdit, so it always matches the canEdit flag.
                    args.putBoolean("canSpam", result.getProfilePermissions().canEdit());
                    args.putBoolean("canDelete", result.getProfilePermissions().canDelete());
                    args.putBoolean("canPick", result.getProfilePermissions().canAssign());
                    args.putBoolean("canAssign", result.getProfilePermissions().canAssign());
                    args.putBoolean("isBlueprintTicket", isBlueprintTicket(pos));
                    args.putBoolean("isSpamTicket", isSpamTab());
                    args.putBoolean("isSharedTicket", isSharedTicket(pos));
                    args.putBoolean("isLockedTicket", isLockedTicket(pos));
                } else {
                    args.putBoolean("enableAssignee", !AppDefaults.isBlocked("assigneeId"));
                }

                // selectedCaseId and selectedPosition set here are what performStatusAction,
                // refreshOptionsMenuCount, openMoveDialog and the empty-id fallback of
                // performTicketAction use later.
                selectedCaseId = cursor.getString(cursor.getColumnIndex("CASEID"));
                selectedPosition = pos;

                if (action == 2)
                    openMoveDialog(pos, isLeftSwipe);
                else if (action == 3)
                    openAssignFlow(pos);
                else if (action == 4)
                    openDepartmentLookup(pos);
                else if (action == 5)
                    openTicketEdit(pos);
                else if (action == 6)
                    handleRecordAction(pos, false);
                else if (action == 7) {
                    // The popup's restriction flag is true only for blueprint rows whose details
                    // are missing or whose strict mode locks the assignee; computing it may start
                    // a blueprint download as a side effect.
                    String layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
                    String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
                    String caseId = cursor.getString(cursor.getColumnIndex("CASEID"));
                    // Display optionsMenu as dialog
                    optionsMenu = QuickActionsPopup.Companion.newInstance(args, optionsListener, swipeOrigin, isStatusNotOpen(pos), isReadStatus(pos), isLayoutCached(layoutId), (isBlueprintTicket(pos) && (downloadBlueprintIfNeeded(pos, blueprintId, caseId) || isStrictModeRestricted())), isSpamEnabled(), () -> resetMenuVisibility());
                    // These fields record the shown popup: its visibility, cursor position and
                    // args.
                    optionsMenuVisible = true;
                    optionsPosition = pos;
                    optionsBundle = args;
                    optionsMenu.show(getChildFragmentManager(), "LIST_OPTIONS_MENU");
                }
                SwipeFeedback.Companion.announceSwipeFeedback(direction, swipeOrigin, action, isLeftSwipe);
            }
        });
    }

    /**
     * Explains why a swipe was refused. After the permission lookup it picks one snackbar by a
     * fixed order of checks: missing permissions, id 7, no close, move or assign rights at all, a
     * locked row, then the tab (spam, shared), a non-blueprint row, and the blueprint rules.
     * Nothing shows when the parent's state is saved or the result is null, and a blueprint row
     * with id 3 or 6 shows the strict message only when strict mode locks the assignee.
     */
    protected void validateSwipeAction(int action, final int pos, final SwipeDirection direction, final boolean isLeftSwipe) {
        try {
            Analytics.trackEvent(629);

            OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
                @Override
                public void onResult(Object data) {
                    OrgLevelPreferences result = (OrgLevelPreferences) data;
                    if (!getParentFragmentManager().isStateSaved() && result != null) {
                        AccessContext permissions = result.getProfilePermissions();
                        if (permissions == null) {
                            AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), getString(R.string.no_permission_to_perform_action),
                                    Snackbar.LENGTH_SHORT);
                            return;
                        }
                        // Example: a profile with close false, move false and assign true is not
                        // restricted, so the checks go on to the lock and tab state.
                        boolean restrictEdit = !permissions.canClose()
                                && !result.getProfilePermissions().canMove()
                                && !result.getProfilePermissions().canAssign();

                        if (action == 7)
                            AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), getString(R.string.no_actions_available),
                                    Snackbar.LENGTH_SHORT);
                        else if (restrictEdit) {
                            AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), getString(R.string.no_permission_to_perform_action),
                                    Snackbar.LENGTH_SHORT);
                        } else if (isLockedTicket(pos))
                            AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar), getString(R.string.swipe_action_restriction),
                                    Snackbar.LENGTH_SHORT);
                        else {
                            String tab = getCurrentView().getName();
                            if (tab != null) {
                                // The spam texts apply only when spam is enabled; with it
                                // disabled, a Spam Cases tab falls through to the blueprint
                                // checks.
                                if (tab.equals("Spam Cases") && isSpamEnabled()) {
                                    if (action == 5)
                                        AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                                getString(R.string.spam_ticket_action_restricted, "Close/ Reopen"), Snackbar.LENGTH_SHORT);
                                    else if (action == 2)
                                        AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                                getString(R.string.spam_ticket_action_restricted, "Read/ Unread"), Snackbar.LENGTH_SHORT);
                                    else
                                        AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                                getString(R.string.spam_ticket_action_restricted, SwipeActions.Companion.getLabelForId(requireContext(), action)), Snackbar.LENGTH_SHORT);
                                } else if (tab.equals("Shared Cases") || tab.equals("Shared Open Cases")) {
                                    if (action == 5)
                                        AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                                getString(R.string.shared_ticket_action_restricted, "Close/ Reopen"), Snackbar.LENGTH_SHORT);
                                    else
                                        AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                                getString(R.string.shared_ticket_action_restricted, SwipeActions.Companion.getLabelForId(requireContext(), action)), Snackbar.LENGTH_SHORT);
                                } else if (!isBlueprintTicket(pos)) {
                                    AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                            getString(R.string.no_permission_to_perform_action), Snackbar.LENGTH_SHORT);
                                } else if (action == 5) {
                                    // In a MultiTicketsListActivity the blueprint message goes
                                    // through the activity's showMessage instead of the
                                    // placeSnackBar view.
                                    if (activity instanceof MultiTicketsListActivity) {
                                        ((MultiTicketsListActivity) activity).showMessage(getString(R.string.permission_restricted_blueprint_applied));
                                    } else {
                                        AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                                getString(R.string.permission_restricted_blueprint_applied), Snackbar.LENGTH_SHORT);
                                    }
                                } else if (action != 3 && action != 6) {
                                    AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                            getString(R.string.no_permission_to_perform_action), Snackbar.LENGTH_SHORT);
                                } else if (isStrictModeRestricted()) {
                                    AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                            getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_SHORT);
                                }
                            } else {
                                AppUtils.showSnackbar(activity.findViewById(R.id.placeSnackBar),
                                        getString(R.string.no_permission_to_perform_action), Snackbar.LENGTH_SHORT);
                            }
                        }
                    }
                }
            });
            // The feedback is announced at once, before the permission result arrives; an
            // exception while setting up is caught and ignored.
            SwipeFeedback.Companion.announceSwipeFeedback(direction, swipeOrigin, action, isLeftSwipe);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Any non-null BLUEPRINT_ID counts, even empty text, while putStatusExtras and openTicketEdit
     * also require it to be non-empty. The cursor move is a side effect that later reads rely on.
     */
    public boolean isBlueprintTicket(int position) {
        boolean isBlueprintTicket = false;
        if (position > -1) {
            cursor.moveToPosition(position);
            String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
            isBlueprintTicket = blueprintId != null;
        }
        return isBlueprintTicket;
    }

    /**
     * A null or empty STATUS_TYPE falls back to a default from TicketUtils for the current custom
     * view and view type.
     */
    private String getStatusType(int position) {
        cursor.moveToPosition(position);
        String statusType = cursor.getString(cursor.getColumnIndex("STATUS_TYPE"));
        if (statusType != null && statusType.length() != 0) {
            return statusType;
        }
        return TicketUtils.getDefaultStatusType(customViewId, viewType);
    }

    /**
     * When the layout is unavailable it returns true and, if primaryCache is empty, starts
     * TicketUtils.fetchLayouts for the org so a later call can find it. With the layout available,
     * only a blueprint row is restricted.
     */
    public boolean isRestrictedLayout(int position, String layoutId) {
        cursor.moveToPosition(position);
        if (!TicketUtils.isLayoutAvailable(layoutId)) {
            if (AppConstants.primaryCache.isEmpty()) {
                TicketUtils.fetchLayouts(orgId, com.zoho.support.base.domain.model.Module.TICKETS);
            }
            return true;
        }
        return cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID")) != null;
    }

    /**
     * Sends a flag-1024 bulk request built for selectedCaseId; the cursor move here only supplies
     * the department id, so selectedCaseId must already name this row, as dispatchSwipeAction
     * ensures.
     */
    protected void openMoveDialog(int poistion, boolean isLeftSwipe) {
        cursor.moveToPosition(poistion);
        String departmentId = this.cursor.getString(this.cursor.getColumnIndex("DEPARTMENTID"));
        TicketData ticketData = TicketUiUtils.buildTicketRequest(1024,
                this.orgId, departmentId, this.selectedCaseId);
        // isLeftSwipe is the read/unread button's alternate state (a read ticket): marked unread, else read.
        if (isLeftSwipe) {
            TicketListHelper.submitBulkRequestRefreshAlt(getActivity(), new TicketUseCase.RequestValues(ticketData));
            return;
        }
        TicketListHelper.submitBulkRequestRefresh(getActivity(), new TicketUseCase.RequestValues(ticketData));
    }

    /**
     * Same blueprint gate as handleRecordAction, but every row goes through
     * downloadBlueprintIfNeeded, which returns false for a null BLUEPRINT_ID. A row without
     * blueprint also has its strict-mode column read, and empty or "null" text lets it through.
     */
    protected void openAssignFlow(int position) {
        cursor.moveToPosition(position);
        String caseId = cursor.getString(cursor.getColumnIndex("CASEID"));
        String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
        boolean isDownloading = downloadBlueprintIfNeeded(position, blueprintId, caseId);
        if (isDownloading) {
            AppUtils.showSnackbar(rootView, getString(R.string.downloading_ticket_blueprint), Snackbar.LENGTH_SHORT);
        } else if (isStrictModeRestricted()) {
            AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_SHORT);
        } else {
            runSafely(() -> openAssignScreenAt(position));
        }
    }

    /**
     * viewName is passed as the message, which decides in handleSwipeAction whether the change
     * waits behind undo.
     */
    private Void openAssignScreenAt(int position) {
        handleSwipeAction(rootView, buildSwipeIntent(position), viewName, position);
        return null;
    }

    /**
     * The department name comes from SessionPrefs, not from the departmentName field.
     */
    void openNewTicketForm() {
        Intent intent = new Intent(activity, TicketFormActivity.class);
        intent.putExtra("orgId", this.orgId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("department", SessionPrefs.INSTANCE.getRequestDepartmentName());
        startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Runs action 16 on the row at selectedPosition only; -1 means no row has been dispatched yet.
     */
    public void refreshOptionsMenuCount() {
        int position = this.selectedPosition;
        if (position != -1) {
            this.cursor.moveToPosition(position);
            this.performTicketAction(16,
                    Collections.singleton(this.cursor.getString(this.cursor.getColumnIndex("CASEID"))), null);
        }
    }

    /**
     * Reached from onOptionSelected when the spam dialog is confirmed; runs action 32 on the row
     * at selectedPosition, and does nothing while it is -1.
     */
    public void performStatusAction() {
        int position = this.selectedPosition;
        if (position != -1) {
            this.cursor.moveToPosition(position);
            this.performTicketAction(32,
                    Collections.singleton(this.cursor.getString(this.cursor.getColumnIndex("CASEID"))), null);
        }
    }

    /**
     * Does nothing on a null or closed cursor; otherwise the row's WEB_URL is shared as plain text
     * through the system chooser, with FLAG_ACTIVITY_NEW_DOCUMENT set on the send intent.
     */
    public void shareTicket(int position) {
        if (cursor != null && !cursor.isClosed()) {
            this.cursor.moveToPosition(position);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appContext.getString(R.string.tickets_options_share));
            intent.putExtra(Intent.EXTRA_TEXT, cursor.getString(this.cursor.getColumnIndex("WEB_URL")));
            // Show the native share option.
            requireActivity().startActivity(Intent.createChooser(intent, AppConstants.appContext.getString(R.string.tickets_options_share)));
        }
    }

    /**
     * Both overloads ignore their arguments and reload the whole list.
     */
    public void onTicketUpdated(View view, String ticketId, String message) {
        reloadTickets();
    }

    public void onTicketUpdated(View view, TicketDetailsPresenter presenter, int position, String ticketId, String slotId) {
        reloadTickets();
    }

    /**
     * Runs when the assignee rule check in handleSwipeAction fails. The form opens in edit mode
     * with assigneeId as the quick-action field, copies the status and blueprint extras from data,
     * and carries position so onActivityResult can redraw that row on RESULT_OK.
     */
    private void openIntermediaryForm(String caseId, Intent data, String layoutId, int position) {
        Intent intent = new Intent(activity, IntermediaryFormActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("department", departmentName);
        intent.putExtra("entityId", caseId);
        intent.putExtra("Status", data.getStringExtra("Status"));
        intent.putExtra("ticketID", data.getStringExtra("ticketID"));
        intent.putExtra("statusType", data.getStringExtra("statusType"));
        intent.putExtra("hasBlueprint", data.getBooleanExtra("hasBlueprint", false));
        if (data.hasExtra("strictMode")) {
            intent.putExtra("strictMode", data.getStringExtra("strictMode"));
        }
        intent.putExtra("isEditMode", true);
        intent.putExtra("layoutId", layoutId);
        intent.putExtra("isClosureNotificationEnabled", TicketUtils.isClosureNotificationEnabled(orgId, departmentId));
        intent.putExtra("quickActionField", "assigneeId");
        intent.putExtra("quickActionValue", data.getStringExtra("assigneeId"));
        intent.putExtra("Case Owner", data.getStringExtra("assigneeName"));
        intent.putExtra("from", "TicketDetails");
        intent.putExtra("position", position);
        startActivityForResult(intent, 275);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Only a RippleDrawable background flashes: the pressed state is set at the anchor point, then
     * cleared after 200 ms by a Handler bound to the calling thread's looper.
     */
    protected void showRippleFeedback(View view, Point anchorPoint) {
        Drawable drawableRipple = view.getBackground();
        if (drawableRipple instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) drawableRipple;
            rippleDrawable.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
            rippleDrawable.setHotspot(anchorPoint.x, anchorPoint.y);

            Handler handler = new Handler();
            handler.postDelayed(() -> rippleDrawable.setState(new int[]{}), 200L);
        }
    }

    public void openTicketForm(int position) {
        cursor.moveToPosition(position);
        String caseId = cursor.getString(cursor.getColumnIndex("CASEID"));
        String strictMode = cursor.getString(cursor.getColumnIndex("BLUEPRINT_STRICT_MODE"));

        // Blueprint rows need stored BLUEPRINT_DETAILS before editing; without them the
        // downloading message shows and no form opens.
        if (isBlueprintTicket(position)) {
            boolean canApplyBlueprint = hasBlueprintDetails();
            if (!canApplyBlueprint) {
                AppUtils.showSnackbar(rootView, getString(R.string.downloading_ticket_blueprint), Snackbar.LENGTH_SHORT);
                return;
            } else if (strictMode == null) {
                strictMode = cursor.getString(cursor.getColumnIndex("BLUEPRINT_STRICT_MODE"));
                canApplyBlueprint = (strictMode != null);
                if (!canApplyBlueprint) {
                    AppUtils.showSnackbar(rootView, getString(R.string.common_error_while_updating_ticket), Snackbar.LENGTH_SHORT);
                    return;
                }
            }
        }

        // These locals shadow the orgId and departmentId fields, so the edit form gets the row's
        // own PORTALID and DEPARTMENTID.
        String orgId = cursor.getString(cursor.getColumnIndex("PORTALID"));
        String departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
        String department = cursor.getString(cursor.getColumnIndex("DEPARTMENT"));

        String statusName = cursor.getString(cursor.getColumnIndex("STATUS"));
        String ticketID = cursor.getString(cursor.getColumnIndex("REQUESTID"));
        String statusType = cursor.getString(cursor.getColumnIndex("STATUS_TYPE"));
        String layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
        String blueprintId = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID"));
        boolean hasBlueprint = blueprintId != null;

        Intent edit = new Intent(activity, TicketFormActivity.class);
        edit.putExtra("orgId", orgId);
        edit.putExtra("departmentId", departmentId);
        edit.putExtra("department", department);
        edit.putExtra("entityId", caseId);
        edit.putExtra("Status", statusName);
        edit.putExtra("ticketID", ticketID);
        edit.putExtra("statusType", statusType);
        edit.putExtra("hasBlueprint", hasBlueprint);

        // Strict mode is sent only when the row has a blueprint and the text is non-empty and not
        // "null".
        if (hasBlueprint && !TextUtils.isEmpty(strictMode) && !strictMode.equalsIgnoreCase("null")) {
            edit.putExtra("strictMode", strictMode);
        }
        edit.putExtra("isEditMode", true);
        edit.putExtra("layoutId", layoutId);
        startActivityForResult(edit, 256);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Only request 275 with RESULT_OK is handled: the returned position is a cursor position,
     * shifted by toAdapterPosition before that row is redrawn; -1 redraws nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 275 && resultCode == Activity.RESULT_OK) {
            int index = data.getIntExtra("position", -1);
            if (index != -1) {
                //Highlight the swiped child record
                adapter.notifyItemChanged(toAdapterPosition(index));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The method reference fits ListOptionListener because onListOptionSelected takes the same
        // four arguments.
        optionsListener = this::onListOptionSelected;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hiding the banner also changes toCursorPosition and toAdapterPosition, which shift by one
     * only while showBanner is true.
     */
    @Override
    public void onBannerCancel(TicketsListAdapter.OnboardingViewHolder holder) {
        AppUtils.setAppBoolean("isSwipeActionsSettingsBannerVisible", false);
        adapter.setShowBanner(false);
    }

    /**
     * Stores the banner as hidden but leaves the adapter's banner flag, and so the position shift,
     * unchanged.
     */
    @Override
    public void onBannerSettings(TicketsListAdapter.OnboardingViewHolder holder) {
        AppUtils.setAppBoolean("isSwipeActionsSettingsBannerVisible", false);
        Intent intent = new Intent(getActivity(), SwipeActionsActivity.class);
        intent.putExtra("fromTicketListing", true);
        startActivity(intent);
    }

    @Override
    public void onAgentUpdated(String agentName, String teamName) {
        // Runs only while attached, because activity and rootView are needed for the snackbar.
        if (isAdded()) {
            AppUtils.showSnackbar(rootView, AgentCache.INSTANCE.buildAssignmentLabel(activity, agentName, teamName, false), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * Receives the action picked from the list options menu.
     */
    public interface ListOptionListener {
        void onOptionSelected(SwipeAction swipeAction, int pos, boolean isLeftSwipe,
                              SwipeOrigin swipeOrigin);
    }
}
