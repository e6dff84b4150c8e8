package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import permissions.AccessContext;
import analytics.Analytics;
import app.attachment.AttachmentsFragment;
import com.zoho.support.R;
import com.zoho.support.activities.view.ActivitiesListActivity;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.FontArrayAdapter;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.ViewFader;
import com.zoho.evvevel.resources.FontManager;
import contract.StartActivityForResult;
import drawable.DrawableUtil;
import app.form.RecordLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import app.locale2.LocaleManager;
import app.macros.TicketMacrosViewModel;
import network.NetworkUtils;
import org.json.JSONObject;
import picker.SelectionViewModel;
import app.pins3.PinViewModel;
import portal.PortalFeatures;
import preview.PreviewHelper;
import app.ticket.timeline.RelatedListAdapter;
import app.ticket.timeline.RelatedViewModel;
import reminder.ReminderManager;
import resources.ResourceUtils;
import result.ActivityResult;
import result.ResultLauncher;
import app.sharing.SharedAccessDetails;
import app.listener.SelectionSheetBinder;
import ai.summary.ScreenCallbacks;
import summary.SummaryHelper;
import app.department.DisabledSelectionCallback;
import app.department.TextSelectionPrefs;
import ticket.TicketRecord;
import app.renvizo.presenter.TimerPresenter;
import app.blueprint.usecase.TransitionFormUseCase;

public class TicketDetailsFragment extends Fragment implements
        TicketDetailsPresenter.TicketDetailsView,
        ConversationListLinearLayout.ConversationListListener,
        AdapterView.OnItemSelectedListener,
        DateTimePickerDialog.DateTimeListener,
        ActionDialogFragment.DialogActionListener,
        OptionDialogFragment.OptionClickListener,
        TransitionListAdapter.TransitionListener,
        AttachmentsFragment.AttachmentActionListener,
        ScreenCallbacks {

    /**
     * Passed to openActivitiesList to choose which analytics event is tracked; any other value
     * tracks nothing.
     */
    public static int ACTION_PRIMARY = 1;
    public static int ACTION_SECONDARY = 2;
    private String sourceTicketId;
    private LinearLayout ticketStatusLayout;
    private String pendingAction;
    private LinearLayout lockedLabelLayout;
    TicketDetailsPresenter conversationPresenter;
    private LinearLayout archiveLabelLayout;
    View headerView;
    private LinearLayout followUpLabelLayout;
    ConversationListLinearLayout conversationList;
    String layoutId;
    SwipeRefreshLayout swipeRefresh;
    private LoadGate loadGate;
    String requestId;
    ConversationEmptyView emptyView;
    private TicketPresenter actionsHelper;
    String orgId;
    int selectedPosition;
    private String contactEmail;
    public String departmentId;
    boolean isAscending;
    private String contactPhone;
    public String accountId;
    private String accountName;
    public String contactId;
    private String status;
    public String contactName;
    WeakReference listenerRef;
    private String dueDate;
    private AlertDialog alertDialog;
    public String ticketNumber;
    private String createdTime;
    public String assigneeId;
    String department;
    private TicketEventHandler eventHandler;
    private ViewGroup modulesContainer;
    String clientType;
    private View rootView;
    private RecyclerView modulesList;
    String contactNameText;
    private Activity hostActivity;
    String viewType;
    private ScrollView scrollView;
    TicketMacrosViewModel macrosViewModel;
    int ticketPosition;
    private TextView subjectView;
    RecordLayout recordLayout;
    public String entityId;
    private TextView ticketIdView;
    private boolean isLayoutLoaded;
    String threadId;
    private TextView contactNameView;
    private Boolean isFollowing = Boolean.FALSE;
    JSONObject ticketJson;
    private TextView accountNameView;
    TimerPresenter timerPresenter;
    Cursor ticketCursor;
    private TextView createdTimeView;
    private TicketRecord ticketRecord;
    int primaryTextColor;
    private TextView statusView;
    AccessContext accessContext;
    int secondaryTextColor;
    private TextView dueDateText;
    SharedAccessDetails sharedAccessDetails;
    int accentColor;
    private TextView relativeDueDateView;
    int overdueColor;
    private TextView sharedCountView;
    int dueTodayColor;
    private TextView parentChildLabelView;
    int onHoldColor;
    private ViewGroup dueDateContainer;
    int closedColor;
    private ImageView modeIconView;
    int openColor;
    private ImageView ticketInfoView;
    String blueprintState;
    int linkColor;
    private ImageView parentChildDotView;
    String departmentIdOverride;
    MaterialProgressBar progressBar;
    private Space spaceView;
    View loadingView;
    private Group sharedGroup;
    String lastPreviewUrl;
    TextView conversationCountView;
    View agentLayout;
    boolean hasAttachments;
    Spinner conversationFilterSpinner;
    private RoundedBorderedImageView agentImageView;
    View pinnedItemsLayout;
    private ImageView teamImageSmallView;
    private ImageView teamImageView;
    ViewFader emptyStateHelper;
    SummaryHelper summaryHelper;
    String subject;
    String imSessionId;
    PreviewHelper previewHelper;
    String priority;
    ContentSecurityViewModel contentSecurityViewModel;
    String channel;
    RelatedViewModel relatedViewModel;
    String classification;
    ReminderManager reminderManager;
    String language;
    SelectionViewModel selectionViewModel;
    String entityIdText;
    String teamId;
    private String lockedTime;
    RelatedListAdapter adapter;
    private String lockedBy;
    private Boolean lockState;
    public String relationshipType = "";
    int conversationFilterIndex = 0;
    private boolean isTicketLoaded = false;
    boolean isEditMode = false;
    boolean isThreadExpanded = false;
    String cachedValue = null;
    ArrayList conversationItems = null;
    ArrayList conversationIds = null;
    boolean hasSummary = false;
    boolean canShowHeader = true;
    ImageUtility imageUtility = ImageUtility.INSTANCE;
    boolean isCurrentPage = false;
    boolean isRefreshScheduled = false;
    int scrollOffset = 0;
    boolean isConversationLoaded = false;
    boolean canShowDialogs = false;
    private String lastSearchText = "";
    private String blueprintName = "";
    String parentTicketId = "";
    boolean hasBlueprint = false;
    int eventCount = 0;
    boolean isOverdue = false;
    boolean isBannerShown = false;
    boolean blueprintStrictMode = false;
    boolean isSpamTicket = false;
    boolean isRestrictedPortal = false;
    String statusType = "";
    boolean isAssignInStrictMode = false;
    boolean hasAssistance = false;
    ArrayList selectedConversations = new ArrayList<>();
    ArrayList allowedValues = new ArrayList<>();
    ArrayList pinnedItems = new ArrayList<>();
    private boolean isPinnedLoaded = false;
    private boolean isModulesVisible = false;
    private boolean isSharedCountLoaded = false;
    private boolean isRefreshWaiting = false;
    boolean isReadOnlyMode = false;
    boolean ignoreBlueprintState = false;
    boolean isGuestView = false;
    boolean isDownloadRequired = false;
    int archivedCount = 0;
    PinViewModel pinViewModel = null;
    public boolean isOpenedFromNotification = false;
    public boolean isOpenedFromSearch = false;
    private boolean isAutoFitEnabled = true;
    /**
     * Resolved once, when the fragment is constructed, so a later time zone change is not
     * reflected in this field.
     */
    String userTimeZone = AttachmentUtils.instance.resolveTimeZone(AppUtils.getTimeZone());
    ArrayList sharedAgents = new ArrayList<>();
    private int archivedIndex = -1;
    private int selectedFilterIndex = -1;
    boolean isFirstLoad = true;
    public ArrayList attachmentIds = new ArrayList<>();
    Function3 onDateChangedCallback;
    ResultLauncher filePickerLauncher;
    private final Handler handler;
    private final Runnable releaseRunnable;
    private boolean isReleaseScheduled;
    private boolean isDelayedRefreshPending;
    private final Runnable deferredUpdate;
    ResultLauncher parentChildLauncher;
    private final ResultLauncher activityLauncher;

    /**
     * The result launchers are registered here, while the fragment is being constructed. AndroidX
     * requires registration before the fragment reaches STARTED, so moving these into a later
     * callback would throw. The handler is bound to the main looper, so the release and timeout
     * runnables always run on the UI thread.
     */
    public TicketDetailsFragment() {
        onDateChangedCallback = (Function3<Integer, Integer, String, Unit>) (first, second, value) -> onDateChanged(first, second, value);
        filePickerLauncher = registerForActivityResult(new StartActivityForResult(), result -> onFilePickerResult(this, (ActivityResult) result));
        handler = new Handler(Looper.getMainLooper());
        releaseRunnable = this::releaseResources;
        isReleaseScheduled = false;
        isDelayedRefreshPending = false;
        deferredUpdate = () -> onLoadingTimedOut();
        parentChildLauncher = registerForActivityResult(new StartActivityForResult(), result -> onParentChildResult(this, (ActivityResult) result));
        activityLauncher = registerForActivityResult(new StartActivityForResult(), result -> onActivityResultReceived(this, (ActivityResult) result));
    }

    /**
     * Package-level setters and accessors that let collaborating classes reach private state and
     * methods of a given fragment.
     */
    static void setTicketLoaded(TicketDetailsFragment fragment, boolean value) {
        fragment.isTicketLoaded = value;
    }

    // A value counts only when it is non-empty and not the literal "null".
    private boolean hasValue(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /**
     * Gatekeeping for the actions sheet. With limited access or a restricted portal, the tap does
     * nothing. Without edit rights, or in read-only mode, the sheet opens in read-only form. An
     * active blueprint state (non-null and not "_NONE_") blocks the sheet unless
     * ignoreBlueprintState is set. A null state counts as no blueprint.
     */
    private void onActionsClicked(View view) {
        Analytics.track(791);
        AccessContext access = accessContext;
        if ((access == null || !access.isLimitedAccess()) && !isRestrictedPortal) {
            AccessContext current = accessContext;
            if (current != null && !current.canEdit()) {
                actionsHelper.openActions(true);
                return;
            }
            if (isReadOnlyMode) {
                actionsHelper.openActions(true);
                return;
            }
            if (!ignoreBlueprintState) {
                String state = this.blueprintState;
                if (state != null && !state.equals("_NONE_")) {
                    return;
                }
            }
            actionsHelper.openActions(false);
        }
    }

    /**
     * A zero count leaves the label untouched. The label is also skipped when there is no context
     * (getString needs one) or when access is limited or unknown. For example, if the resource
     * label is "Shared" and count is 3, the text becomes "Shared (3)", formatted with the current
     * app locale.
     */
    private void updateSharedCount(int count) {
        if (count != 0 && getContext() != null) {
            AccessContext access = accessContext;
            if (access != null && !access.isLimitedAccess()) {
                sharedCountView.setText(String.format(LocaleManager.getCurrentLocale(), "%s (%d)", getString(R.string.shared_label), Integer.valueOf(count)));
            }
        }
    }

    static void setSharedCountLoaded(TicketDetailsFragment fragment, boolean value) {
        fragment.isSharedCountLoaded = value;
    }

    /**
     * Parent/child tickets open only while connected. Offline, the user gets a no-network toast
     * instead.
     */
    private void onRetryClicked(View v) {
        Analytics.track(2195);
        if (NetworkUtils.isConnected()) {
            openParentChildTickets();
            return;
        }
        AttachmentUtils.instance.showToast(getString(R.string.common_no_network_connection));
    }

    static void setTicketRecord(TicketDetailsFragment fragment, TicketRecord record) {
        fragment.ticketRecord = record;
    }

    private void hidePinnedItemsLayout() {
        pinnedItemsLayout.setVisibility(View.GONE);
    }

    private void onConversationAction(View v) {
        actionsHelper.showMoreActions();
    }

    /**
     * Precedence for the status icons: the dropdown chevron beats the lock, and the lock beats no
     * end icon. Only the dropdown branch keeps the existing click listener. The other branches
     * clear the listener and ripple foreground so the status is not tappable. The blueprint icon
     * is tinted with the overdue color when the ticket is overdue.
     */
    private void updateStatusDrawables(boolean showDropdown, boolean showLock) {
        Drawable blueprintIcon = null;
        if (hasBlueprint) {
            int color = isOverdue
                    ? ContextCompat.getColor(requireContext(), R.color.color_status_overdue)
                    : ContextCompat.getColor(requireContext(), R.color.blueprint_icon_color);
            blueprintIcon = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_blueprint);
            if (blueprintIcon != null) {
                blueprintIcon = DrawableUtil.wrap(blueprintIcon);
                DrawableUtil.setTint(blueprintIcon.mutate(), color);
            }
        }
        Drawable right = null;
        if (showDropdown) {
            right = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_chevron_down_bounded);
            if (right != null) {
                right = DrawableUtil.wrap(right);
                DrawableUtil.setTint(right.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, right, null);
        } else if (showLock) {
            right = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_lock_16);
            if (right != null) {
                right = DrawableUtil.wrap(right);
                DrawableUtil.setTint(right.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, right, null);
            statusView.setOnClickListener(null);
            statusView.setForeground(null);
        } else {
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, null, null);
            statusView.setOnClickListener(null);
            statusView.setForeground(null);
        }
        // When isAssigned() is true, this replaces whatever the branches above set. The start
        // drawable becomes null and only the lock is shown, and the status is made non-clickable.
        if (isAssigned()) {
            Drawable lock = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_lock_16);
            if (lock != null) {
                lock = DrawableUtil.wrap(lock);
                DrawableUtil.setTint(lock.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, lock, null);
            statusView.setOnClickListener(null);
            statusView.setForeground(null);
        }
    }

    static TicketDetailsHostFragment findDetailsFragmentOf(TicketDetailsFragment fragment) {
        return fragment.findDetailsFragment();
    }

    /**
     * Stops the page from collapsing while it reloads. The first child's minimum height is raised
     * to its current height, so it can only grow. The timeout callback is then rescheduled:
     * removing it first means only one 15000 ms (15 s) timeout is ever pending. Nothing happens
     * when the scroll view is missing or has no children.
     */
    private void startLoadingTimeout() {
        if (scrollView == null || scrollView.getChildCount() == 0) {
            return;
        }
        View child = scrollView.getChildAt(0);
        child.setMinimumHeight(Math.max(child.getMinimumHeight(), child.getHeight()));
        isDelayedRefreshPending = true;
        handler.removeCallbacks(deferredUpdate);
        handler.postDelayed(deferredUpdate, 15000L);
    }

    private void onCloseClicked(View v) {
        actionsHelper.dismiss();
    }

    private void observeTicketDetails() {
        relatedViewModel.getModules().observe(getViewLifecycleOwner(), (arg) -> {
            onTicketDetailsLoaded(this, (List) arg);
        });
    }

    static void loadTicketInformationOf(TicketDetailsFragment fragment) {
        fragment.loadTicketInformation();
    }

    /**
     * The order matters. bindViews must run first because later steps use conversationList,
     * swipeRefresh and the other views it assigns. createDataHelper must run before setThreadId
     * and before the load gate is created, since both depend on conversationPresenter.
     */
    private void setupViewsAndListeners() {
        isAutoFitEnabled = AppUtils.isAutoFitEnabled();
        AppUtils.setTicketAttributeChanged(false);
        rootView = getView();
        hostActivity = getActivity();
        emptyStateHelper = new ViewFader();

        bindViews();
        // Spam detection is a case-insensitive match of the view type against "Spam Cases". It
        // drives both read-only comments and the read-only flag passed to the activities list.
        isSpamTicket = "Spam Cases".equalsIgnoreCase(viewType);
        isRestrictedPortal = PortalFeatures.instance.isRestricted(orgId);

        loadArguments();
        syncParentState();

        createDataHelper();
        conversationPresenter.setThreadId(threadId);
        observeTicketDetails();

        loadGate = new LoadGate(this);
        // Comments are read-only for spam tickets or when "COMMENT" is blocked. isSpamTicket is
        // computed above, so that line must stay before this one.
        conversationList.setReadOnlyComment(isSpamTicket || isBlockedValue("COMMENT"));

        swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColors());
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefresh.setOnRefreshListener(() -> updateFabState());

        isRefreshScheduled = false;
        if (isCurrentPage) {
            updateAddCommentState();
        }

        eventHandler = new TicketEventHandler(this);

        // An approval screen opens automatically only when the host fragment was launched from
        // "EXTERNAL_APP" and the view type is "approvalId" (case-insensitive). The host is looked
        // up twice, so both lookups must return the same non-null fragment.
        boolean externalApproval = findDetailsFragment() != null
                && "EXTERNAL_APP".equals(findDetailsFragment().launchSource)
                && "approvalId".equalsIgnoreCase(viewType);

        if (externalApproval) {
            // new Handler() binds to the calling thread's looper. The 100 ms delay lets the rest
            // of this setup finish before the approval activity starts.
            new Handler().postDelayed(this::openApprovalActivity, 100L);
        }

        // Follow-up tickets are fetched only for an assigned ticket whose lock state is still
        // unknown, that is, null.
        if (isAssigned() && lockState == null) {
            fetchFollowupTickets();
        }

        if (isPermitted()) {
            observeViewModel();
        }

        setupTicketObservers();
        SelectionSheetBinder.observe(getViewLifecycleOwner(), selectionViewModel, getStatusPickerTag(),
                state -> onStatusActionRequested(state));
    }

    /**
     * Assigned tickets cannot change the due date; the user gets a toast instead. The stored value
     * is converted from the ISO UTC pattern to the display pattern the picker uses for both input
     * and output. The target request code 1 routes the picked value back to this fragment.
     */
    private void showDueDatePicker(String dueDateValue, View anchor) {
        if (isAssigned()) {
            AttachmentUtils.instance.showToastMessage(R.string.duedate_restriction_message);
            return;
        }
        Analytics.track(1431);
        String dateTime = DateTimeUtil.convertFormat(dueDateValue,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy, hh:mm a");
        DateTimePickerDialog picker = DateTimePickerDialog.newInstance(
                true, dateTime, "dd MMM yyyy, hh:mm a",
                "dd MMM yyyy, hh:mm a", false, -1L, -1L);
        picker.setTargetFragment(this, 1);
        picker.show(getFragmentManager(), "datetimepicker");
    }

    static void setupViewsAndListenersOf(TicketDetailsFragment fragment) {
        fragment.setupViewsAndListeners();
    }

    private void createDataHelper() {
        TicketDetailsPresenter.TicketParams params = new TicketDetailsPresenter.TicketParams(this.orgId, this.departmentId,
                this.contactNameText, this.viewType, this.entityId);
        params.setEntityIdText(this.entityIdText);
        conversationPresenter = new TicketDetailsPresenter(this.hostActivity, this, params, this);
        this.conversationList.setDataHelper(conversationPresenter);
    }

    private void onComposeClicked(View v) {
        Analytics.track(342);
        onRefreshRequested();
    }

    static void loadTicketContextOf(TicketDetailsFragment fragment) {
        fragment.loadTicketContext();
    }

    private void onTicketHeaderClicked(View view) {
        Analytics.track(342);
        onRefreshRequested();
    }

    /**
     * Long.parseLong throws on a null or non-numeric orgId, entityId or department id, so these
     * must be numeric strings before calling. departmentIdOverride, when set, takes precedence
     * over departmentId. accountId and contactId are added only when non-null, and lockedTime only
     * for assigned tickets. accessContext is dereferenced without a null check here.
     */
    private void openActivitiesList(int actionType) {
        if (getContext() == null) {
            return;
        }
        if (actionType == ACTION_SECONDARY) {
            Analytics.track(1539);
        } else if (actionType == ACTION_PRIMARY) {
            Analytics.track(1538);
        }
        Intent intent = new Intent(getContext(), ActivitiesListActivity.class);
        intent.putExtra("orgId", Long.parseLong(this.orgId));
        intent.putExtra("entityId", Long.parseLong(this.entityId));
        if (departmentIdOverride != null) {
            intent.putExtra("departmentId", Long.parseLong(departmentIdOverride));
        } else {
            intent.putExtra("departmentId", Long.parseLong(departmentId));
        }
        intent.putExtra("screen", "List");
        intent.putExtra("isReadOnly", isSpamTicket);
        intent.putExtra("sharedAccessDetails", sharedAccessDetails);
        intent.putExtra("isSpamTicket", isSpamTicket);
        if (isAssigned()) {
            intent.putExtra("lockedTime", lockedTime);
        }
        if (accountId != null) {
            intent.putExtra("accountId", Long.parseLong(accountId));
        }
        if (contactId != null) {
            intent.putExtra("contactId", Long.parseLong(contactId));
            intent.putExtra("contactName", contactName);
        }
        // Only the modules the user may view are passed on. For example, with task and call rights
        // but no event rights, the list is TASKS, CALLS.
        ArrayList<String> selectedModuleList = new ArrayList<>();
        if (accessContext.canViewTasks(1)) {
            selectedModuleList.add(com.zoho.support.coroutinebase.domain.model.Module.TASKS.name());
        }
        if (accessContext.canViewEvents(1)) {
            selectedModuleList.add(com.zoho.support.coroutinebase.domain.model.Module.EVENTS.name());
        }
        if (accessContext.canViewCalls(1)) {
            selectedModuleList.add(com.zoho.support.coroutinebase.domain.model.Module.CALLS.name());
        }
        intent.putExtra("modules", selectedModuleList);
        intent.putExtra("subject", subjectView.getText().toString());
        startActivityForResult(intent, 277);
        // The transition is applied only if the fragment is still attached after starting the
        // activity.
        if (isAdded() && getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }
    }

    /**
     * Only the page currently shown may change the host's action state. Actions are reported as
     * available only when the ticket has no blueprint.
     */
    private void updateSubtabState(boolean enabled) {
        if (!isCurrentPage) {
            return;
        }
        TicketDetailsHostFragment fragment = findDetailsFragment();
        if (fragment != null) {
            fragment.setActionState(!hasBlueprint, enabled);
        }
    }

    static void handleTransitionResultOf(TicketDetailsFragment fragment, TransitionFormUseCase.ResponseValue responseValue,
            String first, String second, Bundle bundle) {
        fragment.handleTransitionResult(responseValue, first, second, bundle);
    }

    /**
     * The whole method does nothing when the root view is null. In that case every view field
     * stays null, and later callers that use them would fail.
     */
    private void bindViews() {
        if (rootView != null) {

            subjectView = rootView.findViewById(R.id.subject);
            ticketInfoView = rootView.findViewById(R.id.ticket_info);
            ticketIdView = rootView.findViewById(R.id.ticket_id);
            modeIconView = rootView.findViewById(R.id.mode);
            contactNameView = rootView.findViewById(R.id.contact_name);
            accountNameView = rootView.findViewById(R.id.account_name);
            createdTimeView = rootView.findViewById(R.id.created_time);
            statusView = rootView.findViewById(R.id.status);
            sharedCountView = rootView.findViewById(R.id.share_ticket_label);
            parentChildLabelView = rootView.findViewById(R.id.parent_child_ticketing);
            parentChildDotView = rootView.findViewById(R.id.dot_parent_child_ticketing);
            sharedGroup = rootView.findViewById(R.id.group_shared);
            dueDateText = rootView.findViewById(R.id.due_date);
            dueDateContainer = rootView.findViewById(R.id.due_date_layout);
            relativeDueDateView = rootView.findViewById(R.id.relative_due_date);
            agentImageView = rootView.findViewById(R.id.agent);
            teamImageSmallView = rootView.findViewById(R.id.team_image_small);
            spaceView = rootView.findViewById(R.id.space);
            teamImageView = rootView.findViewById(R.id.team_image);
            agentLayout = rootView.findViewById(R.id.agent_layout);
            ticketStatusLayout = rootView.findViewById(R.id.ticketStatusLayout);
            lockedLabelLayout = rootView.findViewById(R.id.lockedLabel);
            archiveLabelLayout = rootView.findViewById(R.id.archiveLabel);
            followUpLabelLayout = rootView.findViewById(R.id.followUpLabel);

            ticketInfoView.setOnClickListener(v -> onDetailsTabClicked(v));

            // Typography tokens are optional. Any failure while applying them is swallowed, so
            // view binding and listener setup still complete.
            try {
                HashMap<View, Integer> viewMap = new HashMap<>();
                viewMap.put(subjectView, com.zoho.flux.R.style.typography_android_label_medium_medium);
                viewMap.put(ticketIdView, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(contactNameView, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(accountNameView, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(createdTimeView, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(statusView, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(dueDateText, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(relativeDueDateView, com.zoho.flux.R.style.typography_android_label_small_regular);
                viewMap.put(sharedCountView, com.zoho.flux.R.style.typography_android_label_small_medium);
                viewMap.put(parentChildLabelView, com.zoho.flux.R.style.typography_android_label_small_medium);
                AttachmentUtils.instance.applyTextViewFluxTokens(viewMap);
            } catch (Exception ignored) {
            }

            subjectView.setCustomSelectionActionModeCallback(new DisabledSelectionCallback());

            statusView.setCompoundDrawablePadding(AppUtils.dpToPx(4.0F));
            dueDateText.setCompoundDrawablePadding(AppUtils.dpToPx(4.0F));

            progressBar = rootView.findViewById(R.id.progress_bar);
            loadingView = rootView.findViewById(R.id.list_progress);
            scrollView = rootView.findViewById(R.id.scroll_view);
            conversationList = rootView.findViewById(R.id.main_linear_layout);
            conversationList.setIsAutoFit(isAutoFitEnabled);
            conversationList.setProtectedContentClickListener((threadItem, msgId, revealed, view, start, end) -> {
                onProtectedContentClick(threadItem, msgId, revealed, view, start, end);
            });
            conversationList.setRevealedContentProvider(msgId -> getRedactionMap(msgId));
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh_conversation_view);
            conversationCountView = rootView.findViewById(R.id.conversation_total_count);
            conversationFilterSpinner = rootView.findViewById(R.id.conversation_filter);
            pinnedItemsLayout = rootView.findViewById(R.id.pinned_items_layout);
            emptyView = rootView.findViewById(R.id.conversation_empty_view);
            // The modules container is looked up inside the scroll view, so scrollView must be
            // assigned above this line.
            modulesContainer = scrollView.findViewById(R.id.modules_view_container);

            // Tap and long-press on the ticket id are wired only when text selection is enabled in
            // preferences. Otherwise the id has no click handling.
            if (getContext() != null && TextSelectionPrefs.isTextSelectable(getContext())) {
                ticketIdView.setOnLongClickListener(this::onTicketIdLongClick);
                ticketIdView.setOnClickListener(this::onTicketIdClick);
            }

            setupModulesList();
            adapter = new RelatedListAdapter(onDateChangedCallback);
            modulesList.setAdapter(adapter);

            // The container is hidden unless modules were already marked visible. Re-binding keeps
            // the current visibility rather than resetting it.
            if (!isModulesVisible) {
                modulesContainer.setVisibility(View.GONE);
            }

            modulesContainer.findViewById(R.id.subtab_more).setOnClickListener(v -> showSubtabsList(v));

            updateStarIndicator();
            conversationCountView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            conversationList.setConversationListListener(this);

            final FontArrayAdapter filterAdapter = new FontArrayAdapter(
                    getContext(),
                    R.layout.conversationview_filter_spinner_item,
                    Arrays.asList(getResources().getStringArray(R.array.conversation_filter_spinner)),
                    FontManager.getTypeface(FontManager.Font.BOLD),
                    FontManager.getTypeface(FontManager.Font.REGULAR)
            );
            filterAdapter.setDropDownViewResource(R.layout.conversationview_filter_spinner_dropdown_item);
            conversationFilterSpinner.setAdapter(filterAdapter);
            conversationFilterSpinner.setOnItemSelectedListener(this);
            // Each bind resets the conversation filter to the first entry, keeping the stored
            // index and the list's filter view in step.
            conversationFilterIndex = 0;
            conversationList.setCurrentFilterView(0);

            // Posted with a 100 ms delay so the first subtab is selected after the spinner and
            // list have been laid out.
            conversationFilterSpinner.postDelayed(() -> selectFirstSubtab(), 100L);

            conversationList.setScrollView(scrollView);
            conversationList.setPortalId(orgId);
        }
    }

}
