/*
 * Runs the compose screen for ticket replies and drafts. Recipients appear as chips in three
 * flexbox layouts (to, cc, bcc). The last child of each layout is never read as a chip. When chips
 * are collapsed, the layout's tag holds them and a placeholder sits second to last.
 * loadComposeData and loadFromArguments fill the fields from a cursor or the fragment arguments,
 * then snapshot the recipient and sender strings so hasUnsavedChanges can compare against them
 * later. performSend turns getSendErrorCode into an error dialog or a send, draft or schedule
 * path, and onPositiveClick and onOptionNegative route dialog buttons by action id back into
 * performSend or a finish.
 */
package app.compose;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.FormatException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.article3.SuggestedArticle;
import app.base.ErrorResult;
import app.base.TicketData;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import app.sync5.ArticleLoader;
import app.tickets.address.AddressViewModel;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.WeakAsyncQueryHandler;

import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import ai.result.ModuleFilter;
import analytics.Analytics;
import department.DepartmentPreferences;
import entity.PortalEditions;
import progress.LoadingController;
import reply.actions.LoadPreferenceUseCase;
import reply.actions.ScheduleReplyUseCase;
import result.ActivityResultHelper;
import schedule.ReminderOption;
import usecase.ResultCallback;
import usecase.UseCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener, ActionDialogFragment.DialogActionListener,
        Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks, View.OnClickListener, MapCallback {

    /**
     * Static, so every instance shares it; while false, parseAddresses adds no addresses at all.
     */
    public static boolean SHOW_QUOTED_TEXT = true;
    int composeType;
    FlexboxLayout toChipLayout;
    /**
     * Holds a string resource id, not a count: performSend stores the progress title here before
     * showing the recipient alert, and onPositiveClick case 34 reads it back for the action bar.
     */
    private int pendingCount;
    FlexboxLayout ccChipLayout;
    /**
     * Together with isRefreshing, selects what onPositiveClick case 34 does after the recipient
     * alert; onOptionNegative case 34 clears both.
     */
    private boolean isLoading;
    FlexboxLayout bccChipLayout;
    private boolean isRefreshing;
    AutoCompleteTextView toField;
    private boolean isCcVisible;
    AutoCompleteTextView ccField;
    String ticketStatus;
    private boolean isSubmitting;
    AutoCompleteTextView bccField;
    public String caseId;
    public String orgId;
    public CustomWebView editorWebView;
    String composedBody;
    String originalBody;
    boolean isScheduleActive;
    private ProgressDialog progressDialog;
    boolean isLoadingMore;
    private DepartmentPreferences attachmentSource;
    boolean closeOnSend;
    private ActivityResultHelper generateContentLauncher;
    String fromName;
    String threadId;
    /**
     * Written asynchronously by fetchReplyStatus; keeps its previous value until that callback
     * arrives.
     */
    boolean canSendUpdateStatus;
    String draftAction;
    String departmentId;
    String attachmentRecycler;
    boolean isScheduled;
    String bccAddress;
    boolean isEditing;
    Date scheduledDate;
    DialogFragment alertDialog;
    String contactEmail;
    CardView infoCard;
    String subject;
    private AddressViewModel attachmentViewModel;
    int draftType;
    int composeMode;
    CheckBox signatureCheckBox;
    String displaySubject;
    WritingAssistanceOptionBottomSheet actionListener;
    String assistantQuery;
    NestedScrollView scrollView;
    TextView articleLinkText;
    public boolean isEditMode = false;
    ArrayList contactList;
    ArrayList ccList;
    ArrayList bccList;
    ArrayList toRecipients;
    ArrayList ccAddresses;
    ArrayList bccAddresses;
    public boolean contentLocked;
    int loaderCaseId;
    String attachmentsJson;
    String content;
    String ccJson;
    String bccJson;
    String attachmentsText;
    String originalBccText;
    boolean draftMode;
    boolean isEditMode2;
    int chipAnimationDelay;
    boolean hasPendingChanges;
    private String closedStatus;
    private boolean includeTicketStatus;
    private boolean isContentTruncated;
    private boolean isContentStoredInFile;
    private LoadingController loadingController;

    /**
     * Fills a result intent with the thread, entity and org ids, a ReminderOption carrying
     * scheduledDate and bccAddress, closedStatus and a fixed type of 1.
     */
    void putThreadExtras(Intent result) {
        result.putExtra("THREAD_ID", threadId);
        result.putExtra("entityId", caseId);
        result.putExtra("orgId", orgId);
        ReminderOption reminder = new ReminderOption(0, "", scheduledDate, 0, 0, bccAddress);
        result.putExtra("scheduleInfo", reminder);
        result.putExtra("closedStatus", closedStatus);
        result.putExtra("type", 1);
    }

    void fetchReplyStatus() {
        // Long.parseLong throws NumberFormatException if orgId is null or not numeric, before any
        // request is made.
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(orgId), 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        LoadPreferenceUseCase.PreferenceRequest request = new LoadPreferenceUseCase.PreferenceRequest(moduleFilter, "core_isTicketReplySendAndUpdateStatus");
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createLanguageUseCase(), request, new ResultCallback() {
            @Override
            public void onError(ErrorResponse errorResponse) {
                // A failed lookup is treated as the feature being off.
                canSendUpdateStatus = false;
            }

            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                LoadPreferenceUseCase.PreferenceResponse response = (LoadPreferenceUseCase.PreferenceResponse) responseValue;
                // Exact, case-sensitive match, so any value other than "ENABLED" leaves the flag
                // false.
                canSendUpdateStatus = response.getPreferenceValue().getValue().equals("ENABLED");
            }
        });
    }

    void showSendAsEmailDialog() {
        Bundle args = new Bundle();
        args.putString("dialog_builder_title", getString(R.string.send_as_email));
        args.putInt("dialog_button_count", 2);
        args.putString("positive_content", getString(R.string.submit_and_send));
        args.putString("negative_content", getString(R.string.common_cancel));
        args.putInt("dialog_from", 8);
        args.putString("dialog_content", getString(R.string.send_as_email_content));
        // Kept in alertDialog so onPositiveClick cases 1 and 6 can dismiss it later.
        alertDialog = ActionDialogFragment.newInstance(args);
        alertDialog.setCancelable(true);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    @Override
    public void onShow() {
        // Default implementation: do nothing
    }

    void showSnippetOnboarding() {
        // Show the onboarding card only once
        if (!contentLocked && !PortalEditions.instance.isFreeEdition(orgId)) {
            // The preference is set on first display, so the next call takes the GONE branch: the
            // card shows once per preference store.
            if (!AppUtils.isPrefEnabled("snippetOnboarding")) {
                infoCard.setVisibility(View.VISIBLE);
                AppUtils.setAppBoolean("snippetOnboarding", true);
                return;
            }
            infoCard.setVisibility(View.GONE);
        }
    }

    /**
     * Turns leftover typed text into a chip for the one field that has focus, checked in to, cc,
     * bcc order; empty text does nothing.
     */
    public void updateFocusedRecipient() {
        if (toField.hasFocus()) {
            if (toField.getText().length() > 0) {
                addRecipientChip(toField, toChipLayout, null, toField.getText().toString(), true);
            }
        } else if (ccField.hasFocus()) {
            if (ccField.getText().length() > 0) {
                addRecipientChip(ccField, ccChipLayout, null, ccField.getText().toString(), true);
            }
        } else if (bccField.hasFocus()) {
            if (bccField.getText().length() > 0) {
                addRecipientChip(bccField, bccChipLayout, null, bccField.getText().toString(), true);
            }
        }
    }

    public void loadComposeData(Cursor cursor) {
        // The no-data path seeds recipients from contactEmail, except when composeType is 3. It
        // records the baseline strings that hasUnsavedChanges compares against and closes the
        // cursor if there is one.
        if (cursor == null || cursor.getCount() < 1) {
            if (contactEmail != null && composeType != 3) {
                parseAddresses(contactEmail, contactList);
                addRecipientChips(toField, contactList);
                addRecipientChips(ccField, ccList);
                addRecipientChips(bccField, bccList);
            }
            ccJson = contactList.toString();
            bccJson = ccList.toString();
            originalBccText = bccList.toString();
            attachmentsText = getSenderText();
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (cursor.moveToFirst()) {
            String replyTo = cursor.getString(cursor.getColumnIndex("REPLYTO")); //No i18N
            String sendFrom = cursor.getString(cursor.getColumnIndex("SENDFROM")); //No i18N
            String to;
            // The literal string "null" counts as missing, so a row with REPLYTO "null" and
            // SENDFROM set addresses the reply to SENDFROM.
            if (replyTo != null && !"null".equals(replyTo)) {
                to = replyTo;
            } else {
                to = sendFrom;
            }
            String cc = cursor.getString(cursor.getColumnIndex("RECEPIENT_CC")); //No i18N
            String bcc = cursor.getString(cursor.getColumnIndex("RECEPIENT_BCC")); //No i18N
            String from = cursor.getString(cursor.getColumnIndex("RECEPIENT_TO")); //No i18N

            // Telephony sources that come with a url get a generated voice-message body instead of
            // the stored content.
            if ("TELEPHONY".equals(attachmentRecycler) && !TextUtils.isEmpty(getArguments().getString("url", null))) {
                composedBody = buildVoiceMessageHtml(getArguments().getString("url"), getArguments().getInt("duration"));
            } else {
                isContentTruncated = cursor.getInt(cursor.getColumnIndex("IS_CONTENT_TRUNCATED")) == 1;
                // A truncated body is read from the thread file only when the row flags it as
                // stored in a file; otherwise composedBody keeps whatever value it had.
                if (isContentTruncated) {
                    isContentStoredInFile = cursor.getInt(cursor.getColumnIndex("IS_STORED_IN_FILE")) == 1;
                    if (isContentStoredInFile) {
                        composedBody = TicketUtils.readThreadFile(threadId, caseId);
                    }
                } else {
                    composedBody = cursor.getString(cursor.getColumnIndex("CONTENT")); //No I18n
                }
            }
            // Argument order here is resolved reply address, RECEPIENT_TO, cc, bcc, then SENDFROM.
            populateFields(to, from, cc, bcc, sendFrom);
        }
        // Closes the cursor on this path too, including when moveToFirst fails.
        cursor.close();
    }

    public void slideDownView(View v) {
        // Starts one full view height above and slides into place over 500 ms; with a height of 0
        // (not yet laid out) there is no visible motion.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, -v.getHeight(), 0.0f);
        animation.setDuration(500);
        // Keeps the final transform after the animation ends.
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Default implementation: do nothing
    }


    public void slideUpView(View v) {
        // Ends one height above the resting position. The view keeps its layout bounds, since view
        // animations move only the drawing.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -v.getHeight());
        animation.setDuration(500);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Returns the same drawable instance it was given.
     */
    ChipDrawable styleChipDrawable(ChipDrawable chipDrawable) {
        chipDrawable.H1(R.color.chip_background_light);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{
                        AppUtils.getThemeColor(getContext(), R.attr.colorAccent)
                }
        );
        colorStateList.withAlpha(25);

        return chipDrawable;
    }

    void requestRatingStatus() {

        // All three ids are parsed with Long.parseLong, so a null or non-numeric threadId, orgId
        // or caseId throws here. caseId is what goes into the modified-time slot.
        TicketData data = new TicketData(Long.parseLong(threadId));
        data.setOrgId(Long.parseLong(orgId));
        data.setModifiedTime(Long.parseLong(caseId));
        data.setFlags(2);
        ScheduleReplyUseCase.ScheduleRequest request = new ScheduleReplyUseCase.ScheduleRequest(data, null, null);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createDebugUseCase(), request, new BackgroundTask.TaskCallback<ScheduleReplyUseCase.ScheduleResponse>() {
            @Override
            public void onSuccess(ScheduleReplyUseCase.ScheduleResponse result) {
                onScheduleResponse(result);
            }

            public void onScheduleResponse(ScheduleReplyUseCase.ScheduleResponse result) {
                // The only effect of the request: success sets isLoadingMore, while errors and
                // progress leave it unchanged.
                isLoadingMore = true;
            }

            @Override
            public void onError(ErrorResult errorResult) {
                // NoOp
            }

            @Override
            public void onProgress(int progress) {
                // NoOp
            }
        });
    }

    void restoreChipsFromTag(AutoCompleteTextView entryField, FlexboxLayout containerLayout) {
        List<Chip> savedChips = (List<Chip>) containerLayout.getTag();
        if (savedChips != null) {
            // Remove the view shown in place of the hidden chips
            containerLayout.removeViewAt(containerLayout.getChildCount() - 2);

            // Add stored chips in reverse order
            for (int i = savedChips.size() - 1; i >= 0; i--) {
                containerLayout.addView(savedChips.get(i), containerLayout.getChildCount() - 1);
            }

            // Restore keyboard focus
            entryField.post(() -> showFieldWithKeyboard(entryField));

            // Clear temporary storage
            containerLayout.setTag(null);
        }

        // Collect and validate all recipients
        collectRecipients();
    }

    public boolean hasUnsavedChanges() {

        // Its return value is ignored here; the comparisons below read toRecipients, ccAddresses,
        // bccAddresses and content as they are after the call.
        getSendErrorCode();

        // Each baseline captured at load time is compared with the current value; any one
        // difference, or a change in attachments, counts as unsaved.
        return !ccJson.equals(toRecipients.toString()) ||
                !bccJson.equals(ccAddresses.toString()) ||
                !attachmentsText.equals(getSenderText()) ||
                !attachmentsJson.equals(content) ||
                !originalBccText.equals(bccAddresses.toString()) ||
                hasAttachmentsChanged();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle data) {
        // The loader id is ignored; every request gets a signature loader for the current org and
        // department.
        return new SignatureLoader(getContext(), orgId, departmentId);
    }

    void fetchThreadDetails(String threadId, String orgId, boolean refresh) {
        // The parameter shadows the field: Long.valueOf(this.orgId) reads the field, while the
        // third argument is the orgId parameter.
        ArticleLoader.instance.load(Long.valueOf(this.orgId), Long.valueOf(threadId), orgId, refresh, article -> onResponseReceived(article));
    }

    public void handleCloseRequest() {
        if (isEditMode) {
            // The built intent is not used in this branch; finishCompose(false) closes directly.
            buildResultIntent();
            finishCompose(false);
        } else {
            // Marks the close as pending before asking the editor for its final content.
            isScheduled = true;
            requestFinalContent();
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            // The dialog cannot be dismissed by the user while shown; progressDialog must already
            // exist.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.common_downloading_details));
            progressDialog.show();
        } else {
            progressDialog.cancel();
        }
    }

    public void collectRecipients() {
        ArrayList allRecipients = new ArrayList<>();
        // This local shadows the toRecipients field, which this method does not touch.
        ArrayList toRecipients = collectChipTexts(toChipLayout);
        // A layout with at most one child yields null and is skipped, so an empty cc or bcc adds
        // nothing.
        if (toRecipients != null) {
            allRecipients.addAll(toRecipients);
        }
        ArrayList ccRecipients = collectChipTexts(ccChipLayout);
        if (ccRecipients != null) {
            allRecipients.addAll(ccRecipients);
        }
        ArrayList bccRecipients = collectChipTexts(bccChipLayout);
        if (bccRecipients != null) {
            allRecipients.addAll(bccRecipients);
        }
        // In edit mode, recipients are gathered but not validated or sent.
        if (!isEditMode) {
            validateAndSend(allRecipients);
        }
    }

    public String getActionName(int mode) {
        // Only 3 maps to "forward"; every other value, including 0, gives "reply".
        if (mode != 3) {
            return "reply";
        } else {
            return "forward";
        }
    }

    public void restoreForwardSubject(Loader loader, String subject) {
        // Acts only for loader id 3. The string is stored as originalBody, and displaySubject
        // becomes the rating footer, which may be null.
        if (loader.getId() == 3) {
            originalBody = subject;
            displaySubject = buildRatingFooter();
            loadFromArguments();
        }
    }

    public void loadAttachmentsAsync(SuggestedArticle article) {
        // The loading indicator is shown on the calling thread; parsing runs on the pool with a
        // list that starts empty.
        loadingController.showLoading();
        final List<String> attachmentNames = new ArrayList<>();
        TaskExecutor.executeOnPool(() -> parseAttachments(article, attachmentNames));
    }

    public ArrayList collectEmailAddresses(FlexboxLayout chipLayout) throws FormatException {
        ArrayList emailList = new ArrayList();
        // Only leading children are chips: one child (the last) is excluded normally, two while
        // collapsed chips sit in the tag. For example, 3 chips + placeholder + last child gives 5
        // children and 3 chips.
        int chipCount = chipLayout.getTag() == null ? chipLayout.getChildCount() - 1 : chipLayout.getChildCount() - 2;
        for (int j = 0; j < chipCount; j++) {
            Chip c = (Chip) chipLayout.getChildAt(j);
            // Chips with a null tag are skipped without validation.
            if (c.getTag() != null) {
                if (!AppUtils.isValidEmail(c.getTag().toString())) {
                    // The first invalid address aborts the whole collection; nothing gathered so
                    // far is returned.
                    throw new FormatException("invalid entry :::  " + c.getText().toString());
                }
                emailList.add(c.getTag().toString());
            }
        }
        List hiddenChips = (List) chipLayout.getTag();
        if (hiddenChips != null) {
            // Hidden chips are walked in reverse, matching the order restoreChipsFromTag would lay
            // them out in.
            for (int j = hiddenChips.size() - 1; j >= 0; j--) {
                Chip c = (Chip) hiddenChips.get(j);
                if (c.getTag() != null) {
                    if (!AppUtils.isValidEmail(c.getTag().toString())) {
                        throw new FormatException("invalid entry ::: " + c.getTag().toString());
                    }
                    emailList.add(c.getTag().toString());
                }
            }
        }
        return emailList;
    }

    ArrayList collectChipTags(FlexboxLayout chipLayout, int chipCount, ArrayList recipients) {
        // Child slots that are null or hold untagged chips are skipped; tags are appended to the
        // caller's list, which is returned.
        for (int i = 0; i < chipCount; i++) {
            Chip chip = (Chip) chipLayout.getChildAt(i);
            if (chip != null && chip.getTag() != null) {
                recipients.add(chip.getTag().toString());
            }
        }
        return recipients;
    }

    public void performSend(boolean asDraft, boolean isScheduling) {
        // Reset first so only the branches below that set it leave it true.
        isEditing = false;
        int sendCode = getSendErrorCode();
        switch (sendCode) {
            // Codes 1, 3, 6 and 7 show an error; only 4 continues to a send. Any other code does
            // nothing here, apart from the pending-contacts step after the switch.
            case 1:
                showErrorDialog(getString(R.string.common_error_invalid_recipient), 1);
                break;
            case 3:
                showErrorDialog(getString(R.string.common_error_to_address_cannot_be_empty), 1);
                break;
            case 4:
                int dialogTitleRes = R.string.compose_sending_mail;
                boolean hasReplyData = composeType == 4 || composeType == 7;
                boolean isReplyMode = composeType == 1 || composeType == 2 || composeType == 3;

                // For composeType 1–3, a call with asDraft false saves a draft (type 16) and
                // asDraft true uses type 0. For types 4 and 7, it updates (9) or sends (8) an
                // existing draft. Other types keep the previous draftType.
                if (isReplyMode) {
                    if (!asDraft) {
                        draftType = 16;
                        dialogTitleRes = R.string.compose_saving_draft;
                        isEditing = true;
                        draftAction = "saveDraft";
                    } else {
                        draftType = 0;
                    }
                } else if (hasReplyData) {
                    if (!asDraft) {
                        draftType = 9;
                        isEditing = true;
                        draftAction = "updateDraft";
                        if (shouldShowSignature()) {
                            dialogTitleRes = R.string.compose_saving_reply;
                        } else {
                            dialogTitleRes = R.string.compose_saving_draft;
                        }
                    } else {
                        draftType = 8;
                        isEditing = true;
                        draftAction = "sendDraft";
                    }
                }

                // Offline, only a snackbar is shown and nothing is sent or saved.
                if (!AppUtils.isNetworkConnected()) {
                    AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_no_network_connection), 0);
                } else if (composeMode == 7 && asDraft) {
                    // isRefreshing tells onPositiveClick case 34 to save the draft once the
                    // external-recipient alert is accepted.
                    if (canSendNow()) {
                        isRefreshing = true;
                        showExternalRecipientAlert();
                    } else {
                        saveDraft();
                    }
                } else if (isScheduling) {
                    isEditing = true;
                    openScheduleReply();
                } else if (!asDraft && !isCcVisible || !canSendNow()) {
                    initActionBar(getString(dialogTitleRes));
                    AppUtils.hideSoftKeyboard(AppConstants.instance, editorWebView);
                    submitMail();
                } else {
                    // The chosen title is parked so onPositiveClick case 34 can submit with it
                    // after confirmation.
                    pendingCount = dialogTitleRes;
                    showExternalRecipientAlert();
                }
                break;
            case 6:
                showSenderError();
                break;
            case 7:
                showScheduleExpiredDialog();
                break;
        }

        // Runs after every code, including the error codes, unless isEditMode2 is set.
        if (hasPendingChanges) {
            if (!isEditMode2)
                saveSecondaryContacts();
        }
    }

    public void onCancelClicked() {
        handleCloseRequest();
    }

    @Override
    public void onPrimaryActionClick() {
        Analytics.logEvent(1171);
        // The signature check picks between the final-send path and the status-send path, both
        // with false.
        if (shouldShowSignature()) {
            prepareFinalSend(false);
        } else {
            sendForStatus(false);
        }

    }

    @Override
    public void onOptionNegative(int actionId) {
        // Cases 2, 7, 8 and 18 just let the dialog close; any id not listed finishes with the
        // result intent.
        switch (actionId) {
            case 2:
            case 7:
            case 8:
            case 18:
                return;

            case 17:
                Analytics.logEvent(1140);
                // The schedule is cleared, then the send is redone on the scheduling path
                // (isScheduling true).
                clearScheduledDate();
                performSend(false, true);
                return;

            case 34:
                // Resets every flag the alert path relied on, so the next send decides afresh.
                isLoading = false;
                isRefreshing = false;
                includeTicketStatus = false;
                ticketStatus = null;
                isCcVisible = false;
                draftMode = false;
                return;

            default:
                finishWithResult(buildResultIntent());
                break;
        }
    }

    Chip createRecipientChip(String displayName, Chip chip) {
        ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(),
                R.xml.chip);
        chipDrawable.H1(R.color.chip_background_light);

        // The tag is what the collect methods send. An email chip stores its address. Other chips
        // get an empty string rather than null, because collectChipTexts calls toString on tags
        // without a null check.
        if (AppUtils.isValidEmail(displayName)) {
            // Load circular avatar using utility
            Bitmap avatar = ImageUtility.INSTANCE.toCircularBitmap(
                    ImageUtility.INSTANCE.createDefaultAvatar(displayName, displayName)
            );
            chipDrawable.M1(new BitmapDrawable(getContext().getResources(), avatar));
            chip.setTag(displayName);
        } else {
            // Non-email chips don't store data
            chip.setTag("");
        }

        chip.setChipDrawable(chipDrawable);
        chip.setText(displayName);
        // No close icon, so the chip cannot be removed through its own icon.
        chip.setCloseIcon(null);

        return chip;
    }

    ArrayList collectChipTexts(FlexboxLayout chipLayout) {
        // null rather than an empty list when the layout is missing or holds only its last child.
        if (chipLayout == null || chipLayout.getChildCount() <= 1) {
            return null;
        }

        List hiddenChips = (List) chipLayout.getTag();
        if (hiddenChips != null) {
            // When chips are hidden, they're stored in tag
            ArrayList chipTexts = new ArrayList<>();
            // Visible chips come first, then hidden ones in stored order, unlike
            // collectEmailAddresses, which reverses them. Nothing is validated here.
            chipTexts = collectChipTags(chipLayout, chipLayout.getChildCount() - 2, chipTexts);
            for (int i = 0; i < hiddenChips.size(); i++) {
                chipTexts.add(((Chip) hiddenChips.get(i)).getTag().toString());
            }
            return chipTexts;
        }

        ArrayList chipTexts = new ArrayList<>();
        for (int i = 0; i < chipLayout.getChildCount() - 1; i++) {
            chipTexts.add(((Chip) chipLayout.getChildAt(i)).getTag().toString());
        }
        return chipTexts;
    }

    /**
     * Synchronized on the fragment, so concurrent calls append to out one at a time.
     */
    public synchronized void parseAddresses(String addressString, ArrayList out) {
        if (addressString == null || addressString.equals("")) { //No i18N
            return;
        }
        addressString = addressString.replace("&lt;", "<").replace("&gt;", ">");
        String[] linkGrps = addressString.split(",");

        for (String link : linkGrps) {
            link = link.trim();
            String str = AppUtils.extractEmail(link);
            // Empty extractions and addresses already in out are dropped, so two entries that
            // extract to the same address add it once.
            if (str.length() > 0 && !out.contains(str) && SHOW_QUOTED_TEXT) {
                out.add(str);
            }
        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        switch (actionId) {
            // Plain acknowledgement dialogs close the stored alert, if any.
            case 1:
            case 6:
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                return;

            case 5:
                Analytics.logEvent(357);
                performSend(false, false);
                return;

            case 7:
                buildResultIntent();
                finishCompose(true);
                return;

            case 8:
                submitTicketUpdate();
                return;

            case 17:
                // The event id depends on closeOnSend; the schedule is cleared and the send is
                // redone with asDraft true.
                Analytics.logEvent(closeOnSend ? 1142 : 1141);
                clearScheduledDate();
                performSend(true, false);
                return;

            case 18:
                Analytics.logEvent(1144);
                // Sets the refresh flag on the intent returned by buildResultIntent before
                // closing.
                buildResultIntent().putExtra("isRefreshNeeded", true);
                finishCompose(false);
                return;

            case 33:
                Intent intent = new Intent();
                intent.putExtra("isRefreshNeeded", true);
                // -1 is Activity.RESULT_OK; this result carries only the refresh flag.
                requireActivity().setResult(-1, intent);
                finishCompose(false);
                return;

            case 34:
                // Resolves the alert shown by performSend: a pending draft save first, then a
                // pending send-as-email prompt (marking isSubmitting), otherwise the parked
                // submit.
                if (isRefreshing) {
                    isRefreshing = false;
                    saveDraft();
                } else if (isLoading) {
                    isLoading = false;
                    isSubmitting = true;
                    showSendAsEmailDialog();
                } else {
                    initActionBar(getString(pendingCount));
                    AppUtils.hideSoftKeyboard(AppConstants.instance, editorWebView);
                    submitMail();
                }
                return;

            case 998:
            case 999:
                // Ids 998 and 999 are forwarded to the hosting activity only when it is a
                // BaseToolbarActivity; otherwise they are ignored.
                if (getActivity() instanceof BaseToolbarActivity) {
                    ((BaseToolbarActivity) getActivity()).onPositiveClick(actionId);
                }
                return;

            default:
                performSend(false, false);
        }
    }

    @Override
    public void onResult(HashMap destinationMap) {

        // Opens content generation in writing-assistance mode for email, passing the saved query
        // and the selected map as "include"; generateContentLauncher must already be set up.
        Intent intent = new Intent(requireContext(), GenerateContentActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("departmentid", departmentId);
        intent.putExtra("entityId", caseId);
        intent.putExtra("format", "email");
        intent.putExtra("mode", "WRITING_ASSISTANCE");
        intent.putExtra("query", assistantQuery);
        intent.putExtra("include", destinationMap);
        generateContentLauncher.launch(intent);

    }

    public void refreshAttachments(boolean forceRefresh, boolean clearFirst) {
        // Clearing uses 0 as the second bound; otherwise getResolvedId is parsed, so a non-numeric
        // id throws.
        if (clearFirst) {
            attachmentViewModel.setTimeRange(Long.parseLong(orgId), 0L);
        } else {
            attachmentViewModel.setTimeRange(Long.parseLong(orgId), Long.parseLong(getResolvedId()));
        }

        // forceRefresh chooses refresh over load on the same view model.
        if (forceRefresh) {
            attachmentViewModel.refresh();
        } else {
            attachmentViewModel.load();
        }
    }

    public void loadFromArguments() {

        Bundle args = getArguments();
        // Editing with composeMode 7 takes everything from the arguments. From is passed as both
        // the first and the last argument of populateFields.
        if (args != null && composeMode == 7 && isEditMode2) {
            populateFromArguments();
            String from = getArguments().getString("fromEmailAddress"); //No I18N
            String to = getArguments().getString("to");  //No I18N
            String cc = getArguments().getString("cc");  //No I18N
            String bcc = getArguments().getString("bcc");  //No I18N
            composedBody = getArguments().getString("content");
            // Telephony with a url overrides the argument content with a voice-message body.
            if ("TELEPHONY".equals(attachmentRecycler) && !TextUtils.isEmpty(getArguments().getString("url", null))) {
                composedBody = buildVoiceMessageHtml(getArguments().getString("url"), getArguments().getInt("duration"));
            }
            populateFields(from, to, cc, bcc, from);
        } else if (threadId != null) {
            loadAttachments();
        } else {
            // Unlike the empty-cursor path of loadComposeData, bcc is not seeded from bccList
            // here.
            if (contactEmail != null && composeType != 3) {
                parseAddresses(contactEmail, contactList);
                addRecipientChips(toField, contactList);
                addRecipientChips(ccField, ccList);
            }
            // Baselines are taken before arguments, signature and cc sender are applied, so
            // hasUnsavedChanges measures against the state before those steps.
            ccJson = contactList.toString();
            bccJson = ccList.toString();
            originalBccText = bccList.toString();
            attachmentsText = getSenderText();
            populateFromArguments();
            applySignature();
            addSenderToCc();
            loadContactDetails();
        }
    }

    public String buildRatingFooter() {

        // Returns footer HTML only when the preference exists and is enabled; otherwise null,
        // which callers such as restoreForwardSubject store as is.
        if (attachmentSource != null && attachmentSource.isEnabled()) {
            return "<div title=\"link:::\"></div><a \"><font color=\"#2084F3\">" + AppConstants.instance.getResources().getString(R.string.compose_happiness_rating) + " </font></a><div title=\"link:::\"></div><br>";
        } else {
            return null;
        }
    }

}
