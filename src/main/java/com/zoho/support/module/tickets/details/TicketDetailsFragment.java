/*
 * Shows one ticket's detail page inside a parent TicketDetailsFragment2: a header (subject,
 * request id, contact, account, status, due date, assignee), a filterable conversation list with
 * pinned items, a strip of related-module sub-tabs and a timer child fragment. Header values come
 * from a shared ticket Cursor at cursorPosition through loadTicketFromCursor, while conversation
 * cursors arrive from TicketDetailsPresenter through the bind* callbacks. User actions go through
 * TicketPresenter (actionsHelper). Permissions, shared-department access and content-security
 * state load asynchronously and then narrow which controls stay clickable. Setup is spread over
 * onCreate, onViewCreated, onActivityCreated and onResume, and many fields are chained aliases of
 * one view or value.
 */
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
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.core.graphics.drawable.DrawableCompat;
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
import app.pins3.PinViewModel;
import portal.PortalFeatures;
import app.ticket.timeline.RelatedListAdapter;
import app.ticket.timeline.RelatedViewModel;
import res.ResourceUtils;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import app.sharing.SharedAccessDetails;
import app.listener.SelectionSheetBinder;
import ai.summary.ScreenCallbacks;
import app.department.DisabledSelectionCallback;
import app.department.TextSelectionPrefs;
import app.renvizo.presenter.TimerPresenter;
import app.blueprint.usecase.TransitionFormUseCase;
import android.text.TextUtils;
import android.widget.ProgressBar;
import androidx.lifecycle.ViewModelProvider;
import app.provider.AppProviders;
import app.provider.TaskExecutor;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.conversations.pins.view.PinnedActivity;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.followup.view.FollowUpTicketsActivity;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.module.attachments.view.AttachmentsBrowserActivity;
import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.tickets.view.ParentChildTicketActivity;
import com.zoho.support.timeentry.view.TimeEntryListActivity;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.contentsecurity.util.DepartmentConfigCache;
import com.zoho.support.contentsecurity.views.ContentSecurityAlertDialog;
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel2;
import app.blueprint.usecase.SaveBlueprintUseCase;
import app.model2.RelatedListItem;
import entity.PortalEditions;
import tickets.Ticket2;

import picklist.viewmodel.SetSelectionViewModel;
import usecase.ResultCallback;
import usecase.UseCase;
import kotlin.Triple;
import org.json.JSONArray;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import app.provider.BackgroundTask;
import app.provider.TaskRunner;
import com.airbnb.lottie.LottieAnimationView;
import app.model.ListItem;
import app.model.SelectableStatus;
import app.model.SelectionResult;
import app.tickets.GetFollowUpTicketsUseCase;
import app.tickets.TicketLoader;
import ai.result.ModuleFilter;
import app.base.ErrorResult;
import app.base.TicketData;
import organization.PortalCache;
import media.AgentCache;
import presenter.SubTabBottomSheet;
import java.util.Collections;
import java.util.Map;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.LifecycleOwnerKt;
import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.contentsecurity.util.ContentSecurityAccess;
import com.zoho.support.contentsecurity.views.ContentSecurityDialogType;
import com.zoho.support.contentsecurity.views.MaskedContentActionPopup;
import com.zoho.support.custommodule.view.RelatedListDataActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import app.callbacks2.AbstractProgressCallback;
import formatting.AccessTypeFormatter;
import app.list.MarketplaceNavigator;
import app.prefs.SessionPrefs;
import selection.sheet.SelectionBottomSheet2;
import app.sharedaccess.DepartmentAccessUseCase;
import app.sharedaccess.SharedAccessUseCase;
import app.ticket.timeline.TicketListViewModel;
import app.thread.readinfo.ThreadReadInfoSheet;
import java.util.Locale;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.ArraySet;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import ai.summary.GenerativeAIOnboardingBottomSheet;
import comment.model.Comment;
import app.model.SelectionConfig;
import com.zoho.support.base.Injection;
import app.feeds.FeedTextFormatter;
import app.model5.RecordItem;
import app.model5.RecordModel;
import selection.sheet.SelectionBottomSheet;
import app.review.ui.TimerFragment;
import com.zoho.support.common.selection.models.SelectionMode;
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.tickets.view.ApprovalActivity;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.module.tickets.list.TicketListHelper;
import app.pins.Pins;
import app.brush.ViewUtils;
import org.json.JSONException;
import android.view.animation.DecelerateInterpolator;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.util.FieldPermissionUtils;
import com.zoho.support.util.RuleValidator;
import ai.GenerativeAIConfiguration;
import app.extensions.Extensions;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import attachments.AttachmentRepository;
import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.GenerativeAISummaryActivity;
import com.zoho.support.component.PopUpWindowHolder;
import com.zoho.support.multiTicketList.view.MultiTicketsListActivity;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.view.DetailViewActivity;
import app.provider.Presenter;
import app.provider.PresenterCache;
import java.util.Objects;
import java.util.UUID;
import android.widget.Toast;
import app.locale2.ThemeHelper;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.network.APIException;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.ApiErrorUtils;

/**
 * Acts as the view for TicketDetailsPresenter and as the listener for the conversation list, the
 * filter spinner, the date-time picker, the option and action dialogs, the blueprint transition
 * list, attachment actions and the AI onboarding sheet, so each of those components calls back
 * into this one page.
 */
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
     * Source values that onTabClicked and openActivitiesList receive with a tab click; they only
     * choose which analytics event is tracked before the same screen opens.
     */
    public static int ACTION_PRIMARY = 1;
    public static int ACTION_SECONDARY = 2;
    private String sourceTicketId;
    private LinearLayout ticketStatusLayout;
    private String pendingAction;
    private LinearLayout lockedLabelLayout;
    /**
     * Loads and binds conversation data (threads, comments, drafts); it is created in
     * createDataHelper and also handed to conversationList as its data helper.
     */
    TicketDetailsPresenter conversationPresenter;
    private LinearLayout archiveLabelLayout;
    View headerView;
    private LinearLayout followUpLabelLayout;
    final FollowUpSettings followUpSettings = new FollowUpSettings(true);
    ConversationListLinearLayout conversationList;
    String layoutId;
    SwipeRefreshLayout swipeRefresh;
    private LoadGate loadGate;
    String requestId;
    ConversationEmptyView emptyView;
    /**
     * Created in onActivityCreated after the view setup has run, so setup code reaches it only
     * later, through listeners and callbacks.
     */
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
    String status;
    public String contactName;
    /**
     * Held weakly, so the page does not keep the callback's owner reachable; notifyPageDisplayed
     * and the first-load completion in showCursor call onPageReady when it is still present.
     */
    WeakReference listenerRef;
    private String dueDate;
    private AlertDialog alertDialog;
    public String ticketNumber;
    private String createdTime;
    public String assigneeId;
    String department;
    private ViewGroup modulesContainer;
    String clientType;
    View rootView;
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
    int loadedCount;
    boolean isLoadComplete;
    String threadId;
    private TextView contactNameView;
    private Boolean isFollowing = Boolean.FALSE;
    JSONObject ticketJson;
    private TextView accountNameView;
    TimerPresenter timerPresenter;
    Cursor ticketCursor;
    private TextView createdTimeView;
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
    /**
     * Fades the empty view, the count label and the spinner in and out as onChildCountChanged
     * reports zero or more items.
     */
    ViewFader emptyStateHelper;
    String subject;
    String imSessionId;
    String priority;
    ContentSecurityViewModel contentSecurityViewModel;
    String channel;
    RelatedViewModel relatedViewModel;
    String classification;
    String language;
    SetSelectionViewModel selectionViewModel;
    String entityIdText;
    String teamId;
    private String lockedTime;
    RelatedListAdapter adapter;
    private String lockedBy;
    private Boolean lockState;
    /**
     * Filled from the RELATIONSHIP_TYPE column. "Parent" or "Child" shows the relationship label
     * and lets buildTabs add the parent-child tab; "None" hides the label.
     */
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
    boolean isRefreshScheduled = false;
    int scrollOffset = 0;
    boolean isConversationLoaded = false;
    boolean canShowDialogs = false;
    String lastSearchText = "";
    private String blueprintName = "";
    String parentTicketId = "";
    boolean hasBlueprint = false;
    int eventCount = 0;
    boolean isOverdue = false;
    boolean isBannerShown = false;
    String blueprintStrictMode = null;
    boolean isSpamTicket = false;
    boolean isRestrictedPortal = false;
    String statusType = "";
    boolean isAssignInStrictMode = false;
    boolean hasAssistance = false;
    ArrayList selectedConversations = new ArrayList<>();
    /**
     * Field names listed under "fields" in the blueprint strict-mode JSON; isAllowedValue looks
     * values up here.
     */
    ArrayList allowedValues = new ArrayList<>();
    ArrayList pinnedItems = new ArrayList<>();
    private boolean isPinnedLoaded = false;
    private boolean isModulesVisible = false;
    private boolean isSharedCountLoaded = false;
    private boolean isRefreshWaiting = false;
    boolean isReadOnlyMode = false;
    boolean ignoreBlueprintState = false;
    boolean isGuestView = false;
    int isDownloadRequired = 0;
    int archivedCount = 0;
    PinViewModel pinViewModel = null;
    public boolean isOpenedFromNotification = false;
    public boolean isOpenedFromSearch = false;
    private boolean isAutoFitEnabled = true;
    /**
     * The user's time zone, resolved once when the fragment object is built.
     */
    String userTimeZone = AttachmentUtils.instance.resolveTimeZone(AppUtils.getTimeZone());
    ArrayList sharedAgents = new ArrayList<>();
    private int archivedIndex = -1;
    private int selectedFilterIndex = -1;
    boolean isFirstLoad = true;
    boolean hasPendingError = false;
    public ArrayList attachmentIds = new ArrayList<>();
    Function3 onDateChangedCallback;
    ActivityResultLauncher filePickerLauncher;
    /**
     * Main-looper handler for two delayed tasks: deferredUpdate, which clears the scroll content's
     * pinned minimum height, and configChangeRunnable, which runs releaseResources to hide
     * revealed masked content.
     */
    private final Handler handler;
    private final Runnable releaseRunnable;
    private boolean isReleaseScheduled;
    private boolean isDelayedRefreshPending;
    private final Runnable deferredUpdate;
    ActivityResultLauncher parentChildLauncher;
    final ActivityResultLauncher activityLauncher;

    /**
     * The three launchers are registered in the constructor because registerForActivityResult has
     * to be called before the fragment reaches the CREATED state.
     */
    public TicketDetailsFragment() {
        // Receives (source, position, key) from the sub-tab adapter and the sub-tab sheet and
        // forwards them to onTabClicked.
        onDateChangedCallback = (Function3<Integer, Integer, String, Unit>) (first, second, value) -> onTabClicked(first, second, value);
        // Used by openPinnedActivity; its result goes to onReloadResult, which reloads pins when
        // the screen reports a change.
        filePickerLauncher = registerForActivityResult(new StartActivityForResult(), result -> onReloadResult((ActivityResult) result));
        handler = new Handler(Looper.getMainLooper());
        releaseRunnable = this::releaseResources;
        // Both fields hold the same Runnable, so removing either one cancels the task posted under
        // the other name.
        configChangeRunnable = releaseRunnable;
        isReleaseScheduled = false;
        isDelayedRefreshPending = false;
        deferredUpdate = () -> resetScrollHeight();
        // Used by openParentChildTickets; its result goes to onDetailsResult.
        parentChildLauncher = registerForActivityResult(new StartActivityForResult(), result -> onDetailsResult((ActivityResult) result));
        // Results reach onEditResult, which refreshes the ticket and records an update on
        // RESULT_OK.
        activityLauncher = registerForActivityResult(new StartActivityForResult(), result -> onEditResultReceived(this, (ActivityResult) result));
    }

    /**
     * Package-level static accessors like this let anonymous callbacks and other classes in the
     * package reach private state of a given fragment instance.
     */
    static void setTicketLoaded(TicketDetailsFragment fragment, boolean value) {
        fragment.isTicketLoaded = value;
    }

    // A value counts only when it is non-empty and not the literal "null".
    private boolean hasValue(String value) {
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /**
     * Handles taps on the shared-count label. Limited access or a restricted portal makes the tap
     * do nothing; missing edit rights or read-only mode open the share screen read-only; a
     * blueprint state other than null or "_NONE_" blocks it unless ignoreBlueprintState is set;
     * otherwise the share screen opens editable.
     */
    private void onActionsClicked(View view) {
        Analytics.track(791);
        AccessContext access = accessContext;
        if ((access == null || !access.isLimitedAccess()) && !isRestrictedPortal) {
            AccessContext current = accessContext;
            if (current != null && !current.canEdit()) {
                actionsHelper.openShareTicket(true);
                return;
            }
            if (isReadOnlyMode) {
                actionsHelper.openShareTicket(true);
                return;
            }
            if (!ignoreBlueprintState) {
                String state = this.blueprintState;
                if (state != null && !state.equals("_NONE_")) {
                    return;
                }
            }
            actionsHelper.openShareTicket(false);
        }
    }

    /**
     * A zero count leaves the label as it is. For example count 3 produces the shared label
     * followed by " (3)", formatted with the current locale; the label is written only once
     * accessContext is loaded and not limited.
     */
    private void updateSharedCount(int count) {
        if (count != 0 && getContext() != null) {
            AccessContext access = accessContext;
            if (access != null && !access.isLimitedAccess()) {
                sharedCountView.setText(String.format(LocaleManager.getCurrentLocale(), "%s (%d)", getString(R.string.shared_label), count));
            }
        }
    }

    static void setSharedCountLoaded(TicketDetailsFragment fragment, boolean value) {
        fragment.isSharedCountLoaded = value;
    }

    /**
     * Bound to the parent-child label; it opens the related tickets screen only when a network
     * connection is present, otherwise it shows a no-network toast.
     */
    private void onRetryClicked(View v) {
        Analytics.track(2195);
        if (NetworkUtils.isConnected()) {
            openParentChildTickets();
            return;
        }
        AttachmentUtils.instance.showToast(getString(R.string.common_no_network_connection));
    }

    static void setContactDetailsProvider(TicketDetailsFragment fragment, Ticket2 ticket) {
        fragment.contactDetailsProvider = ticket;
    }

    private void hidePinnedItemsLayout() {
        pinnedItemsLayout.setVisibility(View.GONE);
    }

    /**
     * Bound to the contact name in loadTicketFromCursor; onTicketLoaded clears it when shared
     * access applies.
     */
    private void onConversationAction(View v) {
        actionsHelper.openContactDetails();
    }

    /**
     * The start drawable is the blueprint icon when the ticket has a blueprint, tinted with the
     * overdue or the blueprint color by isOverdue. The end drawable is a chevron when showDropdown
     * is true or a lock when showLock is true.
     */
    private void updateStatusDrawables(boolean showDropdown, boolean showLock) {
        Drawable blueprintIcon = null;
        if (hasBlueprint) {
            int color = isOverdue
                    ? ContextCompat.getColor(requireContext(), R.color.color_status_overdue)
                    : ContextCompat.getColor(requireContext(), R.color.blueprint_icon_color);
            blueprintIcon = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_blueprint);
            if (blueprintIcon != null) {
                blueprintIcon = DrawableCompat.wrap(blueprintIcon);
                // mutate() gives this drawable its own state so the tint does not change other
                // views that load the same resource.
                DrawableCompat.setTint(blueprintIcon.mutate(), color);
            }
        }
        Drawable right = null;
        // The dropdown branch keeps the existing click listener and foreground, while the lock and
        // plain branches clear them so the status no longer behaves as a button.
        if (showDropdown) {
            right = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_chevron_down_bounded);
            if (right != null) {
                right = DrawableCompat.wrap(right);
                DrawableCompat.setTint(right.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, right, null);
        } else if (showLock) {
            right = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_lock_16);
            if (right != null) {
                right = DrawableCompat.wrap(right);
                DrawableCompat.setTint(right.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, right, null);
            statusView.setOnClickListener(null);
            statusView.setForeground(null);
        } else {
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(blueprintIcon, null, null, null);
            statusView.setOnClickListener(null);
            statusView.setForeground(null);
        }
        // When isLocked() is true, this replaces whatever the branches above set. The start
        // drawable becomes null and only the lock is shown, and the status is made non-clickable.
        if (isLocked()) {
            Drawable lock = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_lock_16);
            if (lock != null) {
                lock = DrawableCompat.wrap(lock);
                DrawableCompat.setTint(lock.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            statusView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, lock, null);
            statusView.setOnClickListener(null);
            statusView.setForeground(null);
        }
    }

    static TicketDetailsFragment2 findDetailsFragmentOf(TicketDetailsFragment fragment) {
        return fragment.getParentTabFragment();
    }

    /**
     * Pins the scroll content to at least its current height so the page does not shrink while a
     * thread reloads. For example content 2400 px tall with minimum 0 gets minimum 2400.
     * deferredUpdate clears it after 15000 ms, or after 1500 ms once scheduleDelayedRefresh runs.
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
        actionsHelper.openCustomerDetails();
    }

    /**
     * The related-list result that onViewCreated's fetchRecord requests is turned into the sub-tab
     * strip by buildTabs; observing with the view lifecycle stops updates when the view is
     * destroyed.
     */
    private void observeTicketDetails() {
        activitiesViewModel.getResult().observe(getViewLifecycleOwner(), (arg) -> {
            onTabsLoaded(this, (List) arg);
        });
    }

    static void loadTicketInformationOf(TicketDetailsFragment fragment) {
        fragment.loadTicketDetailsFields();
    }

    /**
     * Full page setup once the view exists. bindViews must run before loadTicketFromCursor, which
     * writes into those views, and the cursor load must run before createDataHelper because the
     * presenter parameters read orgId, departmentId and entityId that the cursor fills.
     */
    private void setupViewsAndListeners() {
        isAutoFitEnabled = AppUtils.isAutoFitEnabled();
        AppUtils.setTicketAttributeChanged(false);
        // rootView and timerContainer name the same root view.
        rootView = timerContainer = getView();
        hostActivity = getActivity();
        emptyStateHelper = new ViewFader();

        bindViews();
        // viewType is compared case-insensitively with "Spam Cases"; a spam page makes comments
        // read-only below.
        isSpamTicket = "Spam Cases".equalsIgnoreCase(viewType);
        isRestrictedPortal = PortalFeatures.instance.isRestricted(orgId);

        loadTicketFromCursor();
        notifyParentState();

        createDataHelper();
        conversationPresenter.setSelectedThreadId(threadId);
        observeTicketDetails();

        // loadGate and attachmentViewModel refer to one LoadGate instance.
        loadGate = attachmentViewModel = new LoadGate(this);
        // Comments become read-only for spam tickets or when blueprint strict mode lists "COMMENT"
        // among its blocked actions.
        conversationList.setReadOnlyComment(isSpamTicket || isBlockedValue("COMMENT"));

        swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColors());
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefresh.setOnRefreshListener(() -> actionsHelper.refreshConversationList());

        isRefreshScheduled = false;
        // isVisibleToUser is set by setVisibleToUser from the host pager, so only the visible page
        // pushes its add-comment state.
        if (isVisibleToUser) {
            updateAddCommentState();
        }

        // An approval opened from an external app (parent sourceType "EXTERNAL_APP" with viewType
        // "approvalId") opens the approval screen after 100 ms.
        boolean externalApproval = getParentTabFragment() != null
                && "EXTERNAL_APP".equals(getParentTabFragment().sourceType)
                && "approvalId".equalsIgnoreCase(viewType);

        if (externalApproval) {
            new Handler().postDelayed(this::openApprovalActivity, 100L);
        }

        // Follow-up tickets are fetched only for a locked ticket whose lock state is still
        // unknown, that is, null.
        if (isLocked() && lockState == null) {
            fetchFollowupTickets();
        }

        // Pins are observed only for non-guest users outside the free and express editions.
        if (isPermitted()) {
            observePinViewModel();
        }

        setupTicketObservers();
        // Status picker results come back through the activity-scoped selection view model under
        // this page's own tag, so each page only receives its own selections.
        SelectionSheetBinder.observe(getViewLifecycleOwner(), sharedViewModel, getStatusPickerTag(),
                state -> onStatusActionRequested(state));
    }

    /**
     * A locked ticket only gets a toast. Otherwise the stored ISO UTC string is converted to "dd
     * MMM yyyy, hh:mm a" for the picker; request code 1 targets this fragment, whose
     * onDateSelected saves the choice, and the "datetimepicker" tag lets dismissOpenDialogs find
     * it.
     */
    private void showDueDatePicker(String dueDateValue, View anchor) {
        if (isLocked()) {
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

    /**
     * Builds the conversation presenter from the current org, department, view type and entity
     * ids, so it has to run after those fields are filled; CursorStateTracker then receives the
     * cursors delivered through bindTicket and bindAttachments.
     */
    private void createDataHelper() {
        TicketDetailsPresenter.TicketParams params = new TicketDetailsPresenter.TicketParams(this.orgId, this.departmentId,
                this.contactNameText, this.viewType, this.entityId);
        params.setThreadId(this.entityIdText);
        conversationPresenter = new TicketDetailsPresenter(this.hostActivity, this, params, this);
        cursorAdapter = new CursorStateTracker(this);
        this.conversationList.setDataHelper(conversationPresenter);
    }

    /**
     * Assignee taps from updateAssigneeView land here or in onTicketHeaderClicked; both open the
     * assignment screen through onRefreshRequested.
     */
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
     * The ids are parsed with Long.parseLong, so they must be numeric strings; a shared department
     * id in departmentIdOverride takes precedence over departmentId. The module list is built from
     * accessContext, which must already be loaded. Request code 277 is handled by the 276–278
     * branch of onActivityResult.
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
        if (isLocked()) {
            intent.putExtra("lockedTime", lockedTime);
        }
        if (accountId != null) {
            intent.putExtra("accountId", Long.parseLong(accountId));
        }
        if (contactId != null) {
            intent.putExtra("contactId", Long.parseLong(contactId));
            intent.putExtra("contactName", contactName);
        }
        // Only modules the user may view are passed, e.g. tasks and calls but not events when only
        // those two are allowed.
        ArrayList<String> selectedModuleList = new ArrayList<>();
        if (accessContext.canViewTasks()) {
            selectedModuleList.add(com.zoho.support.coroutinebase.domain.model.Module.TASKS.name());
        }
        if (accessContext.canViewEvents()) {
            selectedModuleList.add(com.zoho.support.coroutinebase.domain.model.Module.EVENTS.name());
        }
        if (accessContext.canViewCalls()) {
            selectedModuleList.add(com.zoho.support.coroutinebase.domain.model.Module.CALLS.name());
        }
        intent.putExtra("modules", selectedModuleList);
        intent.putExtra("subject", subjectView.getText().toString());
        startActivityForResult(intent, 277);
        if (isAdded() && getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }
    }

    /**
     * Only the visible page updates the parent's close state; refreshClosedState passes true for
     * Closed or On Hold tickets, and the parent also gets whether the ticket lacks a blueprint.
     */
    private void updateSubtabState(boolean enabled) {
        if (!isVisibleToUser) {
            return;
        }
        TicketDetailsFragment2 fragment = getParentTabFragment();
        if (fragment != null) {
            fragment.setCloseState(!hasBlueprint, enabled);
        }
    }

    static void handleTransitionResultOf(TicketDetailsFragment fragment, TransitionFormUseCase.ResponseValue responseValue,
            String first, String second, Bundle bundle) {
        fragment.handleTransitionResult(responseValue, first, second, bundle);
    }

    /**
     * Several views are stored under two or three field names at once, e.g. ticketInfoView,
     * dueDateButton and headerImage all refer to R.id.ticket_info, so enabling or disabling one
     * name affects the others.
     */
    private void bindViews() {
        if (rootView != null) {

            subjectView = rootView.findViewById(R.id.subject);
            ticketInfoView = dueDateButton = headerImage = rootView.findViewById(R.id.ticket_info);
            ticketIdView = rootView.findViewById(R.id.ticket_id);
            modeIconView = rootView.findViewById(R.id.mode);
            contactNameView = rootView.findViewById(R.id.contact_name);
            accountNameView = rootView.findViewById(R.id.account_name);
            createdTimeView = rootView.findViewById(R.id.created_time);
            statusView = rootView.findViewById(R.id.status);
            sharedCountView = actionButton = rootView.findViewById(R.id.share_ticket_label);
            parentChildLabelView = rootView.findViewById(R.id.parent_child_ticketing);
            parentChildDotView = chevronIcon = rootView.findViewById(R.id.dot_parent_child_ticketing);
            sharedGroup = groupView = rootView.findViewById(R.id.group_shared);
            dueDateText = rootView.findViewById(R.id.due_date);
            dueDateContainer = rootView.findViewById(R.id.due_date_layout);
            relativeDueDateView = closedTimeView = rootView.findViewById(R.id.relative_due_date);
            agentImageView = assigneeImage = rootView.findViewById(R.id.agent);
            teamImageSmallView = teamAgentBadge = rootView.findViewById(R.id.team_image_small);
            spaceView = teamSpace = rootView.findViewById(R.id.space);
            teamImageView = teamImage = rootView.findViewById(R.id.team_image);
            agentLayout = assigneeContainer = agentImageContainer = rootView.findViewById(R.id.agent_layout);
            ticketStatusLayout = bottomBar = rootView.findViewById(R.id.ticketStatusLayout);
            lockedLabelLayout = rootView.findViewById(R.id.lockedLabel);
            archiveLabelLayout = rootView.findViewById(R.id.archiveLabel);
            followUpLabelLayout = rootView.findViewById(R.id.followUpLabel);

            ticketInfoView.setOnClickListener(v -> onDetailsTabClicked(v));

            // Typography tokens are applied best-effort; any exception is ignored so styling
            // cannot stop the rest of the binding.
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
            // Taps on masked text in a conversation item open the unmask/view popup, and the
            // revealed-content provider supplies already revealed texts per message id, an empty
            // map before content security is set up.
            conversationList.setProtectedContentClickListener((threadItem, msgId, revealed, view, start, end) -> {
                showMaskedContentPopup(threadItem, msgId, revealed, view, start, end);
            });
            conversationList.setRevealedContentProvider(msgId -> getRedactionMap(msgId));
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh_conversation_view);
            conversationCountView = rootView.findViewById(R.id.conversation_total_count);
            conversationFilterSpinner = rootView.findViewById(R.id.conversation_filter);
            pinnedItemsLayout = rootView.findViewById(R.id.pinned_items_layout);
            emptyView = rootView.findViewById(R.id.conversation_empty_view);
            // The modules container is looked up inside the scroll view and is also stored as
            // assignContainer and, below, as containerView.
            modulesContainer = assignContainer = scrollView.findViewById(R.id.modules_view_container);
            containerView = modulesContainer;

            // Tap and long-press copy the ticket id only when the text-selection preference allows
            // it.
            if (getContext() != null && TextSelectionPrefs.isTextSelectable(getContext())) {
                ticketIdView.setOnLongClickListener(this::onTicketIdLongClick);
                ticketIdView.setOnClickListener(this::onTicketIdClick);
            }

            setupModulesList();
            adapter = new RelatedListAdapter(onDateChangedCallback);
            modulesList.setAdapter(adapter);

            // The strip stays hidden on the first bind until buildTabs or syncExtensions has items
            // and updateEmptyStateVisibility shows it.
            if (!isModulesVisible) {
                modulesContainer.setVisibility(View.GONE);
            }

            modulesContainer.findViewById(R.id.subtab_more).setOnClickListener(v -> showSubtabsList(v));

            updateStarIndicator();
            conversationCountView.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
            conversationList.setConversationListListener(this);

            // Filter entries come from the conversation_filter_spinner array; onItemSelected
            // treats position 1 as threads and position 2 as comments, leaving 0 as all
            // conversations.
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
            conversationFilterIndex = 0;
            conversationList.setCurrentFilterView(0);

            // Selecting position 0 again after 100 ms re-triggers onItemSelected for the default
            // filter.
            conversationFilterSpinner.postDelayed(() -> selectFirstSubtab(), 100L);

            conversationList.setScrollView(scrollView);
            conversationList.setPortalId(orgId);
        }
    }

    /**
     * Intent and bundle keys shared by several of the screens this page opens.
     */
    private static final String ENTITY_ID = "entityId";
    private static final String HAS_BLUEPRINT = "hasBlueprint";
    private static final String DATA_JSON = "dataJson";
    private static final String SHARED_DEPARTMENT_ID = "sharedDepartmentId";

    private String currentTicketId;
    private AlertDialog progressDialog;
    String channelName;
    /**
     * Receives the primary and secondary cursors from bindTicket and bindAttachments and is told
     * when the page is displayed or the UI is ready.
     */
    private CursorStateTracker cursorAdapter;
    private ViewGroup containerView;
    String createdTime2;
    RecordLayout attachmentHelper;
    /**
     * Ticket record loaded by loadSubtabDetails; field visibility checks read it, and
     * updateSubtabCounts does nothing while it is null.
     */
    private Ticket2 contactDetailsProvider;
    /**
     * Profile permissions from OrgPermissionCache; the same object is also stored in permissions
     * and accessContext.
     */
    AccessContext ticketDataSource;
    /**
     * Shared-access rights for a ticket from a shared department, loaded by loadSharedAccess; null
     * means no shared restrictions have been applied.
     */
    SharedAccessDetails approvalInfo;
    private Group groupView;
    private ImageView agentIconView;
    PinViewModel attachmentController;
    ContentSecurityViewModel2 contentSecurityHelper;
    RelatedViewModel activitiesViewModel;
    String lastStatus;
    TicketMacrosViewModel approvalsViewModel;
    SetSelectionViewModel sharedViewModel;
    /**
     * Set once a follow-up tab has been added, so neither buildTabs nor addFollowupTab adds a
     * second one.
     */
    private boolean followupAdded = false;
    /**
     * Filled from the IS_ARCHIVED column; it shows the archive label and keeps the bottom bar
     * visible.
     */
    boolean hasPendingChanges = false;
    boolean isGuest = false;
    String blueprintDetails = "";
    /**
     * Set when the ticket's department is not one the user belongs to; it routes loading through
     * loadTicketStatusFields and keeps the due-date button disabled until access is known.
     */
    boolean hasCountData = false;
    /**
     * Set when the ticket is shared but the user already belongs to its department, or when the
     * access type is "_NONE_"; it hides the shared group.
     */
    boolean hideTransitionGroup = false;
    boolean hasDepartmentOverride = false;
    /**
     * Shared count from the department-access response; zero hides the shared group in
     * updateTransitionGroupVisibility.
     */
    int assignmentStatusCode = 0;
    /**
     * Sub-tab items shown by the strip and the sub-tab sheet; tab clicks index into this list by
     * position.
     */
    ArrayList extensionItems = new ArrayList<>();
    ActivityResultLauncher activityResultLauncher;

    private void showPermissionDeniedMessage(View v) {
        AppUtils.showSnackbar(rootView, getString(R.string.common_agent_update_permission_denied_info), Snackbar.LENGTH_LONG);
    }

    /**
     * The view model is fragment-scoped, so revealed masks survive a configuration change. Dialog
     * confirmations arrive under "contentSecurityDialogResult"; pending actions open the dialog,
     * and loading toggles the progress dialog.
     */
    private void setupContentSecurity(View  view) {

        DepartmentConfigCache.ensureLoaded(orgId);

        contentSecurityHelper = new ViewModelProvider(this).get(ContentSecurityViewModel2.class);
        getChildFragmentManager().setFragmentResultListener(
                "contentSecurityDialogResult",
                getViewLifecycleOwner(),
                this::onContentSecurityResult
        );

        contentSecurityHelper.getPendingActionLiveData().observe(
                getViewLifecycleOwner(),
                pendingAction -> onPendingActionChanged(this, (ContentSecurityViewModel2.PendingAction) pendingAction)
        );
        contentSecurityHelper.getLoadingLiveData().observe(getViewLifecycleOwner(),
                loading -> toggleProgressDialog((Boolean) loading));

        // Masks revealed before recreation get a new hide timeout for whatever time is left, e.g.
        // 75000 ms remaining is scheduled as is, and an expired reveal is reset at once.
        if(contentSecurityHelper.hasRevealedMasks()){
            long left = contentSecurityHelper.getRevealTimeRemaining();
            if(left > 0){
                scheduleUnmaskTimeout(left);
            }else{
                contentSecurityHelper.reset();
            }
        }

        contentSecurityHelper.getResultLiveData().observe(
                getViewLifecycleOwner(),
                event -> onMaskRedactResult((ContentSecurityViewModel2.SingleUseEvent) event)
        );
    }

    static void forwardStatusViews(TicketDetailsFragment fragment) {
        fragment.updateStatusViews();
    }

    private void showStrictModeMessage(View v) {
        AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
    }

    /**
     * Nothing happens for an empty entityId. Guests open read-only, and shared access without
     * attachment write rights forces read-only too. The task group named after this class is
     * cancelled when the screen opens.
     */
    private void openAttachments() {
        if (!TextUtils.isEmpty(entityId)) {
            Intent i = new Intent(getContext(), AttachmentsBrowserActivity.class);
            i.putExtra(ENTITY_ID, Long.parseLong(entityId));
            i.putExtra("orgId", Long.parseLong(orgId));
            i.putExtra("isReadOnly", isGuest);
            i.putExtra("lockedTime",lockedTime);
            i.putExtra("strictMode",isBlockedValue("ATTACHMENT"));
            if(approvalInfo != null && !approvalInfo.canWriteAttachments()){
                i.putExtra("isReadOnly",true);
            }
            i.putExtra("ticketDetailUpdate",ticketDataSource != null && ticketDataSource.canUpdateTicketDetail());
            startActivityForResult(i, 0);
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            TaskExecutor.cancelGroup(getClass().getName());
        }
    }

    /**
     * When visibility is not permission-controlled the group shows. Otherwise hideTransitionGroup
     * hides it and hasCountData shows it, with no change if neither is set. A shared count of 0
     * then hides it in every case.
     */
    private void updateTransitionGroupVisibility() {
        if (ticketDataSource == null || !ticketDataSource.isTransitionVisibilityControlled()) {
            groupView.setVisibility(View.VISIBLE);
        } else {
            if (hideTransitionGroup) {
                groupView.setVisibility(View.GONE);
            }else if (hasCountData){
                groupView.setVisibility(View.VISIBLE);
            }
        }
        if (assignmentStatusCode == 0) {
            groupView.setVisibility(View.GONE);
        }
    }

    static void forwardTicketLoaded(TicketDetailsFragment fragment, String ticketId, SharedAccessDetails sharedAccess) {
        fragment.onTicketLoaded(ticketId, sharedAccess);
    }

    /**
     * Each view model is created only once. Pins, related lists and macros are scoped to this
     * fragment, while the selection view model is activity-scoped so bottom sheets shown from
     * other fragment managers deliver results through the same instance.
     */
    private void initViewModels() {
        if(attachmentController == null) {
            attachmentController = new ViewModelProvider(this).get(PinViewModel.class);
        }
        if(activitiesViewModel == null) {
            activitiesViewModel = new ViewModelProvider(this).get(RelatedViewModel.class);
        }

        if(approvalsViewModel == null){
            approvalsViewModel = new ViewModelProvider(this).get(TicketMacrosViewModel.class);
        }
        if (sharedViewModel == null) {
            sharedViewModel = new ViewModelProvider(requireActivity()).get(SetSelectionViewModel.class);
        }
    }

    void refreshTicketDetails(){
        actionsHelper.submitTicketRefresh();

    }

    /**
     * blueprintName holds the value loadTicketFromCursor reads from the SOURCE_LOCKED_TICKET_ID
     * column and is passed as the source locked ticket id.
     */
    private void addFollowUpTickets(){
        Intent intent = new Intent(getActivity(), FollowUpTicketsActivity.class);
        intent.putExtra("sourceLockedTicketId",blueprintName);
        intent.putExtra("caseId",entityId);
        intent.putExtra("departmentId",departmentId);
        intent.putExtra("portalId",orgId);
        startActivity(intent);
    }

    /**
     * Runs only while startLoadingTimeout's height pin is active and replaces the 15000 ms timeout
     * with 1500 ms.
     */
    private void scheduleDelayedRefresh() {
        if (!isDelayedRefreshPending) {
            return;
        }
        handler.removeCallbacks(deferredUpdate);
        handler.postDelayed(deferredUpdate, 1500);
    }

    static void forwardDueDateIcon(TicketDetailsFragment fragment, boolean visible, boolean enabled) {
        fragment.updateDueDateIcon(visible, enabled);
    }

    // True when the blueprint details hold a transition the user may perform and whose criteria are met;
    // unreadable details count as none.
    private boolean hasPerformableTransition() {
        try {
            if (blueprintDetails != null && !blueprintDetails.isEmpty()) {
                JSONArray transitions = new JSONObject(blueprintDetails).optJSONArray("transitions");
                if (transitions != null && transitions.length() > 0) {
                    for (int i = 0; i < transitions.length(); i++) {
                        JSONObject transition = transitions.getJSONObject(i);
                        if (transition.optBoolean("canUserPerformTransition")
                                && transition.optBoolean("isCriteriaSatisfied")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Tells the cursor tracker the page is shown, fires the page-ready callback if its owner is
     * still reachable, then refreshes the parent's reply button state.
     */
    private void notifyPageDisplayed() {
        cursorAdapter.onDisplayed();
        if(listenerRef != null && listenerRef.get() != null){
            ((TicketDetailsFragment2.OnPageReadyCallback) listenerRef.get()).onPageReady();
        }
        updateDraftState();
    }

    /**
     * Macro choices arrive through the selection view model under this page's macro tag; the
     * macros view model's Boolean stream triggers a thread reload and its error stream shows an
     * update error.
     */
    private void setupTicketObservers() {
        if (sharedViewModel == null) {
            sharedViewModel = new ViewModelProvider(requireActivity()).get(SetSelectionViewModel.class);
        }
        SelectionSheetBinder.observe(
                getViewLifecycleOwner(),
                sharedViewModel,
                getMacroPickerTag(),
                selection -> onItemsSelected(selection)
        );
        approvalsViewModel.getGetErrors().observe(getViewLifecycleOwner(),res -> onReloadRequested((Boolean)res));
        approvalsViewModel.getGetMessages().observe(getViewLifecycleOwner(),res2 -> showUpdateError((ErrorResponse)res2));
    }

    static void forwardSharedCount(TicketDetailsFragment fragment, int count) {
        fragment.updateSharedCount(count);
    }

    /**
     * Changed when sizes differ or commentPins lacks any item of comments. For example comments
     * [a, b] and pins [a, c] count as changed because b is missing.
     */
    private boolean hasPinListChanged(List comments, List commentPins) {
        return comments.size() != commentPins.size() || !commentPins.containsAll(comments);
    }

    /**
     * Completion passed to conversationList.loadCursor; after an incremental load it updates the
     * parent's reply state, prefetches thread content and shortens the height-pin timeout.
     */
    private void reloadAfterUpdate() {
        updateDraftState();
        scrollToTop();
        scheduleDelayedRefresh();
    }

    static void forwardStatusDrawables(TicketDetailsFragment fragment, boolean visible, boolean enabled) {
        fragment.updateStatusDrawables(visible, enabled);
    }

    /**
     * The Triple holds the operation code, the module name and whether the pin applies to all
     * agents; any module other than threads is labelled as a comment.
     */
    private void showPinnedMessage(Triple res) {
        String moduleLabel = (String) res.getSecond();
        String msg =null;
        if(moduleLabel.equalsIgnoreCase(Module.THREADS.name())){
            moduleLabel = getString(R.string.common_thread);
        }else {
            moduleLabel = getString(R.string.common_blueprint_list_comment);
        }
        // Operation 3 is a pin; any other operation is an unpin.
        if((Integer)res.getFirst() == 3){
            if((Boolean)res.getThird()){
                msg = getString(R.string.common_pinned_for_all, moduleLabel);
            }else{
                msg = getString(R.string.common_pinned_for_me, moduleLabel);
            }

            AppUtils.showSnackbar(rootView,msg,Snackbar.LENGTH_LONG);
        }
        else{
            msg = getString(R.string.common_unpinned, moduleLabel);
            AppUtils.showSnackbar(rootView,msg, Snackbar.LENGTH_LONG);
        }

    }

    static void forwardTransitionGroupVisibility(TicketDetailsFragment fragment) {
        fragment.updateTransitionGroupVisibility();
    }

    /**
     * Counts pins for the label by filter: index 0 counts the whole list, 1 only threads, 2 only
     * comments. For example five pins with two comments under filter 2 show 2. The panel and the
     * re-query run only while the spinner is visible.
     */
    private void updatePinnedItems(List itemsList) {
        if(!itemsList.isEmpty()){
             int count = itemsList.size();
             if(conversationFilterIndex ==0){
                 ((TextView)pinnedItemsLayout.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items,getString(R.string.common_items),itemsList.size()));
             }else {
                if (conversationFilterIndex == 2){
                    count = this.attachmentController.countPinsOfType(Module.COMMENTS.name());
                    ((TextView)pinnedItemsLayout.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items,getString(R.string.conversation_view_option_comments),count));
                }
                 else if (conversationFilterIndex == 1){
                     count = this.attachmentController.countPinsOfType(Module.THREADS.name());
                     ((TextView)pinnedItemsLayout.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items,getString(R.string.conversation_view_option_threads),count));
                }

             }

            if(conversationFilterSpinner.getVisibility() == View.VISIBLE){
                if(count>0){
                    showPinnedPanel();
                }else{
                    hidePinnedItemsLayout();
                }
                int pinCommentSize =  attachmentController.getComments().size();
                int pinThreadSize =  attachmentController.getThreads().size();
                // A re-query runs when the view model's pins differ from the pins the list shows,
                // by size or by content, so pinned markers on items match.
                if(pinCommentSize != conversationList.getCommentPins().size() || pinThreadSize != conversationList.getThreadPins().size() || hasPinListChanged(attachmentController.getComments(), conversationList.getCommentPins()) || hasPinListChanged(attachmentController.getThreads(), conversationList.getThreadPins())) {
                    conversationPresenter.queryNewestTickets();
                }
            }
        }else{
            if(conversationFilterSpinner.getVisibility() == View.VISIBLE){
                hidePinnedItemsLayout();
                int pinCommentSize =  attachmentController.getComments().size();
                int pinThreadSize =  attachmentController.getThreads().size();
                if(pinCommentSize != conversationList.getCommentPins().size()  || pinThreadSize != conversationList.getThreadPins().size()){
                    conversationPresenter.queryNewestTickets();
                }
            }
        }

        // Pins are pushed into the list in every case, including an empty list that clears earlier
        // markers.
        conversationList.setPinnedComments(attachmentController.getComments());
        conversationList.setPinnedThreads(attachmentController.getThreads());
    }

    /**
     * Strict mode is passed only for blueprint tickets with a strict-mode value that is neither
     * empty nor "null"; the result comes back through parentChildLauncher to onDetailsResult.
     */
    private void openParentChildTickets(){
        Intent i = new Intent(getContext(), ParentChildTicketActivity.class);
        i.putExtra("orgId", orgId);
        i.putExtra("departmentId", departmentId);
        i.putExtra("department", department);
        i.putExtra(ENTITY_ID,entityId);
        i.putExtra("Status",lastStatus);
        i.putExtra("ticketID",requestId);
        i.putExtra("statusType",statusType);
        i.putExtra(HAS_BLUEPRINT,hasBlueprint);
        i.putExtra("relationshipType",relationshipType);
        i.putExtra("parentTicketId",parentTicketId);
        i.putExtra("isParentChildTicketingEnabled", TicketUtils.isThreadFlagged(orgId, departmentId));
        if (hasBlueprint && !TextUtils.isEmpty(blueprintStrictMode) && !blueprintStrictMode.equalsIgnoreCase("null")) {
            i.putExtra("strictMode", blueprintStrictMode);
        }
        i.putExtra("layoutId", layoutId);
        parentChildLauncher.launch(i);
    }

    /**
     * Shows the panel only when pins exist; it never hides it.
     */
    private void showPinnedPanel() {
        if(attachmentController.hasPins()){
            pinnedItemsLayout.setVisibility(View.VISIBLE);
        }
    }

    static void forwardShowPinnedPanel(TicketDetailsFragment fragment) {
        fragment.showPinnedPanel();
    }

    private void onReloadRequested(Boolean reload) {
        if (reload) {
            conversationPresenter.refreshThreads();
        }
    }

    static void forwardScrollToTop(TicketDetailsFragment fragment) {
        fragment.scrollToTop();
    }

    /**
     * type carries the current filter index; the pins screen result goes through
     * filePickerLauncher to onReloadResult.
     */
    private void openPinnedActivity(View view) {

        if(hostActivity != null){
            Analytics.track(1413);
            Intent intent = new Intent(hostActivity,PinnedActivity.class);
            intent.putExtra("orgId",orgId);
            intent.putExtra("departmentid",departmentId);
            intent.putExtra(ENTITY_ID,entityId);
            intent.putExtra("isPinningAllowedForAllAgent",ticketDataSource!=null && ticketDataSource.isPinningAllowedForAllAgents());
            intent.putExtra("type",conversationFilterIndex);
            intent.putExtra("contactName",channelName);
            intent.putExtra("email",contactEmail);
            intent.putExtra("createdTime",createdTime2);
            filePickerLauncher.launch(intent);
            hostActivity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }

    }

    /**
     * First marks the chosen transition row as done in the bottom sheet and dismisses it after 500
     * ms so the tick is visible. A transition form with formActions opens BlueprintFormActivity
     * with request code 263; otherwise the transition is saved at once.
     */
    private void handleTransitionResult(TransitionFormUseCase.ResponseValue result,String name,String transition,Bundle bundle) {

        JSONArray jsonArray = result.getTransitionForm().optJSONArray("formActions");
        if(getFragmentManager()!= null && getFragmentManager().findFragmentByTag("transitionBottomSheet")!=null){
            BlueprintTransitionDialog dialog = (BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet");
            View transitionView = dialog.getRecyclerView().findViewWithTag(name);
            if (transitionView != null) {
                ProgressBar progressBar = transitionView.findViewById(R.id.transition_progress_bar);
                ImageView imgDone = transitionView.findViewById(R.id.transition_done_image);
                progressBar.setVisibility(View.GONE);
                imgDone.setVisibility(View.VISIBLE);

                //Giving a delay so that imageview(with tick mark at transition row) becomes visible
                new Handler().postDelayed(() -> dialog.dismissAllowingStateLoss(), 500);
            }
        }

        if (jsonArray != null && jsonArray.length() != 0) {

            final Intent intent = new Intent(getContext(), BlueprintFormActivity.class);
            // For a shared ticket the shared department id goes into the form bundle alongside the
            // instant-message flags and the ticket extras.
            if (hasDepartmentOverride) {
                bundle.putString(SHARED_DEPARTMENT_ID, departmentIdOverride);
            }
            bundle.putBoolean("isIMTicket", isConversationLoaded);
            bundle.putString("IMSessionId",imSessionId);
            bundle.putBundle("ticketDetailsExtras",actionsHelper.buildExtraBundle());
            bundle.putString(DATA_JSON, result.getTransitionForm().toString());
            intent.putExtras(bundle);
            intent.putExtra("layoutId", layoutId);
            startActivityForResult(intent, 263);
            hostActivity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            return;
        }
        submitTransition(transition);
    }

    private void updateEmptyStateVisibility() {
        // Marks the modules as shown or not, so that the ticket's next bind keeps the container as it is.
        isModulesVisible = !extensionItems.isEmpty();
        if (extensionItems.isEmpty()) {
            containerView.setVisibility(View.GONE);
            return;
        }
        containerView.setVisibility(View.VISIBLE);
    }

    public static void forwardPinnedMessage(TicketDetailsFragment f, Triple result) {
        f.showPinnedMessage(result);
    }

    /**
     * Inserts the parent-child tab before the first custom module tab (name starting with "cm_"),
     * e.g. [resolution, attachments, cm_x] becomes [resolution, attachments, parent-child, cm_x];
     * with no custom module it is appended.
     */
    private void addParentChildTab() {
        for(int i = 0; i < extensionItems.size(); i++) {
            final String name = ((RelatedListItem) extensionItems.get(i)).getRelatedModuleName();
            if (name.startsWith("cm_")) {
                extensionItems.add(i, new RelatedListItem("0", "tickets", "", "parentTicket", "parent-child-ticketing", "Parent - Child", getString(R.string.common_parent_child), "parent_child_ticketing"));
                return;
            }
        }
        extensionItems.add(new RelatedListItem("0", "tickets", "", "parentTicket", "parent-child-ticketing", "Parent - Child",getString(R.string.common_parent_child), "parent_child_ticketing"));
    }

    /**
     * Resolution comes first, then only custom modules, timeEntry, attachments and activities,
     * plus a follow-up tab when canShowTabs holds. For example [attachments, activities,
     * timeEntry, cm_orders] in a non-express portal becomes resolution, attachments, activities,
     * approvals, timeEntry, parent-child, cm_orders.
     */
    private void buildTabs(List<RelatedListItem> extensions) {
        extensionItems.clear();
        extensionItems.add(0, new RelatedListItem("0", "tickets", "", "", "resolution", "resolution", "Resolution", "resolution"));
        int approvalsAnchorIndex = -1;
        int activitiesIndex = -1;
        for (RelatedListItem extension : extensions) {
            String relatedName = extension.getRelatedModuleName();
            if (!relatedName.startsWith("cm_") && !relatedName.equals("timeEntry") && !relatedName.equals("attachments") && !relatedName.equals("activities")) {
                if(canShowTabs() && "followup_tickets".equals(extension.getRelatedListName())) {
                    extensionItems.add(extension);
                    followupAdded = true;
                }
                continue;
            }
            extensionItems.add(extension);
            if(relatedName.equals("activities")){
                activitiesIndex = extensionItems.size()-1;
            }
        }

        if(!isLocked() &&( TicketUtils.isThreadFlagged(orgId, departmentId) || "Parent".equals(relationshipType )|| "Child".equals(relationshipType ))) {
            addParentChildTab();
        }

        // Express or free-core portals lose the activities tab, so approvals are appended at the
        // end; otherwise approvals go right after activities.
        PortalEditions editions = PortalEditions.INSTANCE;
        if(editions.isExpressOrFreeCore(orgId)){
            activitiesViewModel.removeItemByName(extensionItems,"activities");
        } else {
            approvalsAnchorIndex = activitiesIndex;
        }
        // Approvals are skipped for basic editions, guests and shared tickets, and also when
        // shared access denies reading approvals.
        if (!editions.isBasicEdition(orgId) && !isGuest && !hasDepartmentOverride) {
            if (approvalInfo == null || approvalInfo.canReadApprovals()) {
                RelatedListItem approvalTab = new RelatedListItem("0", "tickets", "", "", "approvals", "approvals", getString(R.string.common_approvals), "approvals");
                if (approvalsAnchorIndex >= 0) {
                    extensionItems.add(approvalsAnchorIndex + 1, approvalTab);
                } else {
                    extensionItems.add(approvalTab);
                }
            }
        }
        updateEmptyStateVisibility();
        updateSubtabCounts();
        adapter.updateItems(extensionItems);
        // isDownloadRequired from the cursor is passed to the presenter's refresh after the tabs
        // change.
        conversationPresenter.refreshAfterChange(isDownloadRequired);
    }

    /**
     * Guests open read-only, and shared access without time-entry write rights forces read-only;
     * request code 276 refreshes the ticket when the screen reports a change.
     */
    private void openTimeEntries() {
        Intent intent = new Intent(getContext(), TimeEntryListActivity.class);
        intent.putExtra("orgId", Long.parseLong(orgId));
        intent.putExtra(ENTITY_ID, Long.parseLong(entityId));
        intent.putExtra("departmentId", Long.parseLong(departmentId));
        intent.putExtra("isReadOnly", isGuest);
        if (approvalInfo != null && !approvalInfo.canWriteTimeEntry()) {
            intent.putExtra("isReadOnly", true);
        }
        if (isLocked()) {
            intent.putExtra("lockedTime", lockedTime);
        }
        startActivityForResult(intent, 276);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * True when the status picker or macro sheet was last opened for this same entityId; the
     * selection view model is shared across pages, so results for other tickets are ignored.
     */
    private boolean isCurrentTicketLocked() {
        return currentTicketId!=null && currentTicketId.equals(entityId);
    }

    /**
     * A bundle without "confirmed" counts as false and dismisses the pending action.
     */
    private void onContentSecurityResult(String key, Bundle bundle){
        boolean isConfirmed = bundle.getBoolean("confirmed");
        if(isConfirmed){
            contentSecurityHelper.executePendingAction();
        }else{
            contentSecurityHelper.dismissPendingAction();
        }
    }

    /**
     * The status view follows the layout's visibility rule for "status"; when the layout's dueDate
     * field is editable, updateDueDateIcon(false, false) removes the due-date click and its end
     * drawable.
     */
    private void updateStatusViews() {
        boolean isVisible = AppUtils.isFieldVisible("status",attachmentHelper,contactDetailsProvider);
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        statusView.setVisibility(visibility);
        Field field = attachmentHelper.getFieldByName("dueDate");
        if (field != null) {
            if (field.isEditable() ) {
                updateDueDateIcon(false,false);
            }

        }
    }

    /**
     * A follow-up tab may be shown when the ticket carries a source locked ticket id or
     * getLocked() is true.
     */
    private boolean canShowTabs() {
        return hasBlueprintName() || getLocked();
    }

    /**
     * Skips a null action, and skips while a request is loading so a second dialog is not stacked
     * over the pending one.
     */
    private void showContentSecurityDialog(ContentSecurityViewModel2.PendingAction pendingAction){
        if(pendingAction == null){
            return;
        }
        if(contentSecurityHelper.getLoadingLiveData().getValue() == Boolean.TRUE){
            return;
        }
        ContentSecurityAlertDialog.show(getChildFragmentManager(),pendingAction.getType());
    }

    /**
     * Saves the transition with an empty JSON body and the transition id as view id; success
     * reloads the ticket through refresh, failure shows a snackbar.
     */
    private void submitTransition(String transitionId) {
        ModuleFilter request = new ModuleFilter(Long.parseLong(orgId), Long.parseLong(entityId), 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        request.setViewId(transitionId);
        SaveBlueprintUseCase.RequestValue requestValues = new SaveBlueprintUseCase.RequestValue(request, new JSONObject());
        UseCaseExecutor.execute(AppProviders.Holder.getUseCaseHandler(), requestValues, new ResultCallback() {
            @Override
            public void onError(ErrorResponse response) {
                AppUtils.showSnackbar(rootView, getString(R.string.agentlist_error), Snackbar.LENGTH_LONG);
            }

            @Override
            public void onSuccess(UseCase.ResponseValue value) {
                refresh();
            }
        });
    }

    /**
     * Index 1 only prefetches thread content; the first thread is not expanded, unlike
     * scrollConversationTo(0).
     */
    private void scrollToTop() {
        scrollConversationTo(1);
    }

    /**
     * Keeps at most one progress dialog; false or null dismisses and forgets it.
     */
    private void toggleProgressDialog(Boolean loading){
        if(Boolean.TRUE.equals(loading)){
            if(progressDialog == null && getContext() != null){
                progressDialog = TicketUiUtils.showProgressDialog(getContext(),null);
            }
        }else{
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Posts onto the parent's prefetch handler a call that opens thread items from index up to,
     * but not including, the current child count, e.g. index 1 with 4 children opens items 1 to 3.
     * Index 0 also clicks the first thread header; failures there are ignored.
     */
    private void scrollConversationTo(final int index) {

        final int childCount = conversationList.getChildCount();
        TicketDetailsFragment2 fragment2 = getParentTabFragment();
        if (fragment2 != null) {
            Handler h = fragment2.getPrefetchHandler();
            if(h != null) {
                h.post(() -> updateConversationItems(index,childCount));
            }
        }
        if ((childCount > 0) && index == 0) {
            try {
                ConversationThreadViewItem viewItem = conversationList.getThreadViewAtSkipComments(0);
                if (viewItem != null) viewItem.threadHeader.performClick();
            }
                catch (Exception e) {
                }
        }
    }

    private boolean isPinnedPanelVisible() {
        return pinnedItemsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Holds the status-label bar (R.id.ticketStatusLayout), whose visibility
     * updateBottomBarVisibility sets.
     */
    private LinearLayout bottomBar;
    public String ownerPhotoUrl; //sub tab container
    private View timerContainer;
    int cursorPosition;
    Cursor cursor;
    private ImageView dueDateButton;
    View agentImageContainer;
    /**
     * Null means not yet known; getLocked treats only TRUE as locked, and fetchFollowupTickets
     * queries the server only while it is null.
     */
    private Boolean canEditDueDate;
    boolean addCommentEnabled = false;
    private String teamName = "";
    String caseOwner = "";
    boolean isAgentAssigned = false;
    boolean detailsClicked = false;
    boolean isTimerVisible = false;
    private final Runnable configChangeRunnable;

    /**
     * Handles a content-security result once: consume yields null for an event
     * already consumed, and nothing runs after the fragment is detached. The toast is shown even
     * when the matching conversation item is not on screen.
     */
    private void onMaskRedactResult(ContentSecurityViewModel2.SingleUseEvent singleUseEvent) {
        ContentSecurityViewModel2.ActionResult unhandled = singleUseEvent.consume();
        if (unhandled == null || !isAdded()) {
            return;
        }
        if (unhandled instanceof ContentSecurityViewModel2.ActionResult.Revealed) {
            ContentSecurityViewModel2.ActionResult.Revealed data = (ContentSecurityViewModel2.ActionResult.Revealed) unhandled;
            ConversationItemView mConversationItemView = null;
            if (conversationList != null) {
                mConversationItemView = conversationList.findItemById(data.getEntityId());
            }
            if (mConversationItemView != null) {
                mConversationItemView.revealContent(data.getMaskId(), data.getOriginalText());
                // Revealed text is hidden again after 120 * 1000 = 120000 ms through
                // releaseResources.
                scheduleUnmaskTimeout(120 * 1000L);
            }
            AttachmentUtils.INSTANCE.showToastResource(R.string.mask_redact_view_success);
        } else if (unhandled instanceof ContentSecurityViewModel2.ActionResult.Unmasked) {
            ContentSecurityViewModel2.ActionResult.Unmasked data = (ContentSecurityViewModel2.ActionResult.Unmasked) unhandled;
            ConversationItemView mConversationItemView = null;
            if (conversationList != null) {
                mConversationItemView = conversationList.findItemById(data.getEntityId());
            }
            if (mConversationItemView != null) {
                mConversationItemView.hideContent(data.getMaskId());
            }
            AttachmentUtils.INSTANCE.showToastResource(R.string.mask_redact_unmask_success);
            // After an unmask the affected thread is reloaded, or all threads when the item is not
            // a visible thread.
            onThreadSelected(data.getModule().name(), data.getEntityId());
        } else if (unhandled instanceof ContentSecurityViewModel2.ActionResult.Failed) {
            ContentSecurityViewModel2.ActionResult.Failed data = (ContentSecurityViewModel2.ActionResult.Failed) unhandled;
            AttachmentUtils.INSTANCE.showToast(data.getMessage());
        }
    }

    private void updatePinsVisibility(int size) {
        if (size > 0) {
            pinnedItemsLayout.setVisibility(View.VISIBLE);
        } else {
            pinnedItemsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * "showOnlyThreads" selects the threads filter (1) and wins over "showConversation", which
     * selects all (0); a null intent changes nothing.
     */
    private void applyIntentSubtab(Intent intent) {
        if (intent != null) {
            if (intent.getBooleanExtra("showOnlyThreads", false)) {
                conversationFilterSpinner.setSelection(1);
                return;
            }
            if (intent.getBooleanExtra("showConversation", false)) {
                conversationFilterSpinner.setSelection(0);
            }
        }
    }

    /**
     * Only the first selected macro is applied, and only for a picker opened for this ticket.
     */
    private void onItemsSelected(SelectionResult selection) {
        if (isCurrentTicketLocked()) {
            Analytics.logEvent(50);
            for (Object item : selection.getSelectedItems()) {
                applyMacro(((ListItem) item).getItemId());
                break;
            }
        }
    }

    /**
     * Requests this ticket's "followup_tickets" related list. On success it stops the refresh
     * spinner, records whether follow-ups exist, and updates the reply state only if the parent
     * still shows the same ticket, since the answer can arrive after a swipe.
     */
    private void fetchFollowupTickets() {
        GetFollowUpTicketsUseCase useCase = AppProviders.UseCaseProvider.createSecurityUseCase();
        GetFollowUpTicketsUseCase.RequestValues requestValues = new GetFollowUpTicketsUseCase.RequestValues(
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS, 0, 1, Long.parseLong(entityId),
                "followup_tickets", orgId, true);
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback<GetFollowUpTicketsUseCase.ResponseValues>() {
            @Override
            public void onSuccess(GetFollowUpTicketsUseCase.ResponseValues response) {
                swipeRefresh.setRefreshing(false);
                setFollowUp(!response.getFollowUpTickets().isEmpty());
                TicketDetailsFragment2 fragment = getParentTabFragment();
                if (fragment != null && Long.parseLong(fragment.getDetailsFragment().entityId) == response.getEntityId()) {
                    updateDraftState();
                }
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        // When canEditDueDate is already known, the server is not asked and only the reply state
        // is refreshed.
        if (canEditDueDate == null) {
            TaskRunner.getInstance().execute(useCase, requestValues, callback);
        } else {
            updateDraftState();
        }
    }

    /**
     * Runs after the due-date save succeeds: the parent marks its list item changed and the
     * presenter receives the new date with this page's cursor position.
     */
    private void updateDueDate(String dueDate) {
        TicketDetailsFragment2 fragment = getParentTabFragment();
        if (fragment != null) {
            fragment.markQueueItemChanged();
        }
        conversationPresenter.attachFile(dueDate, cursorPosition);
        if (isAdded()) {
            AppUtils.showSnackbar(rootView, getString(R.string.action_ticket_duedate_updated), Snackbar.LENGTH_SHORT);
        }
    }

    /**
     * A permission error gets its own message; any other failure shows the generic macro failure.
     */
    private void showUpdateError(ErrorResponse response) {
        if (response.getErrorCode() == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            onProgress(R.string.common_agent_update_permission_denied_info);
        } else {
            onProgress(R.string.macro_application_failed);
        }
    }

    /**
     * Needs the activity for the tab title; the scan over existing items prevents a duplicate when
     * buildTabs already added one.
     */
    private void addFollowupTab() {
        if (!followupAdded && canShowTabs()) {
            boolean exists = false;
            for (RelatedListItem item : (ArrayList<RelatedListItem>) extensionItems) {
                if ("followup_tickets".equals(item.getRelatedListName())) {
                    exists = true;
                    break;
                }
            }
            if (!exists && getActivity() != null) {
                extensionItems.add(new RelatedListItem("0", "tickets", "", "sourceTicket", "followup-tickets", "tickets", getActivity().getResources().getString(R.string.title_follow_up_ticket), "followup_tickets"));
                adapter.setItems(extensionItems);
                followupAdded = true;
            }
        }
    }

    /**
     * Receives the click source from onTabClicked; ticketDataSource must already be loaded. With
     * none of task, event or call access, a message replaces the screen.
     */
    private void openTaskOrEvent(int position) {
        if (!ticketDataSource.hasTaskAccess() && !ticketDataSource.hasEventAccess() && !ticketDataSource.hasCallAccess()) {
            onProgress(R.string.no_permission_for_task_and_event);
            return;
        }
        openActivitiesList(position);
    }

    /**
     * Completion for the draft path of bindCursor: re-reads the header, stops the refresh spinner,
     * enables adding comments, recomputes the closed state and expands the first thread.
     */
    private void reloadTicketData() {
        if (isAdded()) {
            loadTicketFromCursor();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            addCommentEnabled = true;
            updateAddCommentState();
            refreshClosedState(lastStatus, layoutId);
            scrollConversationTo(0);
        }
    }

    /**
     * end is exclusive; missing thread views are skipped.
     */
    private void updateConversationItems(int start, int end) {
        for (int i = start; i < end; i++) {
            ConversationThreadViewItem item = conversationList.getThreadViewAtSkipComments(i);
            if (item != null) {
                conversationPresenter.openThreadItem(item);
            }
        }
    }

    /**
     * Replaces the click action labels so TalkBack describes what a tap does; the status label
     * depends on whether the ticket has a blueprint.
     */
    private void setAccessibilityLabels() {
        if (isAdded()) {
            ViewCompat.replaceAccessibilityAction(ticketIdView, AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_copy_ticket_id), null);
            ViewCompat.replaceAccessibilityAction(statusView, AccessibilityActionCompat.ACTION_CLICK, getString(hasBlueprint ? R.string.talkback_see_available_transitions : R.string.talkback_set_status), null);
            ViewCompat.replaceAccessibilityAction(contactNameView, AccessibilityActionCompat.ACTION_CLICK, requireContext().getString(R.string.talkback_open_contact_details), null);
            ViewCompat.replaceAccessibilityAction(accountNameView, AccessibilityActionCompat.ACTION_CLICK, requireContext().getString(R.string.talkback_open_account_details), null);
            ViewCompat.replaceAccessibilityAction(agentImageContainer, AccessibilityActionCompat.ACTION_CLICK, requireContext().getString(R.string.talkback_change_ownership, getString(R.string.common_ticket)), null);
            ViewCompat.replaceAccessibilityAction(pinnedItemsLayout.findViewById(R.id.pin_text_parent), AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_open_pins_detail), null);
        }
    }

    /**
     * A view that is not a TextView copies empty text.
     */
    private void copyToClipboard(View view, String label) {
        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
        AttachmentUtils.INSTANCE.showToast(getString(R.string.common_copied, label));
    }

    private void reloadTicketDataAgain() {
        if (isAdded()) {
            loadTicketFromCursor();
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            addCommentEnabled = true;
            updateAddCommentState();
            refreshClosedState(lastStatus, layoutId);
            scrollConversationTo(0);
        }
    }

    /**
     * Loads the ticket layout, passing the department id through setCreatedTime and the layout id
     * through setId; on success the layout lands in attachmentHelper and the status and due-date
     * views are adjusted.
     */
    private void loadTicketContext() {
        TicketData ticketData = new TicketData(0L);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setId(Long.parseLong(layoutId));
        ticketData.setModule(Module.TICKETS);
        TaskRunner.getInstance().execute(new layout2.TicketLoader(AppProviders.ServiceProvider.getRemoteService()), new layout2.TicketLoader.LoadRequest(ticketData), new BackgroundTask.TaskCallback<layout2.TicketLoader.TicketResult>() {
            @Override
            public void onSuccess(layout2.TicketLoader.TicketResult result) {
                if (isAdded()) {
                    attachmentHelper = result.getTicket();
                    if (attachmentHelper != null) {
                        forwardStatusViews(TicketDetailsFragment.this);
                    }
                }
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Builds TalkBack descriptions from the texts already shown, so it must run after the header
     * is filled.
     */
    private void updateTalkbackDescriptions() {
        ticketIdView.setContentDescription(getString(R.string.talkback_ticket_id, ticketIdView.getText().toString()));
        subjectView.setContentDescription(getString(R.string.talkback_ticket_subject, subjectView.getText()));
        contactNameView.setContentDescription(getString(R.string.talkback_contact_name, contactNameView.getText()));
        accountNameView.setContentDescription(getString(R.string.talkback_account_name, accountNameView.getText()));
        createdTimeView.setContentDescription(getString(R.string.talkback_created_time, createdTimeView.getText()));
        statusView.setContentDescription(getString(hasBlueprint ? R.string.talkback_ticket_blueprint_status : R.string.talkback_ticket_status, statusView.getText()));

        updateDueDateDescription();
    }

    private void resetActions() {
        actionsHelper.dismissExternalDialog();
    }

    /**
     * Loads the ticket record (flag 4) for this ticket; on success it becomes
     * contactDetailsProvider and the threads reload. Results after the fragment is detached are
     * dropped.
     */
    private void loadSubtabDetails() {
        TicketData ticketData = new TicketData(Long.parseLong(entityId));
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setModule(Module.TICKETS);
        ticketData.setModifiedTime(Long.parseLong(entityId));
        ticketData.addFlag(4);

        TaskRunner.getInstance().execute(AppProviders.UseCaseProvider.createInboxUseCase(), new TicketLoader.LoadRequest(ticketData, false), new BackgroundTask.TaskCallback<TicketLoader.LoadResponse>() {
            @Override
            public void onSuccess(TicketLoader.LoadResponse response) {
                if (!isAdded()) {
                    return;
                }
                setContactDetailsProvider(TicketDetailsFragment.this, response.getTicket());
                conversationPresenter.refreshThreads();
            }

            @Override
            public void onError(ErrorResult error) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Pins the page height first. A visible thread gets its cached content file deleted and only
     * that item reloaded; comments, unknown ids or missing items fall back to reloading all
     * threads.
     */
    private void onThreadSelected(String moduleName, String entryId) {
        startLoadingTimeout();

        if (com.zoho.support.coroutinebase.domain.model.Module.THREADS.name().equals(moduleName) && conversationList != null && entryId != null) {
            ConversationItemView itemView = conversationList.findItemById(entryId);
            if (itemView instanceof ConversationThreadViewItem) {
                ConversationThreadViewItem threadItem = (ConversationThreadViewItem) itemView;
                TicketUtils.deleteThreadFile(entryId, entityId);
                threadItem.markReloadPending();
                conversationPresenter.reloadItem(threadItem);
                conversationPresenter.loadThreadsImmediate();
                return;
            }
        }
        conversationPresenter.refreshThreads();
    }

    /**
     * The bar shows when the ticket is archived, locked or has a source locked ticket id, and
     * hides only when all three are absent.
     */
    private void updateBottomBarVisibility() {
        boolean hidden = !hasPendingChanges && !isLocked() && !hasBlueprintName();
        bottomBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void onStatusChosen(SelectableStatus status, String comment) {
        actionsHelper.requestSendReply(false, status.getItemId(), comment, !isAscending);
    }

    /**
     * The "new" banner key is per user, built from the hash of the current user's id.
     */
    private void markApprovalsBannerSeen(String tabKey) {
        if ("approvals".equals(tabKey)) {
            AppUtils.removeUserPreference("isApprovalsSubtabNewBannerShow" + AgentCache.instance.getCurrentUserZuid().hashCode());
        }
    }

    /**
     * Runs in onCreate to dismiss pin alerts and attachment-type dialogs the fragment manager
     * restored from an earlier instance.
     */
    private void dismissAlertDialogs() {
        dismissDialogByTag(getChildFragmentManager(), "PIN_ALERT_TAG");
        if (getContext() instanceof FragmentActivity) {
            dismissDialogByTag(((FragmentActivity) getContext()).getSupportFragmentManager(), "AttachmentTypeRestrictionDialog");
        }
    }

    /**
     * The first selected status is validated and saved through performTicketAction, and the reply
     * with the status is sent only after that succeeds.
     */
    private void onStatusActionRequested(SelectionResult selection) {
        if (isCurrentTicketLocked() && !selection.getSelectedItems().isEmpty()) {
            SelectableStatus status = (SelectableStatus) selection.getSelectedItems().iterator().next();
            Analytics.logEvent(534);
            String comment = selection.getInputData();
            performTicketAction("status", status.getItemId(), () -> onStatusChosen(status, comment));
        }
    }

    /**
     * Arguments are read back in onCreate; "portalid" becomes orgId with "0" as default.
     */
    public static TicketDetailsFragment newInstance(int threadPosition, boolean isLastProgressFragment, String portalId,
            String customViewId, String customViewName, boolean isOpenEditPage, PortalCache localizedStrings) {
        TicketDetailsFragment fragment = new TicketDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("CURRENT_THREAD_POSITION", threadPosition);
        args.putBoolean("isLastProgressFragment", isLastProgressFragment);
        args.putString("customViewId", customViewId);
        args.putString("customViewOriginalName", customViewName);
        args.putString("portalid", portalId);
        args.putBoolean("isOpenEditPage", isOpenEditPage);
        args.putParcelable("localizedStrings", localizedStrings);
        fragment.setArguments(args);
        return fragment;
    }

    private void disableView(View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
        ViewCompat.removeAccessibilityAction(view, AccessibilityActionCompat.ACTION_CLICK.getId());
    }

    /**
     * Reads counts from the SUB_TAB_COUNTS JSON and stores them through setPosition, e.g.
     * {"attachmentCount":3} gives the attachments tab 3; custom module tabs and missing keys get
     * 0. Nothing happens until the ticket record is loaded and tabs exist.
     */
    private void updateSubtabCounts() {
        if (contactDetailsProvider != null && !extensionItems.isEmpty()) {
            for (Object item : extensionItems) {
                String relatedModuleName = ((RelatedListItem) item).getRelatedModuleName();
                int count = 0;
                if (ticketJson != null) {
                    if ("attachments".equals(relatedModuleName)) {
                        count = ticketJson.optInt("attachmentCount", 0);
                    } else if ("timeEntry".equals(relatedModuleName)) {
                        count = ticketJson.optInt("timeEntryCount", 0);
                    } else if ("activities".equals(relatedModuleName)) {
                        count = ticketJson.optInt("taskCount", 0);
                    } else if ("approvals".equals(relatedModuleName)) {
                        count = ticketJson.optInt("approvalCount", 0);
                    }
                }
                ((RelatedListItem) item).setPosition(count);
            }
            adapter.setItems(extensionItems);
        }
    }

    private void dismissDialogByTag(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * detailsClicked stops a second tap from opening the page twice; it is cleared in
     * onActivityResult's 265 branch.
     */
    private void onDetailsTabClicked(View view) {
        if (!detailsClicked) {
            detailsClicked = true;
            Analytics.logEvent(546);
            showPage(TicketDetailsInformationActivity.Page.DETAILS);
        }
    }

    // Hides the sub tabs and disables the controls the user has no permission for
    private void onTicketLoaded(String ticketId, SharedAccessDetails access) {
        // Re-enables the due-date button that loadTicketStatusFields disabled while shared access
        // was loading.
        dueDateButton.setEnabled(true);
        if (isAdded() && access != null && ticketId != null) {
            // Tabs are removed only for tickets from a department the user is not part of, based
            // on the shared read rights.
            if (hasCountData) {
                if (!access.canReadResolution()) {
                    activitiesViewModel.removeItemByName(extensionItems, "resolution");
                }
                if (!access.canReadAttachments()) {
                    activitiesViewModel.removeItemByName(extensionItems, "attachments");
                }
                if (!access.canReadTimeEntry()) {
                    activitiesViewModel.removeItemByName(extensionItems, "timeEntry");
                }
                if (!access.canReadEvents() && !access.canReadTasks() && !access.canReadCalls()) {
                    activitiesViewModel.removeItemByName(extensionItems, "activities");
                }
                adapter.setItems(extensionItems);
                updateEmptyStateVisibility();
            }
            // Status stays editable when a blueprint transition can still be performed even
            // without status write rights.
            if (!access.canWriteStatus() && !hasPerformableTransition()) {
                isAgentAssigned = true;
                updateStatusDrawables(false, true);
            }
            if (!access.canWriteDueDate()) {
                updateDueDateIcon(false, true);
            }
            if (!access.canWriteAssignee()) {
                updateAssigneeView(teamName, caseOwner, ownerPhotoUrl);
                agentImageContainer.setOnClickListener(null);
                agentImageView.setOnClickListener(null);
                agentImageView.setDrawBorder(false);
            }
            if (access.canWriteTimeEntry()) {
                if (isTimerVisible) {
                    timerContainer.findViewById(R.id.timer_fragment).setVisibility(View.VISIBLE);
                }
            } else {
                timerContainer.findViewById(R.id.timer_fragment).setVisibility(View.GONE);
            }
            contactNameView.setOnClickListener(null);
            accountNameView.setOnClickListener(null);
        }
    }

    /**
     * Shows the star on the "more" button when the approvals "new" banner is pending.
     */
    private void updateStarIndicator() {
        if (containerView != null) {
            LottieAnimationView iconView = containerView.findViewById(R.id.subtab_more_star);
            if (iconView != null) {
                iconView.setVisibility(getNewBadgeTab() != null ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Does nothing without pins. A null module counts with an empty type name and labels the count
     * as items; the panel then shows for a positive count and hides for zero.
     */
    private void updatePinnedCount(Module streamType) {
        if (attachmentController.hasPins()) {
            String module;
            if (streamType != null) {
                module = streamType.name();
            } else {
                module = "";
            }
            int count = attachmentController.countPinsOfType(module);
            if (streamType == null) {
                ((TextView) pinnedItemsLayout.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items, getString(R.string.common_items), count));
            } else if (streamType == Module.COMMENTS) {
                ((TextView) pinnedItemsLayout.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items, getString(R.string.conversation_view_option_comments), count));
            } else if (streamType == Module.THREADS) {
                ((TextView) pinnedItemsLayout.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items, getString(R.string.conversation_view_option_threads), count));
            }
            updatePinsVisibility(count);
        }
    }

    private Map getRedactionMap(String entryId) {
        if (contentSecurityHelper != null) {
            return contentSecurityHelper.getRevealedMasks(entryId);
        }
        return Collections.emptyMap();
    }

    /**
     * Marks that a refresh is due so releaseResources redraws items, and replaces any earlier hide
     * timeout.
     */
    private void scheduleUnmaskTimeout(long ms) {
        isRefreshScheduled = true;
        handler.removeCallbacks(configChangeRunnable);
        handler.postDelayed(configChangeRunnable, ms);
    }

    /**
     * Loads the transition form for the chosen transition; failure dismisses the transition sheet
     * and shows an error, success passes the form, the transition name, the id and the bundle to
     * handleTransitionResult.
     */
    private void loadAgentList(String viewId, String eventName, Bundle queryOptions) {
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(orgId), Long.parseLong(entityId), 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        moduleFilter.setViewId(viewId);
        TransitionFormUseCase.RequestValue requestValue = new TransitionFormUseCase.RequestValue(moduleFilter);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createSessionUseCase(), requestValue, new ResultCallback() {
            @Override
            public void onError(ErrorResponse response) {
                if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("transitionBottomSheet") != null) {
                    ((BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet")).dismissAllowingStateLoss();
                }
                AppUtils.showSnackbar(rootView, getString(R.string.agentlist_error), Snackbar.LENGTH_LONG);
            }

            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                TransitionFormUseCase.ResponseValue responseValue = (TransitionFormUseCase.ResponseValue) response;
                handleTransitionResultOf(TicketDetailsFragment.this, responseValue, eventName, viewId, queryOptions);
            }
        });
    }

    private boolean onTicketIdLongClick(View view) {
        Analytics.logEvent(1427);
        copyToClipboard(view, getString(R.string.ticket_id));
        return true;
    }

    private void onTicketIdClick(View view) {
        Analytics.logEvent(1426);
        copyToClipboard(view, getString(R.string.ticket_id));
    }

    /**
     * Returns Unit so it can be passed to the sub-tab sheet as a Kotlin function.
     */
    private Unit updateSubtabsAfterChange() {
        updateStarIndicator();
        return Unit.INSTANCE;
    }

    /**
     * The sheet reads the same tab list and callback as the strip; opening it clears the approvals
     * "new" banner.
     */
    private void showSubtabsList(View view) {
        Analytics.logEvent(1432);
        String approvalsKey = getNewBadgeTab();
        SubTabBottomSheet.Factory.create(extensionItems, conversationIds, approvalsKey, onDateChangedCallback, this::updateSubtabsAfterChange).show(getChildFragmentManager(), "Subtabs list");
        markApprovalsBannerSeen(approvalsKey);
    }

    private void selectFirstSubtab() {
        conversationFilterSpinner.setSelection(0);
    }

    private String pendingEntityId;
    private LoadGate attachmentViewModel;
    String dueDateRaw;
    int createdTimeIndex;
    private TextView closedTimeView;
    String departmentOverride;
    private ImageView chevronIcon;
    String email;
    String resolution;
    boolean isAttached = false;
    int followingStatus = 0;
    boolean draftSaved = false;
    private boolean isBlueprintTicket = false;
    PortalCache ticketEditor = null;

    /**
     * key names the tab kind reported by the adapter, and position indexes extensionItems, so the
     * list must not change between display and click.
     */
    private Unit onTabClicked(Integer source, Integer position, String key) {
        // Keys starting with "cm_" belong to custom module related lists
        if (key.startsWith("cm_")) {
            if (source.intValue() == ACTION_SECONDARY) {
                Analytics.logEvent(1283);
            } else if (source.intValue() == ACTION_PRIMARY) {
                Analytics.logEvent(1433);
            }
            openRelatedList(orgId, departmentId, entityId, (RelatedListItem) extensionItems.get(position));
        } else {
            switch (key) {
                case "approvals":
                    openApprovalActivity();
                    break;
                case "resolution":
                    // With strict mode blocking "RESOLUTION" and no resolution text, only a
                    // strict-mode message is shown.
                    if (isBlockedValue("RESOLUTION") && TextUtils.isEmpty(resolution)) {
                        AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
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
                    if ("followup_tickets".equals(((RelatedListItem) extensionItems.get(position)).getRelatedListName())) {
                        addFollowUpTickets();
                    }
                    break;
                case "Parent - Child":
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

    /**
     * On RESULT_OK the ticket reloads and event 8 is recorded in the timer.
     */
    private void onEditResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            refresh();
            onThreadUpdated(8, 0L);
        }
    }

    public static void onPendingActionChanged(TicketDetailsFragment fragment, ContentSecurityViewModel2.PendingAction action) {
        fragment.showContentSecurityDialog(action);
    }

    /**
     * Clears the minimum height set by startLoadingTimeout and marks no delayed refresh pending.
     */
    private void resetScrollHeight() {
        isDelayedRefreshPending = false;
        ViewGroup group = scrollView;
        if (group != null && group.getChildCount() > 0) {
            scrollView.getChildAt(0).setMinimumHeight(0);
        }
    }

    /**
     * A missing value, including the literal "null", shows "no due date" or "set due date"
     * depending on departmentOverride. Otherwise the date colors overdue when past, shows late-by
     * text only when non-empty, and is kept in the tag, "null" for none, for updateDueDateIcon.
     */
    private void updateDueDate(String date, boolean isEditable) {
        if (hasValue(date)) {
            closedTimeView.setVisibility(View.VISIBLE);
            // Non-editable dates are converted with the display pattern before formatting.
            if (!isEditable) {
                date = DateTimeUtil.convertToUtc(date, "dd MMM yyyy, hh:mm a");
            }

            if (DateTimeUtil.isBeforeNow(date)) {
                closedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_status_overdue));
            } else {
                closedTimeView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_text_secondary));
            }

            String lateBy = DateTimeUtil.lateByText(getContext(), date);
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
            if (TextUtils.isEmpty(departmentOverride)) {
                dueDateText.setText(getString(R.string.ticket_details_no_duedate));
            } else {
                dueDateText.setText(getString(R.string.ticket_details_set_duedate));
            }
            dueDateText.setTag("null");
        }
    }

    /**
     * Pins reload from local data only when the pins screen returned OK with isRefreshNeeded.
     */
    private void onReloadResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                && result.getData().getBooleanExtra("isRefreshNeeded", false)) {
            attachmentController.loadPins(entityId, orgId, false);
        }
    }

    /**
     * Joins the visible parts, e.g. with all three visible it reads the current-due-date prefix,
     * the date text and the late-by text separated by spaces.
     */
    private void updateDueDateDescription() {
        StringBuilder desc = new StringBuilder();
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

    /**
     * Reloads the conversation only when the parent-child screen returned OK with isRefreshNeeded.
     */
    private void onDetailsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null && data.getBooleanExtra("isRefreshNeeded", false)) {
                actionsHelper.refreshConversationList();
            }
        }
    }

    /**
     * isEditable shows the chevron and leaves the click listener set by the caller. Otherwise the
     * container loses click and accessibility action, a "null" tag restores "no due date", and
     * isHidden chooses a lock icon or no icon.
     */
    private void updateDueDateIcon(boolean isEditable, boolean isHidden) {
        if (isEditable) {
            Drawable drawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_chevron_down_bounded);
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
            }
            dueDateText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        } else {
            disableView(dueDateContainer);
            dueDateContainer.setForeground(null);

            if (dueDateText.getTag() != null && "null".equalsIgnoreCase(dueDateText.getTag().toString())) {
                dueDateText.setText(getString(R.string.ticket_details_no_duedate));
            }

            if (isHidden) {
                Drawable drawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_lock_16);
                if (drawable != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(requireContext(), R.color.color_text_secondary));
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
     * pendingEntityId is a per-fragment UUID saved across recreation, so a picker reopened after
     * rotation still routes to this page through the shared selection view model.
     */
    private String getMacroPickerTag() {
        return "MacroPickerBottomSheet_" + pendingEntityId;
    }

    private void handleIntent(Intent intent) {
        conversationPresenter.handleIntent(intent);
    }

    /**
     * The parent gets false for the first flag when followingStatus is -1, and true for the second
     * only when it is 1.
     */
    private void notifyParentState() {
        if (isAttached) {
            TicketDetailsFragment2 parent = getParentTabFragment();
            if (parent != null) {
                parent.setFollowState(followingStatus != -1, followingStatus == 1);
            }
        }
    }

    /**
     * Extensions load only when org permissions allow the marketplace widget and the user is not a
     * guest; they run in the activity's lifecycle scope.
     */
    private void subscribeTicketUpdates() {
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                checkWidgetAccess((OrgLevelPreferences) result);
            }

            public void checkWidgetAccess(OrgLevelPreferences permissions) {
                if (MarketplaceNavigator.instance.canOpenWidget(permissions, orgId)) {
                    if (!isGuest) {
                        getActionsHelper(TicketDetailsFragment.this).loadExtensions(
                                LifecycleOwnerKt.getLifecycleScope(getActivity())
                        );
                    }
                }
            }
        });
    }

    private void refreshConversation(boolean reset, String sortOrder, String filter) {
        // The status change is sent as onStatusChosen sends it.
        actionsHelper.requestSendReply(reset, sortOrder, filter, !isAscending);
    }

    public static void onTabsLoaded(TicketDetailsFragment fragment, List list) {
        fragment.buildTabs(list);
    }

    /**
     * Returns "approvals" while the per-user banner preference is true, otherwise null.
     */
    private String getNewBadgeTab() {
        if (AppUtils.getUserBooleanOrDefault("isApprovalsSubtabNewBannerShow" + AgentCache.instance.getCurrentUserZuid().hashCode(), Boolean.FALSE)) {
            return "approvals";
        }
        return null;
    }

    /**
     * Both arguments are ignored; the list reloads in full.
     */
    private void reloadConversation(String sortOrder, String filter) {
        actionsHelper.refreshConversationList();
    }

    public static void onRefreshStateChanged(TicketDetailsFragment fragment, Boolean refresh) {
        fragment.onReloadRequested(refresh);
    }

    public static void onEditResultReceived(TicketDetailsFragment fragment, ActivityResult result) {
        fragment.onEditResult(result);
    }

    /**
     * Returns null when the page is not hosted by TicketDetailsFragment2.
     */
    private TicketDetailsFragment2 getParentTabFragment() {
        Fragment parent = getParentFragment();
        if (parent instanceof TicketDetailsFragment2) {
            return (TicketDetailsFragment2) parent;
        }
        return null;
    }

    /**
     * Snackbar action after a macro is applied; it shares the detailsClicked guard with the
     * details tab.
     */
    private void onHistoryClicked(View view) {
        if (!detailsClicked) {
            detailsClicked = true;
            showPage(TicketDetailsInformationActivity.Page.HISTORY);
        }
    }

    static boolean isBlueprintTicket(TicketDetailsFragment fragment) {
        return fragment.isBlueprintTicket;
    }

    /**
     * Loads shared-access rights for the access type in departmentOverride; the result is stored
     * in approvalInfo and applied through onTicketLoaded.
     */
    private void loadSharedAccess() {
        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createSharedAccessUseCase(),
                new SharedAccessUseCase.RequestValues(orgId, departmentOverride), new BackgroundTask.TaskCallback() {
            public void handleResponse(SharedAccessUseCase.ResponseValues response) {
                if (!isAdded()) {
                    return;
                }
                approvalInfo = response.getSharedAccessDetails();
                forwardTicketLoaded(TicketDetailsFragment.this, departmentOverride, response.getSharedAccessDetails());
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

    /**
     * A VIEW choice asks for a view dialog, any other choice for unmask; the view model then emits
     * a pending action, which opens the confirmation dialog.
     */
    private void onMaskedActionSelected(com.zoho.support.coroutinebase.domain.model.Module module, String recordId,
            String fieldName, MaskedContentActionPopup.Action action) {
        contentSecurityHelper.requestPendingAction(action == MaskedContentActionPopup.Action.VIEW ? ContentSecurityDialogType.VIEW
                : ContentSecurityDialogType.UNMASK, orgId, departmentId, module, recordId, fieldName);
    }

    static TicketPresenter getActionsHelper(TicketDetailsFragment fragment) {
        return fragment.actionsHelper;
    }

    /**
     * Used for tickets from another department: it fetches the shared access type, shared count
     * and shared department id, then either loads shared-access rights or treats the ticket as
     * unrestricted.
     */
    private void loadTicketStatusFields() {
        boolean fromSearch = false;
        // From a search, the request-department flag also depends on the all-department search
        // scope while the scope check is pending.
        if (getParentTabFragment() != null && getParentTabFragment().sourceType.equals("search")) {
            fromSearch = AppConstants.isScopeCheckPending ? getParentTabFragment().isFromAllDepartmentSearch : false;
        }

        // The due date button is disabled while count data is present. It is re-enabled through
        // the "_NONE_" branch below, which also clears hasCountData, or once the permissions load.
        if (hasCountData) {
            dueDateButton.setEnabled(false);
        }
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            public void handleResponse(DepartmentAccessUseCase.ResponseValues response) {
                if (!isAdded()) {
                    return;
                }
                departmentOverride = response.getSharedAccessType();
                assignmentStatusCode = response.getSharedCount();
                // A shared department id of "0" keeps the previous override.
                if (response.getSharedDepartmentId() != null && !response.getSharedDepartmentId().equals("0")) {
                    departmentIdOverride = response.getSharedDepartmentId();
                }
                if (!AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "null") && !AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "0")) {
                    if (getContext() != null) {
                        forwardSharedCount(TicketDetailsFragment.this, assignmentStatusCode);
                    }
                }
                forwardTransitionGroupVisibility(TicketDetailsFragment.this);
                // "_NONE_" hides the transition group, re-enables the header image and shows the
                // timer if one is visible. Any other value loads that access type's permissions.
                if (!departmentOverride.equals("_NONE_")) {
                    loadSharedAccess();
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

        // Sent with whether the request department is none or the search covers all departments,
        // and whether dueDateRaw names all departments.
        DepartmentAccessUseCase.RequestValues requestValues = new DepartmentAccessUseCase.RequestValues(
                orgId, departmentId, entityId,
                SessionPrefs.INSTANCE.isRequestDepartmentNone() || fromSearch,
                AccessTypeFormatter.INSTANCE.isAllDepartments(dueDateRaw));

        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createFormUseCase(),
                requestValues, callback);
    }

    private void reloadTicket() {
        actionsHelper.submitTicketRefresh();
    }

    /**
     * Offers unmask and view according to ContentSecurityAccess, dropping view when
     * viewOnlyBlocked; with no actions nothing opens. The id argument is passed on as fieldName.
     */
    private void showMaskedContentPopup(ConversationItemView item, String fieldName, boolean viewOnlyBlocked,
            View anchor, int x, int y) {
        if (getActivity() != null && contentSecurityHelper != null) {
            ContentSecurityAccess access = getContentSecurityFilter();
            List actions = new ArrayList<>();
            if (access.getCanUnmask()) {
                actions.add(MaskedContentActionPopup.Action.UNMASK);
            }
            if (!viewOnlyBlocked && access.getCanView()) {
                actions.add(MaskedContentActionPopup.Action.VIEW);
            }
            if (!actions.isEmpty()) {
                boolean isComment = item instanceof ConversationCommentView;
                // The item must be a ConversationCommentView or a ConversationThreadViewItem, or the cast
                // fails. The module matches the record kind.
                String recordId = isComment ? ((ConversationCommentView) item).getCommentId()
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

    /**
     * Tells the parent the ticket's read state; isAttached must be true.
     */
    private void notifyParentLoading(boolean loading) {
        if (isAttached) {
            TicketDetailsFragment2 parent = getParentTabFragment();
            if (parent != null) {
                parent.setReadState(loading);
            }
        }
    }

    static View getTimerContainer(TicketDetailsFragment fragment) {
        return fragment.timerContainer;
    }

    /**
     * Same department-access request as loadTicketStatusFields but with the request-department
     * flag false and without loading shared rights afterwards.
     */
    private void loadTicketDetailsFields() {
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            public void handleResponse(DepartmentAccessUseCase.ResponseValues response) {

                if (!isAdded()) {
                    return;
                }
                departmentOverride = response.getSharedAccessType();
                assignmentStatusCode = response.getSharedCount();

                // When the transition group is hidden, the shared count is updated for any count. Otherwise
                // it runs only when the count is neither "null" nor "0".
                if (hideTransitionGroup) {
                    forwardSharedCount(TicketDetailsFragment.this, assignmentStatusCode);
                } else if (!AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "null") && !AttachmentUtils.instance.areNullSafeEqual(assignmentStatusCode, "0")) {
                    forwardSharedCount(TicketDetailsFragment.this, assignmentStatusCode);
                }
                forwardTransitionGroupVisibility(TicketDetailsFragment.this);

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

        DepartmentAccessUseCase.RequestValues requestValues = new DepartmentAccessUseCase.RequestValues(
                orgId, departmentId, entityId, false,
                AccessTypeFormatter.INSTANCE.isAllDepartments(dueDateRaw));

        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createFormUseCase(), requestValues, callback);
    }

    /**
     * The attachments flag is lower-cased with Locale.ENGLISH so a device locale such as Turkish
     * cannot change the comparison with "true".
     */
    private void showThreadDetailsSheet(ConversationThreadViewItem item,
                                        String senderName, String timestamp,
                                        String photoUrl, String hasAttachments, String status) {
        Analytics.logEvent(2101);
        ThreadReadInfoSheet.Factory.create(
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

    /**
     * The localization layout loads once and is cached in ticketEditor; until it arrives the text
     * is set asynchronously.
     */
    private void setLocalizedText(TextView textView, String fieldName, String value) {
        PortalCache layout = this.ticketEditor;
        if (layout == null) {
            LocalizationUtilsKt.loadLocalizationForModule(LifecycleOwnerKt.getLifecycleScope(this), orgId,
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

    /**
     * Runs on a pool thread through postThreadUpdate; it reads the first row, closes the cursor,
     * then posts the sheet to the main thread.
     */
    private void loadThreadRecord(final ConversationThreadViewItem item) {
        Cursor cursor = conversationPresenter.queryThreadCursor(item);
        if (cursor != null) {
            cursor.moveToNext();
            final String senderName = cursor.getString(cursor.getColumnIndex("SENDERNAME"));
            final String time = DateTimeUtil.formatShortRelative(cursor.getString(cursor.getColumnIndex("THREADTIME")), "yyyy-MM-dd HH:mm:ss.SSS");
            final String uri = cursor.getString(cursor.getColumnIndex("AUTHOR_PHOTO_URL"));
            final String hasAttachments = cursor.getString(cursor.getColumnIndex("HASATTACHMENTS"));
            final String type = cursor.getString(cursor.getColumnIndex("THREADSTATUS"));
            cursor.close();
            TicketDetailsFragment fragment = this;
            TaskExecutor.post(() ->
                    fragment.showThreadDetailsSheet(item, senderName, time, uri, hasAttachments, type));
        }
    }

    static LoadGate getAttachmentViewModel(TicketDetailsFragment fragment) {
        return fragment.attachmentViewModel;
    }

    /**
     * Locked tickets only get a toast. Blueprint tickets open the transition sheet with the
     * delocalized status; others open a status list backed by TicketListViewModel. currentTicketId
     * is recorded so onStatusActionRequested accepts the result.
     */
    private void openStatusPicker(String code, String blueprintTicketId, View anchor) {
        Analytics.logEvent(1430);
        if (isLocked()) {
            AttachmentUtils.instance.showToast(getString(R.string.locked_ticket_cant_change_status));
            return;
        }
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
        SelectionBottomSheet2.Companion.createWithDataSource(title, getStatusPickerTag(), viewModel, code, layoutId)
                .show(getParentFragmentManager(), "StatusSelectionBottomSheet");
    }

    private void observePinViewModel() {
        if (attachmentController == null) {
            attachmentController = (PinViewModel) new ViewModelProvider(this).get(PinViewModel.class);
        }
        // On the first load pins come from local data and then from the server when online; a
        // retained view model that already has data only reloads locally.
        if (attachmentController.getPinsData() != null && attachmentController.getPinsData().getValue() == null) {
            attachmentController.loadPins(entityId, orgId, false);
            if (NetworkUtils.isNetworkAvailable()) {
                attachmentController.loadPins(entityId, orgId, true);
            }
        } else {
            attachmentController.loadPins(entityId, orgId, false);
        }
        attachmentController.getCommentsData().observe(getViewLifecycleOwner(), value -> forwardPinnedMessage(this, (Triple) value));
        attachmentController.getPinsData().observe(getViewLifecycleOwner(), value -> onPinnedItemsLoaded(this, (List) value));
        attachmentController.getThreadsData().observe(getViewLifecycleOwner(), value -> onRefreshStateChanged(this, (Boolean) value));
        TicketDetailsFragment fragment = this;
        // Taps on loadingView open the pinned items screen.
        loadingView.setOnClickListener(view -> fragment.openPinnedActivity(view));
    }

    static TextView getCreatedTimeView(TicketDetailsFragment fragment) {
        return fragment.createdTimeView;
    }

    private void openRelatedList(String orgId, String departmentId, String entityId, RelatedListItem item) {
        Intent intent = new Intent(requireContext(), RelatedListDataActivity.class);
        intent.putExtra("orgId", Long.parseLong(orgId));
        intent.putExtra("departmentId", Long.parseLong(departmentId));
        intent.putExtra("entityId", Long.parseLong(entityId));
        intent.putExtra("relatedListItem", item);

        startActivity(intent);
    }

    private void adjustParentChildLabel() {
        // Posted from loadTicketFromCursor so getLeft and getRight hold measured positions when
        // the overlap is checked.
        if (parentChildLabelView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Move the parent/child label below the ticket id when it overlaps the status view
        if (parentChildLabelView.getRight() > statusView.getLeft() && parentChildLabelView.getLeft() < statusView.getRight()) {
            chevronIcon.setVisibility(View.GONE);
            ConstraintLayout parent = (ConstraintLayout) parentChildLabelView.getParent();
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(parent);
            // The old start and top constraints are cleared first so the new connections below are
            // the only ones left on those sides.
            constraintSet.clear(R.id.parent_child_ticketing, ConstraintSet.START);
            constraintSet.clear(R.id.parent_child_ticketing, ConstraintSet.TOP);
            constraintSet.setMargin(R.id.parent_child_ticketing, ConstraintSet.TOP, 0);
            // This aligns the label's start with the start of R.id.mode and places its top just
            // under the bottom of R.id.ticket_id, with a top margin of 0.
            constraintSet.connect(R.id.parent_child_ticketing, ConstraintSet.START, R.id.mode, ConstraintSet.START);
            constraintSet.connect(R.id.parent_child_ticketing, ConstraintSet.TOP, R.id.ticket_id, ConstraintSet.BOTTOM);
            constraintSet.applyTo(parent);
        }
    }
    private String cachedLabel;
    String conversationFilterType;
    String conversationFilterValue;
    TimerPresenter conversationListModel;
    TimerFragment detailsFragment;
    private ImageView headerImage;
    private ImageView arrowView;
    GenerativeAIOnboardingBottomSheet aiOnboardingDialog;
    public String agent = "";
    ArrayList attachmentList = null;
    private Boolean dialogsVisible = false;
    boolean isTimerHidden = false;
    boolean isFirstScroll = true;

    static ImageView getHeaderImage(TicketDetailsFragment target) {
        return target.headerImage;
    }

    /**
     * Shown once per session preference and never to guests; otherwise any instance the fragment
     * manager restored under that tag is removed.
     */
    private void showGenerativeAiOnboarding() {
        SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
        if (!sessionPrefs.getBoolean("GENERATIVE_AI_ONBOARDING_SHOWN", false) && !this.isGuest) {
            aiOnboardingDialog = GenerativeAIOnboardingBottomSheet.Companion.newInstance();
            aiOnboardingDialog.setListener(this);
            aiOnboardingDialog.show(getParentFragmentManager(), "GENERATIVEAI_ONBOARDING");
            sessionPrefs.putBoolean("GENERATIVE_AI_ONBOARDING_SHOWN", true);
        } else {
            FragmentManager fragmentManager = getParentFragmentManager();
            Fragment dialog = fragmentManager.findFragmentByTag("GENERATIVEAI_ONBOARDING");

            if (dialog != null) {
                fragmentManager.beginTransaction().remove(dialog).commit();
            }
        }
    }

    private void showStrictModeMessage2(View v) {
        AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
    }

    @Override
    public void onNeutralClick(int from) {

    }

    /**
     * Option type 14 returns to onPositiveClick, which calls fetchAttachments on the presenter.
     */
    public void showRevokeBlueprintDialog(){

        Analytics.logEvent(293);
        AttachmentUtils.instance.showOptionDialog(getChildFragmentManager(), getString(R.string.common_revoke_blueprint), getString(R.string.revoke_alert_msg), getString(R.string.common_revoke), getString(R.string.common_cancel), this, 14);
    }
    public Boolean hasBlueprintName(){
        return this.blueprintName != null && ! this.blueprintName.isEmpty();
    }

    public void reloadBlueprint() {
        actionsHelper.submitTicketRefresh();
    }

    /**
     * Also retries adding the follow-up tab, since a non-empty value makes canShowTabs true.
     */
    public void setBlueprintName(String propertyName) {
        this.blueprintName = propertyName;
        addFollowupTab();
    }

    public void setLoadingEnabled() {
        swipeRefresh.setRefreshing(false);
    }

    public void resetPresenterState() {
        actionsHelper.refreshConversationList();
    }

    public void postThreadUpdate(ConversationThreadViewItem item) {
        TaskExecutor.executeOnPool(() -> loadThreadRecord(item));
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void showPage(TicketDetailsInformationActivity.Page page) {
        actionsHelper.openTicketInfo(page);
    }

    /**
     * Re-reads the header only for list updates while no loading banner is shown; isPinnedLoaded
     * makes loadTicketFromCursor clear the parent title and point the presenter at the new case
     * id.
     */
    public void setCursorAndReload(Cursor cursor, boolean fromListUpdate) {
        this.cursor = cursor;
        if (fromListUpdate && !isBannerShown) {
            isPinnedLoaded = true;
            loadTicketFromCursor();
            notifyParentState();
            refreshClosedState(lastStatus, layoutId);
        }
    }

    @Override
    public void bindComments(Cursor cursor) {
        conversationList.swapCursor(cursor);
    }

    /**
     * Records event 1024 with the comment id in the timer, then reloads the conversation.
     */
    @Override
    public void onCommentFlagged(RecordItem comment, long id) {
        AppUtils.setTicketAttributeChanged(true);
        onThreadUpdated(1024, id);
    }

    /**
     * In right-to-left layouts the gradient masks swap so the fade sits at the reading edges.
     */
    void setupModulesList() {
        View startMask = containerView.findViewById(R.id.gradientStartView);
        View endMask = containerView.findViewById(R.id.gradientEndView);

        boolean isRtl = requireContext().getResources().getBoolean(R.bool.isRTL);
        if (isRtl) {
            endMask.setBackgroundResource(R.drawable.mask_gradient_right);
            startMask.setBackgroundResource(R.drawable.mask_gradient_left);
        } else {
            startMask.setBackgroundResource(R.drawable.mask_gradient_right);
            endMask.setBackgroundResource(R.drawable.mask_gradient_left);
        }
        modulesList = containerView.findViewById(R.id.modulesRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setItemPrefetchEnabled(true);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        modulesList.setLayoutManager(linearLayoutManager);
        modulesList.setNestedScrollingEnabled(false);
        modulesList.setHasFixedSize(true);
        modulesList.setItemViewCacheSize(20);
        modulesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Swipe-to-refresh is disabled while the tab strip is dragged so a diagonal drag
                // does not start a refresh; the first drag is logged once.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (isFirstScroll) {
                        Analytics.logEvent(1552);
                        isFirstScroll = false;
                    }
                    swipeRefresh.setEnabled(false);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    swipeRefresh.setEnabled(true);
                }
            }
        });

        modulesList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                // Asks the parent pager not to intercept moves so horizontal tab scrolling does
                // not switch pages; returning false lets the RecyclerView handle the event.
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if (getParentTabFragment() != null && getParentTabFragment().getViewPager() != null) {
                        getParentTabFragment().getViewPager().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }
    @Override
    public void onDateSelected(String date) {
        // The date is validated and saved first; updateDueDate only runs once the save succeeds.
        performTicketAction("dueDate", date, ()->this.updateDueDate(date));
    }
    /**
     * The shared department id replaces departmentid only for shared tickets with both override
     * values present; request code 278 refreshes on isRefreshNeeded.
     */
    public void openApprovalActivity() {
        if(getActivity()!=null) {
            Intent intent = new Intent(getContext(), ApprovalActivity.class);
            intent.putExtra("orgId", orgId);
            intent.putExtra("entityId", entityId);
            intent.putExtra("departmentid", departmentId);
            if (hasDepartmentOverride && departmentOverride!=null && departmentIdOverride!=null) {
                intent.putExtra("departmentid", departmentIdOverride);
            }
            intent.putExtra("strictMode", isBlockedValue("APPROVAL"));
            if (approvalInfo != null && !approvalInfo.canWriteApprovals()) {
                intent.putExtra("isReadOnly", true);
            }
            if (isLocked()) {
                intent.putExtra("lockedTime", lockedTime);
            }
            intent.putExtra("ticketDetailUpdate", ticketDataSource!=null&&ticketDataSource.canUpdateTicketDetail());
            startActivityForResult(intent, 278);
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            AppUtils.removeUserPreference("isApprovalsSubtabNewBannerShow" + AgentCache.instance.getCurrentUserZuid().hashCode());
            markApprovalsBannerSeen("approvals");
            updateStarIndicator();
        }
    }

    /**
     * Records 2048 when the item has exactly one child and 4096 otherwise.
     */
    @Override
    public void onConversationItemSelected(RecordItem comment, long id) {
        AppUtils.setTicketAttributeChanged(true);
        int threadType =
                comment.getChildren().size() == 1 ? 2048 : 4096;
        onThreadUpdated(threadType, id);
    }

    /**
     * A timer is set up only while attached, with state not saved, a known entity, time tracking
     * on and the ticket unlocked; otherwise open dialogs are dismissed. The presenter is reused
     * when onCreate restored one, and detailsFragment and timerFragment hold the same instance.
     */
    public void loadTimeTrackingPreference() {
        DepartmentCache.getTimePreference(this.orgId, this.departmentId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                applyPreference((TimeTrackingPreference) result);
            }

            public void applyPreference (TimeTrackingPreference preference) {
                if (getContext() != null && !isStateSaved() && entityId != null && preference != null && preference.isTimeTracking() && !isLocked()) {
                    if(conversationListModel==null) {
                        conversationListModel = new TimerPresenter(Injection.provideUseCaseHandler(), Injection.UseCases.providePerformTimerAction(), Injection.UseCases.provideAddTimeEntry(), Injection.UseCases.provideGetTimer());
                    }
                    com.zoho.support.base.domain.model.BaseFilter<com.zoho.support.timeentry.domain.models.TimeEntry> ticket = new com.zoho.support.base.domain.model.BaseFilter<>(0L);
                    ticket.setOrgId(Long.parseLong(orgId));
                    ticket.setDepartmentId(Long.parseLong(departmentId));
                    ticket.setEntityId(Long.parseLong(entityId));
                    ticket.setModule(Module.TICKETS);
                    detailsFragment = timerFragment = TimerFragment.newInstance(preference, ticket, Module.TICKETS);
                    conversationListModel.updateView(detailsFragment);
                    AttachmentUtils.instance.replaceFragment(getChildFragmentManager(), detailsFragment, R.id.timer_fragment);
                    if(isTimerVisible) {
                        getTimerContainer(TicketDetailsFragment.this).findViewById(R.id.timer_fragment).setVisibility(View.GONE);
                        isTimerHidden = true;
                    }

                } else {
                    dismissOpenDialogs();
                }
            }
        });
    }

    @Override
    public void scrollToPosition(int offset) {
        // The offset is relative to the current vertical scroll position.
        scrollView.smoothScrollTo(scrollView.getScrollX(), scrollView.getScrollY() + offset);
    }

    @Override
    public void onThreadClick(View view, ConversationThreadViewItem cell, int i, int viewtype, int fromIndex, int threadType) {
        actionsHelper.showThreadMenu(view, cell, i, viewtype, fromIndex, threadType);
    }

    @Override
    public void onAttachmentSelected(RecordModel cell, long id) {
        AppUtils.setTicketAttributeChanged(true);
        onThreadUpdated(512, id);
    }

    /**
     * Single-select macro sheet; the macro view model gets the ticket context and currentTicketId
     * is recorded so onItemsSelected accepts the choice.
     */
    public void openMacrosSheet() {
        Analytics.logEvent(281);
        SelectionConfig selectionConfig =
                new SelectionConfig(getMacroPickerTag(), getString(R.string.macros_title), SelectionMode.Single, true, true, true, new ArraySet(), null, true, false);
        if(approvalsViewModel == null) {
            approvalsViewModel = new ViewModelProvider(this).get(TicketMacrosViewModel.class);
        }
        approvalsViewModel.setContext(orgId, departmentId, entityId);
        currentTicketId = entityId;
        SelectionBottomSheet.Companion.newInstance(selectionConfig, approvalsViewModel).show(getChildFragmentManager(), "SelectionBottomSheet");
    }
    public void openMarketplacePanel() {
        actionsHelper.openMarketplace(ZDExtensionLocation.DESK_TICKET_DETAIL_RIGHT_PANEL);
    }

    /**
     * Runs only for shared tickets while attached and while dialogsVisible is set; dismissals are
     * posted.
     */
    public void dismissOpenDialogs() {
        if (!hasCountData || !isAdded()) {
            return;
        }
        if (dialogsVisible && isAdded()) {
            hostActivity.closeOptionsMenu();
            if (getFragmentManager().findFragmentByTag("dialogFragment") != null && getFragmentManager().findFragmentByTag("dialogFragment") instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("dialogFragment");
                if (dialogFragment != null)
                    TaskExecutor.post(dialogFragment::dismiss);
            }
            if (getFragmentManager().findFragmentByTag("datetimepicker") != null && getFragmentManager().findFragmentByTag("datetimepicker") instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("datetimepicker");
                if (dialogFragment != null)
                    TaskExecutor.post(dialogFragment::dismiss);
            }
            if (getFragmentManager().findFragmentByTag("transitionBottomSheet") != null && getFragmentManager().findFragmentByTag("transitionBottomSheet") instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("transitionBottomSheet");
                if (dialogFragment != null)
                    TaskExecutor.post(dialogFragment::dismiss);
            }
            if (hostActivity != null && hostActivity instanceof CustomViewActivity) {
                ((CustomViewActivity) hostActivity).setForegroundDarkVisible(true);
            } else if (hostActivity != null && hostActivity instanceof TicketsSearchableActivity) {
                ((TicketsSearchableActivity) hostActivity).setDarkOverlayVisible(true);
            }
        }
    }


    public boolean isApprovalAllowed() {
        return hasBlueprint;
    }

    /**
     * Request code 272 reaches the shared tail of onActivityResult, which applies sub-tab extras,
     * compose results and extension reloads.
     */
    public void openMarketplaceExtension (String title, String installationId, ZDExtensionLocation extensionLocation) {
        Intent marketplaceIntent = new Intent(getContext(), MarketplaceExtensionActivity.class);
        marketplaceIntent.putExtras(actionsHelper.buildExtraBundle());
        marketplaceIntent.putExtra("installationId", installationId);
        marketplaceIntent.putExtra("portalid",orgId);
        marketplaceIntent.putExtra("title",title);
        marketplaceIntent.putExtra("marketplace_position",extensionLocation);
        startActivityForResult(marketplaceIntent,272);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Skips when the fragment manager has saved state, because showing then throws, or when the
     * alert is already shown; dialog source 15 marks its origin.
     */
    public void showParentCloseAlert() {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        FragmentManager manager = getActivity().getSupportFragmentManager();

        if (manager.isStateSaved() || null != manager.findFragmentByTag("VTOUCHALERTDIALOGBUILDER")) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("dialog_content", this.getString(R.string.alert_parent_close_when_child_open));
        bundle.putString("positive_content", this.getString(R.string.common_ok));
        bundle.putInt("dialog_button_count", 1);
        bundle.putInt("dialog_from", 15);
        ActionDialogFragment dialogFragment = ActionDialogFragment.newInstance(bundle);
        dialogFragment.setCancelable(true);
        dialogFragment.setListener(this);
        dialogFragment.show(manager, "VTOUCHALERTDIALOGBUILDER");
    }
    /**
     * Rich text is preferred over plain content; photo, time and commenter id come from the local
     * comments table row with this comment id.
     */
    @Override
    public void onCommentClick(View view, ConversationCommentView cell, boolean isWrite) {
        String content = cell.getContentWithNewLineTagRemoved();
        if (cell.getRichTextContent() != null) {
            content = cell.getRichTextContent();
        }
        CharSequence comment = AttachmentUtils.instance.fromHtmlText(content);

        Long commentId = Long.parseLong(cell.getCommentId());
        Cursor threadCursor = AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportCommentsColumns.CONTENT_URI, null, "COMMENTID = ? ", new String[]{String.valueOf(commentId)}, null);
        threadCursor.moveToFirst();
        Comment entity = new Comment(commentId, Long.parseLong(this.entityId), comment.toString(), FeedTextFormatter.linkCaseMentions(content), new HashMap<>(), cell.isCanShowToCustomer(), cell.getAttachments(), cell.contactName.getText().toString(), threadCursor.getString(threadCursor.getColumnIndex("COMMENTER_PHOTO_URL")), threadCursor.getString(threadCursor.getColumnIndex("COMMENTEDTIME")), threadCursor.getString(threadCursor.getColumnIndex("COMMENTERID")), cell.getContentMentions());
        threadCursor.close();
        actionsHelper.showCommentMenu(orgId, entity, view, cell, departmentId, isWrite);
    }

    /**
     * Strict mode is active only for blueprint tickets with a strict-mode value that is not empty
     * or "null".
     */
    boolean hasFilterKey() {
        return this.hasBlueprint && !TextUtils.isEmpty(this.blueprintStrictMode) && !this.blueprintStrictMode.equalsIgnoreCase("null");
    }

    @Override
    public void showStatus(boolean msgPending, boolean msgUnread, String subType) {
        notifyThread(msgPending, msgUnread, subType, departmentId);
    }

    /**
     * True when strict mode is active and the action is listed in its "actions" array.
     */
    boolean isBlockedValue(String value) {
        return hasFilterKey() && attachmentList != null && attachmentList.contains(value);

    }

    public void onSyncRequested() {
        actionsHelper.refreshConversationList();
    }

    /**
     * A null schedule time reports an error; otherwise the success message uses a snackbar when
     * the view is usable and a toast when state is saved or no root view exists.
     */
    public void onScheduleResult(String scheduleTime, Intent intent) {
        if (scheduleTime != null) {
            if(isAdded()) {
                String message = AppConstants.instance.getString(R.string.common_schedule_success_msg, DateTimeUtil.formatDate(scheduleTime));
                if (!isStateSaved()) {
                    if (rootView != null) {
                        AppUtils.showSnackbar(rootView, message, Snackbar.LENGTH_LONG);
                    } else {
                        AttachmentUtils.instance.showToast(message);
                    }
                } else {
                    AttachmentUtils.instance.showToast(message);
                }
            }
        } else {
            onProgress(R.string.common_schedule_error_message);
        }
        applyIntentSubtab(intent);
    }

    /**
     * Binding failures are logged instead of crashing the page.
     */
    @Override
    public void bindThread(Cursor cursor, Object key) {
        try {
            conversationList.bindCommentItemUpdate(cursor, key);
        }catch(Exception e) {
            Analytics.logException(e);
        }
    }
    boolean isAllowedValue(String value) {
        return hasFilterKey() && allowedValues != null && allowedValues.contains(value);

    }

    /**
     * Reports isBannerShown, which hideLoadingAnimated clears.
     */
    public boolean isLoadingNow() {
        return isBannerShown;
    }
    /**
     * After a 300 ms fade the empty view shows state 101 and isFabVisible is set so
     * refreshIfPending retries later.
     */
    void showEmptyStateAnimated(){
        progressBar.animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.hide();
                loadingView.setVisibility(View.GONE);
                emptyView.setCurrentView(101);
                emptyStateHelper.show(emptyView);
                isFabVisible = true;
                addCommentEnabled = true;
                updateAddCommentState();
            }
        });
    }
    @Override
    public void showCommentError(int threadId, ConversationCommentView view) {
        this.conversationList.addCommentAt(threadId, view);
    }

    /**
     * After a draft save the list resets with reloadTicketData as completion and the flag clears;
     * otherwise reloadTicketDataAgain runs.
     */
    void bindCursor(Cursor cursor) {
        if (draftSaved) {
            if(swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
            Analytics.initialize(getActivity().getApplication());
            conversationList.resetWithCursorAndFilter(cursor, conversationFilterType, conversationFilterValue, () -> reloadTicketData());
            draftSaved = false;
        } else {
            conversationList.resetWithCursorAndFilter(cursor, conversationFilterType, conversationFilterValue, () -> reloadTicketDataAgain());
        }
    }
    /**
     * Finishes the deferred path from onActivityCreated: after the fade it shows the list and runs
     * the full view setup.
     */
    public void hideLoadingAnimated() {
        isBannerShown = false;
        progressBar.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.hide();
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                setupViewsAndListenersOf(TicketDetailsFragment.this);
                if (isAttached) {
                    TicketDetailsFragment2 fragment = getParentTabFragment();
                    if (fragment != null) {
                        fragment.onTitleChanged(getPlaceholder(), true);
                    }
                }
            }
        });
    }
    /**
     * Guests and free or express editions are excluded.
     */
    boolean isPermitted() {
        return !this.isGuest && !PortalEditions.INSTANCE.isFreeOrExpressEdition(this.orgId);
    }
    @Override
    public void bindThreadItems(Cursor cursor, Object showInlineReplyTime, long sub) {
        conversationList.bindThreadAttachments(cursor, showInlineReplyTime, entityId);
    }

    private String sourceScreen;
    private LinearLayout assignContainer;
    private String createdTimeText;
    int subjectColumnIndex;
    int contactNameIndex;
    int conversationPageIndex;
    private TextView actionButton;
    int caseOwnerIndex;
    int callCount;
    boolean hasScheduledReply = false;
    boolean isFinishPending = false;
    private String mode = "";
    boolean isDueDateOverdue = false;
    private boolean restoreHeaderValues = false;
    private boolean isRead = false;
    private int contentColumnPlaceholder = -1;
    private int accountColumnPlaceholder = -1;

    /**
     * Offline taps show the no-network error. Online, the bundle carries ticket ids and reply
     * context from the first thread, every other transition row is dimmed, and the form is loaded;
     * the transition sheet must be present.
     */
    @Override
    public void onTransitionSelected(String transitionId, String transitionName) {
        if (AppUtils.isNetworkConnected()) {
            Bundle bundle = new Bundle();
            bundle.putString("orgId", this.orgId);
            bundle.putString("entityId", this.entityId);
            bundle.putString("contactId", this.contactId);
            bundle.putString("departmentid", this.departmentId);
            bundle.putString("layoutId", this.layoutId);
            bundle.putString("transitionId", transitionId);
            bundle.putString("transitionName", transitionName);
            Bundle replyBundle = new Bundle();
            replyBundle.putString("Subject", this.lastSearchText);
            replyBundle.putString("Request Id", this.requestId);
            replyBundle.putString("Contact Name", this.channelName);
            replyBundle.putString("CONTACTID", this.contactId);
            replyBundle.putInt("Compose_Type", 2);
            String email = this.email;
            if (email != null) {
                replyBundle.putString("email", email);
            }
            ConversationThreadViewItem threadViewAt = this.conversationList.getThreadViewAt(0);
            if (threadViewAt != null) {
                replyBundle.putString("Thread Id", threadViewAt.getThreadId());
                replyBundle.putString("Message Id", threadViewAt.getMessageId());
                replyBundle.putString("Thread Status", threadViewAt.getThreadStatus());
                replyBundle.putString("Sent Time", threadViewAt.getConversationTime());
                replyBundle.putString("channel", threadViewAt.getChannel());
                replyBundle.putBoolean("isStoredInFile", threadViewAt.hasLargeContent);
                replyBundle.putString("fullContentURL", threadViewAt.rawBody);
                replyBundle.putBoolean("isContentTruncated", threadViewAt.expanded);
            }
            bundle.putBundle("REPLY", replyBundle);
            RecyclerView recyclerView = ((BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet")).getRecyclerView();
            for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
                TransitionListAdapter.TransitionViewHolder transitionViewHolder = (TransitionListAdapter.TransitionViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (transitionViewHolder != null && !transitionViewHolder.itemView.getTag().toString().equals(transitionName)) {
                    transitionViewHolder.dim();
                }
            }
            loadAgentList(transitionId, transitionName, bundle);
            return;
        }
        showError(1);
    }


    void updateAddCommentState() {
        ConversationListLinearLayout conversationListLinearLayout = this.conversationList;
        if (conversationListLinearLayout != null) {
            conversationListLinearLayout.setAddCommentEnabled(this.addCommentEnabled);
        }
    }

    @Override
    public void onDismissed() {

    }


    /**
     * Returns the pin view model's limit check, passing whether the user may reply.
     */
    public boolean hasReplyPermission() {
        if (ticketDataSource != null && this.ticketDataSource.canReply()) {
            return attachmentController.hasPinLimitReached(true);
        }
        return attachmentController.hasPinLimitReached(false);
    }



    public void requestTicketData(Pins pin) {
        attachmentController.deletePinLocal(this.entityId, this.orgId, pin);
    }



    /**
     * The parent's reply button receives draft presence, pinned state and channel, e.g. a first
     * thread whose status contains "Draft" reports true; only a visible page passes this on.
     */
    public void updateDraftState() {
        if (!isAttached || conversationList == null) {
            return;
        }

        boolean hasDraft = false;
        String channel = null;
        boolean isPinned = false;

        // only the first conversation thread is inspected
        for (int i = 0; i < conversationList.getChildCount(); i++) {
            View child = conversationList.getChildAt(i);
            if (child instanceof ConversationThreadViewItem) {
                ConversationThreadViewItem item = (ConversationThreadViewItem) child;

                if (item.getThreadStatus() != null) {
                    if (item.getThreadStatus().contains("Draft")) {
                        hasDraft = true;
                    }
                }

                channel = item.getChannel();
                isPinned = item.isPinnedView();
                break;
            }
        }
        notifyThread(hasDraft, isPinned, channel, departmentId);
    }


    /**
     * Fills header fields and flags from the cursor row at cursorPosition; a closed, missing or
     * short cursor falls through to the restore branch.
     */
    public void loadTicketFromCursor() {
        if (cursor != null && !cursor.isClosed() && cursorPosition < cursor.getCount()) {
            // Column indices are recomputed on each load because the cursor can be swapped.
            loadColumnIndices();
            cursor.moveToPosition(cursorPosition);
            hasBlueprint = cursor.getString(cursor.getColumnIndex("BLUEPRINT_ID")) != null;
            followingStatus = cursor.getInt(cursor.getColumnIndex("IS_FOLLOWING"));
            if (hasBlueprint) {
                isAssignInStrictMode = (cursor.getInt(cursor.getColumnIndex("IS_ASSIGN_IN_STRICT_MODE")) == 1);
                // Strict mode JSON such as {"fields":["dueDate"],"actions":["REPLY"]} fills
                // allowedValues and attachmentList; an empty or missing array keeps the previous
                // list, and a parse error is logged without stopping the rest of the load.
                blueprintStrictMode = cursor.getString(cursor.getColumnIndex("BLUEPRINT_STRICT_MODE"));
                try {
                    if (!TextUtils.isEmpty(blueprintStrictMode) && !blueprintStrictMode.equalsIgnoreCase("null")) {
                        JSONObject strictJson = new JSONObject(blueprintStrictMode);
                        JSONArray fields = strictJson.optJSONArray("fields");
                        if (fields != null && fields.length() > 0) {
                            allowedValues = new ArrayList();
                            for (int i = 0; i < fields.length(); i++) {
                                allowedValues.add(fields.getString(i));
                            }
                        }
                        JSONArray actions = strictJson.optJSONArray("actions");
                        if (actions != null && actions.length() > 0) {
                            attachmentList = new ArrayList();
                            for (int i = 0; i < actions.length(); i++) {
                                attachmentList.add(actions.getString(i));
                            }
                        }
                    }

                } catch (JSONException e) {
                    AppUtils.logError(e);
                }
            }
            isDownloadRequired = cursor.getInt(cursor.getColumnIndex("ISDOWNLOADREQUIRED"));
            layoutId = cursor.getString(cursor.getColumnIndex("LAYOUT_ID"));
            departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            // The ticket's timer comes in once its department is known
            if (detailsFragment == null) loadChildFragments();
            department = cursor.getString(cursor.getColumnIndex("DEPARTMENT"));
            accountId = cursor.getString(cursor.getColumnIndex("ACCOUNTID"));
            contactId = cursor.getString(cursor.getColumnIndex("CONTACTID"));
            contactName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
            accountName = cursor.getString(cursor.getColumnIndex("ACCOUNT_NAME"));
            lastPreviewUrl = cursor.getString(cursor.getColumnIndex("RESOLUTION"));
            // callCount holds the IS_TICKET_SHARED column index; 1 marks a shared ticket.
            hasDepartmentOverride = (cursor.getInt(callCount) == 1);
            blueprintDetails = cursor.getString(cursor.getColumnIndex("BLUEPRINT_DETAILS"));
            imSessionId = cursor.getString(cursor.getColumnIndex("SOURCE_SESSION_ID"));

            // A malformed counts string becomes an empty object and the tab counts are not
            // refreshed from it.
            int index = cursor.getColumnIndex("SUB_TAB_COUNTS");
            String counts = cursor.getString(index);
            if (counts != null && !counts.isEmpty() && !counts.equals("null")) {
                try {
                    ticketJson = new JSONObject(counts);
                    updateSubtabCounts();
                } catch (JSONException e) {

                    ticketJson = new JSONObject();
                }
            }

            String modeValue = cursor.getString(cursor.getColumnIndex("SOURCE_TYPE"));
            // Instant-message mode needs SOURCE_TYPE "INSTANT_MESSAGE" and a session id.
            isConversationLoaded = modeValue != null && (modeValue.equalsIgnoreCase("INSTANT_MESSAGE") && imSessionId != null);
            conversationList.setDepartmentId(departmentId);
            // isRead is assigned inside the call, so the stored flag and the parent see the same
            // value.
            notifyParentLoading(isRead = "Read".equals(cursor.getString(cursor.getColumnIndex("READSTATUS"))));
            agent = cursor.getString(caseOwnerIndex);
            teamName = cursor.getString(cursor.getColumnIndex("TEAM_NAME"));
            caseOwner = cursor.getString(cursor.getColumnIndex("CASE_OWNER"));
            ownerPhotoUrl = cursor.getString(cursor.getColumnIndex("OWNER_PHOTO_URL"));
            updateAssigneeView(this.teamName,this.caseOwner,this.ownerPhotoUrl);
            entityId = cursor.getString(cursor.getColumnIndex("CASEID"));
            ticketId = entityId;
            // eventCount holds the REQUESTID column index, so a request id 1042 shows as "#1042".
            String refId = String.format("#%s", cursor.getString(this.eventCount));

            if (isPinnedLoaded) {
                isPinnedLoaded = false;
                TicketDetailsFragment2 parentFragment = getParentTabFragment();
                if (parentFragment != null && conversationPresenter != null) {
                    parentFragment.onTitleChanged("", false);
                    conversationPresenter.setCaseId(entityId);
                }
            }

            channelName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
            contactEmail = cursor.getString(cursor.getColumnIndex("EMAIL"));

            // Newlines become spaces and an empty subject shows "no subject"; null is displayed as
            // is.
            String subject = cursor.getString(this.subjectColumnIndex);
            if (subject != null) {
                subject = subject.replace('\n', ' ');
                if (subject.equals("")) {
                    subject = AppConstants.appContext.getResources().getString(R.string.common_no_subject);
                }
            }
            subjectView.setText(subject);
            ticketIdView.setText(refId);
            contactNameView.setText(cursor.getString(this.contactNameIndex));

            contactNameView.setOnClickListener(v -> onConversationAction(v));

            if (accountName != null && (!this.accountName.isEmpty())) {
                timerContainer.findViewById(R.id.dot_account).setVisibility(View.VISIBLE);
                accountNameView.setVisibility(View.VISIBLE);
                accountNameView.setText(accountName);
                accountNameView.setOnClickListener(v -> onCloseClicked(v));
            } else {
                accountNameView.setVisibility(View.GONE);
                timerContainer.findViewById(R.id.dot_account).setVisibility(View.GONE);
            }


            createdTime = cursor.getString(this.createdTimeIndex);

            DateTimeUtil.setRelativeText(this.createdTimeView, createdTime);
            //set status and color
            String newStatus = cursor.getString(this.conversationPageIndex);
            String statusType = cursor.getString(cursor.getColumnIndex("STATUS_TYPE"));

            // notify the parent when the status changed or the ticket is no longer open
            if (newStatus != null && lastStatus != null) {
                TicketDetailsFragment2 parentFragment = getParentTabFragment();

                if (!newStatus.equals(lastStatus) && parentFragment != null) {
                    parentFragment.markStatusChanged();
                }
                if (!"Open".equals(statusType) && parentFragment != null) {
                    parentFragment.markQueueItemChanged();
                }
            }

            lastStatus = newStatus;
            this.statusType = statusType;

            if (newStatus == null || newStatus.trim().isEmpty()) {

                statusView.setText(getString(R.string.ticket_details_no_status));

            } else {


                setLocalizedText(statusView,"status", newStatus);

                TicketUtils.applyStatusColor(statusView,
                        newStatus,
                        statusType,
                        R.color.color_text_primary,
                        departmentId,
                        true);
            }

            String bpDueDate = cursor.getString(cursor.getColumnIndex("BLUEPRINT_DUE_DATE"));
            isDueDateOverdue = DateTimeUtil.isBeforeNow(bpDueDate);
            updateStatusDrawables(true,false);
            String dueDate = cursor.getString(cursor.getColumnIndex("DUE_DATE"));
            // Open or null status types get an editable due date with a picker; On Hold shows time
            // since hold and Closed shows the closing time.
            if (TicketUtils.isOpenOrNull(statusType)) {
                updateDueDateIcon(true,false);
                updateDueDate(dueDate,true);
                View.OnClickListener listener = v -> showDueDatePicker(dueDate, v);
                dueDateContainer.setOnClickListener(listener);

                ViewCompat.replaceAccessibilityAction(
                        dueDateContainer,
                        androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                        getString(R.string.talkback_set_due_date),
                        null
                );

                if (attachmentHelper != null) {
                    updateStatusViews();
                }
            } else {
                updateDueDateIcon(false,false);

                if (statusType.equalsIgnoreCase("On Hold")) {
                    String onHoldTime = cursor.getString(cursor.getColumnIndex("ONHOLDTIME"));
                    String newDueDate = DateTimeUtil.onHoldSince(dueDateText.getContext(), onHoldTime);
                    if (newDueDate.isEmpty()) {
                        closedTimeView.setVisibility(View.GONE);
                    } else {
                        closedTimeView.setTextColor(ContextCompat.getColor(dueDateText.getContext(), R.color.color_text_secondary));
                        closedTimeView.setVisibility(View.VISIBLE);
                        closedTimeView.setText(newDueDate);
                    }
                    // A missing hold time falls back to the current time converted into the ISO
                    // pattern.
                    if (onHoldTime == null || onHoldTime.isEmpty() || onHoldTime.equalsIgnoreCase("null")) {
                        onHoldTime = DateTimeUtil.convertDate(DateTimeUtil.currentDateTime(), "dd MMM yyyy hh:mm a", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    }
                    dueDateText.setText(DateTimeUtil.formatDisplayTime(dueDateText.getContext(), onHoldTime, false));
                } else if (statusType.equalsIgnoreCase("Closed")) {
                    String closedTime = cursor.getString(cursor.getColumnIndex("CLOSEDTIME"));
                    dueDateText.setText(getString(R.string.common_closed_on, DateTimeUtil.formatDisplayTime(dueDateText.getContext(), closedTime, false)));
                    closedTimeView.setVisibility(View.GONE);
                }
            }
            if (timerContainer != null) {
                mode = cursor.getString(cursor.getColumnIndex("MODE"));
                if ("INSTANT_MESSAGE".equalsIgnoreCase(modeValue)) {
                    this.mode = "INSTANT_MESSAGE";
                }
                AppUtils.setChannelIcon(modeIconView, mode, cursor.getString(cursor.getColumnIndex("SOURCE_APP_PHOTO_URL")));
            }

            // The listener captures this load's status and blueprint due date.
            View.OnClickListener statusClickListener = v -> openStatusPicker(newStatus, bpDueDate, v);
            setLocalizedText(statusView,"status", statusView.getText().toString());
            // contentColumnPlaceholder holds the LOCKED_TIME column index.
            setPendingTicketId(cursor.getString(this.contentColumnPlaceholder));
            if (isModulesVisible) {
                assignContainer.setVisibility(View.VISIBLE);
            } else {
                assignContainer.setVisibility(View.GONE);
            }
            // accountColumnPlaceholder holds the SOURCE_LOCKED_TICKET_ID column index; a non-empty
            // value shows the follow-up label.
            setBlueprintName(cursor.getString(this.accountColumnPlaceholder));
            if (hasBlueprintName()) {
                followUpLabelLayout.setVisibility(View.VISIBLE);
            } else {
                followUpLabelLayout.setVisibility(View.GONE);
            }
            lastSearchText = cursor.getString(this.subjectColumnIndex);
            // archivedIndex holds the IS_ARCHIVED column index and the value must be the string
            // "true".
            hasPendingChanges = (cursor.getString(archivedIndex)).equals("true");
            hasScheduledReply = cursor.getInt(cursor.getColumnIndex("HAS_SCHEDULED_REPLY")) == 1;
            requestId = cursor.getString(this.eventCount);
            email = cursor.getString(cursor.getColumnIndex("EMAIL"));
            loadSubtabDetails();
            statusView.setOnClickListener(statusClickListener);
            relationshipType = cursor.getString(cursor.getColumnIndex("RELATIONSHIP_TYPE"));
            parentTicketId = cursor.getString(cursor.getColumnIndex("PARENT_ID"));
            // Any relationship other than "None" shows the label; the overlap check is posted
            // until after layout.
            if (relationshipType != null && !relationshipType.equalsIgnoreCase("None")) {

                chevronIcon.setVisibility(View.VISIBLE);
                parentChildLabelView.setVisibility(View.VISIBLE);
                Drawable parentChildLabelViewDrawable = null;
                if (relationshipType.equals("Parent")) {
                    parentChildLabelView.setText(getResources().getString(R.string.common_parent));
                    parentChildLabelViewDrawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_parent_16);
                }
                if (relationshipType.equals("Child")) {
                    parentChildLabelView.setText(getResources().getString(R.string.common_child));
                    parentChildLabelViewDrawable = ResourceUtils.getDrawable(requireContext(), R.drawable.ic_child_16);
                }
                if (parentChildLabelViewDrawable != null) {
                    parentChildLabelViewDrawable.setBounds(0, 0, ViewUtils.dpToPxInt(requireContext(), 16), ViewUtils.dpToPxInt(requireContext(), 16));
                    parentChildLabelView.setCompoundDrawablesRelative(parentChildLabelViewDrawable,null, null, null);
                }
                parentChildLabelView.post(this::adjustParentChildLabel);
            } else {

                chevronIcon.setVisibility(View.GONE);
                parentChildLabelView.setVisibility(View.GONE);
            }



        }

        else if (restoreHeaderValues) { //restores the previously shown header values
            subjectView.setText(cachedValue);
            ticketIdView.setText(String.format("#%s", requestId));
            contactNameView.setText(contactNameText);
            accountNameView.setText(contactPhone);
            statusView.setText(status);
            dueDateText.setText(dueDate);
            createdTimeView.setText(createdTimeText);
            AppUtils.setChannelIcon(modeIconView,mode,null);
            updateAssigneeView(teamName, caseOwner, ownerPhotoUrl);
            loadSubtabDetails();
        }

        // Blueprint tickets lose status, due-date and assignee editing even when the cursor branch
        // enabled them.
        if (isBlueprintTicket) {
            agentImageContainer.setOnClickListener(null);
            statusView.setOnClickListener(null); // clear previous click listener
            disableView(dueDateContainer);
            updateStatusDrawables(false,false);
            updateDueDateIcon(false,false);
        }

        // In strict mode a due date listed as an allowed field gets a lock unless the ticket is On
        // Hold or Closed.
        if (hasFilterKey()) {
            if (isAllowedValue("dueDate") && !this.statusType.equalsIgnoreCase("On Hold") && !this.statusType.equalsIgnoreCase("Closed")) {
                updateDueDateIcon(false,true);
            }
            //blueprint strict mode: assignee click in detail screen
            if (isAssignInStrictMode) {
                agentImageContainer.setOnClickListener(v -> showStrictModeMessage2(v));
                agentImageView.setDrawBorder(false);
                if (TicketListHelper.bothEmpty(agent,teamName)) {
                    agentImageView.setColorFilter(0);
                    imageUtility.setUnassignedIconState(agentImageView, false);
                }
            }
        }

        if (timerContainer != null) {
            if (hasPendingChanges) {
                archiveLabelLayout.setVisibility(View.VISIBLE);
            } else {
                archiveLabelLayout.setVisibility(View.GONE);
            }
        }

        // Permissions arrive asynchronously; the same object is stored in three fields and,
        // without detail-update rights, due date and non-blueprint status are made read-only.
        OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                handleAgentDetails((OrgLevelPreferences) result);
            }

            public void handleAgentDetails(OrgLevelPreferences orgLevelPreferences) {
                if (!isAdded() || orgLevelPreferences == null || orgLevelPreferences.getProfilePermissions() == null)
                    return;
                ticketDataSource = permissions = accessContext = orgLevelPreferences.getProfilePermissions();
                updateAssigneeView(teamName, caseOwner, ownerPhotoUrl);
                if (!ticketDataSource.canUpdateTicketDetail()) {
                    forwardDueDateIcon(TicketDetailsFragment.this,false,false);
                    if (!hasBlueprint) {
                        forwardStatusDrawables(TicketDetailsFragment.this,false,false);
                        statusView.setOnClickListener(null);
                    }
                }
            }
        });

        if (isFinishPending && actionsHelper != null) {
            isFinishPending = false;
            syncWithPermission();
            getActivity().finish();
        }
        // Decides how a shared ticket is treated. For example from search with request department
        // none, associated ids {"5","9"} and department "7", hasCountData is set and, when no
        // download is required, loadTicketStatusFields runs.
        if(hasDepartmentOverride){
            if (getParentTabFragment() != null
                        && getParentTabFragment().sourceType.equals("search")
                        && SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                if (!AppUtils.getStringSetPref("associatedDepartmentIds_" + orgId).contains(departmentId)) {
                    hasCountData =  true;
                } else {
                    hideTransitionGroup =  true;
                }
            } else if (!SessionPrefs.INSTANCE.isRequestDepartmentNone()) {
                if (!SessionPrefs.INSTANCE.getRequestDepartmentId().equals(departmentId)) {
                    hasCountData =  true;
                } else {
                    hideTransitionGroup =  true;
                }
            } else {
                hideTransitionGroup =  true;
            }
            // When ticket data still needs downloading the cached count is shown instead of asking
            // the server.
            if (isDownloadRequired == 0) {

                if (hasCountData) {
                    loadTicketStatusFields();
                } else {
                    loadTicketDetailsFields();
                }
            } else {
                updateSharedCount(assignmentStatusCode);
                updateTransitionGroupVisibility();
            }
            }

        actionButton.setOnClickListener(v -> onActionsClicked(v));
        parentChildLabelView.setOnClickListener(v -> onRetryClicked(v));

        setAccessibilityLabels();
        updateTalkbackDescriptions();
        updateBottomBarVisibility();
    }

    @Override
    public void notifyDataChanged() {
        TicketDetailsFragment2 parent = getParentTabFragment();
        if (parent != null) {
            parent.restartTicketLoader();
        }
    }


    /**
     * Shows the strict-mode message only for a click; the result still reports whether replying is
     * blocked.
     */
    boolean checkReplyStrictMode(boolean isClick) {
        boolean strictModeFailed = isBlockedValue("REPLY");
        if (strictModeFailed && isClick) {
            AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
        }
        return strictModeFailed;
    }
  private View fragmentView;
  String statusId;
  String viewName;
  TimerFragment timerFragment;
  String selectedValue;
  int subjectIndex;
  /**
   * Profile permissions, the same object as ticketDataSource; updateAssigneeView reads it for the
   * border and the click.
   */
  AccessContext permissions;
  SharedAccessDetails sharedPermissions;
  private TextView headerText;
  int statusIndex;
  int modeIndex;
  int requestIdIndex;
  String sharedDepartmentId;
  int sharedIndex;
  String sharingType;
  private Space teamSpace;
  private Group detailsGroup;
  View assigneeContainer;
  private RoundedBorderedImageView assigneeImage;
  View overlayView;
  private ImageView teamAgentBadge;
  private ImageView teamImage;
  String ticketSubject;
  String ticketChannel;
  String currentStatus;
  boolean isVisibleToUser = false;
  boolean isSpam = false;
  ArrayList extensions = new ArrayList<>();
  private boolean isInitialLoading = false;
  private boolean reloadPending = false;
  boolean isArchived = false;
  boolean isReadOnly = false;
  int panelState = 0;
  boolean isMarketplaceEnabled = false;
  private int lockedTimeIndex = -1;
  private int sourceLockedTicketIdIndex = -1;
  public ArrayList selectedAttachments = new ArrayList<>();
  ActivityResultLauncher resultHelper;
  private FragmentManager.FragmentLifecycleCallbacks timerResumeCallbacks;

  /**
   * hasSummary stays true once set, while hasAssistance is recomputed at each flag from hasSummary
   * and that flag alone; onboarding is called at every step where it is true.
   */
  public void applyAssistantFlags(List<GenerativeAIConfiguration> featureFlags) {
    for (GenerativeAIConfiguration flag : featureFlags) {
      if (flag.getConfigurationName().equals("summary") && flag.getConfigurationStatus()) {
        hasSummary = true;
      }
      boolean replyAssistance = flag.getConfigurationName().equals("replyAssistance") && flag.getConfigurationStatus();
      boolean writingAssistance = flag.getConfigurationName().equals("writingAssistant") && flag.getConfigurationStatus();
      hasAssistance = hasSummary || replyAssistance || writingAssistance;
      if (hasAssistance) {
        showGenerativeAiOnboarding();
      }
    }
  }

  public void updateField(String agent, String agentId) {
    attachmentController.pinComment(entityId, orgId, agent, agentId);
  }

  public boolean isLocked() {
    return lockedBy != null && !lockedBy.isEmpty();
  }

  public void markAsRead() {
    conversationPresenter.updateReadState(true);
    AppUtils.showSnackbar(rootView, getString(R.string.ticket_marked_as_read), Snackbar.LENGTH_SHORT);
  }

  public void saveRecipients(List recipients, String value) {
    attachmentController.pinThread(entityId, orgId, recipients, value);
  }

  /**
   * Uses a snackbar when the view is usable and an error toast otherwise.
   */
  @Override
  public void onProgress(int msgId) {
    if (isAdded() && !isStateSaved() && rootView != null) {
      AppUtils.showSnackbar(rootView, AppConstants.instance.getString(msgId), Snackbar.LENGTH_LONG);
    } else {
      AttachmentUtils.instance.showErrorToast(msgId);
    }
    // A successful blueprint revoke reloads the host's loader and reports a comment submission for
    // this ticket. This happens only when the parent is a TicketDetailsFragment2.
    if (msgId == R.string.revoke_blueprint_success_msg) {
      Fragment parent = getParentFragment();
      if (parent instanceof TicketDetailsFragment2) {
        TicketDetailsFragment2 host = (TicketDetailsFragment2) parent;
        host.restartTicketLoader();
        host.onTicketMoved(entityId, orgId);
      }
    }
  }

  /**
   * Both onboarding callbacks dismiss the sheet; this one also refreshes the ticket.
   */
  @Override
  public void onRefresh() {
    Analytics.track(1941);
    aiOnboardingDialog.dismiss();
    actionsHelper.submitTicketRefresh();
  }

  /**
   * The label comes from the status when department and key are known, else from statusId and the
   * stored "Closed Cases" preference. Closed or On Hold enables the parent's close state, any
   * other label disables it, and no label leaves it unchanged.
   */
  public void refreshClosedState(String status, String key) {
    String result;
    if (departmentId != null && key != null) {
      result = TicketUtils.getTicketStatusLabel(status, orgId);
    } else {
      result = null;
    }
    if (result == null) {
      result = TicketUtils.resolveStatus(statusId, AppUtils.getStringPref("Closed Cases"));
    }
    if (result != null) {
      if (!result.equals("Closed") && !result.equalsIgnoreCase("On Hold")) {
        updateSubtabState(false);
        return;
      }
      updateSubtabState(true);
    }
  }

  public void markAsUnread() {
    conversationPresenter.updateReadState(false);
    AppUtils.showSnackbar(rootView, getString(R.string.ticket_marked_as_unread), Snackbar.LENGTH_SHORT);
  }

  public void followTicket() {
    if (isPermitted()) {
      attachmentController.loadPins(entityId, orgId, true);
    }
  }

  @Override
  public void onClose() {
    Analytics.track(1942);
    aiOnboardingDialog.dismiss();
  }

  /**
   * Timer failures are printed and do not stop the conversation reload.
   */
  public void onThreadUpdated(int count, long time) {
    if (timerFragment != null) {
      try {
        timerFragment.recordTime(count, time);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    actionsHelper.refreshConversationList();
  }

  /** A long press on the pager's add-comment action names the action, as a menu action's tooltip does. */
  public void onAddCommentLongClick(View view) {
    Toast.makeText(view.getContext(), R.string.common_add_comment, Toast.LENGTH_SHORT).show();
  }

  /** The pager's inactivity callbacks go to the ticket's timer, which auto-pauses and resumes. */
  public void onUserInactivity() {
    if (timerFragment != null) {
      timerFragment.onUserInactivity();
    }
  }

  public void onUserActivity() {
    if (timerFragment != null) {
      timerFragment.onUserActivity();
    }
  }

  @Override
  public void refreshList() {
    actionsHelper.refreshConversationList();
  }

  @Override
  public void bindTicket(Cursor cursor) {
    cursorAdapter.onPrimaryCursorLoaded(cursor);
  }

  /**
   * Online, the presenter discards the draft or schedule for the thread; offline, a no-network
   * snackbar shows.
   */
  public void showReplyDialog(String text, int commentId) {
    if (AppUtils.isNetworkConnected()) {
      conversationPresenter.discardDraftOrSchedule(orgId, entityId, text, commentId);
      return;
    }
    SnackbarHelper.showNoNetwork(fragmentView);
  }

  /**
   * Cancels the pending hide, resets the view model so revealed text is dropped, and redraws items
   * only when a reveal had been scheduled.
   */
  void releaseResources() {
    handler.removeCallbacks(configChangeRunnable);
    if (contentSecurityHelper != null) {
      contentSecurityHelper.reset();
    }
    if (isRefreshScheduled && conversationList != null) {
      conversationList.refreshChildItems();
    }
    isRefreshScheduled = false;
  }

  /**
   * Appends one extension tab per sub-tab extension on each call.
   */
  public void syncExtensions() {
    for (int j = 0; j < subTabExtensions.size(); j++) {
      extensionItems.add(new RelatedListItem("0", "extension", ((Extensions) subTabExtensions.get(j)).getInstallationId(), "", "extension", "extension", ((Extensions) subTabExtensions.get(j)).getWidgetName(), ((Extensions) subTabExtensions.get(j)).getWidgetName()));
    }
    adapter.setItems(extensionItems);
    updateEmptyStateVisibility();
  }

  @Override
  public void onOptionNegative(int type) {
  }

  @Override
  public void clearThread(Object item) {
    if (item instanceof ConversationThreadViewItem) {
      ((ConversationThreadViewItem) item).showPinnedView();
    }
  }

  public void onRefreshRequested() {
    actionsHelper.openAssignTab();
  }

  /**
   * Type 12, from confirmDeleteTicket, deletes; type 14, from the revoke dialog, calls
   * fetchAttachments; other types are ignored.
   */
  @Override
  public void onPositiveClick(int type) {
    if (type != 12) {
      if (type == 14) {
        conversationPresenter.fetchAttachments();
      }
      return;
    }
    actionsHelper.deleteThreads();
  }

  public void removeConversationList() {
    conversationList.stopUpdates();
    ViewGroup parent = (ViewGroup) conversationList.getParent();
    if (parent != null) {
      parent.removeAllViews();
    }
  }

  /**
   * The status label is resolved from the current status, the closed-cases preference, department
   * and layout before validation.
   */
  public void confirmStatusChange(boolean pendingSave, String statusId, String closeComment) {
    performTicketAction("status", TicketUtils.resolveStatusLabel(currentStatus, this.statusId, AppUtils.getStringPref("Closed Cases"), departmentId, layoutId), () -> refreshConversation(pendingSave, statusId, closeComment));
  }

  public void addComment(String text, String isPublic) {
    TicketPresenter presenter = actionsHelper;
    presenter.submitComment(presenter.buildComment(text, isPublic, 1));
  }

  @Override
  public void bindAttachments(Cursor cursor) {
    cursorAdapter.onSecondaryCursorLoaded(cursor);
  }

  /**
   * The follow state changes at once. On forbidden, not found, unknown or bad request errors,
   * while the root is attached, it is reverted with reverted=true, the callback runs and a message
   * shows; a bad request also reloads the ticket.
   */
  public void setFollowStatus(Boolean follow, String followerId, final TicketDetailsFragment2.OnDoneCallback callback) {
    FollowRequests.Request request = new FollowRequests.Request(orgId, entityId, followerId, follow);
    TaskRunner.getInstance().run(AppProviders.UseCaseProvider.createTicketDetailsUseCase(), request,
        new BackgroundTask.TaskCallback() {
          public void onResponse(FollowRequests.Response response) {
          }

          @Override
          public void onSuccess(Object result) {
            onResponse((FollowRequests.Response) result);
          }

          @Override
          public void onError(ErrorResult error) {
            ErrorCode code = error.errorCode;
            if ((code == ErrorCode.FORBIDDEN || code == ErrorCode.NOT_FOUND || code == ErrorCode.UNKNOWN_ERROR
                || code == ErrorCode.BAD_REQUEST) && TicketDetailsFragment.this.rootView.isAttachedToWindow()) {
              TicketDetailsFragment.this.setFollowState(!follow, TicketDetailsFragment.this.entityId, true);
              callback.onDone();
              if (error.errorCode == ErrorCode.FORBIDDEN) {
                Context context = AppConstants.instance;
                AppUtils.showMessage(context, context.getResources().getString(R.string.ticket_follow_update_permission_denied_follower));
              } else if (error.errorCode == ErrorCode.NOT_FOUND || error.errorCode == ErrorCode.UNKNOWN_ERROR || error.errorCode == ErrorCode.BAD_REQUEST) {
                Context context = AppConstants.instance;
                AppUtils.showMessage(context, context.getResources().getString(R.string.ticket_follow_error_while_updating_follower));
              }
              if (error.errorCode == ErrorCode.BAD_REQUEST) {
                TicketDetailsFragment.this.refresh();
              }
            }
          }

          @Override
          public void onProgress(int progress) {
          }
        });
    setFollowState(follow, entityId, false);
  }

  /**
   * Menu ids 6 and 18 open a confirmation for the first thread; every other id goes to the reply
   * flow.
   */
  public void onMenuAction(int menuId, boolean confirmed, boolean showConfirmDialog) {
    if (menuId != 6 && menuId != 18) {
      actionsHelper.openReply(menuId, confirmed, showConfirmDialog);
      return;
    }
    ConversationThreadViewItem threadItem = conversationList.getThreadViewAt(0);
    if (threadItem != null) {
      showConfirmDialog(threadItem.getThreadId(), threadItem.getScheduledDateTimeUTC(), menuId, true);
    }
  }

  public void attachAddCommentView(View view, boolean added) {
    conversationList.setAddCommentMenuItemView(view);
    updateAddCommentState();
  }

  public String getPlaceholder() {
    return "";
  }

  public void confirmDeleteTicket() {
    Analytics.track(356);
    int messageRes = isSpam ? R.plurals.delete_alert_msg_in_spam : R.plurals.delete_alert_msg;
    ToastHelper.showOptionDialog(getFragmentManager(),
        getResources().getQuantityString(R.plurals.delete_alert_title, 1, 1),
        getResources().getQuantityString(messageRes, 1), getString(R.string.common_delete),
        getString(R.string.common_cancel), this, 12);
  }

  /**
   * Callers pass team name, case owner and owner photo in that order. Both agent and team give an
   * agent photo with a small team badge (9 sp letter), team only a 33 dp team image (12 sp
   * letter), agent only the agent photo. A border appears only with assignee update rights and not
   * when archived.
   */
  public void updateAssigneeView(String assigneeName, String photoUrl, String photoId) {
    if (!TicketListHelper.bothEmpty(agent, assigneeName)) {
      if (TicketListHelper.areBothPresent(agent, assigneeName)) {
        teamAgentBadge.setVisibility(View.VISIBLE);
        teamSpace.setVisibility(View.VISIBLE);
        teamImage.setVisibility(View.GONE);
        assigneeImage.setVisibility(View.VISIBLE);
        if (!isArchived) {
          assigneeImage.setDrawBorder(permissions != null && permissions.canUpdateAssignee());
        }
        assigneeImage.setPadding(0, 0, AppUtils.dpToPx(6.0F), 0);
        AgentCache.instance.loadImage(getContext(), photoUrl, photoId, assigneeImage, true);
        int textSize = (int) AppUtils.spToPx(9);
        teamAgentBadge.setImageBitmap(imageUtility.getDefaultLetterTeamImage(assigneeName, assigneeName, AppUtils.dpToPx(33.0F), textSize));
        assigneeContainer.setContentDescription(getString(R.string.talkback_assigned_to_team_agent, assigneeName));
      } else if (TicketListHelper.isNotUnassigned(assigneeName)) {
        teamAgentBadge.setVisibility(View.GONE);
        teamSpace.setVisibility(View.GONE);
        teamImage.setVisibility(View.VISIBLE);
        assigneeImage.setVisibility(View.GONE);
        int textSize = (int) AppUtils.spToPx(12);
        teamImage.setImageBitmap(imageUtility.getDefaultLetterTeamImage(assigneeName, assigneeName, AppUtils.dpToPx(33.0F), textSize));
        assigneeContainer.setContentDescription(getString(R.string.talkback_ticket_assigned_to_team, assigneeName));
      } else {
        teamAgentBadge.setVisibility(View.GONE);
        teamSpace.setVisibility(View.GONE);
        teamImage.setVisibility(View.GONE);
        assigneeImage.setVisibility(View.VISIBLE);
        if (!isArchived) {
          assigneeImage.setDrawBorder(permissions != null && permissions.canUpdateAssignee());
        }
        AgentCache.instance.loadImage(getContext(), photoUrl, photoId, assigneeImage, true);
        assigneeContainer.setContentDescription(getString(R.string.talkback_ticket_agent_image));
      }
      if (permissions != null && permissions.canUpdateAssignee()) {
        assigneeContainer.setOnClickListener(view -> onComposeClicked(view));
      }
    } else {
      teamAgentBadge.setVisibility(View.GONE);
      teamSpace.setVisibility(View.GONE);
      teamImage.setVisibility(View.GONE);
      assigneeImage.setVisibility(View.VISIBLE);
      if (permissions != null) {
        if (permissions.canUpdateAssignee()) {
          if (!isArchived) {
            assigneeImage.setDrawBorder(true);
          }
          assigneeContainer.setOnClickListener(view -> onTicketHeaderClicked(view));
          imageUtility.setUnassignedIconState(assigneeImage, false);
          if (!isArchived) {
            assigneeImage.setDrawBorder(true);
          }
        } else {
          assigneeImage.setDrawBorder(false);
          imageUtility.setUnassignedIconState(assigneeImage, false);
          assigneeContainer.setOnClickListener(view -> showPermissionDeniedMessage(view));
        }
        assigneeContainer.setContentDescription(getString(R.string.talkback_ticket_unassigned_agent_image));
      }
      if (isAssignInStrictMode) {
        assigneeImage.setColorFilter(0);
        imageUtility.setUnassignedIconState(assigneeImage, false);
      }
    }
    // A locked assignee field or strict mode overrides the click chosen above; locked tickets then
    // get a toast and a grey border.
    if (FieldPermissionUtils.isFieldLocked("assigneeId") || isAssignInStrictMode) {
      if (isAssignInStrictMode) {
        assigneeContainer.setOnClickListener(view -> showStrictModeMessage(view));
      } else {
        assigneeContainer.setOnClickListener(null);
      }
      assigneeImage.setDrawBorder(false);
    }
    if (isLocked()) {
      assigneeContainer.setOnClickListener(view -> AttachmentUtils.instance.showErrorToast(R.string.locked_ticket_cant_assign));
      Context activity = getActivity();
      if (activity != null) {
        assigneeImage.setBorderColor(getResources().getColor(R.color.grey, activity.getTheme()));
      }
    }
  }

  public boolean isAscending() {
    return isAscending;
  }

  /**
   * Type 6 asks to discard a draft and 18 to clear a schedule, each with a scheduled-time variant;
   * dialog source 13 returns through onOptionSelected to showReplyDialog.
   */
  public void showConfirmDialog(String threadId, String scheduledTime, int actionType, boolean showTitle) {
    Bundle args = new Bundle();
    if (actionType == 6) {
      args.putString("dialog_builder_title", getResources().getString(R.string.conversation_option_discard_draft));
      if (scheduledTime != null) {
        if (showTitle) Analytics.track(1126);
        else Analytics.track(1125);
        args.putString("titleMsg", getResources().getString(R.string.common_discard_draft_schedule_msg, DateTimeUtil.formatDate(scheduledTime)));
      } else {
        args.putString("titleMsg", getResources().getString(R.string.common_discard_draft_msg));
      }
      args.putString("positive_content", getString(R.string.common_discard));
    } else if (actionType == 18) {
      args.putString("dialog_builder_title", getResources().getString(R.string.common_clear_schedule));
      if (scheduledTime != null) {
        if (showTitle) Analytics.track(1129);
        else Analytics.track(1136);
        args.putString("titleMsg", getResources().getString(R.string.common_clear_schedule_msg, DateTimeUtil.formatDate(scheduledTime)));
      } else {
        args.putString("titleMsg", getResources().getString(R.string.common_discard_schedule_msg));
      }
      args.putString("positive_content", getString(R.string.common_clear));
    }
    args.putString("THREAD_ID", threadId);
    args.putInt("type", actionType);
    args.putInt("dialog_from", 13);
    OptionDialogFragment dialog = OptionDialogFragment.newInstance(args);
    dialog.setCancelable(true);
    dialog.setOnOptionClickListener(this);
    if (dialog.isStateSaved() || getActivity() == null) return;
    dialog.show(getActivity().getSupportFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
  }

  /**
   * Called by the host pager; a hidden page only records the flag, a visible one refreshes reply
   * and close state, runs a pending reload when online, and refreshes agents once if requested.
   */
  public void setVisibleToUser(boolean isVisible) {
    isVisibleToUser = isVisible;
    if (!isVisible) {
      return;
    }
    updateDraftState();
    if (layoutId != null) {
      refreshClosedState(currentStatus, layoutId);
      notifyParentState();
    }
    if (attachmentViewModel != null) attachmentViewModel.setPendingAndCheck(true);
    if (reloadPending && AppUtils.isNetworkConnected()) {
      reloadPending = false;
      actionsHelper.refreshConversationList();
    }
    updateAddCommentState();
    SessionPrefs prefs = SessionPrefs.INSTANCE;
    if (prefs.getBoolean("syncAgentsInPermission", false)) {
      OrgPermissionCache.refreshAllInBackground();
      prefs.removeKeys("syncAgentsInPermission");
    }
  }

  /**
   * Several indices are stored under two names, e.g. REQUESTID in both requestIdIndex and
   * eventCount.
   */
  public void loadColumnIndices() {
    subjectIndex = subjectColumnIndex = cursor.getColumnIndex("SUBJECT");
    contactNameIndex = cursor.getColumnIndex("CONTACT_NAME");
    createdTimeIndex = cursor.getColumnIndex("CREATEDTIME");
    statusIndex = conversationPageIndex = cursor.getColumnIndex("STATUS");
    caseOwnerIndex = cursor.getColumnIndex("CASEOWNERID");
    modeIndex = cursor.getColumnIndex("MODE");
    requestIdIndex = eventCount = cursor.getColumnIndex("REQUESTID");
    archivedIndex = cursor.getColumnIndex("IS_ARCHIVED");
    sharedIndex = callCount = cursor.getColumnIndex("IS_TICKET_SHARED");
    lockedTimeIndex = contentColumnPlaceholder = cursor.getColumnIndex("LOCKED_TIME");
    sourceLockedTicketIdIndex = accountColumnPlaceholder = cursor.getColumnIndex("SOURCE_LOCKED_TICKET_ID");
  }

  public void syncWithPermission() {
    actionsHelper.submitTicketRefresh();
  }

  public void setAscending(boolean ascending) {
    isAscending = ascending;
  }

  public void onSplit() {
    TicketDetailsFragment2 parent = getParentTabFragment();
    if (parent != null) parent.markTicketSplitted();
  }

  /**
   * Free and express editions get no access; otherwise spam or locked tickets are passed as
   * restricted.
   */
  ContentSecurityAccess getContentSecurityFilter() {
    if (PortalEditions.INSTANCE.isFreeOrExpressEdition(orgId)) {
      return ContentSecurityAccess.NO_ACCESS;
    }
    return ContentSecurityAccess.of(permissions, orgId, departmentId, sharingType, isArchived, sharedDepartmentId, isSpam || isLocked());
  }

  /**
   * Validates and saves one field change; callback runs after a successful save and the
   * intermediary form opens when rules need more input. layoutId, departmentId and orgId must be
   * numeric strings.
   */
  public void performTicketAction(String field, String value, Runnable callback) {
    TicketData data = new TicketData(Long.parseLong(layoutId));
    data.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
    data.setCreatedTime(Long.parseLong(departmentId));
    data.setLayoutName(layoutId);
    data.setOrgId(Long.parseLong(orgId));
    if (!TextUtils.isEmpty(departmentId)) {
      RuleValidator.saveWithoutDialog(data, field, value, callback, entityId, rootView, getContext(), () -> actionsHelper.openIntermediaryForm(isClosureNotificationEnabled(), field, value));
    }
  }

  public void setThreadList(ArrayList selectedThreads) {
    selectedAttachments = selectedThreads;
    hostActivity.invalidateOptionsMenu();
  }

  public void refreshPresenter() {
    if (actionsHelper != null && getActivity() != null) {
      actionsHelper.retryLoad();
    }
  }

  public void setFollowState(boolean follow, String entityId, boolean reverted) {
    actionsHelper.sendAttachmentWithFlags(follow, entityId, reverted);
  }

  /**
   * Only the visible page updates the parent's reply button.
   */
  void notifyThread(boolean followState, boolean hasOverlay, String entityId, String orgId) {
    if (isVisibleToUser) {
      TicketDetailsFragment2 parent = getParentTabFragment();
      if (parent != null) {
        parent.updateReplyFab(followState, hasOverlay, entityId, orgId);
      }
    }
  }

  public Boolean getLocked() {
    return canEditDueDate != null && canEditDueDate;
  }

  public void reloadPage() {
    actionsHelper.refreshConversationList();
  }

  /**
   * Reports the load gate's idle state, false before the gate exists.
   */
  public boolean isAdvancedRequest() {
    if (attachmentViewModel != null) {
      return attachmentViewModel.isIdle();
    }
    return false;
  }

  public void resetTimerIfRunning() {
    if (timerFragment != null) {
      timerFragment.resetTimerIfTicket();
    }
  }

  /** The timer menu item of the pager toggles this page's timer panel. */
  public void onTimeTrackingMenuClick(View view) {
    if (detailsFragment != null) {
      detailsFragment.showTimerPanel(!detailsFragment.isBarExpanded());
    }
  }

  public String getLockedBy() {
    return lockedBy;
  }

  String getLockedTime() {
    return lockedTime;
  }

  /**
   * Runs only with a known department, outside the spam view, while attached and before state is
   * saved. The lifecycle callback is registered once and resumes the timer unless the ticket is
   * locked or shared without time-entry write rights.
   */
  public void loadChildFragments() {
    if (departmentId != null && !AttachmentUtils.instance.areNullSafeEqual("Spam Cases", viewName) && isAdded() && !isStateSaved()) {
      loadTimeTrackingPreference();
      // Resume the timer once the timer child fragment is ready, if time entries are allowed
      if (timerResumeCallbacks == null) {
      timerResumeCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
          super.onFragmentResumed(fragmentManager, fragment);
          if (fragment == timerFragment && !isLocked()) {
            if (sharedDepartmentId != null && !sharedDepartmentId.equals("_NONE_")) {
              if (sharedPermissions == null || !sharedPermissions.canWriteTimeEntry()) {
                return;
              }
            }
            timerFragment.resumeTimer();
          }
        }
      };
      getChildFragmentManager().registerFragmentLifecycleCallbacks(timerResumeCallbacks, false);
      }
    }
  }

  /**
   * With isInitialLoading set only the loading state shows and hideLoadingAnimated runs setup
   * later; otherwise setup runs now. The presenter is attached after setup and then loads the
   * ticket.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViewModels();
    if (isInitialLoading) {
      fragmentView = getView();
      hostActivity = getActivity();
      bindViews();
      swipeRefresh.setVisibility(View.GONE);
      loadingView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
      progressBar.animate().alpha(1.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator()).setListener(null);
    } else {
      setupViewsAndListeners();
    }
    actionsHelper = new TicketPresenter();
    actionsHelper.attach(savedInstanceState, this, getActivity());
    subscribeTicketUpdates();
    refreshPresenter();
  }
    private String currentRecordId;
    String customViewId;
    String customViewOriginalName;
    String createdTimeValue;
    View conversationHeaderView;
    private Boolean hasFollowUpTicket;
    boolean isClosureNotificationEnabled = true;
    int conversationCount = 0;
    boolean openEditPage = false;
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

    /**
     * Any returned userActiveTime is first added to the timer; results other than RESULT_OK are
     * handled only for the compose page (260).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && detailsFragment != null) {
            detailsFragment.addElapsedTime(data.getLongExtra("userActiveTime", 0));
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled compose page may still ask for a refresh or carry a scheduled reply
            if (requestCode == 260 && data != null) {
                if (data.getBooleanExtra("isRefreshNeeded", false)) {
                    actionsHelper.submitTicketRefresh();
                    return;
                }
                if (data.getSerializableExtra("scheduleInfo") != null) {
                    actionsHelper.updateScheduledReply(data, true);
                }
            }
            return;
        }
        // Code 100 refreshes or marks the host list after a new ticket or a customer edit.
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
                        actionsHelper.submitTicketRefresh();
                    } else if (data.getBooleanExtra("isDownloadTicketData", false)) {
                        actionsHelper.retryLoad();
                    } else {
                        String threadsId = data.getStringExtra("Thread Id");
                        conversationPresenter.queryThreadItems(9, conversationList.findThreadViewById(threadsId));
                    }
                    onThreadUpdated(1, 0);
                }
                return;
            }
            case 257:
                // Records 256 when the result carries no resolution text and 128 otherwise.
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
                            () -> handleIntent(data));
                }
                return;
            case 260:
                if (data != null) {
                    if (data.getBooleanExtra("is_Request_Status_Update", false)) {
                        String newStatus = data.getStringExtra("updatedStatus");
                        if (!Objects.equals(lastStatus, newStatus)) {
                            Analytics.trackEvent(1381);
                            // The snackbar bolds the old status at its first occurrence and the
                            // new status at its last.
                            String s = String.format(getResources().getString(R.string.common_sent_and_updated_info), lastStatus, newStatus);
                            SpannableString spannableString = new SpannableString(s);
                            int start;
                            if (lastStatus != null) {
                                start = s.indexOf(lastStatus);
                                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + lastStatus.length(), 0);
                            }

                            if (newStatus != null) {
                                start = s.lastIndexOf(newStatus);
                                spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + newStatus.length(), 0);
                            }
                            AppUtils.showSnackbar(rootView, spannableString, Snackbar.LENGTH_LONG);
                        }
                        onComposeResult(data);
                        return;
                    }
                    if (data.getSerializableExtra("scheduleInfo") != null) {
                        actionsHelper.updateScheduledReply(data, false);
                        return;
                    }
                    onComposeResult(data);
                }
                return;
            case 261:
                actionsHelper.submitTicketRefresh();
                return;
            case 262: {
                TicketDetailsFragment2 parent = getParentTabFragment();
                if (parent != null) {
                    parent.onTicketActionResult(conversationPresenter, cursorPosition,
                            entityId, data);
                }
                return;
            }
            case 263:
                refresh();
                if (data.getIntExtra("actionsPerformed", 0) != 0) {
                    // (1 << 13) is 8192, so actionsPerformed 5 records 8197.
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
                        // userActiveTime is removed before the edit time is recorded and added
                        // back afterwards, so recordTime sees the timer without it.
                        detailsFragment.addElapsedTime(-data.getLongExtra("userActiveTime", 0));
                        onThreadUpdated(1, data.getLongExtra("activeEditTime", 0));

                        detailsFragment.addElapsedTime(data.getLongExtra("userActiveTime", 0));
                    }

                    if (data.getBooleanExtra("isDetailsViewRefreshRequired", false)) {
                        actionsHelper.submitTicketRefresh();
                    }

                    applyIntentSubtab(data);
                }
                break;
            // Breaks to the shared tail below, like 265, instead of returning.
            case 272:
                break;
            case 273:
                if (data != null) {
                    if (data.hasExtra("sharedCount")) {
                        sharedCount = data.getIntExtra("sharedCount", 0);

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
                    actionsHelper.retryLoad();
                }
                return;
            case 275:
                actionsHelper.submitTicketRefresh();
                return;
            case 276:
            case 277:
            case 278:
                if (data != null && data.getBooleanExtra("isRefreshNeeded", false)) {
                    actionsHelper.submitTicketRefresh();
                }
                return;
            case 279:
                // A created follow-up opens in a detail view when the user may access its
                // department, and the follow-up tab and reply state update either way.
                if (data != null && data.getBooleanExtra("isFollowUp", false)) {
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
                    setFollowUp(true);
                    updateDraftState();
                }
                return;
            default:
                return;
        }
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

    /**
     * pendingEntityId is restored so picker tags stay stable; hasFollowUpTicket is restored from
     * -1 (unknown), 0 or 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cursorPosition = getArguments().getInt("CURRENT_THREAD_POSITION");
            isLastProgressFragment = getArguments().getBoolean("isLastProgressFragment", false);
            customViewId = getArguments().getString("customViewId");
            customViewOriginalName = getArguments().getString("customViewOriginalName");
            orgId = getArguments().getString("portalid", "0");
            openEditPage = getArguments().getBoolean("isOpenEditPage");
        }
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
            ticketId = entityId;
            subject = savedInstanceState.getString("subject");
            contactNameText = savedInstanceState.getString("contact_name");
            status = savedInstanceState.getString("status");
            dueDate = savedInstanceState.getString("duedate");
            createdTime = savedInstanceState.getString("created_time");
            mode = savedInstanceState.getString("mode");
            agent = savedInstanceState.getString("agent");
            teamName = savedInstanceState.getString("teamName");
            requestId = savedInstanceState.getString("ticketid");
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
            showToolTip = savedInstanceState.getBoolean("toolTipPref", false);
            isArchived = savedInstanceState.getBoolean("isArchived");
            hasScheduledReply = savedInstanceState.getBoolean("hasScheduledReply");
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
        // Tasks and repository registration are cancelled only when the fragment is removed, not
        // on recreation.
        if (isRemoving()) {
            TaskExecutor.cancelGroup(getClass().getName() + entityId);
            AttachmentRepository.getInstance(getContext()).unregisterFragment(entityId);
        }
        AppUtils.setUserBoolean("toolTipPref", Boolean.FALSE);
        if (actionsHelper != null) {
            actionsHelper.clearReferences();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The progress dialog is dismissed with the view so it does not outlive the window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        handler.removeCallbacks(deferredUpdate);
        isDelayedRefreshPending = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (actionsHelper != null) {
            actionsHelper.clearReferences();
        }
        if (conversationPresenter != null) {
            conversationPresenter.cancelRequests();
        }
        if (conversationList != null) {
            conversationList.closeCursorOnDetach();
        }
        SnackbarHelper.dismissCurrent();
        super.onDetach();
    }

    /**
     * Position 2 selects comments and 1 threads, updating the presenter filter and pin count; the
     * list and empty view then use conversationFilterIndex.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 2:
                actionsHelper.onFilterOpened();
                updatePinnedCount(Module.COMMENTS);
                Analytics.trackEvent(1362);
                break;
            case 1:
                actionsHelper.onFilterRestored();
                updatePinnedCount(Module.THREADS);
                Analytics.trackEvent(1361);
                break;
            case 0:
                actionsHelper.onFilterClosed();
                updatePinnedCount(null);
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
        // The page registers under its entity id and reloads the ticket after layout.
        AttachmentRepository.getInstance(getContext()).registerFragment(entityId, this);
        PopUpWindowHolder.Companion.getPopUpWindow();
        if (isArchived && AppUtils.isTicketAttributeChanged() && isAttached) {
            isArchived = false;
            archiveLabelLayout.setVisibility(View.GONE);
            actionsHelper.clearArchivedFlag();
        } else if (isAttached) {
            AppUtils.setTicketAttributeChanged(false);
        }
        requireView().post(this::reloadTicket);
    }

    /**
     * Header texts are saved as displayed; hasFollowUpTicket is stored as -1, 0 or 1 and the timer
     * presenter goes into PresenterCache.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("departmentid", departmentId);
        savedInstanceState.putString("caseid", entityId);

        savedInstanceState.putString("pickerRequestId", pendingEntityId);
        savedInstanceState.putString("pickerCaseId", currentRecordId);
        savedInstanceState.putString("layoutId", layoutId);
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

        savedInstanceState.putInt("hasFollowUpTicket", hasFollowUpTicket == null ? -1 : (hasFollowUpTicket ? 1 : 0));
        if (conversationListModel != null) {
            PresenterCache.getInstance().savePresenter(conversationListModel, savedInstanceState);
        }
    }

    @Override
    public void onStop() {
        // A configuration change only cancels the hide timeout, keeping revealed text for
        // setupContentSecurity to reschedule; any other stop releases it.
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
        if (activitiesViewModel != null)
            activitiesViewModel.fetchRecord(Long.parseLong(orgId), "tickets", false);
    }

    @Override
    public void showAttachmentResult(String actionLabel, String resultMessage) {
        if (isAdded() && !isStateSaved() && (rootView != null)) {
            AppUtils.showSnackbar(rootView, AgentCache.INSTANCE.buildAssignmentLabel(hostActivity, actionLabel, resultMessage, false), Snackbar.LENGTH_LONG);
        } else {
            ToastHelper.instance.showToast(AgentCache.INSTANCE.buildAssignmentLabel(hostActivity, actionLabel, resultMessage, false));
        }
    }

    /**
     * After drafts are bound, a pending status-fields load wins over a pending details-fields
     * load.
     */
    @Override
    public void bindDrafts(Cursor draftsCursor) {
        bindCursor(draftsCursor);
        if (statusFieldsPending) {
            loadTicketStatusFields();
            return;
        }
        if (detailsFieldsPending) {
            loadTicketDetailsFields();
        }
    }

    /**
     * Request code 260 returns through the compose handling in onActivityResult.
     */
    public void openGenerateContent() {
        Analytics.trackEvent(2102);
        if (AppUtils.isNetworkConnected()) {
            Intent mIntent = new Intent(hostActivity, GenerateContentActivity.class);
            mIntent.putExtras(actionsHelper.buildExtraBundle());
            mIntent.putExtra("isFromTD", true);
            mIntent.putExtra("orgId", orgId);
            mIntent.putExtra("departmentid", departmentId);
            mIntent.putExtra("entityId", entityId);
            mIntent.putExtra("type", "TICKET");
            startActivityForResult(mIntent, 260);
        } else {
            AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
        }
    }

    public void openAiSummary() {
        Analytics.trackEvent(1945);
        if (AppUtils.isNetworkConnected()) {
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
     * Also retries adding the follow-up tab.
     */
    public void setFollowUp(Boolean hasFollowUpTicket){
        this.hasFollowUpTicket=hasFollowUpTicket;
        addFollowupTab();

    }

    /**
     * Null means follow-up state is not known yet.
     */
    public Boolean isFollowUpSent() {
        return hasFollowUpTicket;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public String getStatus() {
        return status;
    }

    public boolean isTicketRead() {
        return isRead;
    }

    public boolean isLastProgressFragment() {
        return isLastProgressFragment;
    }

    public void setReadStatus(boolean read) {
        isRead = read;
    }

    public boolean isClosureNotificationEnabled() {
        return isClosureNotificationEnabled;
    }

    public void setSendClosureNotification(boolean enabled) {
        isClosureNotificationEnabled = enabled;
    }

    @Override
    public void openModule(Module module, String recordId) {
        attachmentController.unPin(module.toCoroutineModule(), recordId, entityId, orgId);
    }


    /**
     * For example with the threads filter, 3 items shows the "threads in total" text and 1 shows
     * the single-thread text; 0 shows the empty view and hides the pin panel.
     */
    @Override
    public void onChildCountChanged(int cnt) {
        conversationCount = cnt;
        if (cnt == 0) {
            emptyStateHelper.show(emptyView);
            conversationCountView.setVisibility(View.INVISIBLE);
            if (isPinnedPanelVisible()) {
                hidePinnedItemsLayout();
            }
        } else {
            emptyStateHelper.show(conversationFilterSpinner);
            emptyStateHelper.hide(emptyView, View.GONE);
            emptyStateHelper.show(conversationCountView);
            conversationCountView.setVisibility(View.VISIBLE);

            switch (conversationFilterIndex) {
                case 0:
                    conversationCountView.setText("");
                    showPinnedPanel();
                    break;
                case 1:
                    if (cnt > 1) {
                        conversationCountView.setText(String.format(LocaleManager.getCurrentLocale(),
                                AppConstants.appContext.getResources()
                                        .getString(R.string.conversation_threads_in_total),
                                cnt));
                    } else {
                        conversationCountView.setText(AppConstants.appContext.getResources()
                                .getString(R.string.conversation_only_one_thread));
                    }
                    updatePinnedCount(Module.THREADS);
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
                    updatePinnedCount(Module.COMMENTS);
                    break;
            }
        }
    }

    String ticketId;
    boolean isStatusFieldsPending = false;
    private boolean isFabVisible = false;

     /**
      * Shows the list at once, then shows a sync-retry snackbar if an earlier error set
      * hasPendingError.
      */
     void bindCursor2(Cursor cursor) {
        progressBar.hide();
        loadingView.setVisibility(View.GONE);
        conversationList.setVisibility(View.VISIBLE);
        conversationFilterSpinner.setVisibility(View.VISIBLE);
        showPinnedPanel();
        conversationList.resetWithCursor(cursor, channelName, contactEmail, true, this::reloadTicketDataAgain);
        addCommentEnabled = true;
        if (isAttached) {
            updateAddCommentState();
        }
        if (attachmentViewModel != null) {
            attachmentViewModel.check(true);
        }
        if (hasPendingError) {
            addCommentEnabled = true;
            if (isAttached)
                updateAddCommentState();
            if (isAttached)
                SnackbarHelper.showSyncRetry(rootView != null ? rootView : timerContainer, new SnackbarHelper.RetryListener() {
                    @Override
                    public void onRetry() {
                        getActionsHelper(TicketDetailsFragment.this).retryLoad();
                    }
                });
        }
    }





    public void refresh() {
        actionsHelper.retryLoad();
    }


    /**
     * Code 11 comes from the spam dialog and 13 from the confirmation dialog; missing flags
     * default to true.
     */
    @Override
    public void onOptionSelected(int requestCode, Bundle bundle) {
        switch (requestCode) {
            case 11:
                actionsHelper.performParentTicketAction(bundle.getBoolean("isSpam", true),
                        bundle.getBoolean("isChecked", true));
                return;
            case 13:
                showReplyDialog(bundle.getString("THREAD_ID"),
                        bundle.getInt("type"));
                return;
            default:
                break;
        }
    }





     public void applyMacro(String param) {
         if (AppUtils.isNetworkConnected()) {
             if (rootView != null) {
                 AppUtils.showSnackbar(rootView, getString(R.string.macro_applying), Snackbar.LENGTH_INDEFINITE);
             }
             approvalsViewModel.applyMacro(param);
         } else {
             onProgress(R.string.common_no_network_connection);
         }
     }

     /**
      * The snackbar's "View" action opens the history page.
      */
     public void onMacroApplied() {
        AppUtils.setTicketAttributeChanged(true);
        resetPresenterState();
        AppUtils.disableLayoutTransition(rootView);
        Snackbar.make(rootView, R.string.macro_applied_successfully, Snackbar.LENGTH_LONG)
                .setAction(R.string.common_view, this::onHistoryClicked)
                .setActionTextColor(ThemeHelper.getAccentColor()).show();
     }




    /**
     * A non-empty cursor updates an existing list in place or, on first load, fades out progress
     * before showing items; then pending field loads run. A null or empty cursor is closed and the
     * empty view shown.
     */
    void showCursor(final Cursor cursor) {
        if (cursor != null && !(cursor.getCount() <= 0)) {
            if (conversationList.getChildCount() > 0) {
                conversationList.loadCursor(cursor, this::reloadAfterUpdate);
                if (attachmentViewModel != null) {
                    attachmentViewModel.setIdle(hasPendingChanges);
                    attachmentViewModel.recheck(true);
                }
            } else {
                progressBar.animate()
                        .alpha(0f)
                        .setDuration(300L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                conversationFilterSpinner.setVisibility(View.VISIBLE);
                                forwardShowPinnedPanel(TicketDetailsFragment.this);
                                progressBar.hide();
                                loadingView.setVisibility(View.GONE);
                                conversationList.setVisibility(View.VISIBLE);
                                conversationList.resetWithCursor(cursor, channelName, contactEmail, true, () -> {
                                    addCommentEnabled = true;
                                    if (isAttached) {
                                        updateAddCommentState();
                                    }
                                    if (listenerRef != null && listenerRef.get() != null) {
                                        ((TicketDetailsFragment2.OnPageReadyCallback) listenerRef.get()).onPageReady();
                                    }
                                    updateDraftState();
                                    forwardScrollToTop(TicketDetailsFragment.this);
                                });
                                if (getAttachmentViewModel(TicketDetailsFragment.this) != null) {
                                    getAttachmentViewModel(TicketDetailsFragment.this).setIdle(hasPendingChanges);
                                    getAttachmentViewModel(TicketDetailsFragment.this).recheck(true);
                                }
                                progressBar.animate().setListener(null);
                            }
                        });
            }
            if (isStatusFieldsPending) {
                loadTicketStatusFields();
                return;
            } else if (isBlueprintTicket) {
                loadTicketDetailsFields();
                return;
            }
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        conversationList.closeCursor();
        if (conversationList.getChildCount() > 0) {
            conversationList.clearAllViews();
            notifyThread(false, false, mode, departmentId);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.animate()
                .alpha(0f)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        emptyView.setVisibility(View.VISIBLE);
                        addCommentEnabled = true;
                        updateAddCommentState();
                        progressBar.hide();
                        loadingView.setVisibility(View.GONE);
                        progressBar.animate().setListener(null);
                    }
                });
    }

    /**
     * Marks the ticket read when the page becomes visible and allows dialogs only then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (conversationPresenter != null) {
            if (isVisibleToUser) {
                conversationPresenter.updateReadState(true);
            }
        }
        canShowDialogs = isVisibleToUser;
    }


    @Override
    public void showThreadError(int index, ConversationThreadViewItem viewItem) {
        conversationList.addThreadAt(index, viewItem);
    }



    /**
     * Dialog source 11 returns to onOptionSelected, which passes the spam and checkbox choices to
     * the presenter.
     */
    public void showSpamDialog(boolean isSpam) {
        Integer contactCount = 1;
        Analytics.trackEvent(528);
        Bundle b = new Bundle();
        b.putBoolean("isSpam", isSpam);
        if (isSpam) {
            b.putString("dialog_builder_title",
                    getResources().getQuantityString(R.plurals.spam_alert_title,
                            1, contactCount));
            b.putString("titleMsg",
                    getResources().getQuantityString(R.plurals.spam_alert_text, 1));
            b.putString("checkableMsg",
                    getResources().getQuantityString(R.plurals.spam_contact_checkbox_text, 1));
            b.putString("BulletInfoMsg",
                    getResources().getQuantityString(R.plurals.spam_contact_detailed_info, 1));
        } else {
            b.putString("dialog_builder_title",
                    getResources().getQuantityString(R.plurals.not_spam_alert_title,
                            1, contactCount));
            b.putString("titleMsg",
                    getResources().getQuantityString(R.plurals.not_spam_alert_text, 1));
            b.putString("checkableMsg",
                    getResources().getQuantityString(R.plurals.not_spam_contact_checkbox_text, 1));
            b.putString("BulletInfoMsg",
                    getResources().getQuantityString(R.plurals.not_spam_contact_detailed_info, 1));
        }
        b.putString("orgId", orgId);
        b.putString("caseid", entityId);
        b.putInt("dialog_from", 11);
        OptionDialogFragment optionDialogFragment = OptionDialogFragment.newInstance(b);
        optionDialogFragment.setCancelable(true);
        optionDialogFragment.setOnOptionClickListener(this);
        if (!optionDialogFragment.isStateSaved()) {
            optionDialogFragment.show(getFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
        }
    }




    public void setActionsEnabled(boolean enabled) {
        if (attachmentViewModel != null)
            attachmentViewModel.setIdle(enabled);
    }

    /**
     * A running timer blocks moving the ticket.
     */
    public void moveTicket() {
        if (detailsFragment != null && detailsFragment.viewModel.getTimerState() == Timer.State.RUNNING) {
            AttachmentUtils.instance.showToastWithDuration(getString(R.string.active_timers_error_while_moving_ticket), Toast.LENGTH_LONG);
            return;
        }
        actionsHelper.openLookup();
    }

    /**
     * Retries a load once after the empty state set isFabVisible.
     */
    public void refreshIfPending() {
        if (isFabVisible) {
            isFabVisible = false;
            actionsHelper.retryLoad();
        }
    }

    public void setPendingTicketId(String id) {
        sourceTicketId = id;
    }

    public String getTicketId() {
        return ticketId;
    }


    @Override
    public void onNothingSelected(AdapterView view) {
    }


    public void cancelPendingTask() {
        if (cursorAdapter != null) {
            cursorAdapter.onUiReady();
        }
    }

    public void setPageReadyCallback(TicketDetailsFragment2.OnPageReadyCallback callback) {
        if (cursorAdapter != null) {
            cursorAdapter.onUiReady();
        }
        listenerRef = new WeakReference<>(callback);
    }







    /**
     * Maps presenter error codes to snackbars, the empty state or parent messages; the refresh
     * spinner is stopped at the end in every case.
     */
    @Override
    public void showError(int errorType) {
        if (getActivity() != null && isAdded()) {
            switch (errorType) {
                case 1:
                    SnackbarHelper.showNoNetwork(rootView != null ? rootView : timerContainer);
                    emptyView.setCurrentView(100);
                    if (getFragmentManager() != null &&
                            getFragmentManager().findFragmentByTag("transitionBottomSheet") != null) {
                        ((BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet")).dismissAllowingStateLoss();
                    }
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    addCommentEnabled = true;
                    updateAddCommentState();
                    break;
                case 2:
                    SnackbarHelper.showMessage(rootView, getResources().getString(R.string.conversation_unable_to_download_content));
                    break;
                case 3:
                    SnackbarHelper.showMessage(rootView, getResources().getString(R.string.conversation_unable_to_download_comment));
                    break;
                case 4:
                    SnackbarHelper.showMessage(rootView, getResources().getString(R.string.conversation_unable_to_download_content));
                    break;
                case 6:
                    hasPendingError = true;
                    break;
                case 7:
                    SnackbarHelper.showMessage(rootView, getString(R.string.conversation_unable_to_refresh));
                    SnackbarHelper.showMessage(rootView, getResources().getString(R.string.conversation_unable_to_download_content));
                    break;
                case 8:
                case 9:
                    if (conversationList.getChildCount() > 0) {
                        if (isAttached)
                            SnackbarHelper.showSyncRetry(rootView, () -> refreshTicketDetails());
                    } else {
                        showEmptyStateAnimated();
                    }
                    addCommentEnabled = true;
                    if (isAttached)
                        updateAddCommentState();
                    break;
                case 10:
                    SnackbarHelper.showMessage(rootView,
                            getResources().getString(R.string.download_record_by_caseid_error));
                    break;
                case 11:
                    SnackbarHelper.showUnauthorized(rootView);
                    break;
                case 12:
                case 13:
                    if (hostActivity instanceof BaseSupportActivity) {
                        if (13 == errorType) {
                            ApiErrorUtils.handleApiError(rootView, new APIException("", "4401"), hostActivity);
                        } else {
                            ApiErrorUtils.handleApiError(rootView, new APIException("", "4861"), hostActivity);
                        }
                    }
                    break;
                case 14:
                    SnackbarHelper.showMessage(rootView,
                            getResources().getString(R.string.common_comment_error_while_deleting_comment));
                    break;
                case 17:
                    SnackbarHelper.showMessage(rootView, getString(R.string.common_comment_delete_permission_denied_info));
                    break;
                case 18:
                case 19:
                    Fragment detailsFragment = getParentFragment();
                    if (detailsFragment instanceof TicketDetailsFragment2) {
                        TicketDetailsFragment2 parent = (TicketDetailsFragment2) detailsFragment;
                        if (errorType == 19) {
                            parent.showErrorMessage(getResources().getString(R.string.common_error_unauthorized_ticket), false);
                        } else {
                            parent.showErrorMessage(getResources().getString(R.string.action_ticket_deleted_or_moved), false);
                        }
                    }
                    break;
            }
        }
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Marks the list for refresh and detects a saved draft, e.g. Compose_Type 2 with draftType 0.
     * Types 4, 7, 9 and 16 record 64 and others 32, e.g. Compose_Type 4 without draftType records
     * 64.
     */
    public void onComposeResult(Intent data) {
        AppUtils.setAppBoolean("isListNeedToRefreshAfterArchivedChange", true);
        int draftType = data.getIntExtra("draftType", -1);
        draftSaved = (data.getIntExtra("Compose_Type", 1) == 2 && draftType == 0)
                || (data.getIntExtra("Compose_Type", 1) == 4 && draftType == 8);
        actionsHelper.retryLoad();
        int type;
        if (draftType == -1) {
            type = data.getIntExtra("Compose_Type", 1);
        } else {
            type = draftType;
        }
        onThreadUpdated(type != 4 && type != 7 && type != 9 && type != 16 ? 32 : 64, 0L);
    }

    @Override
    public void bindCursorItem(Cursor cursor, Object item) {
        try {
            conversationList.bindCommentItem(cursor,item);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Request code 260 returns through the compose handling in onActivityResult.
     */
    public void openReplyAssistance(){
        Analytics.trackEvent(2049);
        if(AppUtils.isNetworkConnected()){
            Intent intent = new Intent(hostActivity, ReplyAssistanceActivity.class);
            intent.putExtras(actionsHelper.buildExtraBundle());
            intent.putExtra("isFromTD",true);
            intent.putExtra("orgId", orgId);
            intent.putExtra("departmentid", departmentId);
            intent.putExtra("entityId", entityId);
            intent.putExtra("format", "email");
            startActivityForResult(intent, 260);
        } else{
            AppUtils.showMessage(requireContext(),getString(R.string.common_no_network_connection)) ;
        }

    }

    public void setRootView(View view) {
        rootView = view;
    }

}
