/*
 * Drives the ticket details screen. It is attached to a TicketDetailsFragment and its host
 * activity through attach(), reads the fragment's ticket fields directly, and turns menu picks and
 * button taps into intents for other screens or into background requests. showThreadMenu and
 * showCommentMenu build the popups, and their click listeners hand off to onThreadMenuItemSelected
 * and onCommentMenuItem, which lead to openCompose, the pin dialogs, content security, split,
 * print and social compose. Pin dialogs report back through onDialogOptionSelected, keyed by
 * request codes 1, 2 and 3, with the conversation item as payload. Most methods dereference
 * fragment and activity, so they belong between attach() and clearReferences(). Several
 * asynchronous callbacks check fragment for null again because it may already be cleared.
 */
package com.zoho.support.module.tickets.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.provider.BackgroundTask;
import app.provider.TaskExecutor;
import app.provider.AppProviders;
import app.provider.TaskRunner;

import com.tornevo.component.alertdialog.AlertDialogConfig;
import com.tornevo.component.alertdialog.AlertDialogFragment;
import com.zoho.desk.marketplace.ZDExtensionLocation;
import com.zoho.support.R;
import com.zoho.support.ai.view.GenerativeAISummaryActivity;
import com.zoho.support.assign.views.AssignTabActivity;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.contentsecurity.domain.models.ContentSecurityAction;
import com.zoho.support.contentsecurity.util.ContentSecurityAccess;
import com.zoho.support.contentsecurity.views.ContentSecurityActivity;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.customers.view.detail.CustomerDetailsActivity;
import com.zoho.support.departments.view.SingleSelectionLookupActivity;
import com.zoho.support.layouts.domain.models.Field;
import com.zoho.support.marketplace.view.MarketPlaceListActivity;
import com.zoho.support.marketplace.view.MarketplaceExtensionActivity;
import com.zoho.support.module.comments.AddOrEditCommentActivity;
import com.zoho.support.module.tickets.TicketAddResolutionActivity;
import com.zoho.support.module.tickets.followers.TicketFollowersActivity;
import com.zoho.support.module.tickets.list.TicketListHelper;
import com.zoho.support.module.tickets.mail.ComposeActivity;
import com.zoho.support.module.tickets.socialmessages.SocialComposeActivity;
import com.zoho.support.module.tickets.socialmessages.SocialMessageHelper;
import com.zoho.support.network.APIException;
import com.zoho.support.ellalix.view.EllaLixActivity;
import com.zoho.support.tags.view.TagsListActivity;
import com.zoho.support.threads.views.ScheduleReplyActivity;
import com.zoho.support.tickets.view.IntermediaryFormActivity;
import com.zoho.support.tickets.view.TicketFormActivity;
import com.zoho.support.util.ApiErrorListener;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppDefaults;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DeskWebViewClient;
import com.zoho.support.util.EmailRecipientUtils;
import com.zoho.support.util.CustomFieldUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;

import department.DepartmentPreferences;

import dialogs.DialogOption;
import dialogs.DialogOptionClickListener;

import reply.actions.ScheduleReplyUseCase;
import reply.actions.FetchReplyUseCase;

import reminder.ReminderOption;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.NoOpCallback;
import usecase.ResultCallback;
import usecase.UseCase;
import app.custombutton.GetCustomButtonsUseCase;
import app.social.SendSocialSuccess;
import app.social.SocialRequestValues;
import app.tickets.TicketUseCase;
import app.extensions.Extensions;
import app.extensions2.ListExtensionsUseCase;
import app.extensions2.MarketplaceFlagUseCase;
import app.list.MarketplaceNavigator;
import app.prefs.SessionPrefs;
import app.pins.Pins;
import app.locale2.LocaleManager;
import app.locale2.ThemeHelper;
import app.ai.analysis.ImChatSupport;
import ai.usecase.FetchConfigurationsUseCase;
import ai.result.ModuleFilter;
import comment.model.Comment;
import app.comments.tasks.CommentSubmitTask;
import entity.PortalEditions;
import com.zoho.support.model.AccountsInfo;
import com.zoho.support.model.ContactsInfo;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import com.google.android.material.snackbar.Snackbar;

/**
 * Implements ApiErrorListener to turn API failure details into fragment error states. Implements
 * DialogOptionClickListener so the pin and unpin dialogs it opens can report the chosen option
 * back to onDialogOptionSelected.
 */
public class TicketPresenter implements ApiErrorListener, DialogOptionClickListener {

    /**
     * The details fragment whose fields supply ids, permissions, cursor and views. attach() sets
     * it and clearReferences() nulls it, so callbacks that can arrive late must check it before
     * use.
     */
    private TicketDetailsFragment fragment;

    /**
     * Progress dialog set by sendEmailDirect while a draft is sent. sendEmail's success and error
     * callbacks dismiss it without a null check, so it must be set before sendEmail runs.
     */
    private AlertDialog progressDialog;

    /**
     * Host activity, used as the Context for intents, popups and dialogs and for the transition
     * animations after each launch. It has the same lifetime as fragment.
     */
    private FragmentActivity activity;

    /**
     * The external-recipient confirmation currently on screen. It is kept so
     * dismissExternalDialog() can close it before a new one replaces it.
     */
    private AlertDialog alertDialog;

    /**
     * Creates an unattached presenter. Call attach() before any other method, since nearly all of
     * them read fragment or activity.
     */
    TicketPresenter() {

    }

    /**
     * Adds a star icon after a visible menu item's title while the PIN_NEW_FEATURE_SHOWN
     * preference is true, then sets that preference to false. The badge is therefore drawn once,
     * until something sets the preference true again.
     */
    private void addNewFeatureBadge(MenuItem item) {
        if (item != null && item.isVisible() && AppUtils.getBooleanPref("PIN_NEW_FEATURE_SHOWN", false)) {
            String text = item.getTitle().toString();
            // Two spaces are appended and the image span covers only the second one (offsets
            // length+1 to length+2), so the first space is the gap between text and icon. For the
            // 3-letter title "Pin" the string has 5 characters and the span covers index 4 to 5.
            SpannableString spannableString = new SpannableString(text + "  ");
            Drawable icon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.stars);
            if (icon != null) {
                // An ImageSpan draws its drawable within the drawable's bounds, which are empty
                // until set. Using the intrinsic size keeps the icon at its natural dimensions.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                ImageSpan imageSpan = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
                spannableString.setSpan(imageSpan, text.length() + 1, text.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The title is replaced even when the icon could not be loaded; the item then only
            // gains the two trailing spaces. The preference is still cleared.
            item.setTitle(spannableString);
            AppUtils.setAppBoolean("PIN_NEW_FEATURE_SHOWN", false);
        }
    }

    /**
     * Sends a social-channel draft straight through a background use case instead of opening a
     * composer. openCompose calls it for compose type 5 when the thread's channel is a social
     * channel.
     */
    private void sendSocialMessage(final ConversationThreadViewItem item) {
        String thread_id = item.getThreadId();
        String channel = item.getChannel();
        // The request is built from the fragment's org and ticket ids plus this thread's channel
        // and id.
        SocialRequestValues requestValues = new SocialRequestValues(fragment.orgId, fragment.ticketId, channel, null, thread_id, 5);

        // The label depends on the channel. The same local dialog is dismissed first in both
        // onSuccess and onError, so it closes whatever the outcome.
        final AlertDialog dialog = TicketUiUtils.showProgressDialog(fragment.requireContext(), TicketUtils.getSendReplyLabel(channel, fragment.requireContext()));
        BackgroundTask.TaskCallback<SendSocialSuccess> callback = new BackgroundTask.TaskCallback<SendSocialSuccess>() {
            @Override
            public void onSuccess(SendSocialSuccess response) {
                dialog.dismiss();
                // Success reloads the whole conversation through refreshConversationList, so the
                // list reflects the sent message. That reload does nothing extra when offline or
                // detached.
                refreshConversationList();
            }

            @Override
            public void onError(ErrorResult error) {
                dialog.dismiss();
                String msg;
                // A FORBIDDEN error shows the generic unauthorised text. Every other error shows a
                // failure message chosen by TicketUtils for this channel.
                if (error.errorCode == ErrorCode.FORBIDDEN) {
                    msg = fragment.getString(R.string.common_unauthorised);
                } else {
                    msg = TicketUtils.getChannelErrorMessage(channel, fragment.requireContext());
                }
                AttachmentUtils.INSTANCE.showToast(msg);
            }

            @Override
            public void onProgress(int progress) {

            }
        };
        // run2 starts the use case in the background; the result arrives in the callback methods
        // above.
        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createTaskUseCase(), requestValues, callback);
    }

    /**
     * True only while the fragment exists and is added, and the activity is set and neither
     * finishing nor destroyed. The external-recipient alert and its confirmation check it, so no
     * dialog is built and no mail is sent from a screen that is going away.
     */
    private boolean isFragmentReady() {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Positive-button handler of the delete-comment confirmation. The comment's position is looked
     * up when the button is pressed, not when the dialog opened, so it matches the list as it is
     * at that moment.
     */
    private void onDeleteCommentConfirmed(ConversationCommentView commentView, DialogInterface dialog, int which) {
        int position = fragment.conversationList.indexOfComment(commentView.getCommentId());
        fragment.conversationPresenter.scheduleCommentDelete(commentView, position);
    }

    /**
     * Click handler for the comment popup built in showCommentMenu; it dispatches on the menu id.
     * It returns true at the end, so every click counts as consumed, including ids with no branch
     * here.
     */
    private boolean onCommentMenuItem(ConversationCommentView itemVIew, Comment comment, String orgId, String deptId, boolean canEdit, String currentUser, MenuItem item) {
        int id = item.getItemId();
        if ((id == R.id.conversation_mask || id == R.id.conversation_redact)) {
            // Mask and redact are refused when the comment's plain-text length from
            // getContentLength is above 32000; the same number is formatted into the toast. A
            // length of exactly 32000 still opens the screen.
            if (getContentLength(itemVIew) > 32000) {
                AttachmentUtils.INSTANCE.showToast(activity.getString(R.string.content_security_error_comment_too_long, 32000));
            }
            else {
                // The comment view's contact name label, exact time label and the commenter's
                // photo URL are passed so the content security screen can show who wrote the
                // comment and when.
                openContentSecurity(id == R.id.conversation_mask ? ContentSecurityAction.MASK : ContentSecurityAction.REDACT, com.zoho.support.coroutinebase.domain.model.Module.COMMENTS,
                        itemVIew.getCommentId(), itemVIew.contactName.getText().toString(), comment.getCommenterPhotoURL(), itemVIew.exactTimeView.getText().toString());
            }
        }
        else if (id == R.id.conversation_update_comment) {
            // Opens the comment editor in mode 1 with the comment object and its entity id. orgId
            // and deptId are parsed to long here, so a non-numeric id throws
            // NumberFormatException.
            Intent intent = new Intent(fragment.getContext(), AddOrEditCommentActivity.class);
            intent.putExtra("comment", comment);
            intent.putExtra("mode", 1);
            intent.putExtra("portalid", Long.parseLong(orgId));
            intent.putExtra("departmentid", Long.parseLong(deptId));
            intent.putExtra("caseid", comment.getEntityId());
            intent.putExtra("module", com.zoho.support.base.domain.model.Module.TICKETS.name());

            // The editor's result comes back to the fragment under request code 258.
            fragment.startActivityForResult(intent, 258);
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else if (id == R.id.conversation_delete_comment) {
            // Tag 2 is the only value confirmDeleteComment acts on; any other tag would show
            // nothing.
            confirmDeleteComment(2, itemVIew);
        } else if (id == R.id.view_comment_as_original) {
            Analytics.track(1312);
            openViewOriginalComment(comment, canEdit);
        } else if (id == R.id.conversation_pin) {
            // Pin and unpin share one entry. onPinClicked decides which dialog applies from the
            // pins the item already has.
            onPinClicked(itemVIew, currentUser);
        }
        return true;
    }

    /**
     * Adjusts the pin entry. On free or express editions it is hidden. If the item already has
     * pins it is retitled to unpin, and it is hidden when none of those pins is private and the
     * permissions deny pinning for all agents.
     */
    private void configurePinMenuItem(ConversationItemView itemView, MenuItem item) {
        if (PortalEditions.INSTANCE.isFreeOrExpressEdition(fragment.orgId)) {
            if (item != null) {
                item.setVisible(false);
            }
        } else {
            if (itemView.hasPins()) {
                item.setTitle(R.string.common_unpin);
                if (itemView.getPrivatePin() == null && (fragment.permissions != null && !fragment.permissions.isPinningAllowedForAllAgents())) {
                    item.setVisible(false);
                }
            }
        }
    }

    /**
     * Handler for the read-info entry that showThreadMenu adds at runtime. It forwards the thread
     * to the fragment's postThreadUpdate and consumes the click.
     */
    private boolean onThreadMenuClick(ConversationThreadViewItem itemView, MenuItem menuItem) {
        fragment.postThreadUpdate(itemView);
        return true;
    }

    /**
     * Shows a themed WARNING AlertDialogFragment with a message; a null negativeText gives a
     * one-button dialog. requestCode and payload come back in onDialogOptionSelected: code 1 with
     * the item confirms an unpin, and code 0 with a null payload is not handled there.
     */
    private void showSimpleAlert(String title, String message, String positiveText, String negativeText, int requestCode, Object refIntentData) {
        AlertDialogConfig.Builder builder = new AlertDialogConfig.Builder();
        builder.setThemeResId(ThemeHelper.alertDialogThemeRes);
        builder.setFont(AttachmentUtils.INSTANCE.fontFamilyName(AppUtils.getFontName()));
        builder.setTitle(title);
        builder.setPrimaryTextColor(ThemeHelper.getThemeColor(com.zoho.flux.R.attr.color_text_primary));
        builder.setMessageColor(ThemeHelper.getThemeColor(com.zoho.flux.R.attr.color_text_secondary));
        builder.setType(AlertDialogConfig.Type.WARNING);
        if (negativeText != null) {
            builder.setButtonCount(2);
            builder.setSecondaryButtonText(negativeText);
        } else {
            builder.setButtonCount(1);
        }
        builder.setPrimaryButtonText(positiveText);
        builder.setMessage(message);
        builder.setDialogId(requestCode);
        builder.setPayload(refIntentData);

        AlertDialogFragment pinAlert = AlertDialogFragment.newInstance(builder.build());
        // Setting this presenter as listener is what routes the button press back to
        // onDialogOptionSelected with the dialog id and payload set above.
        pinAlert.setOnDialogOptionClickListener(this);
        pinAlert.setCancelable(true);
        // The dialog is shown through the fragment's child fragment manager, so it belongs to the
        // fragment rather than the activity. Both dialog builders in this class use the tag
        // PIN_ALERT_TAG.
        pinAlert.show(fragment.getChildFragmentManager(), "PIN_ALERT_TAG");
    }

    /**
     * Positive-button handler of the split confirmation. It ignores which button and dialog fired
     * and splits the captured thread.
     */
    private void onSplitConfirmed(ConversationThreadViewItem itemView, DialogInterface dialog, int which) {
        splitThread(itemView);
    }

    /**
     * Single-choice counterpart of showSimpleAlert: the DialogOption list becomes selectable rows.
     * The enabled and disabled button colours are set so options built with enabled=false look
     * unavailable. Pinning uses request code 3 and choosing which pin to remove uses 2.
     */
    private void showPinChoiceDialog(String title, List dialogOptions, String positiveText, String negativeText, int requestCode, Object refIntentData) {
        AlertDialogConfig.Builder builder = new AlertDialogConfig.Builder();
        builder.setThemeResId(ThemeHelper.alertDialogThemeRes);
        builder.setFont(AttachmentUtils.INSTANCE.fontFamilyName(AppUtils.getFontName()));
        builder.setTitle(title);
        builder.setPrimaryTextColor(ThemeHelper.getThemeColor(com.zoho.flux.R.attr.color_text_primary));
        builder.setMessageColor(ThemeHelper.getThemeColor(com.zoho.flux.R.attr.color_text_secondary));
        builder.setType(AlertDialogConfig.Type.SINGLE_CHOICE);
        if (negativeText != null) {
            builder.setButtonCount(2);
            builder.setSecondaryButtonText(negativeText);
        } else {
            builder.setButtonCount(1);
        }
        builder.setPrimaryButtonText(positiveText);
        builder.setItems(dialogOptions);
        builder.setDialogId(requestCode);
        builder.setPayload(refIntentData);
        builder.setDisabledButtonColor(ThemeHelper.getThemeColor(com.zoho.flux.R.attr.color_text_disabled));
        builder.setEnabledButtonColor(ThemeHelper.getThemeColor(R.attr.colorAccent));
        builder.setIcon(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.alert_item_bg_selector));

        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(builder.build());
        dialogFragment.setOnDialogOptionClickListener(this);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fragment.getChildFragmentManager(), "PIN_ALERT_TAG");
    }

    /**
     * Click handler for the thread popup. It maps menu ids to the compose types openCompose
     * understands: 1 reply, 2 reply all, 3 forward, 4 edit draft, 7 edit forward draft, 5 send
     * draft, 17 edit schedule, 20 instant-message reply. It returns true for every id.
     */
    private boolean onThreadMenuItemSelected(ConversationThreadViewItem conversationThreadViewItem, String currentUserName, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.conversation_reply) {
            // An instant-message thread, once the conversation is loaded, replies in the chat with
            // type 20, which openCompose turns into opening the chat session. All other threads
            // reply by mail with type 1.
            if (conversationThreadViewItem.isInstantMessage() && fragment.isConversationLoaded) {
                Analytics.track(1031);
                openCompose(20, conversationThreadViewItem, false, false);
            } else {
                Analytics.track(516);
                openCompose(1, conversationThreadViewItem, false, false);
            }
        } else if (id == R.id.conversation_reply_all) {
            Analytics.track(517);
            openCompose(2, conversationThreadViewItem, false, false);
        } else if (id == R.id.conversation_forward) {
            Analytics.track(369);
            openCompose(3, conversationThreadViewItem, false, false);
        } else if (id == R.id.conversation_print) {
            printThread(conversationThreadViewItem);
        } else if (id == R.id.conversation_edit_draft) {
            // A draft whose status equals "Forward Draft", ignoring case, reopens as type 7 so the
            // composer treats it as a forward. Every other draft reopens as type 4.
            openCompose(AppUtils.equalsIgnoreCase(conversationThreadViewItem.getThreadStatus(), "Forward Draft") ? 7 : 4, conversationThreadViewItem, false, false);
        } else if (id == R.id.conversation_send_draft) {
            openCompose(5, conversationThreadViewItem, false, false);
        } else if (id == R.id.conversation_discard_draft) {
            if (conversationThreadViewItem != null) {
                // Discarding goes through the fragment's confirmation with action code 6, the
                // thread id and its scheduled UTC time. A null thread does nothing.
                fragment.showConfirmDialog(conversationThreadViewItem.getThreadId(), conversationThreadViewItem.getScheduledDateTimeUTC(), 6, false);
            }
        } else if (id == R.id.edit_schedule) {
            Analytics.track(1128);
            openCompose(17, conversationThreadViewItem, false, false);
        } else if (id == R.id.edit_reply) {
            if (conversationThreadViewItem != null && conversationThreadViewItem.isScheduledReply()) {
                Analytics.track(1127);
                openCompose(4, conversationThreadViewItem, false, false);
            } else {
                openCompose(4, conversationThreadViewItem, false, false);
            }
        } else if (id == R.id.discard_schedule) {
            if (conversationThreadViewItem != null) {
                // Same confirmation path as discarding a draft, but with action code 18 for a
                // scheduled reply.
                fragment.showConfirmDialog(conversationThreadViewItem.getThreadId(), conversationThreadViewItem.getScheduledDateTimeUTC(), 18, false);
            }
        } else if (id == R.id.send_immediately) {
            Analytics.track(1123);
            // Send immediately uses type 5 like sending a draft, with sendImmediate set. sendEmail
            // turns that flag into a sendImmediately=true request parameter.
            openCompose(5, conversationThreadViewItem, false, true);
        } else if (id == R.id.conversation_split) {
            // Split needs both a thread and network. A null thread also lands in the else branch
            // and shows the no-network message.
            if (conversationThreadViewItem != null && AppUtils.isNetworkAvailable()) {
                TicketUiUtils.showConfirmDialog(activity, fragment.getString(R.string.common_split_as_new_ticket), fragment.getString(R.string.common_split_ticket_message), fragment.getString(R.string.split_label), fragment.getString(R.string.common_no), (dialog, which) -> onSplitConfirmed(conversationThreadViewItem, dialog, which));
            } else {
                AppUtils.showMessage(AppConstants.appContext, activity.getString(R.string.common_no_network_connection));
            }
        } else if (id == R.id.conversation_twitter_reply) {
            // Each social entry builds the social composer intent with its own channel string and
            // action 1. The public and direct-message variants of one network differ only in that
            // string.
            Intent intent = buildSocialIntent("TWITTER", conversationThreadViewItem.getThreadId(), 1);
            startSocialCompose(intent);
        } else if (id == R.id.conversation_twitter_message) {
            Intent intent = buildSocialIntent("TWITTER_DM", conversationThreadViewItem.getThreadId(), 1);
            startSocialCompose(intent);
        } else if (id == R.id.conversation_pin) {
            onPinClicked(conversationThreadViewItem, currentUserName);
        } else if (id == R.id.conversation_instagram_reply) {
            Intent intent = buildSocialIntent("INSTAGRAM", conversationThreadViewItem.getThreadId(), 1);
            startSocialCompose(intent);
        } else if (id == R.id.conversation_instagram_message) {
            Intent intent = buildSocialIntent("INSTAGRAM_DM", conversationThreadViewItem.getThreadId(), 1);
            startSocialCompose(intent);
        } else if (id == R.id.conversation_fb_message) {
            Intent intent = buildSocialIntent("FACEBOOK_DM", conversationThreadViewItem.getThreadId(), 1);
            startSocialCompose(intent);
        } else if (id == R.id.conversation_fb_reply) {
            Intent intent = buildSocialIntent("FACEBOOK", conversationThreadViewItem.getThreadId(), 1);
            startSocialCompose(intent);
        } else if (id == R.id.summarize) {
            // Thread content security passes the name view's text and no profile URL, unlike the
            // comment path, which passes the commenter photo.
            openSummarize(conversationThreadViewItem);
        } else if (id == R.id.conversation_mask || id == R.id.conversation_redact) {
            openContentSecurity(id == R.id.conversation_mask ? ContentSecurityAction.MASK : ContentSecurityAction.REDACT,
                    com.zoho.support.coroutinebase.domain.model.Module.THREADS, conversationThreadViewItem.getThreadId(), conversationThreadViewItem.nameView.getText().toString(), null,
                    conversationThreadViewItem.exactTimeView.getText().toString());
        }
        return true;
    }

    /**
     * Asks the user to confirm a send that has external recipients. Any earlier tracked dialog is
     * dismissed first, so alertDialog refers to one dialog at most. Confirming continues in
     * onExternalRecipientConfirmed with the same item and sendImmediate value.
     */
    private void showExternalRecipientAlert(ConversationThreadViewItem conversationThreadViewItem, boolean sendImmediate) {
        // No dialog is built when the fragment or activity is gone, because it needs a live
        // window.
        if (!isFragmentReady())
            return;

        dismissExternalDialog();

        // The returned dialog is stored so dismissExternalDialog() can close it later.
        alertDialog = TicketUiUtils.showConfirmDialog(
            activity,
            fragment.getString(R.string.external_recipient_alert_title),
            EmailRecipientUtils.getExternalAlertMessage(activity, true),
            fragment.getString(R.string.common_send),
            fragment.getString(R.string.common_cancel),
            (dialog, which) -> onExternalRecipientConfirmed(conversationThreadViewItem, sendImmediate, dialog, which)
        );
    }

    /**
     * Readiness is checked again because the confirmation can arrive after the screen began
     * closing. The mail is then sent without a further prompt.
     */
    private void onExternalRecipientConfirmed(ConversationThreadViewItem conversationThreadViewItem, boolean sendImmediate, DialogInterface dialog, int which) {
        if (!isFragmentReady())
            return;

        sendEmailDirect(conversationThreadViewItem, sendImmediate);
    }

    /**
     * Offers a pin-for-everyone option (id 2) and a pin-for-me option (id 1), each labelled with
     * how many of the 3 slots remain. An option whose remainder is 0 or less is created disabled.
     * The choice returns as request code 3 with this item as payload.
     */
    private void showPinOptionsDialog(ConversationItemView itemView, String title) {
        List<DialogOption> item = new ArrayList<>();
        Drawable privateIcon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_pin_fill_bounded);
        if (privateIcon != null) {
            privateIcon.setTint(ContextCompat.getColor(fragment.requireContext(), R.color.icon_pin_private));
        }
        Drawable publicIcon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_pin_fill_bounded);
        if (publicIcon != null) {
            publicIcon.setTint(ContextCompat.getColor(fragment.requireContext(), R.color.icon_pin_public));
        }

        // Each remainder is 3 minus the pins already counted. With 3 counted the remainder is 0,
        // the label reads "0" and the option is disabled; a count above 3 gives a negative
        // remainder and the same result.
        int privateRemaining = 3 - fragment.attachmentController.countOpenPins();
        int publicRemaining = 3 - fragment.attachmentController.countClosedPins();
        String publicLeft;
        if (publicRemaining > 0) {
            publicLeft = fragment.getString(R.string.common_pin_left_count, publicRemaining);
        } else {
            publicLeft = "0";
        }
        // The everyone option is added before the private one, so it appears first in the list.
        item.add(new DialogOption(2, publicIcon, fragment.getString(R.string.common_pin_all_option), publicLeft, publicRemaining > 0));

        String privateLeft;
        if (privateRemaining > 0) {
            privateLeft = fragment.getString(R.string.common_pin_left_count, privateRemaining);
        } else {
            privateLeft = "0";
        }
        item.add(new DialogOption(1, privateIcon, fragment.getString(R.string.common_pin_me_option), privateLeft, privateRemaining > 0));


        showPinChoiceDialog(fragment.getString(R.string.common_pin_title, title), item, fragment.getString(R.string.common_pin), fragment.getString(R.string.common_cancel), 3, itemView);
    }

    /**
     * Variant used when pinning for all agents is not permitted: it offers only pin-for-me, id 1,
     * under request code 3. Unlike showPinOptionsDialog, the remaining count is formatted even
     * when it is 0 or negative; the option is still disabled then.
     */
    private void showPinMeDialog(ConversationItemView itemView, String title) {

        List<DialogOption> item = new ArrayList<>();
        Drawable privateIcon = ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_pin_fill_bounded);
        if (privateIcon != null) {
            privateIcon.setTint(ContextCompat.getColor(fragment.requireContext(), R.color.icon_pin_private));
        }
        int privateRemaining = 3 - fragment.attachmentController.countOpenPins();
        item.add(new DialogOption(1, privateIcon, fragment.getString(R.string.common_pin_me), fragment.getString(R.string.common_pin_left_count, privateRemaining), privateRemaining > 0));
        showPinChoiceDialog(fragment.getString(R.string.common_pin_title, title), item, fragment.getString(R.string.common_pin), fragment.getString(R.string.common_cancel), 3, itemView);
    }

    /**
     * Explains the pin limit. The formatted number is 6 when pinning for all agents is allowed and
     * 3 otherwise, with a private-pin message. Request code 0 and a null payload mean the OK press
     * is not acted on in onDialogOptionSelected.
     */
    private void showPinLimitReached() {
        String message;
        if (fragment.permissions != null && fragment.permissions.isPinningAllowedForAllAgents()) {
            message = fragment.getString(R.string.common_pin_limit_reached_desc, 6);
        } else {
            message = fragment.getString(R.string.common_pin_limit_reached_desc_private, 3);
        }

        showSimpleAlert(fragment.getString(R.string.email_templates_limit_reach), message, fragment.getString(R.string.common_ok), null, 0, null);

    }

    /**
     * Confirms removing one pin. isBothPin selects the message for a shared pin, otherwise the
     * message for the user's own pin. The item type is lower-cased with the app's current locale
     * for the sentence. Confirming returns as request code 1 with the item.
     */
    private void showUnpinDialog(ConversationItemView pinnedMessage, String type, boolean isBothPin) {
        String message;
        if (isBothPin) {
            message = fragment.getString(R.string.common_unpin_all_message, type.toLowerCase(LocaleManager.getCurrentLocale()));
        } else {
            message = fragment.getString(R.string.common_unpin_me_message, type.toLowerCase(LocaleManager.getCurrentLocale()));
        }


        showSimpleAlert(fragment.getString(R.string.common_unpin_title, type), message, fragment.getString(R.string.common_unpin), fragment.getString(R.string.common_cancel), 1, pinnedMessage);
    }

    /**
     * Used when an item has several pins and shared pinning is allowed. It lets the user remove
     * their own pin (1), the shared pin (2) or both (3); these ids match the branches for request
     * code 2 in onDialogOptionSelected. Every option is enabled and has no icon.
     */
    private void showUnpinOptionsDialog(ConversationItemView pinnedMessage, String type) {
        List<DialogOption> item = new ArrayList<>();
        item.add(new DialogOption(1, null, fragment.getString(R.string.common_unpin_me), "", true));
        item.add(new DialogOption(2, null, fragment.getString(R.string.common_unpin_all), "", true));
        item.add(new DialogOption(3, null, fragment.getString(R.string.common_both), "", true));
        showPinChoiceDialog(fragment.getString(R.string.common_unpin_title, type), item, fragment.getString(R.string.common_unpin), fragment.getString(R.string.common_cancel), 2, pinnedMessage);
    }

    /**
     * Shows the delete confirmation only for tag 2; other tags do nothing. The positive button
     * calls onDeleteCommentConfirmed.
     */
    private void confirmDeleteComment(int tag, ConversationCommentView commentView) {
        if (tag == 2) {
            TicketUiUtils.showConfirmDialog(activity, fragment.getString(R.string.common_delete_comment), fragment.getString(R.string.common_delete_comment_message), fragment.getString(R.string.common_delete), fragment.getString(R.string.common_no), (dialog, which) -> onDeleteCommentConfirmed(commentView, dialog, which));
        }
    }

    /**
     * Used when the item's single pin is shared and was not placed by the current user. The
     * message names the pin's owner and the item kind, comment or thread, lower-cased with the
     * current locale. Confirming returns as request code 1, like showUnpinDialog.
     */
    private void showUnpinAgentDialog(ConversationItemView pinnedMessage, com.zoho.support.base.domain.model.Module module, String type) {
        String message;
        if (module == com.zoho.support.base.domain.model.Module.COMMENTS) {
            message = fragment.getString(R.string.common_unpin_all_agentname_message, type.toLowerCase(LocaleManager.getCurrentLocale()), pinnedMessage.getPinnedName(), fragment.getString(R.string.common_blueprint_list_comment).toLowerCase(LocaleManager.getCurrentLocale()));
        } else {
            message = fragment.getString(R.string.common_unpin_all_agentname_message, type.toLowerCase(LocaleManager.getCurrentLocale()), pinnedMessage.getPinnedName(), fragment.getString(R.string.common_thread).toLowerCase(LocaleManager.getCurrentLocale()));
        }
        showSimpleAlert(fragment.getString(R.string.common_unpin_title, type), message, fragment.getString(R.string.common_unpin), fragment.getString(R.string.common_cancel), 1, pinnedMessage);
    }

    /**
     * Central path for reply, forward and draft actions, chosen by compose type. 20 opens the
     * instant-message chat; 4 and 5 on social channels open the social composer or send directly;
     * 17 opens the schedule editor; 1 to 4, 7 and 19 open ComposeActivity through putCommonExtras.
     * Type 5 and any other unlisted type send an existing draft.
     */
    private void openCompose(int type, ConversationThreadViewItem item, boolean isTicketLevelReply, boolean sendImmediate) {
        // Every path needs the network, so this check runs before any branching and shows a
        // snackbar instead.
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showSnackbar(fragment.rootView, activity.getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
            return;
        }
        // Type 20 ends here when the item is an instant message or the conversation is loaded. The
        // chat opens only if the fragment has an IM session id; otherwise nothing happens. Other
        // types fall through.
        if ((item != null && item.isInstantMessage()) || ((fragment != null && fragment.isConversationLoaded))) {
            if (type == 20) {
                if (fragment != null && fragment.imSessionId != null)
                    ImChatSupport.Companion.openChat(activity, fragment.imSessionId);
                return;
            }
        }
        // A null item or null channel counts as not social, so those cases take the mail composer
        // paths.
        boolean isSocialConversation = item != null && item.getChannel() != null && SocialMessageHelper.Companion.isSocialChannel(item.getChannel());

        // Editing a social draft reopens the social composer with action 4 and the existing text
        // in the "content" extra.
        if (type == 4 && isSocialConversation) {
            Intent intent = buildSocialIntent(item.getChannel(), item.getThreadId(), 4);
            intent.putExtra("content", item.getContent());
            startSocialCompose(intent);
        } else if (type == 5 && isSocialConversation) {
            sendSocialMessage(item);
        } else {
            // These extras are common to every mail path. putCommonExtras later adds the ticket
            // and thread details and starts the activity.
            Intent intent = new Intent(activity, ComposeActivity.class);
            String replyAddress = fragment.email;
            intent.putExtra("Compose_Type", type);
            intent.putExtra("layoutId", fragment.layoutId);
            intent.putExtra("localizedStrings", fragment.ticketEditor);
            intent.putExtra("Status", fragment.status);

            if (item != null) {
                // The truncation flag, full-body source and file-storage flag are passed together,
                // so the composer receives the thread's content state as well as its text.
                intent.putExtra("isContentTruncated", item.expanded);
                intent.putExtra("fullContentURL", item.rawBody);
                intent.putExtra("isStoredInFile", item.hasLargeContent);
                intent.putExtra("channel", item.getChannel());
                // Voice message URL and duration are added only when the thread has a voice URL.
                if (item.getVoiceMsgUrl() != null) {
                    intent.putExtra("url", item.getVoiceMsgUrl());
                    intent.putExtra("duration", item.voiceDurationMs);
                }
            }

            // Cases 1 and 2 add nothing more. Cases 4 and 19 fall through into 3 and 7, so edits
            // as well as forwards carry the thread's attachments.
            switch (type) {
                case 1:
                case 2:
                    break;
                case 4:
                case 19:
                    // This event is tracked only for ticket-level edits of a scheduled reply. The
                    // attachment step below still runs for these cases.
                    if (isTicketLevelReply && item != null && item.isScheduledReply()) {
                        Analytics.track(1122);
                    }
                    // fall through
                case 3:
                case 7: {
                    if (item != null) {
                        // putParcelableArrayListExtra needs an ArrayList, hence the raw cast. If
                        // getAttachments returns another List type the cast fails at runtime.
                        intent.putParcelableArrayListExtra("attachments", (ArrayList) item.getAttachments());
                    }
                    break;
                }
                case 17: {

                    // Edit schedule skips ComposeActivity: a separate ScheduleReplyActivity intent
                    // is built and the prepared compose intent is dropped.
                    Intent scheduleIntent = new Intent(activity, ScheduleReplyActivity.class);

                    if (item != null) {
                        scheduleIntent.putExtra("orgId", fragment.orgId);
                        scheduleIntent.putExtra("entityId", fragment.ticketId);
                        scheduleIntent.putExtra("THREAD_ID", item.getThreadId());
                        scheduleIntent.putExtra("isPrivate", item.isPrivate());
                        scheduleIntent.putExtra("scheduleDateTime", item.getScheduledDateTime());
                        scheduleIntent.putExtra("scheduleDateTimeInUTC", item.getScheduledDateTimeUTC());
                        scheduleIntent.putExtra("scheduleTimeZone", item.getScheduledTimeZone());
                        // The private toggle is hidden. Status change is disabled when the ticket
                        // is locked or the user cannot update ticket details.
                        scheduleIntent.putExtra("hidePrivateSelection", true);
                        scheduleIntent.putExtra("closedStatus", TicketUtils.getClosedStatus(fragment.attachmentHelper));
                        scheduleIntent.putExtra("disableStatusChange", fragment.isLocked() || (fragment.permissions != null && !fragment.permissions.canUpdateTicketDetail()));
                    }

                    // The schedule screen starts under request code 261 even when item is null; it
                    // then has no extras.
                    fragment.startActivityForResult(scheduleIntent, 261);
                    activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                    return;

                }
                default: {
                    // Sending an existing draft: mails with recipients go out directly, others open the composer.
                    if (item != null) {
                        // A draft whose contact name is non-empty is treated as ready to send and
                        // goes to sendFromLayout without opening any screen.
                        if (item.contactInfo != null && item.contactInfo.contactName != null && item.contactInfo.contactName.length() > 0) {

                            if (AppUtils.isNetworkAvailable()) {
                                sendFromLayout(item, sendImmediate);
                            } else {
                                AppUtils.showSnackbar(fragment.rootView, activity.getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
                            }
                            return;
                        }
                        // A draft without a contact name opens the composer in edit mode, type 4,
                        // with its attachments, whatever type was asked for. A null item launches
                        // nothing.
                        intent.putParcelableArrayListExtra("attachments", (ArrayList) item.getAttachments());
                        putCommonExtras(intent, 4, isTicketLevelReply, replyAddress, item);
                    }
                    // This return skips the putCommonExtras call after the switch; the draft
                    // branch has already started or declined its launch.
                    return;
                }
            }

            // Reached only by the cases that break out of the switch: 1, 2, 3, 4, 7 and 19.
            putCommonExtras(intent, type, isTicketLevelReply, replyAddress, item);
        }
    }

    /**
     * Opens the mask or redact screen for one comment or thread under request code 4404.
     * CONTENT_SECURITY_OPTION_ACCESSED is set before the network check, so it is recorded even
     * when the screen cannot open offline.
     */
    private void openContentSecurity(ContentSecurityAction action, com.zoho.support.coroutinebase.domain.model.Module module, String commentId,
                                     String userName, String profileUrl, String time) {
        SessionPrefs.INSTANCE.putBoolean("CONTENT_SECURITY_OPTION_ACCESSED", true);
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showMessage(AppConstants.appContext, activity.getString(R.string.common_no_network_connection));
        } else {
            Intent intent = ContentSecurityActivity.buildIntent(activity, action, fragment.orgId, fragment.departmentId, fragment.ticketId, module, commentId, userName, profileUrl, time);
            fragment.startActivityForResult(intent, 4404);
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Chooses between pinning and unpinning for a comment or thread. The item-type label from the
     * conversation list goes into every dialog title. The casts to ConversationCommentView or
     * ConversationThreadViewItem rely on getType() matching the view's class.
     */
    private void onPinClicked(ConversationItemView itemView, String currentUserName) {
        com.zoho.support.base.domain.model.Module moduleType = itemView.getType();
        String parentType;
        // Comments and threads track separate analytics events for pin and unpin but otherwise
        // share one flow.
        if (moduleType == com.zoho.support.base.domain.model.Module.COMMENTS) {
            if (itemView.hasPins()) {
                Analytics.track(1383);
            } else {
                Analytics.track(1384);
            }
            parentType = fragment.conversationList.getCommentLabel((ConversationCommentView) itemView);
        } else {
            if (itemView.hasPins()) {
                Analytics.track(1398);
            } else {
                Analytics.track(1399);
            }
            parentType = fragment.conversationList.getThreadLabel((ConversationThreadViewItem) itemView);
        }

        // Unpin branch. With several pins the user chooses which to remove when shared pinning is
        // allowed, otherwise only their own pin is removed. A single private pin is removed after
        // a confirmation. A single shared pin gets the shared-unpin dialog if hasPinFor matches
        // the current user, or the other-agent dialog if not.
        if (itemView.hasPins()) {
            if (itemView.hasMultiplePins()) {
                if (fragment.permissions != null && fragment.permissions.isPinningAllowedForAllAgents()) {
                    showUnpinOptionsDialog(itemView, parentType);
                } else {
                    showUnpinDialog(itemView, parentType, false);
                }
            } else if (itemView.isFirstPinPrivate()) {
                showUnpinDialog(itemView, parentType, false);
            } else {
                if (itemView.hasPinFor(currentUserName)) {
                    showUnpinDialog(itemView, parentType, true);
                } else {
                    showUnpinAgentDialog(itemView, moduleType, parentType);
                }
            }
        } else {
            if (fragment.hasReplyPermission()) {
                showPinLimitReached();
            } else {
                // Pin branch: pinning for all agents gets the two-option dialog; otherwise only
                // pin-for-me is offered.
                if (fragment.permissions != null && fragment.permissions.isPinningAllowedForAllAgents()) {
                    showPinOptionsDialog(itemView, parentType);
                } else {
                    showPinMeDialog(itemView, parentType);
                }
            }
        }
    }

    /**
     * Status codes are not acted on; only onFailure reacts to API errors.
     */
    @Override
    public void onStatusCode(int code) {

    }

    @Override
    public void onFailure(APIException exception) {
        // Two API error details are mapped to fragment error states: "4861" shows error 12 and
        // "4401" shows error 13. Any other detail is ignored.
        if ("4861".equals(exception.getDetail())) {
            fragment.showError(12);
            return;
        }
        if ("4401".equals(exception.getDetail())) {
            fragment.showError(13);
        }
    }

    /**
     * Receives choices from the pin dialogs. The request code tells which dialog answered and the
     * payload is the item it was opened for. Code 1 confirms a single unpin, 2 carries an unpin
     * choice and 3 carries a pin choice. Other codes, such as the limit notice's 0, fall through
     * untouched.
     */
    @Override
    public void onDialogOptionSelected(int requestCode, Object refIntentData, DialogOption option) {
        if (requestCode == 1) {
            if (refIntentData instanceof ConversationItemView) {
                ConversationItemView itemView = (ConversationItemView) refIntentData;
                String type = itemView.getType().name();
                boolean isComment = itemView.isComment();
                // With several pins the confirmation removes the user's private pin; with one pin
                // it removes that pin. Removal goes through updateField with the pin id and the
                // item's type name.
                if (itemView.hasMultiplePins()) {
                    fragment.updateField(itemView.getPrivatePin().getPinnedId(), type);
                } else {
                    fragment.updateField(itemView.getFirstPin().getPinnedId(), type);
                }
                if (isComment) {
                    Analytics.track(1392);
                } else {
                    Analytics.track(1401);
                }
            }
        } else if (requestCode == 2) {
            // A null option means no row was chosen, so nothing is removed.
            if (option != null && refIntentData instanceof ConversationItemView) {
                int which = option.getId();
                ConversationItemView itemView = (ConversationItemView) refIntentData;
                String type = itemView.getType().name();
                boolean isComment = itemView.isComment();
                // Option ids match showUnpinOptionsDialog: 1 removes the private pin, 2 the public
                // pin, and 3 passes all pins to saveRecipients.
                if (which == 1) {
                    fragment.updateField(itemView.getPrivatePin().getPinnedId(), type);
                    if (isComment) {
                        Analytics.track(1396);
                    } else {
                        Analytics.track(1411);
                    }
                } else if (which == 2) {
                    fragment.updateField(itemView.getPublicPin().getPinnedId(), type);
                    if (isComment) {
                        Analytics.track(1395);
                    } else {
                        Analytics.track(1410);
                    }
                } else if (which == 3) {
                    fragment.saveRecipients(itemView.getPins(), type);
                    if (isComment) {
                        Analytics.track(1397);
                    } else {
                        Analytics.track(1412);
                    }
                }
                // This general unpin event is tracked after the choice-specific one, for any
                // option id, including one with no branch above.
                if (isComment) {
                    Analytics.track(1392);
                } else {
                    Analytics.track(1401);
                }
            }
        } else if (requestCode == 3 && option != null && refIntentData instanceof ConversationItemView) {
            int which = option.getId();
            // type starts as THREADS. An item that is neither comment nor thread keeps it, with an
            // empty id.
            String type = com.zoho.support.base.domain.model.Module.THREADS.name();
            ConversationItemView itemView = (ConversationItemView) refIntentData;
            String id;
            if (itemView.isComment()) {
                id = ((ConversationCommentView) (refIntentData)).getCommentId();
                type = com.zoho.support.base.domain.model.Module.COMMENTS.name();
                if (which == 2) {
                    Analytics.track(1393);
                } else {
                    Analytics.track(1394);
                }
                Analytics.track(1385);
            } else if (itemView.isThread()) {
                id = ((ConversationThreadViewItem) (refIntentData)).getThreadId();
                type = com.zoho.support.base.domain.model.Module.THREADS.name();
                if (which == 2) {
                    Analytics.track(1408);
                } else {
                    Analytics.track(1409);
                }
                Analytics.track(1400);
            } else {
                id = "";
            }
            // Builds a new pin request for the item. Option id 2 sets the public flag, and any
            // other id makes a private pin. The type name is lower-cased with Locale.ENGLISH so
            // the value does not depend on the device language.
            Pins pin = new Pins("0", 0L, "", id, "", "", "", "", which == 2, type.toLowerCase(Locale.ENGLISH));
            fragment.requestTicketData(pin);
        }
    }

    /**
     * Cancelling or dismissing a pin dialog needs no cleanup, so both callbacks are empty.
     */
    @Override
    public void onDialogCancelled(int requestCode) {

    }

    @Override
    public void onDialogDismissed(int requestCode) {

    }

    /**
     * Gathers the ticket's identity, status, permissions, reply context and contact into one
     * Bundle for the marketplace, info, form and extension screens. An Intent serves only as a
     * builder for its putExtra overloads, and getExtras() returns what was added.
     */
    public Bundle buildExtraBundle() {
        Intent extra = new Intent();
        // lockedTime is added only for locked tickets.
        if (fragment != null && fragment.isLocked()) {
            extra.putExtra("lockedTime", fragment.getLockedTime());
        }
        extra.putExtra("portalid", fragment.orgId);
        extra.putExtra("caseid", fragment.ticketId);
        extra.putExtra("departmentid", fragment.departmentId);
        extra.putExtra("department", fragment.department);
        extra.putExtra("Status", fragment.status);
        extra.putExtra("statusType", fragment.statusType);
        extra.putExtra("isSpamTicket", fragment.isSpam);
        extra.putExtra("layoutId", fragment.layoutId);
        extra.putExtra("hasBlueprint", fragment.hasBlueprint);
        extra.putExtra("ticketDetailUpdate", fragment.permissions != null && fragment.permissions.canEditTicket());
        // strictMode carries the fragment's attachmentList, and only when hasFilterKey() is true.
        if (fragment.hasFilterKey()) extra.putExtra("strictMode", fragment.attachmentList);
        extra.putExtra("SMOWNERID", fragment.assigneeId);
        extra.putExtra("Resolution", fragment.resolution);
        extra.putExtra("ticketID", fragment.requestId);
        extra.putExtra("CustomViewOriginalName", fragment.customViewOriginalName);
        extra.putExtra("sharedAccessDetails", fragment.sharedAccessDetails);
        // Reply context comes from the thread at position 0 of the list. Without one, the thread
        // extras below are left out.
        ConversationThreadViewItem itemView = fragment.conversationList.getThreadViewAt(0);
        String orgReplyAddress = fragment.email;
        // sharedDepartmentId is added only for tickets with a department override that also have a
        // shared department id.
        if (fragment.hasDepartmentOverride && fragment.departmentOverride != null) {
            String sharedDepartmentId = fragment.sharedDepartmentId;
            if (sharedDepartmentId != null) extra.putExtra("sharedDepartmentId", sharedDepartmentId);
        }
        extra.putExtra("Subject", fragment.lastSearchText);
        extra.putExtra("Request Id", fragment.requestId);
        extra.putExtra("Contact Name", fragment.channelName);
        // Compose type is fixed at 2 here, unlike openCompose, where the caller chooses it.
        extra.putExtra("Compose_Type", 2);
        extra.putExtra("isTicketLevelReply", false);
        // Only the editor's string map is put here, while openCompose passes the whole
        // ticketEditor object.
        if (fragment.ticketEditor != null)
            extra.putExtra("localizedStrings", fragment.ticketEditor.getStringMap());
        if (orgReplyAddress != null) {
            extra.putExtra("email", orgReplyAddress);
        }
        if (itemView != null) {
            extra.putExtra("Thread Id", itemView.getThreadId());
            extra.putExtra("Message Id", itemView.getMessageId());
            extra.putExtra("Thread Status", itemView.getThreadStatus());
            extra.putExtra("Sent Time", itemView.getConversationTime());
            extra.putExtra("isPrivate", itemView.isPrivate());
        }

        // Contact id, contact name and account id are wrapped in model objects, so receivers get
        // them as the single contactsinfo extra.
        ContactsInfo contactsInfo = new ContactsInfo();
        contactsInfo.contactId = fragment.contactId;
        contactsInfo.contactName = fragment.contactName;
        AccountsInfo accountInfo = new AccountsInfo();
        accountInfo.accountId = fragment.accountId;
        contactsInfo.accountsInfo = accountInfo;

        extra.putExtra("contactsinfo", contactsInfo);
        return extra.getExtras();
    }

    /**
     * Builds the social composer intent. reply_type goes into "action": 1 from the thread menu
     * entries and 4 when openCompose edits a social draft. It does not start the activity;
     * startSocialCompose does that after a network check.
     */
    public Intent buildSocialIntent(String channel, String threadId, int reply_type) {
        Intent intent = new Intent(activity, SocialComposeActivity.class);
        intent.putExtra("portalid", fragment.orgId);
        intent.putExtra("caseid", fragment.ticketId);
        intent.putExtra("Subject", fragment.lastSearchText);
        intent.putExtra("Request Id", fragment.requestId);
        intent.putExtra("channel", channel);
        intent.putExtra("action", reply_type);
        intent.putExtra("threadid", threadId);
        return intent;
    }

    /**
     * Adds the ticket, contact and thread details every mail compose needs and starts
     * ComposeActivity under request code 260. Every ComposeActivity launch in openCompose ends
     * here.
     */
    private void putCommonExtras(Intent intent, int type, boolean isTicketLevelReply, String orgReplyAddress, ConversationThreadViewItem itemView) {
        intent.putExtra("portalid", fragment.orgId);
        intent.putExtra("departmentid", fragment.departmentId);
        // For shared-in tickets with a shared department id, departmentid is overwritten with that
        // id and the fragment's own department goes into sourceDepartmentId.
        if (fragment.hasDepartmentOverride && fragment.departmentOverride != null) {
            String sharedDepartmentId = fragment.sharedDepartmentId;
            if (sharedDepartmentId != null) {
                intent.putExtra("departmentid", sharedDepartmentId);
                intent.putExtra("sourceDepartmentId", fragment.departmentId);
            }
        }
        intent.putExtra("caseid", fragment.ticketId);
        intent.putExtra("Subject", fragment.lastSearchText);
        intent.putExtra("Request Id", fragment.requestId);
        intent.putExtra("CONTACTID", fragment.contactId);
        intent.putExtra("Contact Name", fragment.channelName);
        intent.putExtra("closedStatus", TicketUtils.getClosedStatus(fragment.attachmentHelper));
        intent.putExtra("Compose_Type", type);
        intent.putExtra("isTicketLevelReply", isTicketLevelReply);
        // Status changes from the composer are blocked when the ticket is locked or the user lacks
        // permission to update ticket details.
        intent.putExtra("disableStatusChange", (fragment.isLocked() || (fragment.permissions != null && !fragment.permissions.canUpdateTicketDetail())));
        intent.putExtra("hasBlueprint", fragment.hasBlueprint);
        intent.putExtra("isFromSharedTicket", fragment.hasDepartmentOverride);
        intent.putExtra("isSpam", fragment.isSpam);
        if (orgReplyAddress != null) {
            intent.putExtra("email", orgReplyAddress);
        }
        // Thread and schedule extras are added only when there is a thread. hasScheduledReply
        // comes from the fragment, not from the thread.
        if (itemView != null) {
            intent.putExtra("Thread Id", itemView.getThreadId());
            intent.putExtra("Message Id", itemView.getMessageId());
            intent.putExtra("Thread Status", itemView.getThreadStatus());
            intent.putExtra("Sent Time", itemView.getConversationTime());
            intent.putExtra("isPrivate", itemView.isPrivate());
            intent.putExtra("isScheduleActive", itemView.isScheduleReplyActive());
            intent.putExtra("scheduleDateTime", itemView.getScheduledDateTime());
            intent.putExtra("scheduleDateTimeInUTC", itemView.getScheduledDateTimeUTC());
            intent.putExtra("scheduleTimeZone", itemView.getScheduledTimeZone());
            intent.putExtra("hasScheduledReply", fragment.hasScheduledReply);
        }
        fragment.startActivityForResult(intent, 260);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Launches a prepared social compose intent under request code 260, the same code the mail
     * composer uses, so both composers return under one code. Offline it shows a snackbar instead.
     */
    public void startSocialCompose(Intent intent) {
        if (AppUtils.isNetworkAvailable()) {
            fragment.startActivityForResult(intent, 260);
            activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        } else {
            AppUtils.showSnackbar(fragment.rootView, activity.getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Length used by the 32000-character mask and redact limit. Rich text is preferred over plain
     * content, and the chosen text goes through fromHtmlText before its length is taken. A comment
     * with neither counts as 0.
     */
    private int getContentLength(ConversationCommentView itemView) {
        String content;
        if (itemView.getRichTextContent() != null) {
            content = itemView.getRichTextContent();
        } else {
            content = itemView.getContent();
        }
        return content == null ? 0 : AttachmentUtils.INSTANCE.fromHtmlText(content).length();
    }

    /**
     * Shows the sending dialog, then sends with action code 5. The order matters: sendEmail's
     * callbacks dismiss progressDialog.
     */
    private void sendEmailDirect(ConversationThreadViewItem conversationThreadViewItem, boolean sendImmediate) {
        progressDialog = TicketUiUtils.showProgressDialog(activity, activity.getString(R.string.compose_sending_mail));
        sendEmail(conversationThreadViewItem, 5, sendImmediate);
    }

    /**
     * Split is offered for an incoming thread that is not the ticket description and not on a
     * messaging channel, when there is more than one thread or any pin. It also needs leftCount of
     * 0 or less, or count - (sharedCount - leftCount) above 0. Count 4, shared 5, left 2 gives 1,
     * allowed; count 2 gives -1, refused.
     */
    private boolean isSplitAllowed(ConversationThreadViewItem itemView, int count, int pinCount, int sharedCount, int leftCount) {
        return (count > 1 || pinCount > 0) && itemView.isIncomingThread() && !itemView.isCaseDescription() &&
                !SocialMessageHelper.Companion.isMessagingChannel(itemView.getChannel()) &&
                (leftCount <= 0 ||
                        (count - (sharedCount - leftCount)) > 0);
    }

    /**
     * True unless the popup uses one of the three social thread menus or the thread's channel is
     * TELEPHONY. showThreadMenu uses it to decide whether mask and redact entries are added.
     */
    private boolean isNotTelephonyItem(ConversationThreadViewItem itemView, int menu) {
        return (menu != R.menu.conversation_threads_facebook_menu && menu != R.menu.conversation_threads_twitter_menu &&
                menu != R.menu.conversation_threads_instagram_menu) &&
                !AttachmentUtils.INSTANCE.areNullSafeEqual(itemView.getChannel(), "TELEPHONY");
    }

    /**
     * Hides the listed ids only when the ticket is locked. Ids missing from the inflated menu are
     * skipped, so one list works for every menu variant.
     */
    private void hideMenuItems(int[] items, PopupMenu popup) {
        if (fragment != null && fragment.isLocked()) {
            for (int i : items) {
                MenuItem item = popup.getMenu().findItem(i);
                if (item != null) {
                    item.setVisible(false);
                }
            }
        }
    }

    /**
     * Finds the thread's current position and schedules the split through the conversation
     * presenter. A position of -1 means the thread is no longer in the list, and an error toast is
     * shown instead.
     */
    private void splitThread(final ConversationThreadViewItem conversationThreadViewItem) {
        Analytics.track(529);
        int position = fragment.conversationList.indexOfThread(conversationThreadViewItem.getThreadId());
        if (position != -1) {
            fragment.conversationPresenter.scheduleSplit(conversationThreadViewItem, position);
        } else {
            AttachmentUtils.INSTANCE.showErrorToast(R.string.split_ticket_error_message);
        }
    }

    /**
     * Sends a ready draft. Only when its from/to layout reports external recipients are the
     * department preferences fetched to see whether a confirmation is required; any other draft is
     * sent at once.
     */
    private void sendFromLayout(final ConversationThreadViewItem conversationThreadViewItem, final boolean sendImmediate) {
        if (null != conversationThreadViewItem.fromToLayout && conversationThreadViewItem.fromToLayout.hasExternalRecipients()) {
            TicketUtils.fetchDepartmentPreferences(fragment.orgId, fragment.departmentId, new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    handleLayoutResult((DepartmentPreferences) result);
                }

                private void handleLayoutResult(DepartmentPreferences layoutBlueprintConfig) {
                    // A null preferences object, or the alert turned off, sends without asking.
                    if (layoutBlueprintConfig != null && layoutBlueprintConfig.isExternalRecipientAlertEnabled()) {
                        showExternalRecipientAlert(conversationThreadViewItem, sendImmediate);
                    } else {
                        sendEmailDirect(conversationThreadViewItem, sendImmediate);
                    }
                }

                @Override
                public void onError(ErrorResult error) {
                    // If the preferences cannot be fetched the alert is shown anyway, so an
                    // external send is still confirmed when the lookup fails.
                    showExternalRecipientAlert(conversationThreadViewItem, sendImmediate);
                }
            });
        } else {
            sendEmailDirect(conversationThreadViewItem, sendImmediate);
        }
    }


    /**
     * Sends a draft through the reply use case. The parameters are org and ticket ids, the thread
     * id with its privacy when present, sendImmediately=true when asked, and the app's common
     * parameters. o is passed unchanged into the request.
     */
    void sendEmail(ConversationThreadViewItem conversationThreadViewItem, int o, boolean sendImmediate) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orgId", fragment.orgId);
        if (conversationThreadViewItem.getThreadId() != null) {
            params.put("threadId", conversationThreadViewItem.getThreadId());
            params.put("isPrivate", String.valueOf(conversationThreadViewItem.isPrivate()));
        }
        params.put("entityId", fragment.ticketId);
        if (sendImmediate) {
            params.put("sendImmediately", "true");
        }
        AppUtils.addCommonParams(params);

        FetchReplyUseCase.FetchReplyRequest request = new FetchReplyUseCase.FetchReplyRequest(params, o);
        BackgroundTask.TaskCallback<FetchReplyUseCase.FetchReplyResponse> callback = new BackgroundTask.TaskCallback<FetchReplyUseCase.FetchReplyResponse>() {
            @Override
            public void onSuccess(FetchReplyUseCase.FetchReplyResponse response) {
                // The dialog is dismissed first in both outcomes so a failure does not leave it on
                // screen.
                progressDialog.dismiss();
                refreshConversationList();
                if (fragment != null) {
                    // Tells the fragment a thread changed, with code 32 and time 0.
                    fragment.onThreadUpdated(32, 0L);
                }
            }

            @Override
            public void onError(ErrorResult error) {
                progressDialog.dismiss();
                if (fragment != null && fragment.isAdded()) {
                    // Messages need an attached fragment. A FORBIDDEN error shows the unauthorised
                    // text and returns; every other error shows the generic send failure.
                    if (error.errorCode == ErrorCode.FORBIDDEN) {
                        AppUtils.showSnackbar(fragment.rootView, fragment.getString(R.string.common_unauthorised), Snackbar.LENGTH_LONG);
                        return;
                    }
                    AppUtils.showSnackbar(fragment.rootView, fragment.getString(R.string.common_error_while_sending_email), Snackbar.LENGTH_LONG);
                }

            }

            @Override
            public void onProgress(int progress) {

            }
        };
        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createCallUseCase(), request, callback);
    }


    /**
     * Opens the intermediary edit form in edit mode, with the field to focus and its value for
     * quick actions and the closure-notification flag. buildExtraBundle's data goes along nested
     * under marketplaceExtras. The result returns under request code 275.
     */
    void openIntermediaryForm(boolean forSpecialClose, String focusField, String focusFieldValue) {
        Intent createForm = new Intent(activity, IntermediaryFormActivity.class);
        createForm.putExtra("orgId", fragment.orgId);
        createForm.putExtra("departmentId", fragment.departmentId);
        createForm.putExtra("department", fragment.department);
        createForm.putExtra("entityId", fragment.ticketId);
        createForm.putExtra("Status", fragment.status);
        createForm.putExtra("ticketID", fragment.requestId);
        createForm.putExtra("statusType", fragment.statusType);
        createForm.putExtra("hasBlueprint", fragment.hasBlueprint);

        if (fragment.hasFilterKey()) {
            createForm.putExtra("strictMode", fragment.attachmentList);
        }

        createForm.putExtra("isEditMode", true);
        createForm.putExtra("layoutId", fragment.layoutId);
        createForm.putExtra("isClosureNotificationEnabled", forSpecialClose);
        createForm.putExtra("quickActionField", focusField);
        createForm.putExtra("quickActionValue", focusFieldValue);
        createForm.putExtra("from", "TicketDetails");
        createForm.putExtra("marketplaceExtras", buildExtraBundle());

        fragment.startActivityForResult(createForm, 275);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Sends a reply through the conversation presenter, then updates the fragment's closed state
     * with the same values. For a close, the owner becomes the layout id and the status becomes
     * the closed status resolved from the current status, custom view, Closed Cases preference,
     * department and that owner. Without a fragment or presenter nothing happens.
     */
    void requestSendReply(boolean isForClose, String status, String ownerId, boolean isAppendingReplyContent) {
        if (fragment != null && fragment.conversationPresenter != null) {
            String s = status;
            String o = ownerId;
            if (isForClose) {
                o = fragment.layoutId;
                s = TicketUtils.resolveClosedStatus(fragment.status, fragment.customViewId, AppUtils.getStringPref("Closed Cases"), fragment.departmentId, o);
            }
            fragment.conversationPresenter.sendReply(fragment.status, s, fragment.cursorPosition, o, isAppendingReplyContent);
            fragment.refreshClosedState(s, o);
        }
    }

    /**
     * Passes straight through to the conversation presenter; fragment and its presenter must both
     * be set.
     */
    void sendAttachmentWithFlags(boolean b, String text, boolean isPrivate) {
        fragment.conversationPresenter.sendAttachment(b, text, isPrivate);
    }

    /**
     * Opens the marketplace list for the given extension location with the ticket bundle. Only the
     * two listed locations are tracked. canEditTicket is false when permissions are missing. The
     * result returns under request code 272.
     */
    void openMarketplace(ZDExtensionLocation location) {
        if (location == ZDExtensionLocation.DESK_TICKET_THREAD_MORE_ACTION)
            Analytics.track(1111);
        if (location == ZDExtensionLocation.DESK_TICKET_DETAIL_LEFT_TAB)
            Analytics.track(1112);

        Intent intent = new Intent(activity, MarketPlaceListActivity.class);
        intent.putExtras(buildExtraBundle());
        intent.putExtra("marketplace_position", location);
        if (fragment.permissions != null) {
            intent.putExtra("canEditTicket", fragment.permissions.canEditTicket());
        } else {
            intent.putExtra("canEditTicket", false);
        }
        fragment.startActivityForResult(intent, 272);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Fills the print HTML asset by string replacement and loads it into the WebView. Each header
     * row starts with display:none. When its value is present, the escaped value goes into the
     * empty element and the row switches to table-row. The replacements match the template's exact
     * attribute text, so editing print_conversation.html means updating these strings too.
     */
    public void loadPrintContent(final WebView webView, final ConversationThreadViewItem conversationThreadViewItem) {
        String content = AppUtils.readAssetFile("webview/print_conversation.html", activity);
        final ConversationThreadViewItem.ContactInfo contactInfo = conversationThreadViewItem.contactInfo;
        if (contactInfo.contactEmail != null && contactInfo.contactEmail.trim().length() > 0) {
            content = content.replace("id=\"fromValue\"><", "id=\"fromValue\">" + AppUtils.escapeHtml(contactInfo.contactEmail) + "<").replace("<tr style=\"display: none\" id=\"fromTr\">", "<tr style=\"display: table-row\" id=\"fromTr\">");
        }
        if (contactInfo.contactName != null && contactInfo.contactName.trim().length() > 0) {
            content = content.replace("id=\"toValue\"><", "id=\"toValue\">" + AppUtils.escapeHtml(contactInfo.contactName) + "<").replace("<tr style=\"display: none\" id=\"toTr\">", "<tr style=\"display: table-row\" id=\"toTr\">");
        }
        if (contactInfo.contactId != null && contactInfo.contactId.trim().length() > 0) {
            content = content.replace("id=\"ccValue\"><", "id=\"ccValue\">" + AppUtils.escapeHtml(contactInfo.contactId) + "<").replace("<tr style=\"display: none\" id=\"ccTr\">", "<tr style=\"display: table-row\" id=\"ccTr\">");
        }
        if (fragment.lastSearchText != null && fragment.lastSearchText.trim().length() > 0) {
            content = content.replace("id=\"subjectValue\"><", "id=\"subjectValue\">" + AppUtils.escapeHtml(fragment.lastSearchText) + "<").replace("<tr style=\"display: none\" id=\"subjectTr\">", "<tr style=\"display: table-row\" id=\"subjectTr\">");
        }
        if (conversationThreadViewItem.getConversationTime() != null && conversationThreadViewItem.getConversationTime().length() > 0) {
            // The date row uses the pattern EEE, MMM dd yyyy hh:mm a: abbreviated weekday and
            // month, a 12-hour clock and an AM/PM marker.
            content = content.replace("id=\"dateValue\"><", "id=\"dateValue\">" + DateTimeUtil.formatDueString(conversationThreadViewItem.getConversationTime(), "EEE, MMM dd yyyy hh:mm a") + "<").replace("<tr style=\"display: none\" id=\"dateTr\">", "<tr style=\"display: table-row\" id=\"dateTr\">");
        }

        // Attachments appear only when the thread lists pending addresses. The div is unhidden and
        // the escaped rows are inserted right after the table's opening tag.
        if (conversationThreadViewItem.pendingAddresses.size() > 0) {
            content = content.replace("id=\"attachmentsDiv\" style=\"display: none;\">", "id=\"attachmentsDiv\">").replace("<table id=\"threadAttachmentsTable\">", "<table id=\"threadAttachmentsTable\">" + buildAttachmentRows(conversationThreadViewItem.pendingAddresses));
        }
        String textContent = content.replace("id=\"mailContent\"><", "id=\"mailContent\">" + conversationThreadViewItem.getContent() + "<");

        // The asset base URL lets relative references in the template resolve against the app's
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", textContent, "text/html", "UTF-8", null);
    }

    /**
     * Makes one escaped table row from String.valueOf of each element; an empty list gives an
     * empty string.
     */
    public String buildAttachmentRows(List attachments) {
        StringBuffer attachmentBuffer = new StringBuffer();
        for (int i = 0; i < attachments.size(); i++) {
            attachmentBuffer.append("<tr><td>");
            attachmentBuffer.append(AppUtils.escapeHtml(String.valueOf(attachments.get(i))));
            attachmentBuffer.append("</td></tr>");
        }
        return attachmentBuffer.toString();
    }

    /**
     * Hands the rendered WebView to the system print service, using default print attributes. The
     * job name is the app name and the subject joined by an underscore, and the same name is given
     * to the print document adapter. A null subject appends the text "null".
     */
    public void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);

        // Print job name: app name and ticket subject
        String jobName = new StringBuffer().append(activity.getString(R.string.app_name)).append("_").append(fragment.lastSearchText).toString();
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), new PrintAttributes.Builder().build());
    }

    /**
     * Builds an off-screen WebView, loads the print HTML and prints from onPageFinished, so
     * printing starts only after the page has loaded. Returning false from
     * shouldOverrideUrlLoading lets the WebView load any navigation itself.
     */
    void printThread(ConversationThreadViewItem itemView) {
        WebView webview = new WebView(activity);
        webview.setWebViewClient(new DeskWebViewClient(fragment.orgId) {
            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(view);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        loadPrintContent(webview, itemView);
    }

    /**
     * Opens the resolution editor under request code 257. ticketDetailUpdate starts from
     * canEditTicket, and later puts set it to false when the layout's resolution field is
     * read-only, the ticket is spam or resolution is blocked. Since a later putExtra overwrites an
     * earlier one, false always wins.
     */
    void openResolution() {
        Intent intent = new Intent(activity, TicketAddResolutionActivity.class);
        intent.putExtra("portalid", fragment.orgId);
        intent.putExtra("departmentid", fragment.departmentId);
        intent.putExtra("caseid", fragment.ticketId);

        intent.putExtra("strictMode", fragment.isBlockedValue("RESOLUTION"));
        intent.putExtra("Resolution", fragment.resolution);
        intent.putExtra("ticketDetailUpdate", fragment.permissions != null && fragment.permissions.canEditTicket());
        if (fragment.attachmentHelper != null) {
            Field field = fragment.attachmentHelper.getFieldByName("resolution");
            if (field != null && field.isReadOnly()) {
                intent.putExtra("ticketDetailUpdate", false);
            }
        }
        if (fragment.isSpam || AppDefaults.isBlocked("resolution")) {
            intent.putExtra("ticketDetailUpdate", false);
        }
        // When the ticket cursor is open, its RESOLUTION column replaces the fragment's value put
        // above.
        if (fragment.ticketCursor != null && !fragment.ticketCursor.isClosed()) {
            fragment.ticketCursor.moveToPosition(fragment.cursorPosition);
            intent.putExtra("Resolution", fragment.ticketCursor.getString(fragment.ticketCursor.getColumnIndex("RESOLUTION")));
        }
        if (fragment.getLockedTime() != null) {
            intent.putExtra("lockedTime", fragment.getLockedTime());
        }
        if (fragment.sharedAccessDetails != null) {
            // For shared tickets, isReadOnly follows the share's write access to the resolution.
            intent.putExtra("isReadOnly", !fragment.sharedAccessDetails.canWriteResolution());
        }
        // The title is the layout's localized label for resolution, or the default resource string
        // if there is none.
        intent.putExtra("title", CustomFieldUtil.INSTANCE.getFieldValueOrDefault(fragment.ticketEditor, "resolution", fragment.getString(R.string.title_resolution)));
        fragment.startActivityForResult(intent, 257);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Builds the comment popup; spam tickets get none. Edit and delete start hidden. The
     * permission callback reveals them for a non-draft comment when comment permission is present
     * and the user can edit comments or wrote it, then the separate edit and delete permissions
     * can hide each again. Shared access, original view, content security, pins and locking adjust
     * the rest.
     */
    void showCommentMenu(String orgId, Comment comment, View anchor, ConversationCommentView itemView, String deptId, boolean isDrafted) {
        // The current user's assignee id for this org and department is compared with the
        // commenter id here and with pin owners in onPinClicked.
        String currentUserName = SessionPrefs.INSTANCE.getUserAssigneeId(String.valueOf(orgId), String.valueOf(deptId));
        if (!fragment.isSpam) {
            // The popup is anchored on the anchor's first child, so anchor must be a ViewGroup
            // with at least one child.
            PopupMenu popup = new PopupMenu(activity, ((ViewGroup) anchor).getChildAt(0));
            popup.getMenuInflater().inflate(R.menu.conversation_comments_menu, popup.getMenu());
            popup.getMenu().findItem(R.id.conversation_update_comment).setVisible(false);
            popup.getMenu().findItem(R.id.conversation_delete_comment).setVisible(false);
            MenuItem pinItem = popup.getMenu().findItem(R.id.conversation_pin);
            AbstractProgressCallback pinCallback = new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    handlePinResult((OrgLevelPreferences) result);
                }


                private void handlePinResult(OrgLevelPreferences orgLevel) {
                    if (orgLevel != null && orgLevel.getProfilePermissions() != null) {
                        // Drafts, and users whose comment permission is 0, keep edit and delete
                        // hidden.
                        if (!isDrafted && orgLevel.getProfilePermissions().getCommentsPermission() != 0) {
                            if (orgLevel.getProfilePermissions().canEditComments() || AttachmentUtils.INSTANCE.areNullSafeEqual(comment.getCommenterId(), currentUserName)) {
                                popup.getMenu().findItem(R.id.conversation_update_comment).setVisible(true);
                                popup.getMenu().findItem(R.id.conversation_delete_comment).setVisible(true);
                            }
                        } else {
                            popup.getMenu().findItem(R.id.conversation_update_comment).setVisible(false);
                            popup.getMenu().findItem(R.id.conversation_delete_comment).setVisible(false);
                        }

                        if (!orgLevel.getProfilePermissions().canEditComments()) {
                            popup.getMenu().findItem(R.id.conversation_update_comment).setVisible(false);
                        }
                        if (!orgLevel.getProfilePermissions().canDeleteComments()) {
                            popup.getMenu().findItem(R.id.conversation_delete_comment).setVisible(false);
                        }
                    }
                }
            };
            OrgPermissionCache.fetchPermissions(orgId, pinCallback);
            // On shared-in tickets without comment write access, edit and delete are hidden as
            // well.
            if (fragment.hasDepartmentOverride) {
                if (fragment.sharedAccessDetails != null && !fragment.sharedAccessDetails.canWriteComments()) {
                    popup.getMenu().findItem(R.id.conversation_update_comment).setVisible(false);
                    popup.getMenu().findItem(R.id.conversation_delete_comment).setVisible(false);
                }
            }
            // View as original is offered only when the comment has HTML content.
            if (comment.getHtmlContent() == null) {
                popup.getMenu().findItem(R.id.view_comment_as_original).setVisible(false);
            }

            // Drafts get no mask or redact entries.
            if (!isDrafted) {
                addContentSecurityMenuItems(popup);
            }

            configurePinMenuItem(itemView, pinItem);
            addNewFeatureBadge(pinItem);
            popup.setOnMenuItemClickListener(item -> onCommentMenuItem(itemView, comment, orgId, deptId, isDrafted, currentUserName, item));
            // Locking hides edit and delete last, after the synchronous steps above.
            hideMenuItems(new int[]{R.id.conversation_update_comment, R.id.conversation_delete_comment}, popup);

            popup.show();
        }
    }

    /**
     * Builds request action 2 for this ticket. It differs from submitTicketUpdate only in which
     * TicketListHelper method receives the request.
     */
    public void submitTicketRefresh() {
        TicketData ticketData = TicketUiUtils.buildTicketRequest(2, fragment.orgId, fragment.departmentId, fragment.ticketId);
        TicketListHelper.submitBulkRequestRefreshAlt(activity, new TicketUseCase.RequestValues(ticketData));
    }

    /**
     * Builds request action 16 for this ticket and opens the bulk action screen. activity must be
     * an AppCompatActivity or the cast throws.
     */
    void deleteThreads() {
        TicketData ticketData = TicketUiUtils.buildTicketRequest(16, fragment.orgId, fragment.departmentId, fragment.ticketId);
        TicketListHelper.openBulkActionScreen((androidx.appcompat.app.AppCompatActivity) activity, new TicketUseCase.RequestValues(ticketData), null);
    }

    /**
     * Same request as submitTicketRefresh, handed to submitBulkRequestRefresh instead of the
     * alternate method.
     */
    public void submitTicketUpdate() {
        TicketData ticketData = TicketUiUtils.buildTicketRequest(2, fragment.orgId, fragment.departmentId, fragment.ticketId);
        TicketListHelper.submitBulkRequestRefresh(activity, new TicketUseCase.RequestValues(ticketData));
    }

    /**
     * Saves schedule changes returned in data. THREAD_ID, the org id and the ticket id are parsed
     * as longs, so missing or non-numeric values throw. A result type of 1 adds flag 1. With
     * isSilent there is no spinner and no report back; otherwise onScheduleResult gets the new UTC
     * time, or null on error, with the same data.
     */
    void updateScheduledReply(Intent data, boolean isSilent) {
        if (!isSilent) {
            fragment.swipeRefresh.setRefreshing(true);
        }
        TicketData threadData = new TicketData(Long.parseLong(data.getStringExtra("THREAD_ID")));
        threadData.setOrgId(Long.parseLong(fragment.orgId));
        threadData.setModifiedTime(Long.parseLong(fragment.ticketId));
        if (data.getIntExtra("type", 0) == 1) {
            threadData.addFlag(1);
        }
        ScheduleReplyUseCase.ScheduleRequest request = new ScheduleReplyUseCase.ScheduleRequest(threadData, (ReminderOption) data.getSerializableExtra("scheduleInfo"),
                data.getStringExtra("closedStatus"));
        TaskRunner.getInstance().run2(AppProviders.UseCaseProvider.createDebugUseCase(), request, new BackgroundTask.TaskCallback<ScheduleReplyUseCase.ScheduleResponse>() {
            @Override
            public void onSuccess(ScheduleReplyUseCase.ScheduleResponse response) {
                if (!isSilent) {
                    fragment.onScheduleResult(response.getScheduleDateTimeUtc(), data);
                }
            }

            @Override
            public void onError(ErrorResult error) {
                if (!isSilent) {
                    fragment.onScheduleResult(null, data);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Opens the contact's details under request code 100 when the user may view contacts and the
     * cursor row at cursorPosition has a CONTACTID. A denied permission shows a snackbar. Ids are
     * parsed as longs, and any exception, such as a non-numeric id, is printed and swallowed, so
     * the tap does nothing.
     */
    public void openContactDetails() {
        try {
            if (fragment.permissions != null && !fragment.permissions.canViewContact()) {
                AppUtils.showSnackbar(fragment.rootView, AppUtils.getString(fragment.getContext(), R.string.no_permission_to_view_contact), Snackbar.LENGTH_LONG);
                return;
            }
            // moveToPosition returns false when that row does not exist, and then nothing opens.
            if (fragment.ticketCursor != null && !fragment.ticketCursor.isClosed() && fragment.ticketCursor.moveToPosition(fragment.cursorPosition)) {
                if (fragment.orgId != null
                        && fragment.departmentId != null
                        && fragment.ticketCursor.getString(fragment.ticketCursor.getColumnIndex("CONTACTID")) != null) {
                    long orgId = Long.parseLong(fragment.orgId);
                    long deptId = Long.parseLong(fragment.departmentId);
                    long contactId = Long.parseLong(fragment.ticketCursor.getString(fragment.ticketCursor.getColumnIndex("CONTACTID")));
                    Intent intent = CustomerDetailsActivity.newIntent(activity, orgId, deptId, contactId, com.zoho.support.coroutinebase.domain.model.Module.CONTACTS, false, false);
                    fragment.startActivityForResult(intent, 100);
                    activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                    Analytics.track(1429);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the full ticket form in edit mode with isFollowUp set. The result returns under
     * request code 279.
     */
    void openEditTicket() {
        Intent myIntent = new Intent(activity, TicketFormActivity.class);
        myIntent.putExtra("orgId", fragment.orgId);
        myIntent.putExtra("departmentId", fragment.departmentId);
        myIntent.putExtra("department", fragment.department);
        myIntent.putExtra("entityId", fragment.ticketId);
        myIntent.putExtra("ticketID", fragment.requestId);
        myIntent.putExtra("isEditMode", true);
        myIntent.putExtra("isFollowUp", true);
        myIntent.putExtra("layoutId", fragment.layoutId);

        fragment.startActivityForResult(myIntent, 279);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
    }

    /**
     * Account counterpart of openContactDetails. It checks account view permission, reads
     * ACCOUNTID from the cursor row and opens the details as Module.ACCOUNTS under request code
     * 100. A null or non-numeric id throws inside the try and is ignored.
     */
    public void openCustomerDetails() {
        try {
            if (fragment.permissions != null && !fragment.permissions.canViewAccount()) {
                AppUtils.showSnackbar(fragment.rootView, AppUtils.getString(fragment.getContext(), R.string.no_permission_to_view_account), Snackbar.LENGTH_LONG);
                return;
            }
            if (fragment.ticketCursor != null && !fragment.ticketCursor.isClosed() && fragment.ticketCursor.moveToPosition(fragment.cursorPosition)) {
                Analytics.track(1428);
                long orgId = Long.parseLong(fragment.orgId);
                long deptId = Long.parseLong(fragment.departmentId);
                long contactId = Long.parseLong(fragment.ticketCursor.getString(fragment.ticketCursor.getColumnIndex("ACCOUNTID")));
                Intent intent = CustomerDetailsActivity.newIntent(activity, orgId, deptId, contactId, com.zoho.support.coroutinebase.domain.model.Module.ACCOUNTS, false, false);

                fragment.startActivityForResult(intent, 100);
                activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
                Analytics.track(3);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens the followers list with startActivity, so no result comes back to the fragment.
     */
    void openFollowers() {
        Intent intent = new Intent(activity, TicketFollowersActivity.class);
        intent.putExtra("portalid", fragment.orgId);
        intent.putExtra("departmentid", fragment.departmentId);
        intent.putExtra("caseid", fragment.ticketId);
        intent.putExtra("sharedAccessDetails", fragment.sharedAccessDetails);
        intent.putExtra("lockedTime", fragment.getLockedTime());
        fragment.startActivity(intent);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Moves panelState to 2. From 0 it removes non-deleted items; from 1 it clears all views and
     * posts the last-item insert. At 2 nothing happens.
     */
    void onFilterOpened() {
        if (fragment.panelState == 0) {
            fragment.panelState = 2;
            fragment.conversationList.removeNonDeletedItems();
        } else if (fragment.panelState == 1) {
            fragment.panelState = 2;
            fragment.conversationList.clearAllViews();
            fragment.conversationList.postLastItemInsert();
        }
    }

    /**
     * Returns panelState to 0, reinserting comments when leaving 1 and threads when leaving 2.
     * Together with the other two filter methods, it keeps panelState at 0, 1 or 2.
     */
    void onFilterClosed() {
        if (fragment.panelState == 1) {
            fragment.panelState = 0;
            fragment.conversationList.postCommentInsert();
        } else if (fragment.panelState == 2) {
            fragment.panelState = 0;
            fragment.conversationList.postThreadInsert();
        }
    }

    /**
     * Moves panelState to 1 and re-enables adding comments. From 0 it removes deleted items; from
     * 2 it clears the list and posts the pinned thread. At 1 nothing changes.
     */
    void onFilterRestored() {
        if (fragment.panelState == 0) {
            fragment.panelState = 1;
            fragment.conversationList.removeDeletedItems();
            fragment.conversationList.setAddCommentEnabled(true);
        } else if (fragment.panelState == 2) {
            fragment.panelState = 1;
            fragment.conversationList.clearAllViews();
            fragment.conversationList.postThreadPin();
            fragment.conversationList.setAddCommentEnabled(true);
        }
    }

    /**
     * Opens the sharing screen under request code 273, unless sharing is blocked on a ticket that
     * is not itself shared in. A shared-in ticket with sharing blocked still opens, forced
     * read-only.
     */
    public void openShareTicket(boolean readOnly) {
        if (fragment.isBlockedValue("SHARING") && !fragment.hasDepartmentOverride) {
            AppUtils.showSnackbar(fragment.rootView, fragment.getString(R.string.common_strict_mode_msg), Snackbar.LENGTH_LONG);
        } else {
            Intent intent = new Intent(activity, EllaLixActivity.class);
            intent.putExtra("portalid", fragment.orgId);
            intent.putExtra("departmentid", fragment.departmentId);
            intent.putExtra("departmentName", fragment.department);
            intent.putExtra("caseid", fragment.ticketId);
            intent.putExtra("isReadOnly", readOnly);
            if (fragment.isBlockedValue("SHARING")) {
                intent.putExtra("isReadOnly", true);
            }
            intent.putExtra("blueprintDetails", fragment.blueprintDetails);
            intent.putExtra("sharedAccessType", fragment.departmentOverride);
            fragment.startActivityForResult(intent, 273);
            activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        }
    }


    /**
     * Shares the ticket's WEB_URL from the cursor as plain text through the system chooser.
     * FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the chosen app's activity from this task when the
     * task is reset.
     */
    void shareTicketUrl() {
        if (fragment.ticketCursor != null && !fragment.ticketCursor.isClosed()) {
            fragment.ticketCursor.moveToPosition(fragment.cursorPosition);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            share.putExtra(Intent.EXTRA_SUBJECT, AppConstants.appContext.getString(R.string.tickets_options_share));
            share.putExtra(Intent.EXTRA_TEXT, fragment.ticketCursor.getString(fragment.ticketCursor.getColumnIndex("WEB_URL")));
            fragment.getActivity().startActivity(Intent.createChooser(share, AppConstants.appContext.getString(R.string.tickets_options_share)));
        }
    }

    /**
     * Ticket-level reply entry. It uses the first thread in the list, which is null when there are
     * no threads.
     */
    void openReply(int type, boolean isTicketLevelReply, boolean sendImmediate) {
        ConversationThreadViewItem itemView = fragment.conversationList.getThreadViewAt(0);
        openCompose(type, itemView, isTicketLevelReply, sendImmediate);
    }

    /**
     * Schedules a refresh with code 13 when online. Offline it shows the unable-to-refresh
     * message.
     */
    void retryLoad() {
        if (AppUtils.isNetworkAvailable()) {
            fragment.conversationPresenter.scheduleRefresh(13);
        }
        else {
            SnackbarHelper.showMessage(fragment.rootView, fragment.getString(R.string.conversation_unable_to_refresh));
        }
    }

    /**
     * Dismisses the tracked dialog only if it is still showing. The reference is cleared either
     * way.
     */
    void dismissExternalDialog() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    /**
     * Full reload of the screen: starts the spinner, refetches custom buttons with forceRefresh,
     * clears the visited state, schedules refresh 12, reloads ticket details and comments,
     * disables adding comments, refreshes the timer and dismisses the snackbar. Offline it shows a
     * message and stops the spinner; with no attached fragment it does nothing.
     */
    void refreshConversationList() {
        if (fragment != null && fragment.isAdded() && AppUtils.isNetworkAvailable()) {

            fragment.swipeRefresh.setRefreshing(true);

            loadCustomButtons(true);

            if (fragment.conversationPresenter != null) {
                fragment.conversationPresenter.clearVisited();
                fragment.conversationPresenter.scheduleRefresh(12);
            }

            fragment.refreshTicketDetails();
            fragment.conversationPresenter.queryComments();

            fragment.conversationList.setAddCommentEnabled(false);

            if (fragment.timerPresenter != null)
                fragment.timerPresenter.refresh();

            SnackbarHelper.dismissCurrent();
        } else if (fragment != null && fragment.isAdded()) {
            SnackbarHelper.showMessage(fragment.rootView, fragment.getString(R.string.conversation_unable_to_refresh));
            fragment.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Variant of openEditTicket that also passes status, blueprint, strict-mode data, the
     * closure-notification flag and the marketplace extras. The result returns under request code
     * 256 instead of 279.
     */
    void openEditTicketWithClosure(boolean isClosureNotificationEnabled) {

        Intent myIntent = new Intent(activity, TicketFormActivity.class);
        myIntent.putExtra("orgId", fragment.orgId);
        myIntent.putExtra("departmentId", fragment.departmentId);
        myIntent.putExtra("department", fragment.department);
        myIntent.putExtra("entityId", fragment.ticketId);
        myIntent.putExtra("Status", fragment.status);
        myIntent.putExtra("ticketID", fragment.requestId);
        myIntent.putExtra("statusType", fragment.statusType);
        myIntent.putExtra("hasBlueprint", fragment.hasBlueprint);

        if (fragment.hasFilterKey()) {
            myIntent.putExtra("strictMode", fragment.attachmentList);
        }

        myIntent.putExtra("isEditMode", true);
        myIntent.putExtra("layoutId", fragment.layoutId);
        myIntent.putExtra("isClosureNotificationEnabled", isClosureNotificationEnabled);
        myIntent.putExtra("marketplaceExtras", buildExtraBundle());

        fragment.startActivityForResult(myIntent, 256);
        activity.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);

    }

    /**
     * Acts only when the parent fragment is a TicketDetailsFragment2; otherwise the call does
     * nothing.
     */
    void showCustomerDialogFromParent() {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof TicketDetailsFragment2)
            ((TicketDetailsFragment2) parent).onTicketAction(fragment.conversationPresenter, fragment.cursorPosition, fragment.ticketId);
    }

    /**
     * When online, forwards the two flags to the parent's updateTicket if the parent is a
     * TicketDetailsFragment2. Offline it shows the no-network snackbar.
     */
    void performParentTicketAction(boolean primaryFlag, boolean secondaryFlag) {
        Fragment parent = fragment.getParentFragment();
        if (AppUtils.isNetworkAvailable()) {
            if (parent instanceof TicketDetailsFragment2) {
                ((TicketDetailsFragment2) parent).updateTicket(fragment.ticketId, fragment.orgId, primaryFlag, secondaryFlag);
            }
            return;
        }
        AppUtils.showSnackbar(fragment.rootView,
                AppConstants.appContext.getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
    }

    /** A new comment on this ticket with the text as its content; isPublic is "true" or "false". */
    Comment buildComment(String text, String isPublic, int type) {
        // The text fills both content arguments. Boolean.parseBoolean returns true only for "true"
        // in any letter case, so any other isPublic value, null included, makes a private comment.
        return new Comment(0, Long.parseLong(fragment.ticketId), text, text, null, Boolean.parseBoolean(isPublic),
                null, null, null, null, null, null);
    }

    /** Posts the comment as the comment editor does; on success the ticket's conversation is reloaded. */
    void submitComment(Comment comment) {
        // The org id is parsed from the fragment; the entity id comes from the comment itself.
        CommentSubmitTask.CommentParams params = new CommentSubmitTask.CommentParams(comment,
                Long.parseLong(fragment.orgId), comment.getEntityId(), false, null);
        AppProviders.getComponent().execute(new CommentSubmitTask(), params,
                new BackgroundTask.TaskCallback<CommentSubmitTask.CommentResult>() {
                    @Override
                    public void onSuccess(CommentSubmitTask.CommentResult result) {
                        // Sets the app-wide ticket-attribute-changed flag before refreshing the
                        // list, and refreshes only if the fragment is still attached to the
                        // presenter.
                        AppUtils.setTicketAttributeChanged(true);
                        if (fragment != null) {
                            fragment.refreshList();
                        }
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        // A failure only shows a toast; the comment is not retried.
                        ToastHelper.INSTANCE.showErrorToast(R.string.error_while_posting_comment);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    /**
     * Binds a loaded ticket row or shows the empty state. With rows and a visible empty view, the
     * view fades out first and binding waits for the fade to end; otherwise it binds at once. With
     * no rows, the cursor is closed, indicators stop, isLoadComplete is set and listeners hear the
     * load finished.
     */
    void onTicketCursorLoaded(Cursor cursor) {
        if (fragment != null) {
            if (cursor != null && cursor.getCount() > 0) {
                if (fragment.emptyView.getVisibility() == View.VISIBLE) {
                    // Fade out the empty view before showing the loaded ticket
                    fragment.emptyView.animate().alpha(0.0F).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The fragment may be cleared during the fade, so it is checked again
                            // before binding.
                            if (fragment != null && fragment.emptyView != null) {
                                fragment.emptyView.setVisibility(View.GONE);
                                fragment.conversationList.setVisibility(View.VISIBLE);
                                fragment.bindTicket(cursor);
                                // Alpha is restored and the listener removed because
                                // ViewPropertyAnimator keeps its listener, and without this a
                                // later animation of the empty view would run this binding again.
                                fragment.emptyView.setAlpha(1.0F);
                                fragment.emptyView.animate().setListener(null);
                                fragment.emptyStateHelper.show(fragment.conversationList);
                            }
                        }
                    });
                    return;
                }
                fragment.bindTicket(cursor);
                return;
            }
            fragment.conversationList.clearAllViews();
            // A cursor with no rows is closed here because it will not be bound.
            if (cursor != null) {
                cursor.close();
            }
            fragment.loadingView.setVisibility(View.GONE);
            fragment.loadedCount = 0;
            if (fragment.conversationList.getChildCount() > 0) {
                fragment.conversationList.clearAllViews();
                fragment.conversationList.setVisibility(View.INVISIBLE);
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.conversationList.setVisibility(View.GONE);
            }
            fragment.showEmptyStateAnimated();
            if (fragment.swipeRefresh.isRefreshing()) {
                fragment.swipeRefresh.setRefreshing(false);
            }
            fragment.isLoadComplete = true;
            // Listeners are told loading finished even when no ticket row came back, then the
            // options menu is rebuilt.
            TicketDetailsFragment.forwardTicketLoaded(fragment, fragment.ticketId, fragment.sharedAccessDetails);
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Builds the thread popup. Spam or archived tickets use the standard menu; drafts use the
     * scheduled or draft menu; social channels get their own; others get the standard one. Spam
     * keeps only print, archived keeps pin, summarize and print, and users without reply access
     * get a rebuilt short menu. Content security, pin, lock and extensions are applied last.
     */
    void showThreadMenu(View anchor, ConversationThreadViewItem item, int count, int pinCount, int sharedCount, int leftCount) {
        PopupMenu popup = new PopupMenu(activity, ((ViewGroup) anchor).getChildAt(0));
        String currentUserName = SessionPrefs.INSTANCE.getUserAssigneeId(String.valueOf(fragment.orgId), String.valueOf(fragment.departmentId));
        int menuRes;
        if (!fragment.isSpam && !fragment.isArchived) {
            if (item.isDraft()) {
                menuRes = item.isScheduledReply() ? R.menu.conversation_threads_scheduled_menu : R.menu.conversation_threads_draft_menu;
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "FACEBOOK")) {
                menuRes = R.menu.conversation_threads_facebook_menu;
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "FACEBOOK_DM")) {
                menuRes = R.menu.conversation_threads_facebook_menu;
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "TWITTER") || AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "TWITTER_DM")) {
                menuRes = R.menu.conversation_threads_twitter_menu;
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "INSTAGRAM") || AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "INSTAGRAM_DM")) {
                menuRes = R.menu.conversation_threads_instagram_menu;
            } else {
                menuRes = R.menu.conversationview_threads_menu;
            }
        } else {
            menuRes = R.menu.conversationview_threads_menu;
        }
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        MenuItem pinItem = popup.getMenu().findItem(R.id.conversation_pin);
        MenuItem summarizeItem = popup.getMenu().findItem(R.id.summarize);
        // Every menu resource must contain summarize, because the item is used without a null
        // check.
        summarizeItem.setVisible(fragment.hasSummary);
        if (item.hasReadInfo()) {
            String readInfoTitle = anchor.getResources().getString(R.string.thread_read_info_sheet_title);
            // The read-info entry has no resource id, so the title's hashCode serves as its id.
            // Order 100 places it after the inflated items.
            popup.getMenu().add(0, readInfoTitle.hashCode(), 100, readInfoTitle);
            popup.getMenu().findItem(readInfoTitle.hashCode()).setOnMenuItemClickListener(menuItem -> onThreadMenuClick(item, menuItem));
        }
        if (fragment.isSpam) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                popup.getMenu().getItem(i).setVisible(false);
            }
            popup.getMenu().findItem(R.id.conversation_print).setVisible(true);
        } else if (fragment.isArchived) {
            for (int i = 0; i < popup.getMenu().size(); i++) {
                popup.getMenu().getItem(i).setVisible(false);
            }
            pinItem.setVisible(true);
            summarizeItem.setVisible(fragment.hasSummary);
            popup.getMenu().findItem(R.id.conversation_print).setVisible(true);
        } else {
            // For a social thread, the opposite entry of the same network is hidden: a public post
            // loses the direct-message option and a direct message loses the public reply.
            if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "FACEBOOK") && popup.getMenu().findItem(R.id.conversation_fb_message) != null) {
                popup.getMenu().findItem(R.id.conversation_fb_message).setVisible(false);
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "FACEBOOK_DM") && popup.getMenu().findItem(R.id.conversation_fb_reply) != null) {
                popup.getMenu().findItem(R.id.conversation_fb_reply).setVisible(false);
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "INSTAGRAM")) {
                MenuItem messageItem = popup.getMenu().findItem(R.id.conversation_instagram_message);
                if (messageItem != null) {
                    messageItem.setVisible(false);
                }
            } else if (AttachmentUtils.INSTANCE.areNullSafeEqual(item.getChannel(), "INSTAGRAM_DM")) {
                MenuItem replyItem = popup.getMenu().findItem(R.id.conversation_instagram_reply);
                if (replyItem != null) {
                    replyItem.setVisible(false);
                }
            }
            // Split visibility and the instant-message relabelling apply only to the standard
            // menu.
            if (menuRes == R.menu.conversationview_threads_menu) {
                popup.getMenu().findItem(R.id.conversation_split).setVisible(isSplitAllowed(item, count, pinCount, sharedCount, leftCount));
                if (item.isInstantMessage() && fragment.isConversationLoaded) {
                    popup.getMenu().findItem(R.id.conversation_reply_all).setTitle(R.string.reply_via_mail);
                    popup.getMenu().findItem(R.id.conversation_forward).setVisible(false);
                    popup.getMenu().findItem(R.id.conversation_reply).setTitle(R.string.reply_in_im);
                }
            } else if (menuRes == R.menu.conversation_threads_scheduled_menu) {
                // An inactive schedule loses edit schedule. An active one keeps it unless the
                // preferences come back null or with scheduling disabled, in which case the
                // callback hides it.
                if (!item.isScheduleReplyActive()) {
                    popup.getMenu().findItem(R.id.edit_schedule).setVisible(false);
                } else {
                    TicketUtils.fetchDepartmentPreferences(fragment.orgId, fragment.departmentId, new AbstractProgressCallback() {
                        @Override
                        public void onResult(Object result) {
                            handlePreferences((DepartmentPreferences) result);
                        }

                        private void handlePreferences(DepartmentPreferences preferences) {
                            if (preferences != null && preferences.isScheduleReplyEnabled()) {
                                return;
                            }
                            popup.getMenu().findItem(R.id.edit_schedule).setVisible(false);
                        }
                    });
                }
            }
            // Without thread reply access only a reduced set of actions is offered
            if (fragment.permissions != null
                    && !(fragment.permissions.canReply() && (!fragment.hasDepartmentOverride || fragment.sharedAccessDetails.getSendReply()))) {
                // The menu is cleared and rebuilt. Split comes first when tickets may be created
                // and split is allowed; then the shared-ticket forward and print, or draft edit,
                // discard and print, or print alone. Pin is then added, and summarize only for
                // limited access with summaries.
                popup.getMenu().clear();
                if (fragment.permissions.canCreateTickets() && menuRes == R.menu.conversationview_threads_menu && isSplitAllowed(item, count, pinCount, sharedCount, leftCount)) {
                    if (!fragment.hasDepartmentOverride || fragment.sharedAccessDetails.getSplit()) {
                        popup.getMenu().add(0, R.id.conversation_split, 0, fragment.getString(R.string.common_split_as_new_ticket));
                    }
                }
                if (fragment.hasDepartmentOverride) {
                    if (fragment.sharedAccessDetails.getForwardReply() && !fragment.permissions.isLimitedAccess() && !item.isDraft()) {
                        popup.getMenu().add(0, R.id.conversation_forward, 0,
                                fragment.getString(R.string.conversation_option_forward));
                    }
                    if (fragment.sharedAccessDetails.getPrintThread()) {
                        popup.getMenu().add(0, R.id.conversation_print, 0, fragment.getString(R.string.conversation_option_print));
                    }
                } else if (item.isDraft() && !fragment.permissions.isDraftRestricted() && !fragment.permissions.isLimitedAccess()) {
                    popup.getMenu().add(0, R.id.conversation_edit_draft, 0,
                            fragment.getString(R.string.conversation_option_edit_draft));
                    popup.getMenu().add(0, R.id.conversation_discard_draft, 1,
                            fragment.getString(R.string.conversation_option_discard_draft));
                    popup.getMenu().add(0, R.id.conversation_print, 2, fragment.getString(R.string.conversation_option_print));
                } else {
                    popup.getMenu().add(0, R.id.conversation_print, 0, fragment.getString(R.string.conversation_option_print));
                }
                // pinItem is reassigned because clear() removed the item found earlier;
                // configurePinMenuItem below must work on the live entry.
                pinItem = popup.getMenu().add(0, R.id.conversation_pin, 1, fragment.getString(R.string.common_pin));
                if (fragment.permissions.isLimitedAccess() && fragment.hasSummary) {
                    popup.getMenu().add(0, R.id.summarize, 2, fragment.getString(R.string.summarize_thread));
                }
            }
        }
        // Mask and redact are skipped for social menus and telephony threads.
        if (isNotTelephonyItem(item, menuRes)) {
            addContentSecurityMenuItems(popup);
        }
        configurePinMenuItem(item, pinItem);
        addNewFeatureBadge(pinItem);
        // Locked tickets lose reply, forward, split, draft and summarize entries, whatever the
        // branches above did.
        hideMenuItems(new int[]{R.id.conversation_reply, R.id.conversation_reply_all, R.id.conversation_forward,
                R.id.conversation_split, R.id.conversation_edit_draft, R.id.conversation_send_draft,
                R.id.summarize}, popup);
        popup.setOnMenuItemClickListener(menuItem -> onThreadMenuItemSelected(item, currentUserName, menuItem));
        // Extension entries go after the current last item's order: if it is 100, they get 101,
        // 102 and so on. Each item carries its extension in its intent, which the click handler
        // reads back.
        if (fragment.isMarketplaceEnabled && fragment.threadExtensions != null) {
            int startOrder = popup.getMenu().getItem(popup.getMenu().size() - 1).getOrder() + 1;
            for (int i = 0; i < fragment.threadExtensions.size(); i++) {
                Intent extensionData = new Intent();
                extensionData.putExtra("extension", (Parcelable) fragment.threadExtensions.get(i));
                popup.getMenu().add(0, 0, startOrder + i, ((Extensions) fragment.threadExtensions.get(i)).getWidgetName()).setIntent(extensionData)
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Extensions extension = (Extensions) menuItem.getIntent().getParcelableExtra("extension");
                        Intent extensionIntent = new Intent(fragment.getContext(), MarketplaceExtensionActivity.class);
                        extensionIntent.putExtras(buildExtraBundle());
                        extensionIntent.putExtra("THREAD_ID", item.getThreadId());
                        extensionIntent.putExtra("installationId", extension.getInstallationId());
                        extensionIntent.putExtra("title", extension.getWidgetName());
                        extensionIntent.putExtra("marketplace_position", ZDExtensionLocation.DESK_TICKET_THREAD_MORE_ACTION);
                        fragment.requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The launch is posted to the UI thread. Returning false lets the
                                // popup's own listener also receive the item, where id 0 matches
                                // no branch in onThreadMenuItemSelected.
                                fragment.startActivityForResult(extensionIntent, 272);
                                fragment.requireActivity().overridePendingTransition(R.anim.left_to_right_enter,
                                        R.anim.left_to_right_exit);
                            }
                        });
                        return false;
                    }
                });
            }
            // Both paths end with show(); the early return only keeps it from being called twice.
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * Checks whether the marketplace is enabled for the org. For tickets not shared in, it marks
     * it enabled and loads extensions for three locations in the given scope: thread more-actions
     * into threadExtensions, detail sub-tabs into subTabExtensions, and detail more-actions into
     * extensions. Each load passes whether its location is not yet downloaded. Errors change
     * nothing.
     */
    public void loadExtensions(androidx.lifecycle.LifecycleCoroutineScope owner) {
        TaskRunner.getInstance().execute(AppProviders.UseCaseProvider.createAttributeUseCase(), new MarketplaceFlagUseCase.RequestValues(fragment.orgId), new BackgroundTask.TaskCallback<MarketplaceFlagUseCase.ResponseValues>() {
            @Override
            public void onSuccess(MarketplaceFlagUseCase.ResponseValues response) {
                if (response.isEnabled() && fragment != null && fragment.sharedAccessDetails == null) {
                    fragment.isMarketplaceEnabled = true;
                    AttachmentUtils.loadDataInScope(new ListExtensionsUseCase.RequestValues(fragment.orgId, fragment.departmentId, ZDExtensionLocation.DESK_TICKET_THREAD_MORE_ACTION, MarketplaceNavigator.instance.isLocationNotDownloaded(ZDExtensionLocation.DESK_TICKET_THREAD_MORE_ACTION, fragment.departmentId, fragment.orgId)), owner, new NoOpCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleThreadActions((List) result);
                        }

                        private void handleThreadActions(List result) {
                            if (result != null && fragment != null) {
                                fragment.threadExtensions = new ArrayList(result);
                            }
                        }
                    });


                    AttachmentUtils.loadDataInScope(new ListExtensionsUseCase.RequestValues(fragment.orgId, fragment.departmentId, ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB, MarketplaceNavigator.instance.isLocationNotDownloaded(ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB, fragment.departmentId, fragment.orgId)), owner, new NoOpCallback() {
                        private void syncExtensionsSafely() {
                            if (fragment != null) fragment.syncExtensions();
                        }

                        @Override
                        public void onResult(Object result) {
                            onSubTabExtensions((List) result);
                        }

                        public void onSubTabExtensions(List result) {
                            if (result != null && fragment != null) {
                                fragment.subTabExtensions = new ArrayList(result);
                                // The sync is posted and checks the fragment again, since it may
                                // be cleared by the time it runs.
                                TaskExecutor.post(() -> syncExtensionsSafely());
                            }
                        }
                    });


                    AttachmentUtils.loadDataInScope(new ListExtensionsUseCase.RequestValues(fragment.orgId, fragment.departmentId, ZDExtensionLocation.DESK_TICKET_DETAIL_MORE_ACTION, MarketplaceNavigator.instance.isLocationNotDownloaded(ZDExtensionLocation.DESK_TICKET_DETAIL_MORE_ACTION, fragment.departmentId, fragment.orgId)), owner, new NoOpCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleMoreActions((List) result);
                        }

                        private void handleMoreActions(List result) {
                            if (result != null && fragment != null) {
                                fragment.extensions = new ArrayList(result);
                            }
                        }
                    });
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
     * Opens the single-selection lookup for departmentId with the current custom view. The result
     * returns under request code 262.
     */
    void openLookup() {
        Intent intent = new Intent(activity, SingleSelectionLookupActivity.class);
        intent.putExtra("portalid", fragment.orgId);
        intent.putExtra("departmentid", fragment.departmentId);
        intent.putExtra("CustomViewId", fragment.customViewId);
        intent.putExtra("caseid", fragment.ticketId);
        intent.putExtra("lookupName", "departmentId");
        fragment.startActivityForResult(intent, 262);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Opens the assignment screen under request code 259. When the cursor row is available, it
     * adds the current assignee id from the caseOwnerIndex column, the owner name and TEAM_ID;
     * otherwise it opens without them.
     */
    void openAssignTab() {
        Intent intent = new Intent(activity, AssignTabActivity.class);
        intent.putExtra("orgId", fragment.orgId);
        intent.putExtra("departmentId", fragment.departmentId);
        intent.putExtra("entityId", fragment.ticketId);
        intent.putExtra("module", com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        intent.putExtra("showTransitions", true);

        if (fragment.ticketCursor != null && !fragment.ticketCursor.isClosed() && fragment.ticketCursor.moveToPosition(fragment.cursorPosition)) {

            intent.putExtra("assigneeId", fragment.ticketCursor.getString(fragment.caseOwnerIndex));
            intent.putExtra("assigneeName", fragment.caseOwner);
            intent.putExtra("teamId", fragment.ticketCursor.getString(fragment.ticketCursor.getColumnIndex("TEAM_ID")));
        }

        fragment.startActivityForResult(intent, 259);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * The launch waits for the org permissions. The callback adds the article and edit permission
     * extras when present and starts the screen under request code 265, but only if the fragment
     * is still attached. Without permissions the intent starts without those two extras.
     */
    void openTicketInfo(TicketDetailsInformationActivity.Page page) {
        Intent infoIntent = new Intent(activity, TicketDetailsInformationActivity.class);
        infoIntent.putExtras(buildExtraBundle());
        infoIntent.putExtra("Page", page);
        infoIntent.putExtra("showMarketPlace", fragment.isMarketplaceEnabled && fragment.sharedAccessDetails == null);
        OrgPermissionCache.fetchPermissions(fragment.orgId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                handleInfoResult((OrgLevelPreferences) result);
            }

            private void handleInfoResult(OrgLevelPreferences orgLevel) {
                if (orgLevel != null && orgLevel.getProfilePermissions() != null) {
                    infoIntent.putExtra("hasArticlePermission", orgLevel.getProfilePermissions().hasArticlePermission(1));
                    infoIntent.putExtra("ticketDetailUpdate", orgLevel.getProfilePermissions().canEditTicket());
                }
                if (fragment != null && fragment.isAdded()) {
                    fragment.startActivityForResult(infoIntent, 265);
                    if (activity != null)
                        activity.overridePendingTransition(R.anim.slide_in_quarter_screen, 0);
                }
            }
        });

    }

    /**
     * Opens the comment screen in mode 3 with the comment, through activityLauncher rather than
     * startActivityForResult, so its result goes to that launcher's callback.
     */
    public void openViewOriginalComment(Comment comment, boolean canEdit) {
        Intent intent = new Intent(activity, AddOrEditCommentActivity.class);
        intent.putExtra("caseid", comment.getEntityId());
        intent.putExtra("portalid", Long.parseLong(fragment.orgId));
        intent.putExtra("departmentid", Long.parseLong(fragment.departmentId));
        intent.putExtra("mode", 3);
        intent.putExtra("comment", comment);
        intent.putExtra("module", com.zoho.support.base.domain.model.Module.TICKETS.name());
        intent.putExtra("isReadOnlyComment", canEdit);
        intent.putExtra("isTicketSharedFromOtherDepartment", fragment.hasDepartmentOverride);
        if (fragment.sharedAccessDetails != null) {
            intent.putExtra("hasWriteAccessForSharedTicketComment", fragment.sharedAccessDetails.canWriteComments());
        }

        fragment.activityLauncher.launch(intent);
    }

    /**
     * Drops the fragment and activity references so the presenter does not hold a destroyed
     * screen. Later callbacks then see a null fragment, which is why several of them check it.
     */
    void clearReferences() {
        fragment = null;
        activity = null;
    }

    /**
     * Must run before other methods; it stores the fragment and activity every other method uses.
     */
    void attach(Bundle savedInstanceState, TicketDetailsFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    void clearArchivedFlag() {
        fragment.conversationPresenter.clearArchivedFlag();
    }

    /**
     * Loads custom buttons first without forceRefresh, then again with forceRefresh when online.
     */
    public void reloadCustomButtons() {
        loadCustomButtons(false);
        if (AppUtils.isNetworkAvailable())
            loadCustomButtons(true);
    }

    /**
     * Fetches custom buttons for the desk.ticket.detail.moreaction location of this layout. It is
     * skipped for shared-in tickets or missing ids. Success replaces the fragment's list with a
     * copy; an error empties it and shows a generic message. Exceptions while starting the request
     * are swallowed.
     */
    private void loadCustomButtons(boolean forceRefresh) {
        try {
            if (fragment != null && fragment.orgId != null && fragment.departmentId != null && !fragment.hasDepartmentOverride) {
                UseCaseExecutor.execute(AppProviders.UseCaseProvider.createSearchFilterUseCase(), new GetCustomButtonsUseCase.ListRequestValues(forceRefresh, fragment.orgId, fragment.departmentId, "desk.ticket.detail.moreaction", com.zoho.support.coroutinebase.domain.model.Module.TICKETS.name(), fragment.layoutId), new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse error) {
                        if (fragment != null) {
                            fragment.setThreadList(new ArrayList<>());
                        }

                        AppUtils.showMessage(AppConstants.appContext, activity.getString(R.string.common_error_occurred));
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        GetCustomButtonsUseCase.ListResponseValue listResponseValue = (GetCustomButtonsUseCase.ListResponseValue) response;
                        List list = listResponseValue.getCustomButtons();
                        if (fragment != null) {
                            fragment.setThreadList(new ArrayList<>(list));
                        }
                    }
                });
            }

        } catch (Exception ignored) {

        }

    }

    /**
     * Acts only when the parent fragment is a TicketDetailsFragment2; otherwise nothing happens.
     */
    public void openAiSummaryFromParent() {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof TicketDetailsFragment2)
            ((TicketDetailsFragment2) parent).openZiaInsights();
    }

    /**
     * Loads assistant configurations for the ticket and hands the list to the fragment. ticketId
     * is parsed as a long, so a non-numeric id throws before any request. Errors are ignored, and
     * exceptions while applying the list, including a null fragment, are swallowed.
     */
    public void fetchAiConfigurations(String ticketId) {
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createPreferenceUseCase(),
                new FetchConfigurationsUseCase.FetchConfigurationsRequest(new ModuleFilter(Long.parseLong(ticketId), 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.TICKETS), false),
                new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse error) {
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        List configurationList = ((FetchConfigurationsUseCase.FetchConfigurationsResponse) response).getConfigurationList();
                        try {
                            fragment.applyAssistantFlags(configurationList);
                        } catch (Exception ignored) {

                        }
                    }
                });
    }

    /**
     * Opens tags under request code 274. isReadOnly is set when tags are blocked, when a shared-in
     * ticket lacks tag edit access, or otherwise when the ticket is locked.
     */
    void openTags() {
        Intent intent = new Intent(activity, TagsListActivity.class);
        intent.putExtra("orgId", fragment.orgId);
        intent.putExtra("departmentid", fragment.departmentId);
        intent.putExtra("entityId", fragment.ticketId);
        if (!fragment.isBlockedValue("tags")) {
            if (fragment.hasDepartmentOverride && fragment.sharedAccessDetails != null && !fragment.sharedAccessDetails.canEditTags()) {
                intent.putExtra("isReadOnly", true);
            }
            else {
                if (fragment.isLocked()) {
                    intent.putExtra("isReadOnly", true);
                }
            }
        }
        else {
            intent.putExtra("isReadOnly", true);
        }

        fragment.startActivityForResult(intent, 274);
        activity.overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
    }

    /**
     * Adds mask (order 60) and redact (order 61) entries when the fragment's content security
     * filter allows them. The star icon is tied to the CONTENT_SECURITY_OPTION_ACCESSED preference
     * that openContentSecurity sets.
     */
    private void addContentSecurityMenuItems(PopupMenu popup) {
        ContentSecurityAccess contentSecurityAccess = fragment.getContentSecurityFilter();
        if (contentSecurityAccess.getCanMask()) {
            MenuItem item = popup.getMenu().add(0, R.id.conversation_mask, 60, R.string.common_action_mask);
            AttachmentUtils.INSTANCE.addIconToMenuTitle(item, R.drawable.stars, "CONTENT_SECURITY_OPTION_ACCESSED", fragment.requireContext());
        }
        if (contentSecurityAccess.getCanRedact()) {
            MenuItem item = popup.getMenu().add(0, R.id.conversation_redact, 61, R.string.common_action_redact);
            AttachmentUtils.INSTANCE.addIconToMenuTitle(item, R.drawable.stars, "CONTENT_SECURITY_OPTION_ACCESSED", fragment.requireContext());
        }
    }

    /**
     * Records that summarize was used and opens the summary screen for this thread with type
     * THREAD. It uses startActivity, so no result comes back.
     */
    private void openSummarize(ConversationThreadViewItem itemView) {
        Analytics.track(2048);
        SessionPrefs.INSTANCE.putBoolean("SUMMARIZE_THREAD_OPTION_ACCESSED", true);
        Intent intent = new Intent(activity, GenerativeAISummaryActivity.class);
        intent.putExtra("orgId", fragment.orgId);
        intent.putExtra("departmentid", fragment.departmentId);
        intent.putExtra("entityId", fragment.ticketId);
        intent.putExtra("subEntityId", itemView.getThreadId());
        intent.putExtra("type", "THREAD");
        fragment.startActivity(intent);
    }
}
