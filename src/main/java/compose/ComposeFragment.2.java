package compose;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.provider.BackgroundTask;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import usecase.UseCaseHandler;
import app.base.ErrorResult;
import app.base.TicketData;
import app.core3.WafManager;
import picklist.viewmodel.SetSelectionViewModel;
import app.attachment3.FileTypeRestriction;
import app.article3.SuggestedArticle;
import app.model5.RecordModel;
import app.listener.SelectionSheetBinder;
import app.ticket.timeline.TicketListViewModel;
import analytics.Analytics;
import connectivity.NetworkUtils;
import permissions.AccessContext;
import editor.KeyboardHelper;
import payload.crypt.EncryptedData;
import organization.PortalCache;
import requests.BaseRequest;
import requests.VolleyQueueHolder;
import selection.sheet.SelectionBottomSheet2;
import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import emailtemplates.usecase.CreateTemplateUseCase;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.provider.SupportContract;
import com.zoho.support.threads.views.ScheduleReplyActivity;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.EmailRecipientUtils;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.RuleValidator;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.view.VTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Unit;
import org.json.JSONObject;

public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener, ActionDialogFragment.DialogActionListener, Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks, View.OnClickListener, MapCallback {
    /**
     * Static, so changing it affects every instance; when false, populateFields adds neither the
     * quoted body nor the signature.
     */
    public static boolean SHOW_QUOTED_TEXT = true;
    FileTypeRestriction attachmentHelper;
    int composeType;
    FlexboxLayout ccChipLayout;
    AutoCompleteTextView toField, ccField;
    private boolean isSubmitting;
    AutoCompleteTextView bccField;
    View rootView;
    public String caseId;
    public String orgId;
    public CustomWebView editorWebView;
    String composedBody;
    boolean updateTicketStatus;
    FrameLayout chipContainer;
    boolean isBodyEmpty;
    String subject;
    boolean disableStatusChange;
    String threadId;
    String threadStatus;
    String departmentId;
    String scheduleDateTime;
    String draftDateText;
    boolean isForward;
    String bccAddress;
    c_2 actionBarHelper;
    String contactEmail;
    String emailType;
    private KeyboardHelper composeViewModel;
    private SetSelectionViewModel selectionViewModel;
    String sourceDepartmentId;
    int draftType;
    int composeMode;
    VTextView fromAddressView;
    View bannerContainer;
    CheckBox signatureCheckBox;
    String departmentName;
    WritingAssistanceOptionBottomSheet actionListener;
    NestedScrollView scrollView;
    private AttachmentGridAdapter attachmentAdapter;
    private String closeStatusText;
    private RecyclerView attachmentList;
    TextView articleLinkText;
    ArrayList contactList, ccList, bccList;
    ArrayList toRecipients, ccAddresses, bccAddresses;
    ArrayList bccRecipients;
    HashMap secondaryContacts;
    public boolean closeOnSend;
    int LOADER_USER;
    String displaySubject, content;
    String ccJson, bccJson, attachmentsText, originalBccText;
    boolean isEditMode2;
    int chipAnimationDelay;
    boolean hasSuggestion;
    PopupWindow suggestionPopup;
    private AccessContext attachmentListener2;
    private String closedStatus;
    PortalCache localizedStrings;
    String quotedText;

    /**
     * Defers the query to a later message on the looper of the thread that runs this.
     */
    private void postLoadThread() {
        new Handler().post(this::queryThreads);
    }

    /**
     * Clears scheduling and per-send flags, then asks the editor script for the final body; the
     * content is not returned here.
     */
    private void fetchFinalContent() {
        clearScheduledDate();
        isBodyEmpty = true;
        isForward = false;
        isSubmitting = false;
        editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
    }

    /**
     * Returns a BitmapDrawable's own bitmap rather than a copy, so callers must not recycle it.
     * Returns null when there is no drawable or drawing fails.
     */
    private Bitmap drawableToBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Drawables such as ColorDrawable report -1 for intrinsic size, and createBitmap
            // throws on zero or negative sizes, so a 40dp square is used instead.
            if (width <= 0 || height <= 0) {
                width = AppUtils.dpToPx(40.0F); // fallback size
                height = width;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private void loadThreadContent(Request.Priority priority) {
        if (AppUtils.isNetworkConnected()) {
            final String url = ZSupportAPICallHandler.getApiUrl(375);
            final Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("orgId", orgId)
                    .appendQueryParameter("entityId", caseId)
                    .appendQueryParameter("needPublic", "true")
                    .appendQueryParameter("excludeInlineImageFlag", "true").build();

            final String toStr = uri.toString();

            // The same org and entity ids go with the request and to restoreState, so the response
            // handler knows which ticket it belongs to.
            final Bundle responseParams = new Bundle();
            responseParams.putString("orgId", orgId);
            responseParams.putString("entityId", caseId);

            final WafManager wafManager = WafManager.INSTANCE;
            // When encryption yields data, the encrypted query is appended to the bare URL and the
            // plain query is not sent; a null result falls back to the plain URL.
            final EncryptedData encryptedData = wafManager.requestEncrypted(uri.getQuery(), orgId);
            final String urlToSend = encryptedData != null ? wafManager.appendQueryParams(url, encryptedData) : toStr;

            BaseRequest compose = new FeatureFlagRequest(ComposeFragment.this, Request.Method.POST,
                    urlToSend,
                    (Response.Listener<Bundle>) response -> restoreState(responseParams, response),
                    ComposeFragment.this::onDraftError,
                    "thread_content", responseParams, encryptedData, priority);

            RequestQueue volleyQueue = VolleyQueueHolder.getInstance().getRequestQueue();
            // Tagging with the fragment lets every request it queued be cancelled together through
            // RequestQueue.cancelAll.
            compose.setTag(ComposeFragment.this);
            TaskExecutor.post(() -> new Handler().post(() -> volleyQueue.add(compose)));
        } else {
            // Offline, the thread is read from the local provider instead, and a snackbar reports
            // the missing connection.
            TaskExecutor.post(this::postLoadThread);
            AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_no_network_connection), 0);
        }
    }

    private void handleRecipientAction() {
        switch (getSendErrorCode()) {
            case 1:
                showErrorDialog(getString(R.string.common_error_invalid_recipient), 1);
                break;
            case 6:
                showSenderError();
                break;
            case 3:
                showErrorDialog(getString(R.string.common_error_to_address_cannot_be_empty), 1);
                break;
            case 4:
                // Long.parseLong throws NumberFormatException when caseId, orgId or departmentId
                // is null or not numeric.
                TicketData ticketData = new TicketData(Long.parseLong(caseId));
                ticketData.setOrgId(Long.parseLong(orgId));
                ticketData.setCreatedTime(Long.parseLong(departmentId));
                ticketData.setTicketId(Long.parseLong(caseId));
                ticketData.setLayoutName(closeStatusText);
                ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);

                TicketListViewModel ticketListViewModel = new ViewModelProvider(requireActivity()).get(TicketListViewModel.class);
                ticketListViewModel.setup(ticketData, null, localizedStrings);

                SelectionBottomSheet2 dialog = SelectionBottomSheet2.Companion.newInstance(getResources().getString(R.string.common_send_and_update_status), "compose_status_picker", ticketListViewModel, null, closeStatusText);

                dialog.show(getParentFragmentManager(), "StatusSelectionBottomSheet");

                // The key here must match the "compose_status_picker" key given to newInstance
                // above, or the chosen status never reaches handleSelection.
                SelectionSheetBinder.observe(getViewLifecycleOwner(), selectionViewModel, "compose_status_picker", this::handleSelection);
                break;
        }

    }

    private void showFieldWithKeyboard(AutoCompleteTextView field) {
        field.setVisibility(View.VISIBLE);
        field.requestFocusFromTouch();
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(field, 0);
    }

    /**
     * A source department, when set, takes precedence over the current department.
     */
    private String getResolvedId() {
        return sourceDepartmentId != null ? sourceDepartmentId : departmentId;
    }

    private void handleResponse(SuggestedArticle suggestedArticle) {
        setSending(false);
        if (suggestedArticle.getAttachmentCount() > 0) {
            loadSuggestedAttachments(suggestedArticle);
        }
        insertTextAtCursor(suggestedArticle.getAnswer());

    }

    private void updateStatus(String status, String threadId) {

        // Long.parseLong throws NumberFormatException when threadId, departmentId or orgId is null
        // or not numeric.
        TicketData ticketData = new TicketData(Long.parseLong(threadId));
        ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setLayoutName(threadId);
        ticketData.setRecordId(Long.parseLong(threadId));
        ticketData.setOrgId(Long.parseLong(orgId));


        // On success only the status text is updated; the second callback opens the intermediary
        // form for the same thread and status.
        RuleValidator.saveWithoutDialog(ticketData, "status", status, () -> setStatusText(status), caseId, rootView, getContext(), () -> openIntermediaryForm(threadId, status));
    }


    private String getSenderText() {
        return fromAddressView.getText().toString();
    }

    /**
     * Hops to the UI thread because the callback may arrive on another thread; requireActivity
     * throws IllegalStateException if the fragment has been detached by then.
     */
    private Unit onResponseReceived(SuggestedArticle suggestedArticle) {
        requireActivity().runOnUiThread(() -> handleResponse(suggestedArticle));
        return null;
    }

    /**
     * Cc and Bcc are sent only when non-empty, threadId only for draft types 8 and 9, and
     * ticketStatus only when a status update was requested.
     */
    private HashMap buildRequestParams() {
        HashMap params = new HashMap();
        params.put("orgId", orgId);
        params.put("entityId", caseId);
        params.put("channel", "email");
        params.put("fromAddress", getSenderText());
        params.put("accFrom", "android");
        params.put("isPrivate", String.valueOf(composeViewModel.isPrivate()));
        params.put("toAddress", AppUtils.joinWithCommas(toRecipients));

        if (ccAddresses.size() != 0) {
            params.put("ccAddress", AppUtils.joinWithCommas(ccAddresses));
        }
        if (bccAddresses.size() != 0) {
            params.put("bccAddress", AppUtils.joinWithCommas(bccAddresses));
        }
        params.put("content", content);

        // No attachments send an empty string; ids [11, 12] send "11,12".
        params.put("attachmentIds", attachmentAdapter.getAttachmentIds() == null ? "" : AttachmentUtils.instance.joinWithDelimiter(attachmentAdapter.getAttachmentIds(), ","));

        if (draftType == 8 || draftType == 9) {
            params.put("threadId", threadId);
        } else if (draftType == 16) {
            params.put("isForward", (composeType == 3) ? "true" : "false");
            // inReplyToThreadId is left out when there is no thread id.
            if (!TextUtils.isEmpty(threadId)) params.put("inReplyToThreadId", threadId);
        }
        if (updateTicketStatus) {
            params.put("ticketStatus", closedStatus);
        }
        return params;
    }


    /**
     * A secondary contact in the Cc row needs confirmation before removal; any other chip is
     * animated out straight away. Chips without a tag are ignored.
     */
    private void onRecipientChipClicked(Chip chip, ViewGroup layout, View mainLayout) {
        if (chip != null && chip.getTag() != null) {
            if (secondaryContacts.containsKey(chip.getTag().toString()) && layout == ccChipLayout) {
                showRemoveChipDialog(chip, layout, chipContainer);
            } else if (layout != null) {
                chipContainer.setVisibility(View.GONE);
                animateChipRemoval(chipAnimationDelay, (FlexboxLayout) layout, chip);
            }
            suggestionPopup.dismiss();
        }
    }

    private void openScheduleReply() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ScheduleReplyActivity.class);
            intent.putExtra("orgId", orgId);
            intent.putExtra("entityId", caseId);
            intent.putExtra("THREAD_ID", threadId);
            intent.putExtra("hidePrivateSelection", composeViewModel.isPrivateSelectionHidden());
            intent.putExtra("isPrivateThreadEnabled", hasSuggestion);
            intent.putExtra("isPrivate", composeViewModel.isPrivate());
            // Status change is disabled by the flag or when the access context forbids it; with no
            // access context only the flag counts.
            intent.putExtra("disableStatusChange", disableStatusChange || (attachmentListener2 != null && !attachmentListener2.isStatusChangeAllowed()));
            intent.putExtra("sendReply", getSecondaryContacts());
            intent.putExtra("actionType", draftType);
            intent.putExtra("scheduleDateTimeInUTC", draftDateText);
            intent.putExtra("scheduleDateTime", scheduleDateTime);
            intent.putExtra("scheduleTimeZone", bccAddress);
            intent.putExtra("closedStatus", closedStatus);
            intent.putExtra("showExternalRecipientAlert", hasExternalRecipients());
            // The result comes back to onActivityResult under request code 261.
            startActivityForResult(intent, 261);
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * Acts on ACTION_DOWN only, so a press runs once rather than again on release; returning false
     * lets the field still process the delete.
     */
    private boolean onBackspaceKey(View view, int id, KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                ev.getAction() == KeyEvent.ACTION_DOWN) {
            commitFocusedField();
        }
        return false;
    }

    /**
     * LOADER_USER is the token that identifies this query when its result returns to the listener.
     */
    private void queryThreads() {
        WeakAsyncQueryHandler mQueryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
        mQueryHandler.queryUri(LOADER_USER, SupportContract.SupportSingleThreadInfoColumns.CONTENT_URI,
                null, "THREADID = ? AND RECORDID = ? ", new String[]{threadId, caseId}, null);
    }

    /**
     * The event is null for plain IME actions, so Done is checked by action id; returning false
     * keeps the default handling.
     */
    private boolean onEditorAction(TextView view, int id, KeyEvent ev) {
        if ((ev != null && (ev.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || id == EditorInfo.IME_ACTION_DONE) {
            updateFocusedRecipient();
        }
        return false;
    }

    private int getErrorStringRes(ErrorResult error) {
        if (ErrorCode.FORBIDDEN.equals(error.errorCode)) {
            return R.string.common_unauthorised;
        } else if (ErrorCode.UNPROCESSABLE_ENTITY.equals(error.errorCode) && "This action cannot be performed on a locked ticket".equals(error.message)) {
            return R.string.reply_compose_restriction;
        }
        return R.string.common_error_while_sending_email;
    }

    private void onSuggestionSelected(final AutoCompleteTextView field, final FlexboxLayout layout, AdapterView<?> parent, View view, int index, long id) {
        addRecipientChip(field, layout, view, null, true);
    }

    /**
     * Which list becomes the suggestion and which fills To depends on the thread direction: for
     * outgoing or forwarded threads primaryList is the suggestion and secondaryList fills To, and
     * for incoming ones the roles swap.
     */
    private void populateFields(String primaryList, String secondaryList, String tertiaryList, String quaternaryList, String multiValueString) {
        switch (composeType) {
            case 1, 2 -> {
                if (AppUtils.containsAllWords(threadStatus, "Out Going Message") || AppUtils.containsAllWords(threadStatus, "Forward Message")) {
                    showSuggestion(primaryList);
                    populateRecipients(secondaryList, contactList);
                } else if (AppUtils.containsAllWords(threadStatus, "Incoming Message") || AppUtils.containsAllWords(threadStatus, "Survey Thread") ||
                        AppUtils.containsAllWords(threadStatus, "Incoming Offline Chat") || AppUtils.containsAllWords(threadStatus, "Incoming chat") ||
                        AppUtils.containsAllWords(threadStatus, "Forum Incoming")) {
                    showSuggestion(secondaryList);
                    populateRecipients(primaryList, contactList);
                    if (composeType == 2) {
                        populateRecipients(secondaryList, ccList);
                        // ArrayList.remove(Object) drops only the first entry equal to the sender
                        // text, so a second copy of that address stays in Cc.
                        ccList.remove(getSenderText());
                    }
                } else if ("Case Description".equals(threadStatus)) {
                    showSuggestion(null);
                    if (primaryList != null) {
                        populateRecipients(primaryList, contactList);
                    } else if (contactEmail != null) {
                        populateRecipients(contactEmail, contactList);
                    }
                } else {
                    showSuggestion(null);
                    populateRecipients(secondaryList, contactList);
                }
                if (composeType == 2) {
                    populateRecipients(tertiaryList, ccList);
                }
                // This runs after the direction branch above, adding to the same lists rather than
                // replacing what that branch filled.
                if (composeMode == 7) {
                    showSuggestion(primaryList);
                    if (isEditMode2)
                        populateRecipients(secondaryList, contactList);
                    populateRecipients(tertiaryList, ccList);
                    populateRecipients(quaternaryList, bccList);
                    if (bccList.size() > 0) {
                        addRecipientChips(bccField, bccList);
                    }
                }

            }
            case 3 -> {
                if (AppUtils.containsAllWords(threadStatus, "Out Going Message") || AppUtils.containsAllWords(threadStatus, "Forward Message")) {
                    showSuggestion(primaryList);
                } else if (AppUtils.containsAllWords(threadStatus, "Incoming Message") || AppUtils.containsAllWords(threadStatus, "Survey Thread") ||
                        AppUtils.containsAllWords(threadStatus, "Incoming chat") || AppUtils.containsAllWords(threadStatus, "Incoming Offline Chat") ||
                        AppUtils.containsAllWords(threadStatus, "Forum Incoming")) {
                    showSuggestion(secondaryList);
                } else {
                    showSuggestion(null);
                }
            }
            case 4, 7 -> {
                showSuggestion(primaryList);
                populateRecipients(tertiaryList, ccList);
                populateRecipients(secondaryList, contactList);
                populateRecipients(quaternaryList, bccList);
                if (bccList.size() > 0) {
                    addRecipientChips(bccField, bccList);
                }
            }
        }

        // Snapshots of the lists and sender as first populated, taken before any chips are added
        // or the user edits anything.
        ccJson = contactList.toString();
        bccJson = ccList.toString();
        originalBccText = bccList.toString();
        attachmentsText = getSenderText();
        addRecipientChips(toField, contactList);
        addRecipientChips(ccField, ccList);
        if (!isEditMode2)
            addSenderToCc();
        loadContactDetails();

        if (SHOW_QUOTED_TEXT) {
            if (composedBody != null) {
                if (threadStatus != null && !threadStatus.toLowerCase(Locale.US).contains("draft") && !isEditMode2) {
                    quotedText = "";

                    // The header is dropped when the value is empty or the literal text "null",
                    // leaving a quote block with no "on ... wrote" line.
                    if (!TextUtils.isEmpty(multiValueString) && !"null".equals(multiValueString)) {

                        quotedText = getResources().getString(R.string.tickets_on_wrote,
                                DateTimeUtil.formatGmt(emailType, "EEE, dd MMM yyyy HH:mm:ss Z"),
                                multiValueString
                        );
                    }

                    // Only the header line is HTML-escaped; composedBody is already HTML and is
                    // wrapped as-is inside the blockquote.
                    composedBody = "<blockquote style=\"border-left: 1px solid #BFBFBF;padding-left: 6px; margin-left: 10px;\"><meta> <div>"
                            + Html.escapeHtml(quotedText) + "<br/></div><br> " + composedBody + "</blockquote> ";
                }
                // JSONObject.quote turns the body into a quoted JavaScript string literal with
                // quotes and newlines escaped; threadId and the host URL are spliced into the
                // script as written.
                editorWebView.runScript("javascript:setMessage(" + JSONObject.quote(composedBody) + "," + isEditMode2 + ",'" + "visitorIcon_" + threadId + "'," + "'" + "hiddenVisitorDiv_" + threadId + "'" + " , '" + ZSupportAPICallHandler.getDeskHostUrl(getContext()) + "')");
            }

            if (!isEditMode2)
                applySignature();
        }
        attachmentList.setVisibility(View.VISIBLE);
    }

    private void showFieldWithFocus(AutoCompleteTextView field) {
        field.setVisibility(View.VISIBLE);
        field.requestFocusFromTouch();
        // Puts the cursor after any existing text so typing appends.
        if (field.getText().length() > 0) {
            field.setSelection(field.getText().length());
        }

        InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(field, 0);
    }

    /**
     * Skipped once detached or after state is saved, so the view model is never changed after
     * onSaveInstanceState.
     */
    private void applyPrivacy(boolean isPrivate) {
        if (isAdded() && !isStateSaved()) {
            composeViewModel.setPrivate(isPrivate);


            composeViewModel.setPendingUpdate(false);
            composeViewModel.updatePrivacyState(true, false);
        }
    }

    /**
     * Posting waits until the field has been laid out before focusing it and showing the keyboard.
     */
    private void postFocusField(AutoCompleteTextView field, View row) {
        field.post(() -> showFieldWithFocus(field));
    }

    private void openAttachmentPicker() {
        Analytics.trackEvent(1168);

        if (!NetworkUtils.isConnected()) {
            AttachmentUtils.instance.showErrorToast(R.string.common_no_network_connection);
            return;
        }

        int filesSelected = attachmentAdapter.getAttachmentIds() == null ? 0 : attachmentAdapter.getAttachmentIds().size();

        if (10 == filesSelected) {
            AttachmentUtils.instance.showToast(getString(R.string.common_file_size_exceed_limit, 10));
            return;
        }
        // Example: with 3 files attached the chooser allows 10 - 3 = 7 more.
        int remainingFiles = 10 - (attachmentAdapter.getAttachmentIds() != null ? attachmentAdapter.getAttachmentIds().size() : 0);
        AttachmentUtils.instance.openFileChooserDialog(getChildFragmentManager(), remainingFiles, 20480000L, getActivity());
    }

    /**
     * Without Bcc recipients an empty set is returned and no domains are collected.
     */
    private Set getSelectedRecipients() {
        return bccRecipients != null && !bccRecipients.isEmpty() ? EmailRecipientUtils.collectDomains(bccRecipients, contactEmail) : Collections.emptySet();
    }

    /**
     * Unchecking collapses the chips; checking rebuilds them from the field's tag.
     */
    private void onRecipientToggled(AutoCompleteTextView field, FlexboxLayout layout, View row, boolean checked) {
        if (!checked) {
            collapseChips(field, layout);
            return;
        }
        restoreChipsFromTag(field, layout);
    }

    /**
     * Restricted entries are gathered first and removed in a second loop, because removing from
     * the list while iterating it would throw ConcurrentModificationException. Each blocked domain
     * is listed once, in first-seen order, and the dialog appears only when at least one was
     * found.
     */
    private void removeDuplicateContacts(List contacts) {
        Set invalid = new HashSet<>();
        List blocked = new ArrayList<>();

        for (RecordModel contacDetails : (List<RecordModel>) contacts) {
            String emailId = contacDetails.details.getSummary();
            String domain = attachmentHelper.getFileExtension(emailId).toLowerCase();
            if (attachmentHelper.isRestricted(domain)) {
                if (!blocked.contains(domain)) {
                    blocked.add(domain);
                }
                invalid.add(contacDetails);
            }
        }
        for (RecordModel email : (Set<RecordModel>) invalid) {
            contacts.remove(email);
        }
        if (!(blocked.isEmpty()))
            attachmentHelper.showDialog(blocked, getChildFragmentManager());
    }

    /**
     * draftDateText is parsed as a UTC timestamp in ISO form; discard cancels the schedule and
     * edit goes through the save-draft path.
     */
    private void showScheduleBanner() {

        bannerContainer.findViewById(R.id.schedule_banner).setVisibility(View.VISIBLE);
        TextView infoText = (TextView) bannerContainer.findViewById(R.id.schedule_info_text);
        infoText.setText(getString(R.string.common_schedule_banner_msg, DateTimeUtil.formatShortRelative(draftDateText, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        infoText.requestFocus();
        bannerContainer.findViewById(R.id.discard_schedule).setOnClickListener(view -> onCancelClick(view));
        bannerContainer.findViewById(R.id.edit_schedule).setOnClickListener(view -> onSaveDraftClick(view));
    }

    private void showTemplateDownloading() {
        initActionBar(getString(R.string.downloading_template));
    }

    /**
     * Success refreshes with the returned template id; both success and error dismiss the helper,
     * and errors show nothing to the user.
     */
    private void requestOrgContacts() {
        CreateTemplateUseCase.CreateTemplateRequestValues requestValues = new CreateTemplateUseCase.CreateTemplateRequestValues(departmentId, orgId);
        UseCaseHandler useCase = UseCaseHandler.getInstance();
        useCase.execute(UseCaseHandler.UseCaseProvider.createNoticeUseCase(), requestValues, new BackgroundTask.TaskCallback<CreateTemplateUseCase.CreateTemplateResponseValue>() {
            @Override
            public void onProgress(int current) {
            }

            @Override
            public void onSuccess(CreateTemplateUseCase.CreateTemplateResponseValue values) {
                refreshThread(values.getTemplateId());
                actionBarHelper.dismiss();

            }

            @Override
            public void onError(ErrorResult error) {
                String message = error.message;
                actionBarHelper.dismiss();
            }
        });
    }

}
