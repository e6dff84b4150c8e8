package com.zoho.support.module.tickets.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import permissions.AccessContext;
import media.AgentCache;
import ai.summary.GenerativeAiOnboardingBottomSheet;
import ai.summary.ScreenCallbacks;
import analytics.Analytics;
import app.attachment.AttachmentsFragment;
import app.callbacks2.AbstractProgressCallback;
import comment.model.Comment;
import app.model.SelectionConfig;
import core.Injection;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;
import entity.PortalEditions;
import app.base.TicketData;
import app.feeds.FeedTextFormatter;
import app.macros.TicketMacrosViewModel;
import app.sharing.SharedAccessDetails;
import app.prefs.SessionPrefs;
import app.model5.RecordItem;
import app.model5.RecordModel;
import selection.sheet.SelectionBottomSheet;
import app.renvizo.presenter.TimerPresenter;
import app.review.ui.TimerFragment;

import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.common.selection.models.SelectionMode;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.module.tickets.list.TicketsSearchableActivity;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.tickets.view.ApprovalActivity;
import com.zoho.support.timeentry.domain.models.TimeTrackingPreference;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.ViewFader;
import com.zoho.support.view.CustomViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Ticket details screen: the conversation list, the horizontal module strip, the timer and the
 * approval, macro and marketplace entry points. It implements several listener interfaces so that
 * dialogs, adapters and the presenter can call back into it directly.
 */
public class TicketDetailsFragment  extends Fragment implements TicketDetailsPresenter.TicketDetailsView, ConversationListLinearLayout.ConversationListListener, AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener, ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener, AttachmentsFragment.AttachmentActionListener, ScreenCallbacks {
    private String currentTicketId;
    View rootView;
    ConversationListLinearLayout conversationList;
    SwipeRefreshLayout swipeRefresh;
    ConversationEmptyView emptyView;
    private TicketPresenter actionsHelper;
    String orgId;
    private String cachedValue;
    public String departmentId;
    boolean isPinnedLoaded;
    public String accountId;
    private String cachedLabel;
    public String ownerPhotoUrl;
    String conversationFilterType;
    private CursorStateTracker cursorAdapter;
    private ViewGroup containerView;
    String conversationFilterValue;
    private RecyclerView modulesList;
    private Activity hostActivity;
    private ScrollView scrollView;
    TimerPresenter conversationListModel;
    TimerFragment detailsFragment;
    public String entityId;
    private boolean hasCountData;
    Cursor cursor;
    AccessContext ticketDataSource;
    SharedAccessDetails approvalInfo;
    int createdTimeIndex;
    int eventCount;
    private ImageView headerImage;
    String departmentOverride;
    String departmentIdOverride;
    MaterialProgressBar progressBar;
    View loadingView;
    private ImageView arrowView;
    ViewFader emptyStateHelper;
    GenerativeAiOnboardingBottomSheet aiOnboardingDialog;
    String lastSearchText;
    String lastStatus;
    TicketMacrosViewModel approvalsViewModel;
    String layoutId;
    private String lockedTime;
    private String blueprintName;
    public String agent = "";
    boolean hasPendingChanges = false;
    String blueprintStrictMode = null;
    ArrayList allowedValues = null;
    ArrayList attachmentList = null;
    ImageUtility imageUtility = ImageUtility.INSTANCE;
    boolean isAttached = false;
    boolean addCommentEnabled = false;
    boolean hasBlueprint = false;
    boolean isGuest = false;
    boolean draftSaved=false;
    private boolean isBannerShown = false;
    private Boolean dialogsVisible = false;
    boolean isTimerVisible = false;
    boolean isTimerHidden = false;
    boolean hasDepartmentOverride = false;
    boolean isFirstScroll = true;
    private boolean isRefreshScheduled;

    /**
     * Static accessor that lets callers outside the instance read the private header image.
     */
    static ImageView getHeaderImage(TicketDetailsFragment target) {
        return target.headerImage;
    }

    /**
     * Shows the generative AI onboarding sheet at most once, and never to guests. The flag is
     * stored as soon as the sheet is shown, so every later call takes the else branch.
     */
    private void showGenerativeAiOnboarding() {
        SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
        if (!sessionPrefs.getBoolean("GENERATIVE_AI_ONBOARDING_SHOWN", false) && !this.isGuest) {
            aiOnboardingDialog = GenerativeAiOnboardingBottomSheet.Companion.newInstance();
            aiOnboardingDialog.setListener(this);
            aiOnboardingDialog.show(getParentFragmentManager(), "GENERATIVEAI_ONBOARDING");
            sessionPrefs.putBoolean("GENERATIVE_AI_ONBOARDING_SHOWN", true);
        } else {
            // Removes any sheet still attached under the onboarding tag, so it does not stay on
            // screen once the show condition is false.
            FragmentManager fragmentManager = getParentFragmentManager();
            Fragment dialog = fragmentManager.findFragmentByTag("GENERATIVEAI_ONBOARDING");

            if (dialog != null) {
                fragmentManager.beginTransaction().remove(dialog).commit();
            }
        }
    }

    private void showStrictModeMessage2(View v) {
        AppUtils.showSnackbar(rootView, getString(R.string.common_strict_mode_msg), 0);
    }

    @Override
    public void onNeutralClick(int from) {

    }

    public void showRevokeBlueprintDialog(){

        Analytics.logEvent(293);
        AttachmentUtils.instance.showOptionDialog(getChildFragmentManager(), getString(R.string.common_revoke_blueprint), getString(R.string.revoke_alert_msg), getString(R.string.common_revoke), getString(R.string.common_cancel), this, 14);
    }
    /**
     * True only when the name is non-null and non-empty. Whitespace-only names still count.
     */
    public Boolean hasBlueprintName(){
        return this.blueprintName != null && ! this.blueprintName.isEmpty();
    }

    public void reloadBlueprint() {
        actionsHelper.reloadBlueprint();
    }

    /**
     * Every call also runs addFollowupTab, so setting the name again repeats that tab work.
     */
    public void setBlueprintName(String propertyName) {
        this.blueprintName = propertyName;
        addFollowupTab();
    }

    public void setLoadingEnabled() {
        actionsHelper.setLoadingEnabled(false);
    }

    public void resetPresenterState() {
        actionsHelper.resetState();
    }

    /**
     * loadThreadRecord runs on a pool thread, not the caller's thread. Whatever it touches must
     * tolerate that.
     */
    public void postThreadUpdate(ConversationThreadViewItem item) {
        TaskExecutor.executeOnPool(() -> loadThreadRecord(item));
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void showPage(TicketDetailsInformationActivity.Page page) {
        actionsHelper.showPage(page);
    }

    /**
     * The cursor is always stored. A reload happens only for list-driven updates, and is skipped
     * while a load is showing (isBannerShown, which isLoadingNow reports).
     */
    public void setCursorAndReload(Cursor cursor, boolean fromListUpdate) {
        this.cursor = cursor;
        if (fromListUpdate && !isBannerShown) {
            isPinnedLoaded = true;
            loadTicketFromCursor();
            notifyParentState();
            // Runs last, so it sees whatever lastStatus and layoutId hold after the reload.
            refreshClosedState(lastStatus, layoutId);
        }
    }

    @Override
    public void bindComments(Cursor cursor) {
        conversationList.swapCursor(cursor);
    }

    @Override
    public void onCommentFlagged(RecordItem comment, long id) {
        AppUtils.setTicketAttributeChanged(true);
        onThreadUpdated(1024, id);
    }

    void setupModulesList() {
        // The two gradient masks swap drawables in RTL layouts, so each fade stays on the matching
        // edge of the strip.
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
                // Pull-to-refresh is off while the strip is dragged, so a sideways drag cannot
                // start a refresh. It comes back only at SCROLL_STATE_IDLE, so it also stays off
                // while the strip is settling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Logged once per fragment instance, on the first drag only.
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

                // On a move, the pager's ViewPager is told not to intercept, so a drag on the
                // strip is not taken as a page swipe. Returning false still lets the RecyclerView
                // handle the event itself.
                if (e.getAction() == MotionEvent.ACTION_MOVE) {
                    if (getDetailsFragment(TicketDetailsFragment.this) != null && getDetailsFragment(TicketDetailsFragment.this).getViewPager() != null) {
                        getDetailsFragment(TicketDetailsFragment.this).getViewPager().requestDisallowInterceptTouchEvent(true);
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
        performTicketAction("dueDate", date, ()->this.updateDueDate(date));
    }
    /**
     * Does nothing when detached. The result comes back under request code 278.
     */
    public void openApprovalActivity() {
        if(getActivity()!=null) {
            Intent intent = new Intent(getContext(), ApprovalActivity.class);
            intent.putExtra("orgId", orgId);
            intent.putExtra("entityId", entityId);
            intent.putExtra("departmentid", departmentId);
            // Replaces the departmentid extra put above, but only when the override flag is set
            // and both override fields are non-null.
            if (hasDepartmentOverride && departmentOverride!=null && departmentIdOverride!=null) {
                intent.putExtra("departmentid", departmentIdOverride);
            }
            intent.putExtra("strictMode", isBlockedValue("APPROVAL"));
            if (approvalInfo != null && !approvalInfo.canEdit()) {
                intent.putExtra("isReadOnly", true);
            }
            // The locked time is sent only for assigned tickets.
            if (isAssigned()) {
                intent.putExtra("lockedTime", lockedTime);
            }
            intent.putExtra("ticketDetailUpdate", ticketDataSource!=null&&ticketDataSource.canUpdateTicketDetail());
            startActivityForResult(intent, 278);
            getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            // The banner preference key is per user: the prefix plus the hash of the current
            // user's ZUID.
            AppUtils.removeUserPreference("isApprovalsSubtabNewBannerShow" + AgentCache.instance.getCurrentUserZuid().hashCode());
            markApprovalsBannerSeen("approvals");
            updateStarIndicator();
        }
    }

    @Override
    public void onConversationItemSelected(RecordItem comment, long id) {
        AppUtils.setTicketAttributeChanged(true);
        // Exactly one item gives 2048. Any other count, including zero, gives 4096.
        int threadType =
                comment.getItems().size() == 1 ? 2048 : 4096;
        onThreadUpdated(threadType, id);
    }

    /**
     * The timer fragment is installed only when the fragment has a context, its state is not saved
     * (a fragment transaction after that would throw), entityId is set, the timer is enabled, and
     * the ticket is not assigned.
     */
    public void loadTimeTrackingPreference() {
        DepartmentCache.getTimePreference(this.orgId, this.departmentId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                applyPreference((TimeTrackingPreference) result);
            }

            public void applyPreference (TimeTrackingPreference preference) {
                if (getContext() != null && !isStateSaved() && entityId != null && preference != null && preference.isTimerEnabled() && !isAssigned()) {
                    // Created once and reused on later preference loads.
                    if(conversationListModel==null) {
                        conversationListModel = new TimerPresenter(TaskRunner.getInstance(), Injection.UseCaseProvider.createAutomationUseCase(), Injection.UseCaseProvider.createAppUseCase(), Injection.UseCaseProvider.createSlaUseCase());
                    }
                    TicketData ticket = new TicketData(0L);
                    // orgId, departmentId and entityId must be numeric strings. Long.parseLong
                    // throws NumberFormatException otherwise, and only entityId is checked for
                    // null first.
                    ticket.setOrgId(Long.parseLong(orgId));
                    ticket.setCreatedTime(Long.parseLong(departmentId));
                    ticket.setModifiedTime(Long.parseLong(entityId));
                    ticket.setModule(Module.TICKETS);
                    detailsFragment = TimerFragment.newInstance(preference, ticket, Module.TICKETS);
                    conversationListModel.addOrUpdateTimeEntry(detailsFragment);
                    AttachmentUtils.instance.replaceFragment(getChildFragmentManager(), detailsFragment, R.id.timer_fragment);
                    // If the timer is already flagged visible, the new container is hidden at once
                    // and recorded as hidden.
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
    public void scrollConversationBy(int offset) {
        // The offset is relative to the current position, and a negative value scrolls up.
        // ScrollView clamps the target to the content bounds.
        scrollView.smoothScrollTo(scrollView.getScrollX(), scrollView.getScrollY() + offset);
    }

    @Override
    public void onThreadClick(View view, ConversationThreadViewItem cell, int i, int viewtype, int fromIndex, int threadType) {
        actionsHelper.onThreadClick(view, cell, i, viewtype, fromIndex, threadType);
    }

    @Override
    public void onAttachmentSelected(RecordModel cell, long id) {
        AppUtils.setTicketAttributeChanged(true);
        onThreadUpdated(512, id);
    }

    /**
     * The view model is scoped to this fragment through ViewModelProvider, so it outlives
     * configuration changes. Its ticket context is reset on every open.
     */
    public void openMacrosSheet() {
        Analytics.logEvent(281);
        SelectionConfig selectionConfig =
                new SelectionConfig(getSelectionId(), getString(R.string.macros_title), SelectionMode.Single, true, true, true, new ArraySet(), null, true, false);
        if(approvalsViewModel == null) {
            approvalsViewModel = new ViewModelProvider(this).get(TicketMacrosViewModel.class);
        }
        approvalsViewModel.setContext(orgId, departmentId, entityId);
        // Records which ticket the sheet was opened for.
        currentTicketId = entityId;
        SelectionBottomSheet.Companion.newInstance(selectionConfig, approvalsViewModel).show(getChildFragmentManager(), "SelectionBottomSheet");
    }
    public void openMarketplacePanel() {
        actionsHelper.openMarketplacePanel(ZDExtensionLocation.DESK_TICKET_DETAIL_RIGHT_PANEL);
    }

    /**
     * No-op until count data exists and while detached. Lookups use getFragmentManager, so only
     * dialogs in that manager are found.
     */
    public void dismissOpenDialogs() {
        if (!hasCountData || !isAdded()) {
            return;
        }
        if (dialogsVisible && isAdded()) {
            hostActivity.closeOptionsMenu();
            if (getFragmentManager().findFragmentByTag("dialogFragment") != null && getFragmentManager().findFragmentByTag("dialogFragment") instanceof DialogFragment) {
                DialogFragment dialogFragment1 = (DialogFragment) getFragmentManager().findFragmentByTag("dialogFragment");
                // Dismissal is posted, so it runs after this method returns, not during it.
                if (dialogFragment1 != null)
                    TaskExecutor.post(dialogFragment1::dismiss);
            }
            if (getFragmentManager().findFragmentByTag("datetimepicker") != null && getFragmentManager().findFragmentByTag("datetimepicker") instanceof DialogFragment) {
                DialogFragment dialogFragment2 = (DialogFragment) getFragmentManager().findFragmentByTag("datetimepicker");
                if (dialogFragment2 != null)
                    TaskExecutor.post(dialogFragment2::dismiss);
            }
            if (getFragmentManager().findFragmentByTag("transitionBottomSheet") != null && getFragmentManager().findFragmentByTag("transitionBottomSheet") instanceof DialogFragment) {
                DialogFragment dialogFragment2 = (DialogFragment) getFragmentManager().findFragmentByTag("transitionBottomSheet");
                if (dialogFragment2 != null)
                    TaskExecutor.post(dialogFragment2::dismiss);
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
     * The result comes back under request code 272. The presenter's extras go in first, so the
     * explicit extras below override any shared keys.
     */
    public void openMarketplaceExtension (String title, String installationId, ZDExtensionLocation extensionLocation) {
        Intent marketplaceIntent = new Intent(getContext(), MarketplaceExtensionActivity.class);
        marketplaceIntent.putExtras(actionsHelper.getExtras());
        marketplaceIntent.putExtra("installationId", installationId);
        marketplaceIntent.putExtra("portalid",orgId);
        marketplaceIntent.putExtra("title",title);
        marketplaceIntent.putExtra("marketplace_position",extensionLocation);
        startActivityForResult(marketplaceIntent,272);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Returns without showing anything when detached, after state is saved (show() would throw
     * IllegalStateException), or when an alert with the same tag is already shown. Repeated calls
     * therefore show at most one alert.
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
    @Override
    public void onCommentClick(View view, ConversationCommentView cell, boolean isWrite) {
        // Rich text, when present, takes priority over the plain content.
        String content = cell.getContentWithNewLineTagRemoved();
        if (cell.getRichTextContent() != null) {
            content = cell.getRichTextContent();
        }
        CharSequence comment = AttachmentUtils.instance.fromHtmlText(content);

        // The comment ID must parse as a long. Commenter photo, time and ID come from the stored
        // comment row; everything else comes from the cell.
        Long commentId = Long.parseLong(cell.getCommentId());
        Cursor threadCursor = AppConstants.instance.getContentResolver().query(SupportDatabaseContract.SupportCommentsColumns.CONTENT_URI, null, "COMMENTID = ? ", new String[]{String.valueOf(commentId)}, null);
        threadCursor.moveToFirst();
        Comment entity = new Comment(commentId, Long.parseLong(this.entityId), comment.toString(), FeedTextFormatter.linkCaseMentions(content), new HashMap<String, String>(), cell.isCanShowToCustomer(), cell.getAttachments(), cell.contactName.getText().toString(), threadCursor.getString(threadCursor.getColumnIndex("COMMENTER_PHOTO_URL")), threadCursor.getString(threadCursor.getColumnIndex("COMMENTEDTIME")), threadCursor.getString(threadCursor.getColumnIndex("COMMENTERID")), cell.getContentMentions());
        actionsHelper.openComment(orgId, entity, view, cell, departmentId, isWrite);
    }

    /**
     * Strict mode counts only with a blueprint and a value that is neither empty nor the literal
     * "null" in any case. For example, "NULL" counts as unset.
     */
    boolean hasFilterKey() {
        return this.hasBlueprint && !TextUtils.isEmpty(this.blueprintStrictMode) && !this.blueprintStrictMode.equalsIgnoreCase("null");
    }

    @Override
    public void showStatus(boolean msgPending, boolean msgUnread, String subType) {
        notifyThread(msgPending, msgUnread, subType, departmentId);
    }

    /**
     * False whenever strict mode is off, whatever the list holds.
     */
    boolean isBlockedValue(String value) {
        return hasFilterKey() && attachmentList != null && attachmentList.contains(value);

    }

    public void onSyncRequested() {
        actionsHelper.sync();
    }

    /**
     * A null scheduleTime is treated as failure. On success, nothing is shown when detached; a
     * toast replaces the snackbar when state is saved or there is no root view. The intent's
     * subtab is applied in both cases.
     */
    public void onScheduleResult(String scheduleTime, Intent intent) {
        if (scheduleTime != null) {
            if(isAdded()) {
                String message = AppConstants.instance.getString(R.string.common_schedule_success_msg, DateTimeUtil.formatDateTime(scheduleTime));
                if (!isStateSaved()) {
                    if (rootView != null) {
                        AppUtils.showSnackbar(rootView, message, 0);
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

    @Override
    public void bindThread(Cursor cursor, Object key) {
        // Binding errors are logged and not rethrown, so one bad update does not end the screen.
        try {
            conversationList.bindCommentItemUpdate(cursor, key);
        }catch(Exception e) {
            Analytics.logException(e);
        }
    }
    boolean isAllowedValue(String value) {
        return hasFilterKey() && allowedValues != null && allowedValues.contains(value);

    }

    public boolean isLoadingNow() {
        return isBannerShown;
    }
    /**
     * Fades the progress bar over 300 ms. The empty view, FAB and add-comment state switch only
     * after the fade ends.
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
                setFabVisible(TicketDetailsFragment.this, true);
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
     * draftSaved is one-shot: the first bind after a saved draft stops the refresh spinner,
     * reloads through reloadTicketData, then clears the flag. getActivity() must be non-null on
     * that path.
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
    public void hideLoadingAnimated() {
        // Cleared before the fade starts, so isLoadingNow is already false during the animation.
        isBannerShown = false;
        progressBar.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                progressBar.hide();
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setVisibility(View.VISIBLE);
                initializeFragment(TicketDetailsFragment.this);
                // The pager refresh runs only while isAttached is set.
                if (isAttached) {
                    TicketDetailsPagerFragment fragment = getDetailsFragment(TicketDetailsFragment.this);
                    if (fragment != null) {
                        fragment.refreshAfterUpdate(getPlaceholder(), true);
                    }
                }
            }
        });
    }
    /**
     * False for guests and for free or express edition portals.
     */
    boolean isPermitted() {
        return !this.isGuest && !PortalEditions.instance.isFreeOrExpressEdition(this.orgId);
    }
    @Override
    public void bindThreadItems(Cursor cursor, Object showInlineReplyTime, long sub) {
        conversationList.bindThreadItem(cursor, showInlineReplyTime, entityId);
    }
}
