package com.zoho.support.module.tickets.details;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskRunner;

import com.airbnb.lottie.LottieAnimationView;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.contentsecurity.views.ContentSecurityViewModel;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;

import app.model.ListItem;
import app.model.SelectableStatus;
import app.model.SelectionResult;

import permissions.AccessContext;

import app.form.RecordLayout;
import app.ticket.timeline.RelatedListAdapter;
import app.ticket.timeline.RelatedViewModel;
import app.model2.RelatedListItem;
import app.tickets.GetFollowUpTicketsUseCase;
import tickets.TicketLoader;
import layout.LayoutLoader;
import app.attachment.AttachmentsFragment;
import app.pins3.PinViewModel;
import ai.result.ModuleFilter;
import app.base.ErrorResult;
import app.base.TicketData;
import app.blueprint.usecase.TransitionFormUseCase;
import app.sharing.SharedAccessDetails;
import organization.PortalCache;
import usecase.ResultCallback;
import usecase.UseCase;
import model.Ticket;
import media.AgentCache;
import presenter.SubTabBottomSheet;
import ai.summary.ScreenCallbacks;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import org.json.JSONObject;

public class TicketDetailsFragment extends Fragment implements TicketDetailsPresenter.TicketDetailsView,
        ConversationListLinearLayout.ConversationListListener, AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener,
        ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener,
        AttachmentsFragment.AttachmentActionListener, ScreenCallbacks {

    private LinearLayout bottomBar;
    TicketDetailsPresenter conversationPresenter;
    View rootView;
    ConversationListLinearLayout conversationList;
    SwipeRefreshLayout swipeRefresh;
    private TicketPresenter actionsHelper;
    String orgId;
    public String departmentId;
    public String contactId;
    public String ownerPhotoUrl;
    private ViewGroup containerView; //sub tab container
    private View timerContainer;
    int cursorPosition;
    private TextView subjectView;
    public String entityId;
    private TextView ticketIdView;
    private TextView contactNameView;
    JSONObject ticketJson;
    private TextView accountNameView;
    RecordLayout attachmentHelper;
    Cursor cursor;
    private TextView createdTimeView;
    private Ticket contactDetailsProvider;
    /**
     * Displays the status of the ticket
     */
    private TextView statusView;
    AccessContext ticketDataSource;
    private TextView parentChildLabelView;
    private ImageView dueDateButton;
    View loadingView;
    View agentImageContainer;
    Spinner conversationFilterSpinner;
    private RoundedBorderedImageView agentImageView;
    View loadingView2;
    String lastSearchText;
    PinViewModel attachmentController;
    ContentSecurityViewModel contentSecurityHelper;
    RelatedViewModel activitiesViewModel;
    String lastStatus;
    String statusType;
    String layoutId;
    RelatedListAdapter adapter;
    private Boolean canEditDueDate;
    private boolean followupAdded = false;
    boolean hasPendingChanges = false;
    boolean isAscending = true;
    boolean addCommentEnabled = false;
    private String teamName = "";
    String caseOwner = "";
    boolean hasBlueprint = false;
    boolean isAgentAssigned = false;
    boolean detailsClicked = false;
    ArrayList conversationIds = new ArrayList<>();
    private boolean isModulesVisible = false;
    boolean hasCountData = false;
    boolean isTimerVisible = false;

    /**
     * Holds other module information like attachments, tasks and events
     */
    ArrayList extensionItems = new ArrayList<>();

    Function3 onDateChangedCallback;
    /**
     * Handler and runnable drive the delayed re-hide after content is revealed.
     */
    private final Handler handler;
    private final Runnable configChangeRunnable;
    private boolean isRefreshScheduled;

    /**
     * Handles a content-security result once: getContentIfNotHandled yields null for an event
     * already consumed, and nothing runs after the fragment is detached. The toast is shown even
     * when the matching conversation item is not on screen.
     */
    private void onMaskRedactResult(ContentSecurityViewModel.SingleUseEvent singleUseEvent) {
        ContentSecurityViewModel.ActionResult unhandled = singleUseEvent.getContentIfNotHandled();
        if (unhandled == null || !isAdded()) {
            return;
        }
        if (unhandled instanceof ContentSecurityViewModel.ActionResult.Revealed) {
            ContentSecurityViewModel.ActionResult.Revealed data = (ContentSecurityViewModel.ActionResult.Revealed) unhandled;
            ConversationItemView mConversationItemView = null;
            if (conversationList != null) {
                mConversationItemView = conversationList.findItemById(data.getEntryId());
            }
            if (mConversationItemView != null) {
                mConversationItemView.revealContent(data.getMaskId(), data.getValue());
                // 120 * 1000L is 120,000 ms, so revealed content is hidden again after two
                // minutes; the L suffix makes the product a long.
                scheduleUnmaskTimeout(120 * 1000L);
            }
            AttachmentUtils.INSTANCE.showToastResource(R.string.mask_redact_view_success);
        } else if (unhandled instanceof ContentSecurityViewModel.ActionResult.Unmasked) {
            ContentSecurityViewModel.ActionResult.Unmasked data = (ContentSecurityViewModel.ActionResult.Unmasked) unhandled;
            ConversationItemView mConversationItemView = null;
            if (conversationList != null) {
                mConversationItemView = conversationList.findItemById(data.getEntryId());
            }
            if (mConversationItemView != null) {
                mConversationItemView.hideContent(data.getMaskId());
            }
            AttachmentUtils.INSTANCE.showToastResource(R.string.mask_redact_unmask_success);
            // After unmasking, the owning thread is reloaded so the list shows the stored content
            // rather than the revealed values.
            onThreadSelected(data.getModule().name(), data.getEntryId());
        } else if (unhandled instanceof ContentSecurityViewModel.ActionResult.Failed) {
            ContentSecurityViewModel.ActionResult.Failed data = (ContentSecurityViewModel.ActionResult.Failed) unhandled;
            AttachmentUtils.INSTANCE.showToast(data.getMessage());
        }
    }

    private void updatePinsVisibility(int size) {
        if (size > 0) {
            loadingView2.setVisibility(View.VISIBLE);
        } else {
            loadingView2.setVisibility(View.GONE);
        }
    }

    /**
     * showOnlyThreads takes precedence and returns early. With neither extra, or a null intent,
     * the spinner keeps its current selection.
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
     * Only the first selected item is applied; the loop breaks after one macro.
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
     * Loads follow-up tickets to decide whether the follow-up tab applies. entityId must be
     * numeric or Long.parseLong throws. Errors are ignored, so the refresh indicator stays as it
     * was on failure.
     */
    private void fetchFollowupTickets() {
        GetFollowUpTicketsUseCase useCase = AppProviders.UseCaseProvider.createSecurityUseCase();
        GetFollowUpTicketsUseCase.RequestValues requestValues = new GetFollowUpTicketsUseCase.RequestValues(
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS, 0, 1, Long.parseLong(entityId),
                "followup_tickets", orgId, true);
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback<GetFollowUpTicketsUseCase.ResponseValues>() {
            @Override
            public void onSuccess(GetFollowUpTicketsUseCase.ResponseValues response) {
                setRefreshingConversations(TicketDetailsFragment.this, false);
                setFollowUp(!response.getFollowUpTickets().isEmpty());
                TicketDetailsPagerFragment fragment = getDetailsFragment(TicketDetailsFragment.this);
                // Drafts are refreshed only if the pager still shows this ticket, because the
                // reply can arrive after the user has moved to another ticket. Both ids must parse
                // as long.
                if (fragment != null && Long.parseLong(fragment.getCurrentDetailsFragment().entityId) == response.getEntityId()) {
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
        // The follow-up request runs only while canEditDueDate is still unset. Otherwise the draft
        // state is updated directly, with no network call.
        if (canEditDueDate == null) {
            TaskRunner.getInstance().execute(useCase, requestValues, callback);
        } else {
            updateDraftState();
        }
    }

    /**
     * A null Boolean would throw on unboxing.
     */
    private void onReloadRequested(Boolean reload) {
        if (reload) {
            onMacroApplied();
        }
    }

    /**
     * The parent pager is marked updated before the change is applied. The snackbar is skipped
     * when detached because getString needs a context.
     */
    private void updateDueDate(String dueDate) {
        TicketDetailsPagerFragment fragment = getParentTabFragment();
        if (fragment != null) {
            fragment.markTicketUpdated();
        }
        conversationPresenter.attachFile(dueDate, cursorPosition);
        if (isAdded()) {
            AppUtils.showSnackbar(rootView, getString(R.string.action_ticket_duedate_updated), -1);
        }
    }

    /**
     * Permission denial gets its own message; every other error code shares the generic failure
     * text.
     */
    private void showUpdateError(ErrorResponse response) {
        if (response.getErrorCode() == ErrorResponse.ErrorCode.PERMISSION_DENIED) {
            onProgress(R.string.common_agent_update_permission_denied_info);
        } else {
            onProgress(R.string.macro_application_failed);
        }
    }

    /**
     * Adds the follow-up tab at most once. The list is also scanned by name so an entry that is
     * already there is not duplicated. If it already exists or there is no activity, followupAdded
     * stays false and the scan repeats on the next call.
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
     * Opens the list if at least one of task, event or call access is granted.
     */
    private void openTaskOrEvent(int position) {
        if (!ticketDataSource.hasTaskAccess(1) && !ticketDataSource.hasEventAccess(1) && !ticketDataSource.hasCallAccess(1)) {
            onProgress(R.string.no_permission_for_task_and_event);
            return;
        }
        openActivitiesList(position);
    }

    /**
     * Works only while attached. It stops the pull-to-refresh indicator, re-enables adding
     * comments, reapplies the closed state and scrolls to the top.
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
     * start is inclusive, end exclusive. Positions with no thread view are skipped.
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
     * Guarded by isAdded because getString and requireContext throw once the fragment is detached.
     */
    private void setAccessibilityLabels() {
        if (isAdded()) {
            ViewCompat.replaceAccessibilityAction(ticketIdView, AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_copy_ticket_id), null);
            ViewCompat.replaceAccessibilityAction(statusView, AccessibilityActionCompat.ACTION_CLICK, getString(hasBlueprint ? R.string.talkback_see_available_transitions : R.string.talkback_set_status), null);
            ViewCompat.replaceAccessibilityAction(contactNameView, AccessibilityActionCompat.ACTION_CLICK, requireContext().getString(R.string.talkback_open_contact_details), null);
            ViewCompat.replaceAccessibilityAction(accountNameView, AccessibilityActionCompat.ACTION_CLICK, requireContext().getString(R.string.talkback_open_account_details), null);
            ViewCompat.replaceAccessibilityAction(agentImageContainer, AccessibilityActionCompat.ACTION_CLICK, requireContext().getString(R.string.talkback_change_ownership, getString(R.string.common_ticket)), null);
            ViewCompat.replaceAccessibilityAction(loadingView2.findViewById(R.id.pin_text_parent), AccessibilityActionCompat.ACTION_CLICK, getString(R.string.talkback_open_pins_detail), null);
        }
    }

    /**
     * A view that is not a TextView copies an empty string. The label names the clip and is reused
     * in the toast.
     */
    private void copyToClipboard(View view, String label) {
        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        ClipData clip = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(clip);
        AttachmentUtils.INSTANCE.showToast(getString(R.string.common_copied, label));
    }

    /**
     * Same steps as reloadTicketData, under the same attached guard.
     */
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
     * departmentId, orgId and layoutId must all parse as long. Status views are refreshed only if
     * the fragment is still attached and a layout came back.
     */
    private void loadTicketContext() {
        TicketData ticketData = new TicketData(0L);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setId(Long.parseLong(layoutId));
        ticketData.setModule(Module.TICKETS);
        TaskRunner.getInstance().execute(new LayoutLoader(AppProviders.ServiceProvider.getRemoteService()), new LayoutLoader.LoadRequest(ticketData), new BackgroundTask.TaskCallback<LayoutLoader.LoadResult>() {
            @Override
            public void onSuccess(LayoutLoader.LoadResult result) {
                if (isAdded()) {
                    attachmentHelper = result.getRecordLayout();
                    if (attachmentHelper != null) {
                        runUpdateStatusViews(TicketDetailsFragment.this);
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
     * Reads the views' current text, so it must run after the header fields are filled.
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
        actionsHelper.reset();
    }

    /**
     * The ticket is stored before conversations are fetched, and nothing happens if the fragment
     * detached meanwhile. Errors are ignored.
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
                fetchConversations(TicketDetailsFragment.this);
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
     * The loading timeout starts in both paths. A thread entry found in the list has its cached
     * file deleted and only that item is reloaded. Any other module, a missing view or a null id
     * falls back to refreshing all threads.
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
     * The bar is hidden only when there are no pending changes, no assignment and no blueprint
     * name.
     */
    private void updateBottomBarVisibility() {
        boolean hidden = !hasPendingChanges && !isAssigned() && !hasBlueprintName();
        bottomBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * The sort flag is passed inverted, as !isAscending.
     */
    private void onStatusChosen(SelectableStatus status, String comment) {
        actionsHelper.updateStatus(false, status.getItemId(), comment, !isAscending);
    }

    private void markApprovalsBannerSeen(String tabKey) {
        if ("approvals".equals(tabKey)) {
            // The preference key includes the hash of the current user id, so the banner state is
            // kept per user.
            AppUtils.removeUserPreference("isApprovalsSubtabNewBannerShow" + AgentCache.INSTANCE.getCurrentUserId().hashCode());
        }
    }

    /**
     * The pin alert lives in the child manager, the restriction dialog in the activity's manager.
     * The instanceof check also skips the second lookup when getContext is null.
     */
    private void dismissAlertDialogs() {
        dismissDialogByTag(getChildFragmentManager(), "PIN_ALERT_TAG");
        if (getContext() instanceof FragmentActivity) {
            dismissDialogByTag(((FragmentActivity) getContext()).getSupportFragmentManager(), "AttachmentTypeRestrictionDialog");
        }
    }

    /**
     * An empty selection is ignored. Only the first status is taken, and the update runs through
     * performTicketAction as a deferred action.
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
     * Argument keys must match those read back from getArguments; customViewName is stored under
     * "customViewOriginalName".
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

    /**
     * The accessibility click action is removed as well, so TalkBack stops offering an action that
     * no longer exists.
     */
    private void disableView(View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
        ViewCompat.removeAccessibilityAction(view, AccessibilityActionCompat.ACTION_CLICK.getId());
    }

    /**
     * Writes each tab's count through setPosition. Unknown module names, missing JSON keys and a
     * null ticketJson all give 0. Nothing is done until the ticket and at least one tab exist.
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

    /**
     * A missing tag or a non-dialog fragment is ignored.
     */
    private void dismissDialogByTag(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }
        }
    }

    /**
     * The flag blocks repeat taps from opening the details page more than once until it is
     * cleared.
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
        dueDateButton.setEnabled(true);
        if (isAdded() && access != null && ticketId != null) {
            // Sub-tab entries are pruned only once count data is present. The activities tab goes
            // only when events, tasks and calls are all unreadable.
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
            if (!access.canWriteStatus() && !hasTransitionPermission()) {
                isAgentAssigned = true;
                updateStatusDrawables(false, true);
            }
            if (!access.canWriteDueDate()) {
                updateDueDateIcon(false, true);
            }
            if (!access.canWriteAssigneeField()) {
                updateAssigneeViews(teamName, caseOwner, ownerPhotoUrl);
                agentImageContainer.setOnClickListener(null);
                agentImageView.setOnClickListener(null);
                agentImageView.setDrawBorder(false);
            }
            // The timer shows only if time entries are writable and isTimerVisible is set; without
            // write access it is always hidden.
            if (access.canWriteTimeEntry()) {
                if (isTimerVisible) {
                    timerContainer.findViewById(R.id.timer_fragment).setVisibility(View.VISIBLE);
                }
            } else {
                timerContainer.findViewById(R.id.timer_fragment).setVisibility(View.GONE);
            }
            // Contact and account name clicks are cleared on every pass that gets past the guard,
            // whatever the access flags say.
            contactNameView.setOnClickListener(null);
            accountNameView.setOnClickListener(null);
        }
    }

    private void updateStarIndicator() {
        if (containerView != null) {
            LottieAnimationView iconView = (LottieAnimationView) containerView.findViewById(R.id.subtab_more_star);
            if (iconView != null) {
                iconView.setVisibility(getApprovalsTabKey() != null ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A null streamType counts all pins under the empty module name. For types other than comments
     * and threads the label keeps its old text, but visibility still follows the count. With no
     * pins, nothing changes.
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
                ((TextView) loadingView2.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items, getString(R.string.common_items), count));
            } else if (streamType == Module.COMMENTS) {
                ((TextView) loadingView2.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items, getString(R.string.conversation_view_option_comments), count));
            } else if (streamType == Module.THREADS) {
                ((TextView) loadingView2.findViewById(R.id.pinned_items)).setText(getString(R.string.common_pinned_items, getString(R.string.conversation_view_option_threads), count));
            }
            updatePinsVisibility(count);
        }
    }

    /**
     * Returns an empty map instead of null when the view model is absent.
     */
    private Map getRedactionMap(String entryId) {
        if (contentSecurityHelper != null) {
            return contentSecurityHelper.getRevealedMasks(entryId);
        }
        return Collections.emptyMap();
    }

    /**
     * Removing the pending runnable before posting keeps at most one timeout queued, so each new
     * reveal restarts the full delay instead of stacking callbacks.
     */
    private void scheduleUnmaskTimeout(long ms) {
        isRefreshScheduled = true;
        handler.removeCallbacks(configChangeRunnable);
        handler.postDelayed(configChangeRunnable, ms);
    }

    /**
     * On error, any open transition sheet is dismissed with state loss allowed, because the
     * callback may arrive after the activity saved its state.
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
                AppUtils.showSnackbar(rootView, getString(R.string.agentlist_error), 0);
            }

            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                TransitionFormUseCase.ResponseValue responseValue = (TransitionFormUseCase.ResponseValue) response;
                handleFragmentResult(TicketDetailsFragment.this, responseValue, eventName, viewId, queryOptions);
            }
        });
    }

    /**
     * Returning true consumes the long press, so the copy is not followed by a click.
     */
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
     * Returns Unit so it can be passed where a Kotlin function type is expected.
     */
    private Unit updateSubtabsAfterChange() {
        updateStarIndicator();
        return Unit.INSTANCE;
    }

    /**
     * The approvals banner is marked seen only after the sheet has been shown.
     */
    private void showSubtabsList(View view) {
        Analytics.logEvent(1432);
        String approvalsKey = getApprovalsTabKey();
        SubTabBottomSheet.FACTORY.create(extensionItems, conversationIds, approvalsKey, onDateChangedCallback, this::updateSubtabsAfterChange).show(getChildFragmentManager(), "Subtabs list");
        markApprovalsBannerSeen(approvalsKey);
    }

    private void selectFirstSubtab() {
        conversationFilterSpinner.setSelection(0);
    }
}
