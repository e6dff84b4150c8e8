package com.zoho.support.module.tickets.details;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import analytics.Analytics;
import app.attachment.AttachmentsFragment;
import attachments.AttachmentRepository;
import com.zoho.support.R;
import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.GenerativeAISummaryActivity;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.PopUpWindowHolder;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.ViewFader;
import com.zoho.support.view.DetailViewActivity;

import contacts.ContactDetailsProvider;
import app.locale2.LocaleManager;
import media.AgentCache;
import app.pins3.PinViewModel;
import app.provider.Presenter;
import app.provider.PresenterCache;
import app.provider.TaskExecutor;
import ai.summary.ScreenCallbacks;
import app.ticket.timeline.RelatedViewModel;
import app.review.ui.TimerFragment;
import app.renvizo.presenter.TimerPresenter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

public class TicketDetailsFragment extends Fragment implements
        TicketDetailsPresenter.TicketDetailsView,
        ConversationListLinearLayout.ConversationListListener,
        AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener,
        ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener,
        TransitionListAdapter.TransitionListener, AttachmentsFragment.AttachmentActionListener,
        ScreenCallbacks {

    private String pendingEntityId;
    private LinearLayout bottomBar;
    private String currentRecordId;
    TicketDetailsPresenter conversationPresenter;
    private LinearLayout archiveLabelLayout;
    View rootView;
    ConversationListLinearLayout conversationList;
    String relationshipType;
    String parentTicketId;
    ConversationEmptyView emptyView;
    private TicketPresenter actionsHelper;
    String orgId;
    private String subject;
    public String departmentId;
    private String contactNameText;
    public String accountId;
    public String contactId;
    private String status;
    public String contactName;
    private String dueDate;
    private AlertDialog progressDialog;
    public String accountName;
    private String createdTime;
    String channelName;
    String customViewId;
    private Activity hostActivity;
    String customViewOriginalName;
    TimerPresenter conversationListModel;
    int cursorPosition;
    private TextView subjectView;
    TimerFragment detailsFragment;
    public String entityId;
    String createdTimeValue;
    private TextView contactNameView;
    private TextView accountNameView;
    private TextView createdTimeView;
    private ContactDetailsProvider contactDetailsProvider;
    private TextView statusView;
    private TextView dueDateText;
    View conversationHeaderView;
    private Group groupView;
    TextView conversationCountView;
    Spinner conversationFilterSpinner;
    ViewFader emptyStateHelper;
    String department;
    PinViewModel attachmentController;
    String requestId;
    RelatedViewModel activitiesViewModel;
    String lastStatus;
    String statusType;
    String layoutId;
    private String lockedTime;
    private String lockedBy;
    private Boolean hasFollowUpTicket;
    public String agent = "";
    int conversationFilterIndex = 0;
    boolean isArchived = false;
    boolean hasScheduledReply = false;
    boolean isClosureNotificationEnabled = true;
    boolean isAttached = false;
    int conversationCount = 0;
    boolean openEditPage = false;
    private String mode = "";
    private String teamName = "";
    String caseOwner = "";
    boolean hasBlueprint = false;
    boolean detailsClicked = false;
    boolean showMarketPlace = false;
    ArrayList threadExtensions = new ArrayList<>();
    ArrayList subTabExtensions = new ArrayList<>();
    ArrayList ticketMoreExtensions = new ArrayList<>();
    private boolean isLastProgressFragment = false;
    private boolean isRestored = false;
    private boolean isDetailsLoaded = false;
    private Boolean showToolTip = Boolean.FALSE;
    boolean statusFieldsPending = false;
    boolean detailsFieldsPending = false;
    int sharedCount = 0;
    private final Handler handler;
    private final Runnable configChangeRunnable;
    private boolean isDelayedRefreshPending;
    private final Runnable deferredUpdate;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before the result code is checked, so time spent on the child screen is
        // counted for cancelled results too.
        if (data != null && detailsFragment != null) {
            detailsFragment.addElapsedTime(data.getLongExtra("userActiveTime", 0));
        }
        // A result that is not OK ends here. Only a 260 result that carries data is looked at, and
        // a refresh request wins over a scheduled reply.
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled compose page may still ask for a refresh or carry a scheduled reply
            if (requestCode == 260 && data != null) {
                if (data.getBooleanExtra("isRefreshNeeded", false)) {
                    actionsHelper.refreshTicket();
                    return;
                }
                if (data.getParcelableExtra("scheduleInfo") != null) {
                    // The true flag marks a scheduled reply that arrived with a cancelled result.
                    // The OK path passes false.
                    actionsHelper.handleScheduledReply(data, true);
                }
            }
            return;
        }
        if (requestCode == 100) {
            if (data != null) {
                if (data.getBooleanExtra("isNewTicketCreated", false)) {
                    AppUtils.setAppBoolean("Is new ticket is created from contact", true);
                    if (getActivity() != null && getActivity() instanceof MultiTicketsListActivity)
                        ((MultiTicketsListActivity) getActivity()).refreshListFragment();
                    else if (getActivity() != null && getActivity() instanceof TicketsSearchableActivity)
                        ((TicketsSearchableActivity) getActivity()).exitSelectionMode();
                } else {
                    if (data.getBooleanExtra("isCustomerDetailsEdited", false)) {
                        if (getActivity() != null && getActivity() instanceof MultiTicketsListActivity) {
                            ((MultiTicketsListActivity) getActivity()).markShouldRefresh();
                        }
                    }
                }
            }
            return;
        }
        if (requestCode == 4404) {
            if (data != null) {
                String message = data.getStringExtra("contentSecurityResultMessage");
                if (message != null) {
                    ToastHelper.instance.showToast(message);
                }
                onThreadSelected(data.getStringExtra("contentSecurityModule"), data.getStringExtra("contentSecurityEntityId"));
            }
            return;
        }
        switch (requestCode) {
            case 256: {
                if (data != null) {
                    if (data.getBooleanExtra("isDetailsViewRefreshRequired", false)) {
                        actionsHelper.refreshTicket();
                    } else if (data.getBooleanExtra("isDownloadTicketData", false)) {
                        actionsHelper.downloadTicket();
                    } else {
                        String threadsId = data.getStringExtra("Thread Id");
                        conversationPresenter.queryThreadItems(9, conversationList.findThreadViewById(threadsId));
                    }
                    onThreadUpdated(1, 0);
                }
                return;
            }
            case 257:
                // An empty or missing resolution is reported as 256; a filled one is reported as
                // 128.
                onThreadUpdated(TextUtils.isEmpty(data.getStringExtra("Resolution")) ? 256 : 128, 0);
                return;
            case 258:
                refresh();
                onThreadUpdated(8, 0);
                return;
            case 259:
                if (data != null) {
                    String selectedId = data.getStringExtra("assigneeId");
                    performTicketAction("assigneeId", selectedId,
                            () -> onIntentReceived(data));
                }
                return;
            case 260:
                if (data != null) {
                    if (data.getBooleanExtra("is_Request_Status_Update", false)) {
                        String newStatus = data.getStringExtra("updatedStatus");
                        // A snackbar is shown only when the status really changed. Objects.equals
                        // also treats two null statuses as unchanged.
                        if (!Objects.equals(lastStatus, newStatus)) {
                            Analytics.trackEvent(1381);
                            String s = String.format(getResources().getString(R.string.common_sent_and_updated_info), lastStatus, newStatus);
                            SpannableString spannableString = new SpannableString(s);
                            // The old status is found from the start and the new one from the end.
                            // This lets the two bold spans fall on different occurrences when one
                            // status text also appears earlier in the string.
                            int start = s.indexOf(lastStatus);
                            spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + lastStatus.length(), 0);

                            if (newStatus != null) {
                                start = s.lastIndexOf(newStatus);
                                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + newStatus.length(), 0);
                            }
                            AppUtils.showSnackbar(rootView, spannableString, 0);
                        }
                        onComposeResult(data);
                        // Return here so that a status-update result is never also handled as a
                        // scheduled reply.
                        return;
                    }
                    if (data.getParcelableExtra("scheduleInfo") != null) {
                        actionsHelper.handleScheduledReply(data, false);
                        return;
                    }
                    onComposeResult(data);
                }
                return;
            case 261:
                actionsHelper.refreshTicket();
                return;
            case 262: {
                TicketDetailsFragment2 parent = getParentTabFragment();
                if (parent != null) {
                    parent.onIntentResult(conversationPresenter, cursorPosition,
                            entityId, data);
                }
                return;
            }
            case 263:
                refresh();
                if (data.getIntExtra("actionsPerformed", 0) != 0) {
                    // Sets flag bit 8192 on top of the reported action bits. For example,
                    // actionsPerformed 5 is reported as 8197. Nothing is reported when no action
                    // was performed.
                    onThreadUpdated((1 << 13) | data.getIntExtra("actionsPerformed", 0), 0);
                }
                return;
            case 264:
                refresh();
                onThreadUpdated(4, 0);
                return;
            case 265:
                detailsClicked = false;
                if (data != null) {
                    if (detailsFragment != null && data.getLongExtra("activeEditTime", 0) > 0) {
                        // The elapsed time from this result was already added at the top of this
                        // method. It is taken out here so that onThreadUpdated sees the total
                        // without the edit page's own active time, then added back, so the net
                        // change is still one userActiveTime.
                        detailsFragment.addElapsedTime(-data.getLongExtra("userActiveTime", 0));
                        onThreadUpdated(1, data.getLongExtra("activeEditTime", 0));

                        detailsFragment.addElapsedTime(data.getLongExtra("userActiveTime", 0));
                    }

                    if (data.getBooleanExtra("isDetailsViewRefreshRequired", false)) {
                        actionsHelper.refreshTicket();
                    }

                    applyIntentSubtab(data);
                }
                // Only 265 and 272 break out of the switch; every other case returns. So the
                // extras handling after the switch runs only for these two, and for 265
                // applyIntentSubtab is reached twice.
                break;
            case 272:
                break;
            case 273:
                if (data != null) {
                    if (data.hasExtra("sharedCount")) {
                        sharedCount = data.getIntExtra("sharedCount", 0);

                        // A shared count of zero hides the whole shared group instead of showing a
                        // zero count.
                        if (sharedCount == 0) {
                            groupView.setVisibility(View.GONE);
                        } else {
                            updateSharedCount(sharedCount);
                        }
                    }
                    if (data.getBooleanExtra("actionPerformed", false))
                        onThreadUpdated(1, 0);
                }
                return;
            case 274:
                if (data != null && data.getBooleanExtra("isDownloadRequired", false)) {
                    actionsHelper.downloadTicket();
                }
                return;
            case 275:
                actionsHelper.refreshTicket();
                return;
            case 276:
            case 277:
            case 278:
                if (data != null && data.getBooleanExtra("isRefreshNeeded", false)) {
                    actionsHelper.refreshTicket();
                }
                return;
            case 279:
                if (data != null && data.getBooleanExtra("isFollowUp", false)) {
                    // A missing extra counts as enabled, so the follow-up ticket is opened by
                    // default.
                    boolean userDepartment = data.getBooleanExtra("isUserEnabledForDepartment", true);

                    if (userDepartment) {
                        Intent intent = new Intent(getActivity(), DetailViewActivity.class);
                        intent.putExtra("departmentid", data.getStringExtra("departmentid"));
                        intent.putExtra("portalid", data.getStringExtra("portalid"));
                        intent.putExtra("caseid", data.getStringExtra("caseid"));
                        intent.putExtra("module", "tickets");
                        intent.putExtra("isFromAppLink", true);
                        startActivity(intent);
                    }
                    // The follow-up state is recorded even when the user cannot open the follow-up
                    // ticket's department.
                    setFollowUp(true);
                    updateDraftState();
                }
                return;
            default:
                return;
        }
        // Extras from the two break cases may also switch the subtab, finish a compose result or
        // subscribe to ticket updates.
        if (data != null) {
            applyIntentSubtab(data);
            if (data.getBooleanExtra("isFromComposePage", false)) {
                onComposeResult(data);
            }
            if (data.getBooleanExtra("downloadExtensions", false)) {
                subscribeTicketUpdates();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cursorPosition = getArguments().getInt("CURRENT_THREAD_POSITION");
            isLastProgressFragment = getArguments().getBoolean("isLastProgressFragment", false);
            customViewId = getArguments().getString("customViewId");
            customViewOriginalName = getArguments().getString("customViewOriginalName");
            // The "0" default keeps orgId numeric for the Long.parseLong call in onViewCreated
            // when the argument is absent.
            orgId = getArguments().getString("portalid", "0");
            openEditPage = getArguments().getBoolean("isOpenEditPage");
        }
        // The picker request id survives recreation. A new UUID is made only when no saved id
        // exists, so results keyed to the old id still match.
        pendingEntityId = savedInstanceState != null ? savedInstanceState.getString("pickerRequestId") : null;
        if (pendingEntityId == null) {
            pendingEntityId = UUID.randomUUID().toString();
        }
        initViewModels();
        dismissAlertDialogs();
        showToolTip = AppUtils.getUserBooleanOrDefault("toolTipPref", Boolean.FALSE);
        if (savedInstanceState != null) {
            isRestored = true;
            currentRecordId = savedInstanceState.getString("pickerCaseId");
            departmentId = savedInstanceState.getString("departmentid");
            department = savedInstanceState.getString("department");
            accountId = savedInstanceState.getString("ACCOUNTID");
            contactId = savedInstanceState.getString("CONTACTID");
            contactName = savedInstanceState.getString("contactName");
            accountName = savedInstanceState.getString("accountName");
            entityId = savedInstanceState.getString("caseid");
            subject = savedInstanceState.getString("subject");
            contactNameText = savedInstanceState.getString("contact_name");
            status = savedInstanceState.getString("status");
            dueDate = savedInstanceState.getString("duedate");
            createdTime = savedInstanceState.getString("created_time");
            mode = savedInstanceState.getString("mode");
            agent = savedInstanceState.getString("agent");
            teamName = savedInstanceState.getString("teamName");
            requestId = savedInstanceState.getString("ticketid");
            // The channel name mirrors the restored contact name text.
            channelName = contactNameText;
            createdTimeValue = savedInstanceState.getString("created_time_gmt");
            layoutId = savedInstanceState.getString("layoutId");
            statusType = savedInstanceState.getString("statusType");
            lastStatus = savedInstanceState.getString("ticketStatus");
            caseOwner = savedInstanceState.getString("caseOwner");
            showMarketPlace = savedInstanceState.getBoolean("showMarketPlace");
            threadExtensions = savedInstanceState.getParcelableArrayList("threadExtensionList");
            subTabExtensions = savedInstanceState.getParcelableArrayList("subTabExtensionList");
            ticketMoreExtensions = savedInstanceState.getParcelableArrayList("ticketMoreExtension");
            Presenter existingPresenter = PresenterCache.getInstance().restorePresenter(savedInstanceState);
            if (existingPresenter instanceof TimerPresenter) {
                conversationListModel = (TimerPresenter) existingPresenter;
            }

            hasBlueprint = savedInstanceState.getBoolean("hasBlueprint");
            isClosureNotificationEnabled = savedInstanceState.getBoolean("isClosureNotificationEnabled");
            // A restored instance keeps its saved tool-tip flag instead of the preference read
            // above.
            showToolTip = savedInstanceState.getBoolean("toolTipPref", false);
            isArchived = savedInstanceState.getBoolean("isArchived");
            hasScheduledReply = savedInstanceState.getBoolean("hasScheduledReply");
            // hasFollowUpTicket is a three-state Boolean stored as an int: -1 means null or
            // unknown, 1 means true and 0 means false. This must match the encoding in
            // onSaveInstanceState.
            int value = savedInstanceState.getInt("hasFollowUpTicket", -1);
            hasFollowUpTicket = value == -1 ? null : value == 1;
            lockedTime = savedInstanceState.getString("lockedTime");
            relationshipType = savedInstanceState.getString("relationshipType");
            parentTicketId = savedInstanceState.getString("parentTicketId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ticketdetails_main_fragment, container,
                false);
    }

    @Override
    public void onDestroy() {
        // The task group and repository registration are released only when the fragment is really
        // being removed. A recreation keeps the tasks keyed by class name plus entityId.
        if (isRemoving()) {
            TaskExecutor.cancelGroup(getClass().getName() + entityId);
            AttachmentRepository.getInstance(getContext()).unregisterFragment(entityId);
        }
        // The stored preference is cleared on every destroy. A new instance therefore reads false
        // unless it restores the flag from saved state.
        AppUtils.setUserBoolean("toolTipPref", Boolean.FALSE);
        if (actionsHelper != null) {
            actionsHelper.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The deferred update is dropped so it cannot touch views that are being destroyed. The
        // flag is cleared so a later view can schedule it again.
        handler.removeCallbacks(deferredUpdate);
        isDelayedRefreshPending = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (actionsHelper != null) {
            actionsHelper.detach();
        }
        if (conversationPresenter != null) {
            conversationPresenter.cancelRequests();
        }
        if (conversationList != null) {
            // The conversation cursor is closed when the fragment leaves its activity.
            conversationList.closeCursorOnDetach();
        }
        SnackbarHelper.dismissSnackbar();
        super.onDetach();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0, 1 and 2 are all conversations, threads and comments. This matches the
        // filter index cases in onChildCountChanged.
        switch (position) {
            case 2:
                actionsHelper.showComments();
                loadPinnedItems(Module.COMMENTS);
                Analytics.trackEvent(1362);
                break;
            case 1:
                actionsHelper.showThreads();
                loadPinnedItems(Module.THREADS);
                Analytics.trackEvent(1361);
                break;
            case 0:
                actionsHelper.showAllConversations();
                loadPinnedItems(null);
                // This event is sent only when the filter index is not already 0.
                if (conversationFilterIndex != 0) {
                    Analytics.trackEvent(1360);
                }
                break;
        }
        conversationList.setCurrentFilterView(conversationFilterIndex);
        emptyView.setCurrentView(conversationFilterIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registers again on every resume. The matching unregister happens only on removal in
        // onDestroy.
        AttachmentRepository.getInstance(getContext()).registerFragment(entityId, this);
        PopUpWindowHolder.INSTANCE.getPopUpWindow();
        // An archived ticket whose attributes changed elsewhere is shown as unarchived. If it is
        // not archived, the change flag is simply cleared. Both branches need the fragment to be
        // attached; otherwise the flag stays set.
        if (isArchived && AppUtils.isTicketAttributeChanged() && isAttached) {
            isArchived = false;
            archiveLabelLayout.setVisibility(View.GONE);
            actionsHelper.onArchiveStateChanged();
        } else if (isAttached) {
            AppUtils.setTicketAttributeChanged(false);
        }
        // The reload is posted so it runs after the view has been laid out, not inside onResume.
        requireView().post(this::reloadTicket);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("departmentid", departmentId);
        savedInstanceState.putString("caseid", entityId);

        savedInstanceState.putString("pickerRequestId", pendingEntityId);
        savedInstanceState.putString("pickerCaseId", currentRecordId);
        savedInstanceState.putString("layoutId", layoutId);
        // The text currently shown is saved, not the backing fields, so the values on screen are
        // what get restored. Views that were never created are skipped.
        if (subjectView != null) {
            savedInstanceState.putString("subject", subjectView.getText().toString());
        }
        if (accountNameView != null) {
            savedInstanceState.putString("accountName", accountNameView.getText().toString());
        }
        if (contactNameView != null) {
            savedInstanceState.putString("contact_name", contactNameView.getText().toString());
        }
        if (statusView != null) {
            savedInstanceState.putString("status", statusView.getText().toString());
        }
        if (dueDateText != null) {
            savedInstanceState.putString("duedate", dueDateText.getText().toString());
        }
        if (createdTimeView != null) {
            savedInstanceState.putString("created_time", createdTimeView.getText().toString());
        }
        savedInstanceState.putString("statusType", statusType);
        savedInstanceState.putString("ticketStatus", lastStatus);

        savedInstanceState.putString("mode", mode);
        savedInstanceState.putString("agent", agent);
        savedInstanceState.putString("teamName", teamName);

        savedInstanceState.putString("ticketid", requestId);
        savedInstanceState.putString("created_time_gmt", createdTimeValue);
        savedInstanceState.putBoolean("hasBlueprint", hasBlueprint);
        savedInstanceState.putString("department", department);
        savedInstanceState.putBoolean("isClosureNotificationEnabled", isClosureNotificationEnabled);
        savedInstanceState.putBoolean("toolTipPref", showToolTip);
        savedInstanceState.putString("CONTACTID", contactId);
        savedInstanceState.putString("contactName", contactName);
        savedInstanceState.putString("ACCOUNTID", accountId);
        savedInstanceState.putBoolean("isArchived", isArchived);
        savedInstanceState.putBoolean("hasScheduledReply", hasScheduledReply);
        savedInstanceState.putString("lockedTime", lockedTime);
        savedInstanceState.putString("relationshipType", relationshipType);
        savedInstanceState.putString("parentTicketId", parentTicketId);
        savedInstanceState.putString("caseOwner",caseOwner);
        savedInstanceState.putBoolean("showMarketPlace",showMarketPlace);
        savedInstanceState.putParcelableArrayList("threadExtensionList",threadExtensions);
        savedInstanceState.putParcelableArrayList("subTabExtensionList",subTabExtensions);
        savedInstanceState.putParcelableArrayList("ticketMoreExtension",ticketMoreExtensions);

        // Encoded as -1, 0 or 1 to match the decoding in onCreate.
        savedInstanceState.putInt("hasFollowUpTicket", hasFollowUpTicket == null ? -1 : (hasFollowUpTicket ? 1 : 0));
        // The presenter is parked in the cache under this bundle and picked up again in onCreate.
        // onCreate accepts it only if it is a TimerPresenter.
        if (conversationListModel != null) {
            PresenterCache.getInstance().savePresenter(conversationListModel, savedInstanceState);
        }
    }

    @Override
    public void onStop() {
        // On a configuration change only the pending runnable is cancelled and resources are kept
        // for the recreated fragment. A real stop releases them.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            handler.removeCallbacks(configChangeRunnable);
        } else {
            releaseResources();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContentSecurity(view);
        // Record fetching starts only when the view model exists, and it uses the numeric orgId.
        if (activitiesViewModel != null)
            activitiesViewModel.fetchRecord(Long.parseLong(orgId), "tickets", false);
    }

    @Override
    public void showAttachmentResult(String actionLabel, String resultMessage) {
        // A snackbar needs an attached fragment, unsaved state and a root view. In any other state
        // the same label is shown as a toast.
        if (isAdded() && !isStateSaved() && (rootView != null)) {
            AppUtils.showSnackbar(rootView, AgentCache.INSTANCE.buildAssignmentLabel(hostActivity, actionLabel, resultMessage, false), 0);
        } else {
            ToastHelper.instance.showToast(AgentCache.INSTANCE.buildAssignmentLabel(hostActivity, actionLabel, resultMessage, false));
        }
    }

    @Override
    public void bindDrafts(Cursor draftsCursor) {
        actionsHelper.onDraftsLoaded(draftsCursor);
        // Status fields take precedence. When both are pending, the details fields are not loaded
        // in the same call.
        if (statusFieldsPending) {
            loadTicketStatusFields();
            return;
        }
        if (detailsFieldsPending) {
            loadTicketDetailsFields();
        }
    }

    public void openGenerateContent() {
        Analytics.trackEvent(2102);
        if (AppUtils.isNetworkConnected()) {
            // AI content generation needs the network. When offline, only a message is shown and
            // nothing is launched.
            Intent mIntent = new Intent(hostActivity, GenerateContentActivity.class);
            mIntent.putExtras(actionsHelper.getTicketExtras());
            mIntent.putExtra("isFromTD", true);
            mIntent.putExtra("orgId", orgId);
            mIntent.putExtra("departmentid", departmentId);
            mIntent.putExtra("entityId", entityId);
            mIntent.putExtra("type", "TICKET");
            // This uses request code 260, so the result goes through the compose handling in
            // onActivityResult.
            startActivityForResult(mIntent, 260);
        } else {
            AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
        }
    }

    public void openAiSummary() {
        Analytics.trackEvent(1945);
        if (AppUtils.isNetworkConnected()) {
            // The summary screen is started without a result, so nothing comes back to
            // onActivityResult.
            Intent mIntent = new Intent(hostActivity, GenerativeAISummaryActivity.class);
            mIntent.putExtra("orgId", orgId);
            mIntent.putExtra("departmentid", departmentId);
            mIntent.putExtra("entityId", entityId);
            mIntent.putExtra("type", "TICKET");
            startActivity(mIntent);
        } else {
            AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
        }
    }

    /**
     * Setting the follow-up state always rebuilds the follow-up tab, whatever the new value is.
     */
    public void setFollowUp(Boolean hasFollowUpTicket){
        this.hasFollowUpTicket=hasFollowUpTicket;
        addFollowupTab();

    }

    @Override
    public void openModule(Module module, String recordId) {
        // Opening a module record here unpins it from this ticket.
        attachmentController.unpinEntity(module.toCoroutineModule(), recordId, entityId, orgId);
    }


    @Override
    public void onChildCountChanged(int cnt) {
        conversationCount = cnt;
        // When the list is empty, the count is made INVISIBLE so it keeps its layout space, and
        // any pinned items panel is hidden.
        if (cnt == 0) {
            emptyStateHelper.show(emptyView);
            conversationCountView.setVisibility(View.INVISIBLE);
            if (isPinnedItemsLayoutVisible()) {
                hidePinnedItemsLayout();
            }
        } else {
            emptyStateHelper.show(conversationFilterSpinner);
            // The empty view is removed from layout entirely once there are items.
            emptyStateHelper.hide(emptyView, View.GONE);
            emptyStateHelper.show(conversationCountView);
            conversationCountView.setVisibility(View.VISIBLE);

            switch (conversationFilterIndex) {
                case 0:
                    // The all-conversations filter shows no count text, only the pinned panel.
                    conversationCountView.setText("");
                    showPinnedPanel();
                    break;
                case 1:
                    // Counts above one use the formatted plural text; exactly one uses the fixed
                    // single-item text.
                    if (cnt > 1) {
                        conversationCountView.setText(String.format(LocaleManager.getCurrentLocale(),
                                AppConstants.appContext.getResources()
                                        .getString(R.string.conversation_threads_in_total),
                                cnt));
                    } else {
                        conversationCountView.setText(AppConstants.appContext.getResources()
                                .getString(R.string.conversation_only_one_thread));
                    }
                    loadPinnedItems(Module.THREADS);
                    break;
                case 2:
                    if (cnt > 1) {
                        conversationCountView.setText(String.format(LocaleManager.getCurrentLocale(),
                                AppConstants.appContext.getResources()
                                        .getString(R.string.conversation_comments_in_total),
                                cnt));
                    } else {
                        conversationCountView.setText(AppConstants.appContext.getResources()
                                .getString(R.string.conversation_only_one_comment));
                    }
                    loadPinnedItems(Module.COMMENTS);
                    break;
            }
        }
    }

}
