package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.contentsecurity.util.ContentSecurityAccess;
import com.zoho.support.contentsecurity.views.ContentSecurityHelper;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.FieldPermissionUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.RuleValidator;
import com.zoho.support.util.TicketUtils;

import ai.summary.GenerativeAiOnboardingBottomSheet;
import ai.summary.ScreenCallbacks;
import ai.GenerativeAIConfiguration;
import analytics.Analytics;
import app.attachment.AttachmentsFragment;
import app.base.ErrorResult;
import app.base.TicketData;
import entity.PortalEditions;
import app.extensions.Extensions;
import imageloader.ImageLoader;
import permission.TicketPermissions;
import app.pins3.PinViewModel;
import app.prefs.SessionPrefs;
import app.model2.RelatedListItem;
import app.ticket.timeline.RelatedListAdapter;
import result.ActivityResultHelper;
import sharing.SharedPermissions;
import ticketdata.TicketRecord;
import app.review.ui.TimerFragment;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class TicketDetailsFragment extends Fragment implements TicketDetailsPresenter.TicketDetailsView, ConversationListLinearLayout.ConversationListListener, AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener, ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener, AttachmentsFragment.AttachmentActionListener, ScreenCallbacks {
  TicketDetailsPresenter conversationPresenter;
  View rootView;
  ConversationListLinearLayout conversationList;
  SwipeRefreshLayout swipeRefresh;
  private TicketAttachmentState attachmentViewModel;
  private TicketPresenter actionsHelper;
  String orgId;
  public String departmentId;
  private CursorStateTracker cursorAdapter;
  private View fragmentView;
  String statusId;
  private Activity hostActivity;
  String viewName;
  TimerFragment timerFragment;
  public String entityId;
  String selectedValue;
  Cursor cursor;
  private TicketRecord ticketRecord;
  int subjectIndex;
  TicketPermissions permissions;
  int contactNameIndex;
  SharedPermissions sharedPermissions;
  int createdTimeIndex;
  private TextView headerText;
  int statusIndex;
  int caseOwnerIndex;
  int modeIndex;
  int requestIdIndex;
  int archivedIndex;
  String sharedDepartmentId;
  int sharedIndex;
  String sharingType;
  MaterialProgressBar progressBar;
  private Space teamSpace;
  View loadingView;
  private Group detailsGroup;
  View assigneeContainer;
  private RoundedBorderedImageView assigneeImage;
  View overlayView;
  private ImageView teamAgentBadge;
  private ImageView teamImage;
  GenerativeAiOnboardingBottomSheet aiOnboardingDialog;
  String ticketSubject;
  PinViewModel pinViewModel;
  ContentSecurityHelper contentSecurityHelper;
  String ticketChannel;
  String currentStatus;
  String layoutId;
  private String lockedBy;
  RelatedListAdapter relatedListAdapter;
  private Boolean canEditDueDate;
  public String agent = "";
  boolean hasPendingChanges = false;
  boolean isAssignInStrictMode = false;
  boolean isAscending = true;
  ImageUtility imageUtility = ImageUtility.INSTANCE;
  boolean isVisibleToUser = false;
  boolean isSpam = false;
  ArrayList extensions = new ArrayList<>();
  private boolean isInitialLoading = false;
  private boolean reloadPending = false;
  boolean isArchived = false;
  boolean isReadOnly = false;
  public boolean hasSummary = false;
  public boolean hasAssistance = false;
  ArrayList extensionItems = new ArrayList<>();
  private int lockedTimeIndex = -1;
  private int sourceLockedTicketIdIndex = -1;
  public ArrayList selectedAttachments = new ArrayList<>();
  private final Handler handler;
  private final Runnable configChangeRunnable;
  private boolean isRefreshScheduled;
  ActivityResultHelper resultHelper;

  /**
   * hasSummary latches once a "summary" flag is enabled. hasAssistance is recomputed on every
   * flag, from hasSummary and the current flag only. Once summary is on, every later flag also
   * calls showGenerativeAiOnboarding. An empty list changes nothing.
   */
  public void applyAssistantFlags(List<GenerativeAIConfiguration> featureFlags) {
    for (GenerativeAIConfiguration flag : featureFlags) {
      if (flag.getConfigurationName().equals("summary") && flag.isConfigurationStatus()) {
        hasSummary = true;
      }
      boolean replyAssistance = flag.getConfigurationName().equals("replyAssistance") && flag.isConfigurationStatus();
      boolean writingAssistance = flag.getConfigurationName().equals("writingAssistant") && flag.isConfigurationStatus();
      hasAssistance = hasSummary || replyAssistance || writingAssistance;
      if (hasAssistance) {
        showGenerativeAiOnboarding();
      }
    }
  }

  public void updateField(String agent, String agentId) {
    pinViewModel.pinEntity(entityId, orgId, agent, agentId);
  }

  /**
   * A null or empty lockedBy means the ticket is not locked.
   */
  public boolean isLocked() {
    return lockedBy != null && !lockedBy.isEmpty();
  }

  public void markAsRead() {
    actionsHelper.markRead();
    AppUtils.showSnackbar(rootView, getString(R.string.ticket_marked_as_read), -1);
  }

  public void saveRecipients(List recipients, String value) {
    pinViewModel.pinEntities(entityId, orgId, recipients, value);
  }

  @Override
  public void onProgress(int msgId) {
    // A snackbar needs an attached fragment with unsaved state and a root view. Otherwise the
    // message falls back to a toast.
    if (isAdded() && !isStateSaved() && rootView != null) {
      AppUtils.showSnackbar(rootView, AppConstants.instance.getString(msgId), 0);
    } else {
      AttachmentUtils.instance.showErrorToast(msgId);
    }
    // A successful blueprint revoke reloads the host's loader and reports a comment submission for
    // this ticket. This happens only when the parent is a TicketDetailsHostFragment.
    if (msgId == R.string.revoke_blueprint_success_msg) {
      Fragment parent = getParentFragment();
      if (parent instanceof TicketDetailsHostFragment) {
        TicketDetailsHostFragment host = (TicketDetailsHostFragment) parent;
        host.initLoader();
        host.onCommentSubmitted(entityId, orgId);
      }
    }
  }

  @Override
  public void onRefresh() {
    Analytics.track(1941);
    // aiOnboardingDialog must already be set; dismiss is called on it unconditionally.
    aiOnboardingDialog.dismiss();
    actionsHelper.refreshTicket();
  }

  /**
   * The status label lookup needs both departmentId and key. Otherwise, or when it yields null,
   * the status is resolved from statusId and the "Closed Cases" preference.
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
    // When no label is found, the subtab state is left as it was. "Closed" is matched
    // case-sensitively, "On Hold" ignoring case.
    if (result != null) {
      if (!result.equals("Closed") && !result.equalsIgnoreCase("On Hold")) {
        updateSubtabState(false);
        return;
      }
      updateSubtabState(true);
    }
  }

  public void markAsUnread() {
    actionsHelper.markUnread();
    AppUtils.showSnackbar(rootView, getString(R.string.ticket_marked_as_unread), -1);
  }

  public void followTicket() {
    if (isPermitted()) {
      pinViewModel.loadPins(entityId, orgId, true);
    }
  }

  @Override
  public void onClose() {
    Analytics.track(1942);
    // aiOnboardingDialog must already be set here too.
    aiOnboardingDialog.dismiss();
  }

  public void onThreadUpdated(int count, long time) {
    if (timerFragment != null) {
      try {
        timerFragment.recordTime(count, time);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    actionsHelper.reloadThreads();
  }

  public void reloadTicketList() {
    actionsHelper.reloadList();
  }

  @Override
  public void bindTicket(Cursor cursor) {
    cursorAdapter.onCursorLoaded(cursor);
  }

  public void showReplyDialog(String text, int commentId) {
    // The reply is sent only with a network connection. Otherwise only the no-network snackbar is
    // shown.
    if (AppUtils.isNetworkConnected()) {
      conversationPresenter.submitReply(orgId, entityId, text, commentId);
      return;
    }
    SnackbarHelper.showNoNetworkSnackbar(fragmentView);
  }

  /**
   * The pending config-change runnable is removed first, so it cannot fire after release. A
   * scheduled child refresh is flushed at most once, then the flag is cleared.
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

  public void syncExtensions() {
    // Items are appended to extensionItems; existing entries are kept. The widget name fills both
    // title fields.
    for (int j = 0; j < extensions.size(); j++) {
      extensionItems.add(new RelatedListItem("0", "extension", ((Extensions) extensions.get(j)).getInstallationId(), "", "extension", "extension", ((Extensions) extensions.get(j)).getWidgetName(), ((Extensions) extensions.get(j)).getWidgetName()));
    }
    relatedListAdapter.setItems(extensionItems);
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
    actionsHelper.clearCache();
  }

  /**
   * 12 is the code confirmDeleteTicket passes, so confirming deletes the threads. 14 fetches
   * attachments. Every other type is ignored.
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
    // Clears every child of the parent, not just the conversation list.
    ViewGroup parent = (ViewGroup) conversationList.getParent();
    if (parent != null) {
      parent.removeAllViews();
    }
  }

  /**
   * The status label is resolved from the field this.statusId, not from the statusId parameter.
   * The parameter only reaches refreshConversation, which runs as the callback after the save.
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
   * Optimistic update: setFollowState(follow, ..., false) at the end runs right after the request
   * is dispatched. It does not wait for the result. onSuccess never invokes callback.
   */
  public void setFollowStatus(Boolean follow, String followerId, final TicketDetailsHostFragment.OnDoneCallback callback) {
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
            ErrorCode code = error.code;
            // Only these four codes roll back, and only while rootView is still attached. The
            // rollback sets the opposite follow state with reverted=true and calls callback. Any
            // other error code keeps the optimistic state and skips callback.
            if ((code == ErrorCode.FORBIDDEN || code == ErrorCode.NOT_FOUND || code == ErrorCode.UNKNOWN_ERROR
                || code == ErrorCode.BAD_REQUEST) && TicketDetailsFragment.this.rootView.isAttachedToWindow()) {
              TicketDetailsFragment.this.setFollowState(!follow, TicketDetailsFragment.this.entityId, true);
              callback.onDone();
              if (error.code == ErrorCode.FORBIDDEN) {
                Context context = AppConstants.instance;
                AppUtils.showMessage(context, context.getResources().getString(R.string.ticket_follow_update_permission_denied_follower));
              } else if (error.code == ErrorCode.NOT_FOUND || error.code == ErrorCode.UNKNOWN_ERROR || error.code == ErrorCode.BAD_REQUEST) {
                Context context = AppConstants.instance;
                AppUtils.showMessage(context, context.getResources().getString(R.string.ticket_follow_error_while_updating_follower));
              }
              // A bad request also reloads the ticket, after the rollback and the message.
              if (error.code == ErrorCode.BAD_REQUEST) {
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
   * 6 and 18 are the discard-draft and clear-schedule types handled by showConfirmDialog. They act
   * on the first thread. Nothing happens when no thread view exists at position 0.
   */
  public void onMenuAction(int menuId, boolean confirmed, boolean showConfirmDialog) {
    if (menuId != 6 && menuId != 18) {
      actionsHelper.handleMenuAction(menuId, confirmed, showConfirmDialog);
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
    // Request code 12 routes the positive button to onPositiveClick, which deletes threads.
    AttachmentUtils.instance.showConfirmationDialog(getFragmentManager(),
        getResources().getQuantityString(R.plurals.delete_alert_title, 1, Integer.valueOf(1)),
        getResources().getQuantityString(messageRes, 1), getString(R.string.common_delete),
        getString(R.string.common_cancel), this, 12);
  }

  public void updateAssigneeView(String assigneeName, String photoUrl, String photoId) {
    if (!TicketListHelper.isUnassigned(agent, assigneeName)) {
      if (TicketListHelper.isAssignedToTeamAndAgent(agent, assigneeName)) {
        teamAgentBadge.setVisibility(View.VISIBLE);
        teamSpace.setVisibility(View.VISIBLE);
        teamImage.setVisibility(View.GONE);
        assigneeImage.setVisibility(View.VISIBLE);
        if (!isArchived) {
          assigneeImage.setDrawBorder(permissions != null && permissions.canChangeAssignee());
        }
        assigneeImage.setPadding(0, 0, AppUtils.dpToPx(6.0F), 0);
        ImageLoader.instance.loadProfileImage(getContext(), photoUrl, photoId, assigneeImage, true);
        int textSize = (int) AppUtils.spToPx(9);
        teamAgentBadge.setImageBitmap(imageUtility.getTextBitmap(assigneeName, assigneeName, AppUtils.dpToPx(33.0F), textSize));
        assigneeContainer.setContentDescription(getString(R.string.talkback_assigned_to_team_agent, assigneeName));
      } else if (TicketListHelper.isAssignedToTeam(assigneeName)) {
        teamAgentBadge.setVisibility(View.GONE);
        teamSpace.setVisibility(View.GONE);
        teamImage.setVisibility(View.VISIBLE);
        assigneeImage.setVisibility(View.GONE);
        int textSize = (int) AppUtils.spToPx(12);
        teamImage.setImageBitmap(imageUtility.getTextBitmap(assigneeName, assigneeName, AppUtils.dpToPx(33.0F), textSize));
        assigneeContainer.setContentDescription(getString(R.string.talkback_ticket_assigned_to_team, assigneeName));
      } else {
        teamAgentBadge.setVisibility(View.GONE);
        teamSpace.setVisibility(View.GONE);
        teamImage.setVisibility(View.GONE);
        assigneeImage.setVisibility(View.VISIBLE);
        if (!isArchived) {
          assigneeImage.setDrawBorder(permissions != null && permissions.canChangeAssignee());
        }
        ImageLoader.instance.loadProfileImage(getContext(), photoUrl, photoId, assigneeImage, true);
        assigneeContainer.setContentDescription(getString(R.string.talkback_ticket_agent_image));
      }
      if (permissions != null && permissions.canChangeAssignee()) {
        assigneeContainer.setOnClickListener(view -> onAssigneeClicked(view));
      }
    } else {
      teamAgentBadge.setVisibility(View.GONE);
      teamSpace.setVisibility(View.GONE);
      teamImage.setVisibility(View.GONE);
      assigneeImage.setVisibility(View.VISIBLE);
      // With null permissions, no click listener or content description is set for an unassigned
      // ticket.
      if (permissions != null) {
        if (permissions.canAssignUnassigned()) {
          if (!isArchived) {
            assigneeImage.setDrawBorder(true);
          }
          assigneeContainer.setOnClickListener(view -> onAssignClicked(view));
          imageUtility.setUnassignedImage(assigneeImage);
          if (!isArchived) {
            assigneeImage.setDrawBorder(true);
          }
        } else {
          // Unlike the branch above, the border is cleared even when the ticket is not archived.
          assigneeImage.setDrawBorder(false);
          imageUtility.setUnassignedImage(assigneeImage);
          assigneeContainer.setOnClickListener(view -> showPermissionDeniedMessage(view));
        }
        assigneeContainer.setContentDescription(getString(R.string.talkback_ticket_unassigned_agent_image));
      }
      if (isAssignInStrictMode) {
        assigneeImage.setColorFilter(0);
        imageUtility.setUnassignedImage(assigneeImage);
      }
    }
    // Runs after the assignment branches, so the field lock and strict mode replace any click
    // listener set above and remove the border.
    if (FieldPermissionUtils.isFieldLocked("assigneeId") || isAssignInStrictMode) {
      if (isAssignInStrictMode) {
        assigneeContainer.setOnClickListener(view -> showStrictModeMessage(view));
      } else {
        assigneeContainer.setOnClickListener(null);
      }
      assigneeImage.setDrawBorder(false);
    }
    // Checked last, so a locked ticket's toast listener wins over both the permission and
    // strict-mode listeners.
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
   * Only types 6 and 18 fill in a title, message and button text. Any other type shows the dialog
   * with just the thread id and type.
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
    // Showing a dialog needs a host activity; without one the request is dropped.
    if (dialog.isStateSaved() || getActivity() == null) return;
    dialog.show(getActivity().getSupportFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
  }

  /**
   * Hiding only records the flag. The refresh work below runs each time the fragment becomes
   * visible.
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
    if (attachmentViewModel != null) attachmentViewModel.setPending(true);
    // A deferred reload is consumed only when online. Offline, it stays pending for the next time
    // the fragment becomes visible.
    if (reloadPending && AppUtils.isNetworkConnected()) {
      reloadPending = false;
      actionsHelper.reloadThreads();
    }
    updateAddCommentState();
    SessionPrefs prefs = SessionPrefs.INSTANCE;
    // One-shot flag: the permission cache refresh runs once, then the key is removed.
    if (prefs.getBoolean("syncAgentsInPermission", false)) {
      OrgPermissionCache.refreshAllInBackground();
      prefs.removeKeys("syncAgentsInPermission");
    }
  }

  /**
   * cursor must be non-null. Cursor.getColumnIndex returns -1 for a missing column, so each index
   * may be -1.
   */
  public void loadColumnIndices() {
    subjectIndex = cursor.getColumnIndex("SUBJECT");
    contactNameIndex = cursor.getColumnIndex("CONTACT_NAME");
    createdTimeIndex = cursor.getColumnIndex("CREATEDTIME");
    statusIndex = cursor.getColumnIndex("STATUS");
    caseOwnerIndex = cursor.getColumnIndex("CASEOWNERID");
    modeIndex = cursor.getColumnIndex("MODE");
    requestIdIndex = cursor.getColumnIndex("REQUESTID");
    archivedIndex = cursor.getColumnIndex("IS_ARCHIVED");
    sharedIndex = cursor.getColumnIndex("IS_TICKET_SHARED");
    lockedTimeIndex = cursor.getColumnIndex("LOCKED_TIME");
    sourceLockedTicketIdIndex = cursor.getColumnIndex("SOURCE_LOCKED_TICKET_ID");
  }

  public void syncWithPermission() {
    actionsHelper.applySort(isAscending);
  }

  public void setAscending(boolean ascending) {
    isAscending = ascending;
  }

  @Override
  public void onSplit() {
    TicketDetailsHostFragment parent = getParentTabFragment();
    if (parent != null) parent.markSplitTicket();
  }

  /**
   * Free and Express editions get NO_ACCESS whatever the permissions. Spam and locked states are
   * passed as one combined flag.
   */
  ContentSecurityAccess getContentSecurityFilter() {
    if (PortalEditions.instance.isFreeOrExpressEdition(orgId)) {
      return ContentSecurityAccess.NO_ACCESS;
    }
    return ContentSecurityAccess.of(permissions, orgId, departmentId, sharingType, isArchived, sharedDepartmentId, isSpam || isLocked());
  }

  /**
   * layoutId, departmentId and orgId must hold decimal long values. Otherwise Long.parseLong
   * throws NumberFormatException. The rule check and save run only for a non-empty departmentId.
   */
  public void performTicketAction(String field, String value, Runnable callback) {
    TicketData data = new TicketData(Long.parseLong(layoutId));
    data.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
    data.setDepartmentId(Long.parseLong(departmentId));
    data.setLayoutId(layoutId);
    data.setOrgId(Long.parseLong(orgId));
    if (!TextUtils.isEmpty(departmentId)) {
      RuleValidator.saveWithoutDialog(data, field, value, callback, entityId, rootView, getContext(), () -> applyFilter(field, value));
    }
  }

  public void setThreadList(ArrayList selectedThreads) {
    selectedAttachments = selectedThreads;
    // hostActivity is assigned in onActivityCreated. Invalidating the menu lets options reflect
    // the new selection.
    hostActivity.invalidateOptionsMenu();
  }

  public void refreshPresenter() {
    if (actionsHelper != null && getActivity() != null) {
      actionsHelper.reload();
    }
  }

  public void setFollowState(boolean follow, String entityId, boolean reverted) {
    actionsHelper.updateFollowState(follow, entityId, reverted);
  }

  void notifyThread(boolean followState, boolean hasOverlay, String entityId, String orgId) {
    // Only the visible page drives the parent's floating action button.
    if (isVisibleToUser) {
      TicketDetailsHostFragment parent = getParentTabFragment();
      if (parent != null) {
        parent.updateFabAction(followState, hasOverlay, entityId, orgId);
      }
    }
  }

  /**
   * A null canEditDueDate counts as false.
   */
  public Boolean getLocked() {
    return canEditDueDate != null && canEditDueDate;
  }

  public void reloadPage() {
    actionsHelper.reloadPage();
  }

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

  public String getLockedBy() {
    return lockedBy;
  }

  public void loadChildFragments() {
    // Skipped for the "Spam Cases" view and when there is no department. It is also skipped when
    // the fragment is detached or its state is saved, because child fragment work then cannot run.
    if (departmentId != null && !AttachmentUtils.instance.areNullSafeEqual("Spam Cases", viewName) && isAdded() && !isStateSaved()) {
      loadTimeTrackingPreference();
      // Resume the timer once the timer child fragment is ready, if time entries are allowed
      getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void i(FragmentManager fragmentManager, Fragment fragment) {
          super.i(fragmentManager, fragment);
          if (fragment == timerFragment && !isLocked()) {
            // When sharedDepartmentId is set and not "_NONE_", the timer resumes only if
            // sharedPermissions allows writing time entries. A null sharedPermissions blocks it.
            if (sharedDepartmentId != null && !sharedDepartmentId.equals("_NONE_")) {
              if (sharedPermissions == null || !sharedPermissions.canWriteTimeEntry()) {
                return;
              }
            }
            timerFragment.resumeTimer();
          }
        }
      }, false);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViewModels();
    // During initial loading, only the views are bound and the content is hidden. The progress bar
    // fades in over 300 ms instead of full view setup.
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
    // The presenter is created after the views are bound. refreshPresenter then reloads only if an
    // activity is present.
    actionsHelper = new TicketPresenter();
    actionsHelper.initialize(savedInstanceState, this, getActivity());
    subscribeTicketUpdates();
    refreshPresenter();
  }
}
