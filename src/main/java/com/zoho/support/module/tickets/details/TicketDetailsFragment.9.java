package com.zoho.support.module.tickets.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.attachment.AttachmentsFragment;
import app.locale2.ThemeHelper;
import app.macros.TicketMacrosViewModel;
import app.review.ui.TimerFragment;
import ai.summary.ScreenCallbacks;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.BaseSupportActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.DateTimePickerDialog;
import com.zoho.support.component.MaterialProgressBar;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.module.tickets.blueprint.ui.BlueprintTransitionDialog;
import com.zoho.support.module.tickets.blueprint.ui.TransitionListAdapter;
import com.zoho.support.network.APIException;
import com.zoho.support.timeentry.domain.models.Timer;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ApiErrorUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;

import java.lang.ref.WeakReference;

import analytics.Analytics;

public class TicketDetailsFragment extends Fragment implements TicketDetailsPresenter.TicketDetailsView, ConversationListLinearLayout.ConversationListListener,
        AdapterView.OnItemSelectedListener, DateTimePickerDialog.DateTimeListener, ActionDialogFragment.DialogActionListener, OptionDialogFragment.OptionClickListener, TransitionListAdapter.TransitionListener, AttachmentsFragment.AttachmentActionListener, ScreenCallbacks {

    TicketDetailsPresenter conversationPresenter;

    private LoadGate attachmentViewModel;
    TicketMacrosViewModel approvalsViewModel;
    private TicketPresenter actionsHelper;

    String ticketId;
    String contactEmail;
    String channelName;
    boolean isBlueprintTicket = false;
    boolean isStatusFieldsPending = false;


    public String entityId, departmentId;
    String orgId;
    View rootView;
    private ViewGroup containerView;
    ConversationListLinearLayout conversationList;
    SwipeRefreshLayout swipeRefresh;
    MaterialProgressBar progressBar;
    ConversationEmptyView emptyView;
    View loadingView;
    Spinner conversationFilterSpinner;

    boolean hideTransitionGroup = false, isAttached = false, addCommentEnabled = false, hasPendingError = false;
    private boolean hasPendingChanges = false;
    private boolean canShowDialogs;
    Cursor cursor;
    int eventCount;
    WeakReference listenerRef;
    private Activity hostActivity;
    private String mode = "", pendingTicketId;
    boolean draftSaved = false;
    private boolean isFabVisible = false;
    TimerFragment detailsFragment;
    private View timerContainer;
    private CursorStateTracker cursorAdapter;

     /**
      * Shows a loaded cursor without the fade. Comments are enabled before the state update so the
      * update reads the new value.
      */
     void bindCursor2(Cursor cursor) {
        progressBar.hide();
        loadingView.setVisibility(View.GONE);
        conversationList.setVisibility(View.VISIBLE);
        conversationFilterSpinner.setVisibility(View.VISIBLE);
        showPinnedPanel();
        conversationList.resetWithCursor(cursor, channelName, contactEmail, true, this::resetAndReload);
        addCommentEnabled = true;
        if (isAttached) {
            updateAddCommentState();
        }
        if (attachmentViewModel != null) {
            attachmentViewModel.onVisibilityChanged(true);
        }
        // Set by showError(6). A sync failure reported while loading only turns into a retry
        // snackbar once content is bound.
        if (hasPendingError) {
            addCommentEnabled = true;
            if (isAttached)
                updateAddCommentState();
            if (isAttached)
                SnackbarHelper.showSyncRetrySnackbar(rootView != null ? rootView : timerContainer, new SnackbarHelper.RetryListener() {
                    @Override
                    public void onRetry() {
                        getTicketController(TicketDetailsFragment.this).reload();
                    }
                });
        }
    }





    public void refresh() {
        actionsHelper.reload();
    }


    /**
     * Missing extras default to true. A bundle without "isSpam" is treated as marking spam.
     */
    @Override
    public void onOptionSelected(int requestCode, Bundle bundle) {
        switch (requestCode) {
            case 11:
                actionsHelper.markSpam(bundle.getBoolean("isSpam", true),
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





     /**
      * Offline, no macro request is made and only the no-network message appears. Online, an
      * indefinite snackbar stays until it is dismissed or replaced.
      */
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
      * Flags the ticket attributes as changed before resetting the presenter, so dependent screens
      * see the change.
      */
     public void onMacroApplied() {
        AppUtils.setTicketAttributeChanged(true);
        resetPresenterState();
        AppUtils.disableLayoutTransition(rootView);
        Snackbar.make(rootView, R.string.macro_applied_successfully, Snackbar.LENGTH_LONG)
                .setAction(R.string.common_view, this::onHistoryClicked)
                .v0(ThemeHelper.getAccentColor()).c0();
     }




    /**
     * Shows the conversation cursor. A null or empty cursor is closed and leads to the empty view;
     * a cursor with rows is kept and handed to the list. When the list already has rows, content
     * is swapped at once. Otherwise the progress bar fades out over 300 ms first.
     */
    void showCursor(final Cursor cursor) {
        if (cursor != null && !(cursor.getCount() <= 0)) {
            if (conversationList.getChildCount() > 0) {
                conversationList.loadCursor(cursor, this::reloadAfterUpdate);
                if (attachmentViewModel != null) {
                    attachmentViewModel.setIdleSilently(hasPendingChanges);
                    attachmentViewModel.onResumeChanged(true);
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
                                showPinnedPanelOf(TicketDetailsFragment.this);
                                progressBar.hide();
                                loadingView.setVisibility(View.GONE);
                                conversationList.setVisibility(View.VISIBLE);
                                // The list may only be commented on, and the page reported ready,
                                // after this reset completes.
                                conversationList.resetWithCursor(cursor, channelName, contactEmail, true, () -> {
                                    addCommentEnabled = true;
                                    if (isAttached) {
                                        updateAddCommentState();
                                    }
                                    // The callback is held weakly, so it may already be gone. Then
                                    // the ready signal is skipped.
                                    if (listenerRef != null && listenerRef.get() != null) {
                                        ((TicketDetailsFragment2.OnPageReadyCallback) listenerRef.get()).onPageReady();
                                    }
                                    updateDraftState();
                                    runScrollToTop(TicketDetailsFragment.this);
                                });
                                if (getAttachmentViewModel(TicketDetailsFragment.this) != null) {
                                    getAttachmentViewModel(TicketDetailsFragment.this).setIdleSilently(isUpdatingStatus(TicketDetailsFragment.this));
                                    getAttachmentViewModel(TicketDetailsFragment.this).onResumeChanged(true);
                                }
                                // The listener stays on the progress bar's ViewPropertyAnimator,
                                // so it is cleared here. Without this, a later
                                // progressBar.animate() would run this callback again.
                                progressBar.animate().setListener(null);
                            }
                        });
            }
            // Status fields take precedence, so a blueprint ticket with pending status fields
            // loads only the status fields.
            if (isStatusFieldsPending) {
                loadTicketStatusFields();
                return;
            } else if (isBlueprintTicket) {
                loadTicketDetailsFields();
                return;
            }
            return;
        }
        // Reached for a null cursor or one with zero rows. The cursor is closed here because the
        // list never takes ownership of it.
        if (cursor != null) {
            cursor.close();
        }
        conversationList.closeCursor();
        // If rows from an earlier load are showing, they are cleared without the fade, because the
        // progress bar is not visible in that state.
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
                        // Cleared for the same reason: a later fade must not show the empty view
                        // again.
                        progressBar.animate().setListener(null);
                    }
                });
    }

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



    public void showSpamDialog(boolean isSpam) {
        // Texts are built for a single contact, so quantity 1 picks the singular plural forms.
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
        // Same value as the spam case handled in onOptionSelected.
        b.putInt("dialog_from", 11);
        OptionDialogFragment optionDialogFragment = OptionDialogFragment.newInstance(b);
        optionDialogFragment.setCancelable(true);
        optionDialogFragment.setOnOptionClickListener(this);
        if (!optionDialogFragment.isStateSaved()) {
            optionDialogFragment.show(getFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
        }
    }




    /**
     * Does nothing until the attachment state holder exists.
     */
    public void setActionsEnabled(boolean enabled) {
        if (attachmentViewModel != null)
            attachmentViewModel.setIdle(enabled);
    }

    public void moveTicket() {
        // Moving is refused only while an unfinished timer is running. A paused or completed timer
        // does not block it.
        if (detailsFragment != null && detailsFragment.viewModel.getActiveTimer() != null && !detailsFragment.viewModel.getActiveTimer().isCompleted() && detailsFragment.viewModel.getTimerState() == Timer.State.RUNNING) {
            AttachmentUtils.instance.showToastWithDuration(getString(R.string.active_timers_error_while_moving_ticket), Toast.LENGTH_LONG);
            return;
        }
        actionsHelper.moveTicket();
    }

    public void refreshIfPending() {
        // The flag is cleared before reloading, so each time it is set causes exactly one reload.
        if (isFabVisible) {
            isFabVisible = false;
            actionsHelper.reload();
        }
    }

    public void setPendingTicketId(String id) {
        pendingTicketId = id;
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

    /**
     * The tracker is notified before the new callback is stored. It is held weakly so this
     * fragment does not keep it alive.
     */
    public void setPageReadyCallback(TicketDetailsFragment2.OnPageReadyCallback callback) {
        if (cursorAdapter != null) {
            cursorAdapter.onUiReady();
        }
        listenerRef = new WeakReference<>(callback);
    }







    /**
     * Only acts while the fragment is added to an activity. Codes without a case only reach the
     * refresh reset below.
     */
    @Override
    public void showError(int errorType) {
        if (getActivity() != null && isAdded()) {
            switch (errorType) {
                case 1:
                    SnackbarHelper.showNoNetworkSnackbar(rootView != null ? rootView : timerContainer);
                    emptyView.setCurrentView(100);
                    // A transition sheet left open would act on a ticket that can't reach the
                    // server, so it is closed. dismissAllowingStateLoss allows this after state
                    // save.
                    if (getFragmentManager() != null &&
                            getFragmentManager().findFragmentByTag("transitionBottomSheet") != null) {
                        ((BlueprintTransitionDialog) getFragmentManager().findFragmentByTag("transitionBottomSheet")).dismissAllowingStateLoss();
                    }
                    if (swipeRefresh.i())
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
                    // With content already on screen, a retry snackbar keeps it visible. With
                    // nothing loaded, the empty state is shown instead.
                    if (conversationList.getChildCount() > 0) {
                        if (isAttached)
                            SnackbarHelper.showSyncRetrySnackbar(rootView, () -> refreshTicketDetails());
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
                    // Handled only when the host is a BaseSupportActivity; otherwise these codes
                    // show nothing.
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
                    // Both codes need the parent pager; if the parent is any other fragment,
                    // nothing is shown.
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
        // Runs even when detached, so a pull-to-refresh spinner never stays on after an error.
        if (swipeRefresh != null && swipeRefresh.i()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * draftSaved is true only for Compose_Type 2 with draftType 0, or Compose_Type 4 with
     * draftType 8.
     */
    public void onComposeResult(Intent data) {
        AppUtils.setAppBoolean("isListNeedToRefreshAfterArchivedChange", true);
        int draftType = data.getIntExtra("draftType", -1);
        draftSaved = (data.getIntExtra("Compose_Type", 1) == 2 && draftType == 0)
                || (data.getIntExtra("Compose_Type", 1) == 4 && draftType == 8);
        actionsHelper.reload();
        // draftType wins when present. Otherwise Compose_Type is used, defaulting to 1. With no
        // draftType and Compose_Type 4, type is 4 and 64 is passed. With draftType 8, type is 8
        // and 32 is passed.
        int type;
        if (draftType == -1) {
            type = data.getIntExtra("Compose_Type", 1);
        } else {
            type = draftType;
        }
        onThreadUpdated(type != 4 && type != 7 && type != 9 && type != 16 ? 32 : 64, 0L);
    }

    /**
     * A failing item is logged and skipped, so one bad row cannot crash the whole list.
     */
    @Override
    public void bindCursorItem(Cursor cursor, Object item) {
        try {
            conversationList.bindCommentItem(cursor,item);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Offline, only a message is shown and no activity starts. The result returns under request
     * code 260.
     */
    public void openReplyAssistance(){
        Analytics.trackEvent(2049);
        if(AppUtils.isNetworkConnected()){
            Intent intent = new Intent(hostActivity, ReplyAssistanceActivity.class);
            intent.putExtras(actionsHelper.getExtras());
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
