package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.R;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.contentsecurity.util.ContentSecurityAccess;
import com.zoho.support.contentsecurity.views.ContentSecurityDialogType;
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel2;
import com.zoho.support.contentsecurity.views.MaskedContentActionPopup;
import com.zoho.support.custommodule.view.RelatedListDataActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.LayoutUtils;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;

import media.AgentCache;
import analytics.Analytics;
import app.attachment.AttachmentsFragment;
import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import format.AccessTypeFormatter;
import graphics.DrawableUtil;
import app.list.MarketplaceNavigator;
import network.NetworkUtils;
import organization.PortalCache;
import app.pins3.PinViewModel;
import app.prefs.SessionPrefs;
import app.model2.RelatedListItem;
import res.ResourceUtils;
import result.ActivityResult;
import selection.sheet.SelectionBottomSheet2;
import app.sharedaccess.DepartmentAccessUseCase;
import app.sharedaccess.SharedAccessUseCase;
import app.sharing.SharedAccessDetails;
import app.ticket.timeline.TicketListViewModel;
import ai.summary.ScreenCallbacks;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;
import app.thread.readinfo.ThreadReadInfoSheet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.Triple;
import kotlin.Unit;

public class TicketDetailsFragment extends Fragment implements TicketDetailsPresenter.TicketDetailsView,
        ConversationListLinearLayout.ConversationListListener, AdapterView.OnItemSelectedListener,
        DateTimePickerDialog.DateTimeListener, ActionDialogFragment.DialogActionListener,
        OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener,
        AttachmentsFragment.AttachmentActionListener, ScreenCallbacks {

    /**
     * These are the source codes compared in onTabClicked to pick the analytics event.
     */
    public static int ACTION_PRIMARY = 1;
    public static int ACTION_SECONDARY = 2;

    private String pendingEntityId;
    private String currentTicketId;
    TicketDetailsPresenter conversationPresenter;
    View rootView;
    private LoadGate attachmentViewModel;
    private TicketPresenter actionsHelper;
    String orgId;
    public String departmentId;
    private String dueDate;
    private View timerContainer;
    String dueDateRaw;
    private ScrollView scrollView;
    public String entityId;
    private TextView statusView;
    private TextView createdTimeView;
    private TextView dueDateText;
    SharedAccessDetails approvalInfo;
    int createdTimeIndex;
    private TextView closedTimeView;
    private TextView parentChildLabelView;
    private ViewGroup dueDateContainer;
    private ImageView dueDateButton;
    String departmentOverride;
    private ImageView chevronIcon;
    String departmentIdOverride;
    MaterialProgressBar progressBar;
    View loadingView;
    String statusType;
    PinViewModel attachmentController;
    ContentSecurityViewModel2 contentSecurityHelper;
    String email;
    String lastPreviewUrl;
    String layoutId;
    String resolution;
    boolean isAscending = true;
    boolean isAttached = false;
    private String lastSearchText = "";
    boolean hasBlueprint = false;
    int followingStatus = 0;
    boolean detailsClicked = false;
    boolean isGuest = false;
    boolean draftSaved = false;
    private boolean isBlueprintTicket = false;
    boolean hasCountData = false;
    boolean hideTransitionGroup = false;
    boolean isTimerVisible = false;
    int assignmentStatusCode = 0;
    PortalCache ticketEditor = null;
    ArrayList extensionItems = new ArrayList<>();
    private boolean isDelayedRefreshPending;

    private Unit onTabClicked(Integer source, Integer position, String key) {
        // Keys starting with "cm_" belong to custom module related lists
        if (key.startsWith("cm_")) {
            // Sources other than primary or secondary log no event but still open the list.
            if (source.intValue() == ACTION_SECONDARY) {
                Analytics.logEvent(1283);
            } else if (source.intValue() == ACTION_PRIMARY) {
                Analytics.logEvent(1433);
            }
            // position indexes extensionItems, so tab positions must match that list's order.
            openRelatedList(orgId, departmentId, entityId, (RelatedListItem) extensionItems.get(position));
        } else {
            switch (key) {
                case "approvals":
                    openApprovalActivity();
                    break;
                case "resolution":
                    // In strict mode, a blocked and empty resolution shows a message instead of
                    // opening.
                    if (isBlockedValue("RESOLUTION") && TextUtils.isEmpty(resolution)) {
                        AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), 0);
                        break;
                    }
                    if (source.intValue() == ACTION_SECONDARY) {
                        Analytics.logEvent(1537);
                    } else if (source.intValue() == ACTION_PRIMARY) {
                        Analytics.logEvent(1536);
                    }
                    actionsHelper.openResolution();
                    break;
                case "tickets":
                    // Only the follow-up related list is handled for this key. Other names do
                    // nothing.
                    if ("followup_tickets".equals(((RelatedListItem) extensionItems.get(position)).getRelatedListName())) {
                        openFollowUpTickets();
                    }
                    break;
                case "Parent - Child":
                    // The event is logged before the network check, so it is recorded even when no
                    // connection is available.
                    Analytics.logEvent(2196);
                    if (NetworkUtils.isNetworkAvailable()) {
                        openParentChildTickets();
                        break;
                    }
                    AttachmentUtils.instance.showToast(getString(R.string.common_no_network_connection));
                    break;
                case "attachments":
                    if (source.intValue() == ACTION_SECONDARY) {
                        Analytics.logEvent(1543);
                    } else if (source.intValue() == ACTION_PRIMARY) {
                        Analytics.logEvent(1542);
                    }
                    openAttachments();
                    break;
                case "extension":
                    if (source.intValue() == ACTION_SECONDARY) {
                        Analytics.logEvent(1541);
                    } else if (source.intValue() == ACTION_PRIMARY) {
                        Analytics.logEvent(1540);
                    }
                    openMarketplaceExtension(((RelatedListItem) extensionItems.get(position)).getRelatedListName(),
                            ((RelatedListItem) extensionItems.get(position)).getFieldId(),
                            ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB);
                    break;
                case "timeEntry":
                    if (source.intValue() == ACTION_SECONDARY) {
                        Analytics.logEvent(1544);
                    } else if (source.intValue() == ACTION_PRIMARY) {
                        Analytics.logEvent(1545);
                    }
                    openTimeEntries();
                    break;
                case "activities":
                    openTaskOrEvent(source);
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    public static void onPinnedItemsLoaded(TicketDetailsFragment fragment, List list) {
        fragment.updatePinnedItems(list);
    }

    private void onEditResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refresh();
            onThreadUpdated(8, 0L);
        }
    }

    public static void onPendingActionChanged(TicketDetailsFragment fragment, ContentSecurityViewModel2.PendingAction action) {
        fragment.showContentSecurityDialog(action);
    }

    private void resetScrollHeight() {
        // This clears the pending flag and drops the first child's minimum height, so the content
        // can shrink back.
        isDelayedRefreshPending = false;
        ViewGroup group = scrollView;
        if (group != null && group.getChildCount() > 0) {
            scrollView.getChildAt(0).setMinimumHeight(0);
        }
    }

    private void updateDueDate(String date, boolean isEditable) {
        if (isValidValue(date)) {
            closedTimeView.setVisibility(View.VISIBLE);
            if (!isEditable) {
                // Only the non-editable path passes the date through convertToUtc with this
                // pattern. Editable dates are used as given.
                date = DateTimeUtil.convertToUtc(date, "dd MMM yyyy, hh:mm a");
            }

            if (DateTimeUtil.isBeforeNow(date)) {
                closedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_status_overdue));
            } else {
                closedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_secondary));
            }

            String lateBy = DateTimeUtil.lateByText(getContext(), date);
            // An empty late-by text hides the view again, even though it was made visible above.
            if (lateBy.isEmpty()) {
                closedTimeView.setVisibility(View.GONE);
            } else {
                closedTimeView.setVisibility(View.VISIBLE);
                closedTimeView.setText(lateBy);
            }

            dueDateText.setText(DateTimeUtil.formatDueDate(dueDateText.getContext(), date, true));
            dueDateText.setTag(date);

        } else {
            closedTimeView.setVisibility(View.GONE);
            // When departmentOverride is empty, the text reads "no due date". Otherwise it shows
            // the "set due date" prompt.
            if (AccessTypeFormatter.isEmpty(departmentOverride)) {
                dueDateText.setText(getString(R.string.ticket_details_no_duedate));
            } else {
                dueDateText.setText(getString(R.string.ticket_details_set_duedate));
            }
            // The tag holds the displayed date, or the literal "null" when there is none.
            // updateDueDateIcon reads it back.
            dueDateText.setTag("null");
        }
    }

    private void onReloadResult(ActivityResult result) {
        // Pins are reloaded only when the caller sets isRefreshNeeded.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                && result.getData().getBooleanExtra("isRefreshNeeded", false)) {
            attachmentController.load(entityId, orgId, false);
        }
    }

    private void updateDueDateDescription() {
        StringBuilder desc = new StringBuilder();
        // The description is built only from visible parts, in this order: label, date, late-by
        // text.
        if (dueDateContainer.getVisibility() == View.VISIBLE) {
            desc.append(getString(R.string.talkback_current_due_date));
        }
        if (dueDateText.getVisibility() == View.VISIBLE) {
            desc.append(" ").append(dueDateText.getText());
        }
        if (closedTimeView.getVisibility() == View.VISIBLE) {
            desc.append(" ").append(closedTimeView.getText());
        }
        dueDateContainer.setContentDescription(desc);

    }

    private void onDetailsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            // The reload runs only on RESULT_OK with isRefreshNeeded set. A missing extra counts
            // as false.
            if (data != null && data.getBooleanExtra("isRefreshNeeded", false)) {
                actionsHelper.reloadAfterEdit();
            }
        }
    }

    private void updateDueDateIcon(boolean isEditable, boolean isHidden) {
        if (isEditable) {
            Drawable drawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_chevron_down_bounded);
            if (drawable != null) {
                drawable = DrawableUtil.wrap(drawable);
                // mutate() keeps the tint on this drawable instance instead of changing state
                // shared with other users of the same resource.
                DrawableUtil.setTint(drawable.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            dueDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        } else {
            disableView(dueDateContainer);
            dueDateContainer.setForeground(null);

            // The tag "null" is written by updateDueDate when there is no date. For a non-editable
            // field, the "set due date" prompt is replaced with "no due date", since it cannot be
            // set.
            if (dueDateText.getTag() != null && "null".equalsIgnoreCase(dueDateText.getTag().toString())) {
                dueDateText.setText(getString(R.string.ticket_details_no_duedate));
            }

            if (isHidden) {
                Drawable drawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_lock_16);
                if (drawable != null) {
                    drawable = DrawableUtil.wrap(drawable);
                    DrawableUtil.setTint(drawable.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
                }
                dueDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        drawable, null);
            } else {
                dueDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        null, null);
            }
        }
    }

    /**
     * The tag includes pendingEntityId, so each ticket's macro picker is distinct.
     */
    private String getMacroPickerTag() {
        return "MacroPickerBottomSheet_" + pendingEntityId;
    }

    private void handleIntent(Intent intent) {
        conversationPresenter.handleIntent(intent);
    }

    private void notifyParentState() {
        // Parent updates are skipped when not attached, or when the parent is not a
        // TicketDetailsFragment2.
        if (isAttached) {
            TicketDetailsFragment2 parent = getParentTabFragment();
            if (parent != null) {
                // A followingStatus of -1 clears the first flag. 1 sets both flags. 0 sets only
                // the first.
                parent.setFollowFlags(followingStatus != -1, followingStatus == 1);
            }
        }
    }

    private void subscribeTicketUpdates() {
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                checkWidgetAccess((OrgLevelPreferences) result);
            }

            public void checkWidgetAccess(OrgLevelPreferences permissions) {
                // The actions helper is bound to the activity's lifecycle scope only when widgets
                // may be opened and the user is not a guest.
                if (MarketplaceNavigator.instance.canOpenWidget(permissions, orgId)) {
                    if (!isGuest) {
                        getActionsHelper(TicketDetailsFragment.this).bindScope(
                                LifecycleOwnerKt.getLifecycleScope(getActivity())
                        );
                    }
                }
            }
        });
    }

    private void refreshConversation(boolean reset, String sortOrder, String filter) {
        // This passes the negation of isAscending, while reloadConversation passes isAscending
        // unchanged. Keep both in step when changing how sort order is stored.
        actionsHelper.loadConversation(reset, sortOrder, filter, !isAscending);
    }

    public static void onTabsLoaded(TicketDetailsFragment fragment, List list) {
        fragment.buildTabs(list);
    }

    private String getNewBadgeTab() {
        // The flag key is per user, with the hash of the current user's zuid appended. It defaults
        // to false, so no tab is badged.
        if (AppUtils.getUserBooleanOrDefault("isApprovalsSubtabNewBannerShow" + AgentCache.instance.getCurrentUserZuid().hashCode(), Boolean.FALSE)) {
            return "approvals";
        }
        return null;
    }

    private void reloadConversation(String sortOrder, String filter) {
        actionsHelper.reloadConversation(isAscending, sortOrder, filter);
    }

    public static void onRefreshStateChanged(TicketDetailsFragment fragment, Boolean refresh) {
        fragment.onRefreshRequested(refresh);
    }

    public static void onEditResultReceived(TicketDetailsFragment fragment, ActivityResult result) {
        fragment.onEditResult(result);
    }

    private TicketDetailsFragment2 getParentTabFragment() {
        Fragment parent = getParentFragment();
        if (parent instanceof TicketDetailsFragment2) {
            return (TicketDetailsFragment2) parent;
        }
        return null;
    }

    private void onHistoryClicked(View view) {
        // This guards against repeated taps opening the history page twice. The flag is not reset
        // here.
        if (!detailsClicked) {
            detailsClicked = true;
            showPage(TicketDetailsInformationActivity.Page.HISTORY);
        }
    }

    static boolean isBlueprintTicket(TicketDetailsFragment fragment) {
        return fragment.isBlueprintTicket;
    }

    private void loadSharedAccess() {
        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createSharedAccessUseCase(),
                new SharedAccessUseCase.RequestValues(orgId, departmentOverride), new BackgroundTask.TaskCallback() {
            public void handleResponse(SharedAccessUseCase.ResponseValues response) {
                // Detached fragments ignore the result. approvalInfo is stored before setup runs
                // with the same details.
                if (!isAdded()) {
                    return;
                }
                approvalInfo = response.getSharedAccessDetails();
                runSetupWithTicket(TicketDetailsFragment.this, departmentOverride, response.getSharedAccessDetails());
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((SharedAccessUseCase.ResponseValues) result);
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    private void onMaskedActionSelected(com.zoho.support.coroutinebase.domain.model.Module module, String recordId,
            String fieldName, MaskedContentActionPopup.Action action) {
        contentSecurityHelper.requestAccess(action == MaskedContentActionPopup.Action.VIEW ? ContentSecurityDialogType.VIEW
                : ContentSecurityDialogType.UNMASK, orgId, departmentId, module, recordId, fieldName);
    }

    static TicketPresenter getActionsHelper(TicketDetailsFragment fragment) {
        return fragment.actionsHelper;
    }

    private void loadTicketStatusFields() {
        boolean fromSearch = false;
        // fromSearch can only be true when the parent tab's source is "search".
        if (getParentTabFragment() != null && getParentTabFragment().sourceType.equals("search")) {
            fromSearch = AppConstants.isScopeCheckPending ? getParentTabFragment().isFromAllDepartmentSearch : false;
        }

        // The due date button is disabled while count data is present. It is only re-enabled
        // through the "_NONE_" branch below, which also clears hasCountData.
        if (hasCountData) {
            dueDateButton.setEnabled(false);
        }
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            public void handleResponse(DepartmentAccessUseCase.ResponseValues response) {
                // The callback can arrive after the fragment is detached. Views and resources must
                // not be touched then.
                if (!isAdded()) {
                    return;
                }
                departmentOverride = response.getSharedAccessType();
                assignmentStatusCode = response.getSharedCount();
                // A shared department id of "0" is treated as absent, so the previous override is
                // kept.
                if (response.getSharedDepartmentId() != null && !response.getSharedDepartmentId().equals("0")) {
                    departmentIdOverride = response.getSharedDepartmentId();
                }
                if (!AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "null") && !AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "0")) {
                    if (getContext() != null) {
                        runSetupConversationScroll(TicketDetailsFragment.this, assignmentStatusCode);
                    }
                }
                runUpdateTransitionGroup(TicketDetailsFragment.this);
                // "_NONE_" hides the transition group, re-enables the header image and shows the
                // timer if one is visible. Any other value refreshes the ticket details.
                if (!departmentOverride.equals("_NONE_")) {
                    refreshTicketDetails(TicketDetailsFragment.this);
                } else {
                    hideTransitionGroup = true;
                    hasCountData = false;
                    getHeaderImage(TicketDetailsFragment.this).setEnabled(true);
                    if (isTimerVisible && getTimerContainer(TicketDetailsFragment.this).findViewById(R.id.timer_fragment) != null) {
                        getTimerContainer(TicketDetailsFragment.this).findViewById(R.id.timer_fragment).setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((DepartmentAccessUseCase.ResponseValues) result);
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        DepartmentAccessUseCase.RequestValues requestValues = new DepartmentAccessUseCase.RequestValues(
                orgId, departmentId, entityId,
                SessionPrefs.INSTANCE.isRequestDepartmentNone() || fromSearch,
                AccessTypeFormatter.format(dueDateRaw));

        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createFormUseCase(),
                requestValues, callback);
    }

    private void reloadTicket() {
        actionsHelper.loadTicket(orgId);
    }

    private void showMaskedContentPopup(ConversationViewItem item, String fieldName, boolean viewOnlyBlocked,
            View anchor, int x, int y) {
        if (getActivity() != null && contentSecurityHelper != null) {
            ContentSecurityAccess access = getContentSecurityFilter();
            List actions = new ArrayList<>();
            // UNMASK needs unmask access. VIEW also needs viewOnlyBlocked to be false. No popup is
            // shown when neither is allowed.
            if (access.canUnmask()) {
                actions.add(MaskedContentActionPopup.Action.UNMASK);
            }
            if (!viewOnlyBlocked && access.canView()) {
                actions.add(MaskedContentActionPopup.Action.VIEW);
            }
            if (!actions.isEmpty()) {
                boolean isComment = item instanceof CommentViewItem;
                // The item must be a CommentViewItem or a ConversationThreadViewItem, or the cast
                // fails. The module matches the record kind.
                String recordId = isComment ? ((CommentViewItem) item).getCommentId()
                        : ((ConversationThreadViewItem) item).getThreadId();
                com.zoho.support.coroutinebase.domain.model.Module module = isComment
                        ? com.zoho.support.coroutinebase.domain.model.Module.COMMENTS
                        : com.zoho.support.coroutinebase.domain.model.Module.THREADS;
                TicketDetailsFragment fragment = this;
                com.zoho.support.coroutinebase.domain.model.Module selectedModule = module;
                MaskedContentActionPopup.show(getActivity(), anchor, x, y, actions,
                        action -> fragment.onMaskedActionSelected(selectedModule, recordId, fieldName, action));
            }
        }
    }

    private void notifyParentLoading(boolean loading) {
        if (isAttached) {
            TicketDetailsFragment2 parent = getParentTabFragment();
            if (parent != null) {
                parent.setMarkedReadState(loading);
            }
        }
    }

    static View getTimerContainer(TicketDetailsFragment fragment) {
        return fragment.timerContainer;
    }

    private void loadTicketDetailsFields() {
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            public void handleResponse(DepartmentAccessUseCase.ResponseValues response) {

                if (!isAdded()) {
                    return;
                }
                departmentOverride = response.getSharedAccessType();
                assignmentStatusCode = response.getSharedCount();

                // When the transition group is hidden, scroll setup runs for any count. Otherwise
                // it runs only when the count is neither "null" nor "0".
                if (hideTransitionGroup) {
                    runSetupConversationScroll(TicketDetailsFragment.this, assignmentStatusCode);
                } else if (!AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "null") && !AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "0")) {
                    runSetupConversationScroll(TicketDetailsFragment.this, assignmentStatusCode);
                }
                runUpdateTransitionGroup(TicketDetailsFragment.this);

                if (response.getSharedDepartmentId() != null && !response.getSharedDepartmentId().equals("0")) {
                    departmentIdOverride = response.getSharedDepartmentId();
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((DepartmentAccessUseCase.ResponseValues) result);
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int progress) {
            }
        };

        // Unlike loadTicketStatusFields, this always sends false for the department flag and never
        // refreshes ticket details.
        DepartmentAccessUseCase.RequestValues requestValues = new DepartmentAccessUseCase.RequestValues(
                orgId, departmentId, entityId, false,
                AccessTypeFormatter.format(dueDateRaw));

        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createFormUseCase(), requestValues, callback);
    }

    private void showThreadDetailsSheet(ConversationThreadViewItem item,
                                        String senderName, String timestamp,
                                        String photoUrl, String hasAttachments, String status) {
        Analytics.logEvent(2101);
        // The thread id must be a numeric string, or parseLong throws. The attachment flag is
        // lower-cased with a fixed locale so the comparison does not depend on the device
        // language.
        ThreadReadInfoSheet.Companion.newInstance(
                        orgId,
                        Long.parseLong(item.getThreadId()),
                        senderName,
                        item.summaryView.get(),
                        timestamp,
                        photoUrl,
                        "true".equals(hasAttachments.toLowerCase(Locale.ENGLISH)),
                        status
                )
                .show(getParentFragmentManager(), "");
    }

    private void setLocalizedText(TextView textView, String fieldName, String value) {
        PortalCache layout = this.ticketEditor;
        // If the layout is not cached yet, it is loaded asynchronously and cached, and the text is
        // set in the callback. Each call made while the cache is empty starts its own load.
        if (layout == null) {
            LayoutUtils.loadLayout(LifecycleOwnerKt.getLifecycleScope(this), orgId,
                    com.zoho.support.coroutinebase.domain.model.Module.TICKETS, new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    onLayoutLoaded((PortalCache) result);
                }

                public void onLayoutLoaded(PortalCache loadedLayout) {
                    ticketEditor = loadedLayout;
                    textView.setText(CustomFieldUtil.instance.delocalizeItem(loadedLayout, fieldName, value));
                }
            });
            // The early return keeps the text from being set from a null layout.
            return;
        }
        textView.setText(CustomFieldUtil.instance.delocalizeItem(layout, fieldName, value));
    }

    static String getLastSearchText(TicketDetailsFragment fragment) {
        return fragment.lastSearchText;
    }

    private String getStatusPickerTag() {
        return "ticket_detail_status_picker_" + pendingEntityId;
    }

    private void loadThreadRecord(final ConversationThreadViewItem item) {
        Cursor cursor = conversationPresenter.queryThreadCursor(item);
        if (cursor != null) {
            cursor.moveToNext();
            final String senderName = cursor.getString(cursor.getColumnIndex("SENDERNAME"));
            final String time = DateTimeUtil.formatShortRelative(cursor.getString(cursor.getColumnIndex("THREADTIME")), "yyyy-MM-dd HH:mm:ss.SSS");
            final String uri = cursor.getString(cursor.getColumnIndex("AUTHOR_PHOTO_URL"));
            final String str = cursor.getString(cursor.getColumnIndex("HASATTACHMENTS"));
            final String type = cursor.getString(cursor.getColumnIndex("THREADSTATUS"));
            // All five columns are copied into locals before close(), because a closed Cursor can
            // no longer be read. Only the row after the first moveToNext() is used.
            cursor.close();
            TicketDetailsFragment fragment = this;
            TaskExecutor.post(() ->
                    fragment.showThreadDetailsSheet(item, senderName, time, uri, str, type));
        }
    }

    static LoadGate getAttachmentViewModel(TicketDetailsFragment fragment) {
        return fragment.attachmentViewModel;
    }

    private void openStatusPicker(String code, String blueprintTicketId, View anchor) {
        Analytics.logEvent(1430);
        // Locked tickets stop here, before any picker opens.
        if (isAssigned()) {
            AttachmentUtils.instance.showToast(getString(R.string.locked_ticket_cant_change_status));
            return;
        }
        // Blueprint tickets use the transition dialog, with request code 1, instead of the plain
        // status list.
        if (hasBlueprint) {
            BlueprintTransitionDialog picker = BlueprintTransitionDialog.Companion.newInstance(
                    orgId, departmentId, entityId,
                    CustomFieldUtil.instance.delocalizeItem(ticketEditor, "status", code),
                    blueprintTicketId);
            picker.setTargetFragment(this, 1);
            picker.show(getFragmentManager(), "transitionBottomSheet");
            return;
        }

        String title = CustomFieldUtil.instance.getFieldValueOrDefault(ticketEditor,
                "status", getResources().getString(R.string.ticketinformation_status));
        // orgId, departmentId and entityId must be numeric strings, or parseLong throws.
        TicketData context = new TicketData(Long.parseLong(entityId));
        context.setOrgId(Long.parseLong(orgId));
        context.setCreatedTime(Long.parseLong(departmentId));
        context.setModifiedTime(Long.parseLong(entityId));
        context.setLayoutName(layoutId);
        context.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
        TicketListViewModel viewModel = (TicketListViewModel) new ViewModelProvider(this)
                .get(TicketListViewModel.class);
        viewModel.setup(context, code, ticketEditor);
        currentTicketId = entityId;
        // The tag includes pendingEntityId, so pickers for different tickets get distinct tags.
        SelectionBottomSheet2.Companion.newInstance(title, getStatusPickerTag(), viewModel, code, layoutId)
                .show(getParentFragmentManager(), "StatusSelectionBottomSheet");
    }

    private void observePinViewModel() {
        if (attachmentController == null) {
            attachmentController = (PinViewModel) new ViewModelProvider(this).get(PinViewModel.class);
        }
        // This is the first bind, where the LiveData exists but has no value yet. It loads with
        // false, and with true as well only when a network is available. Later binds only call the
        // false variant.
        if (attachmentController.getPinnedItems() != null && attachmentController.getPinnedItems().getValue() == null) {
            attachmentController.load(entityId, orgId, false);
            if (NetworkUtils.isNetworkAvailable()) {
                attachmentController.load(entityId, orgId, true);
            }
        } else {
            attachmentController.load(entityId, orgId, false);
        }
        // These observers are tied to the view lifecycle, so they detach when the view is
        // destroyed. They do not pile up when the view is recreated.
        attachmentController.getComments().observe(getViewLifecycleOwner(), value -> onCommentsLoaded(this, (Triple) value));
        attachmentController.getPinnedItems().observe(getViewLifecycleOwner(), value -> onPinnedItemsLoaded(this, (List) value));
        attachmentController.getRefreshState().observe(getViewLifecycleOwner(), value -> onRefreshStateChanged(this, (Boolean) value));
        TicketDetailsFragment fragment = this;
        loadingView.setOnClickListener(view -> fragment.openPinnedActivity(view));
    }

    static TextView getCreatedTimeView(TicketDetailsFragment fragment) {
        return fragment.createdTimeView;
    }

    private void openRelatedList(String orgId, String departmentId, String entityId, RelatedListItem item) {
        Intent intent = new Intent(requireContext(), RelatedListDataActivity.class);
        // All three ids must be numeric strings, since they are passed as longs.
        intent.putExtra("orgId", Long.parseLong(orgId));
        intent.putExtra("departmentId", Long.parseLong(departmentId));
        intent.putExtra("entityId", Long.parseLong(entityId));
        intent.putExtra("relatedListItem", item);

        startActivity(intent);
    }

    private void adjustParentChildLabel() {
        if (parentChildLabelView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Move the parent/child label below the ticket id when it overlaps the status view
        if (parentChildLabelView.getRight() > statusView.getLeft() && parentChildLabelView.getLeft() < statusView.getRight()) {
            // This runs only when the label and the status view overlap horizontally. The chevron
            // is hidden because the label moves to its own row below.
            chevronIcon.setVisibility(View.GONE);
            ConstraintLayout parent = (ConstraintLayout) parentChildLabelView.getParent();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(parent);
            // 6 is ConstraintSet.START and 3 is ConstraintSet.TOP. The old start and top
            // constraints are cleared first so the new connections below are the only ones left on
            // those sides.
            constraintSet.clear(R.id.parent_child_ticketing, 6);
            constraintSet.clear(R.id.parent_child_ticketing, 3);
            constraintSet.setMargin(R.id.parent_child_ticketing, 3, 0);
            // This aligns the label's start with the start of R.id.mode and places its top just
            // under the bottom (4 is ConstraintSet.BOTTOM) of R.id.ticket_id, with a top margin of
            // 0.
            constraintSet.connect(R.id.parent_child_ticketing, 6, R.id.mode, 6);
            constraintSet.connect(R.id.parent_child_ticketing, 3, R.id.ticket_id, 4);
            constraintSet.applyTo(parent);
        }
    }
}
