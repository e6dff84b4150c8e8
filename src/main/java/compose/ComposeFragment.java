package compose;

import android.content.ClipData;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tickets.address.AddressViewModel;
import media.AgentCache;
import analytics.Analytics;
import app.article3.SuggestedArticle;
import assistant.WritingAssistanceBottomSheet;
import assistant.WritingAssistanceListener;
import app.base.ErrorResult;
import app.base.TicketData;
import app.colors.TagColors;
import contacts.SecondaryContactsUseCase;
import app.customer.CustomerListModel;
import departments.AccessContext;
import departments.DepartmentPreferences;
import app.attachment3.FileTypeRestriction;
import loading.LoadingTracker;
import ai.result.ModuleFilter;
import app.feed.ApiResponseParser;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import app.model5.RecordDetails;
import app.model5.RecordModel;
import app.db.MailReplyAddress;
import app.attachments2.FetchAttachmentRestrictions;
import selection.sheet.SelectionBottomSheet;
import app.model.SelectionConfig;
import reply.actions.FetchTemplateUseCase;
import threads.ThreadAttachmentsUseCase;
import uploads.AttachmentRestrictionHelper;
import usecase.UseCase;
import usecase.UseCaseCallback;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.common.selection.models.SelectionMode;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.provider.ZohoSupportContentProvider;
import com.zoho.support.threads.views.ScheduleInfoDialog;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.view.VTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compose screen for a case reply. It holds chip-based Cc input, a from-address picker, a web view
 * editor, attachments with type restrictions, schedule dialogs and writing assistance.
 */
public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener,
        ActionDialogFragment.DialogActionListener, Reloadable, LoaderManager.LoaderCallbacks,
        SplitButton.OnSplitClickListener, View.OnClickListener, WritingAssistanceListener {
    AttachmentRestrictionHelper restrictionHelper;
    private String uploadsListenerId;
    int composeType;
    private int pendingCount;
    FlexboxLayout ccChipLayout;
    AutoCompleteTextView ccField;
    View rootView;
    public String caseId;
    View addCcButton;
    public String orgId;
    View addBccButton;
    public CustomWebView editorWebView;
    private String draftContent;
    private DepartmentPreferences departmentPreferences;
    boolean closeOnSend;
    FrameLayout suggestionOverlay;
    String subject;
    String threadId;
    String departmentId;
    String contactId;
    DialogFragment alertDialog;
    AlertDialog progressDialog;
    private SplitButton sendButton;
    private AddressViewModel addressViewModel;
    long accountId;
    int composeMode;
    VTextView fromAddressView;
    CheckBox optionCheckBox;
    String displaySubject;
    WritingAssistanceBottomSheet writingAssistanceSheet;
    String assistantQuery;
    View currentFocusView;
    private boolean fromAddressChecked;
    NestedScrollView scrollView;
    private boolean fromAddressInitialized;
    private AttachmentGridAdapter attachmentAdapter;
    private String closeStatusText;
    private RecyclerView attachmentList;
    ArrayList recipients;
    ArrayList fromAddresses;
    HashMap secondaryContacts;
    public boolean contentLocked;
    String senderName;
    boolean privateThreadEnabled;
    PopupWindow suggestionPopup;
    private AccessContext accessContext;
    private boolean contactsLoaded;
    private LoadingTracker attachmentLoader;

    private void showDiscardDraftDialog() {
        Bundle bundle = new Bundle();
        // composeMode 7 offers only discard or cancel. Other modes add save, and dialog_from 7 or
        // 5 tells the listener which variant answered. All these dialogs share one fragment tag.
        if (composeMode == 7) {
            bundle.putInt("dialog_button_count", 2);
            bundle.putString("positive_content", getString(R.string.common_discard));
            bundle.putString("negative_content", getString(R.string.common_cancel));
            bundle.putInt("dialog_from", 7);
        } else {
            bundle.putString("dialog_builder_title", getSaveButtonTitle());
            bundle.putInt("dialog_button_count", 3);
            bundle.putString("positive_content", getString(R.string.common_save));
            bundle.putString("negative_content", getString(R.string.conversation_option_discard_draft));
            bundle.putString("neutral_content", getString(R.string.common_cancel));
            bundle.putInt("dialog_from", 5);
        }
        bundle.putString("dialog_content", getString(R.string.compose_draft_discard_content));
        alertDialog = ActionDialogFragment.newInstance(bundle);
        alertDialog.setCancelable(true);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    static boolean isFromAddressChecked(ComposeFragment fragment) {
        return fragment.fromAddressChecked;
    }

    /**
     * The list, the shown text and the stored sender are all reset, so no stale sender remains
     * selected.
     */
    private void clearFromAddress(ArrayList addresses) {
        setFromAddressList(addresses, false);
        fromAddressView.setText("");
        updateFromAddress("");
    }

    private void showScheduleExpiredDialog() {
        dismissScheduleInfo();
        Analytics.track(1139);
        Bundle bundle = new Bundle();
        bundle.putString("dialog_builder_title", getString(R.string.common_scheduled_expired_title));
        bundle.putInt("dialog_button_count", 3);
        // The positive label follows closeOnSend, so the button names the action that will run.
        bundle.putString("positive_content", getString(closeOnSend ? R.string.common_send_close : R.string.common_send));
        bundle.putString("negative_content", getString(R.string.common_reschedule));
        bundle.putString("neutral_content", getString(R.string.common_cancel));
        bundle.putInt("dialog_from", 17);
        bundle.putString("dialog_content", getString(R.string.common_schedule_expired_msg));
        alertDialog = ActionDialogFragment.newInstance(bundle);
        alertDialog.setCancelable(true);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    static boolean isContactsLoaded(ComposeFragment fragment) {
        return fragment.contactsLoaded;
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void onFromAddressesLoaded(List addresses) {
        ArrayList addressList = new ArrayList<>();
        for (MailReplyAddress address : (List<MailReplyAddress>) addresses) {
            addressList.add(address.getAddress());
        }
        // A refreshed list checks the current sender against the new addresses. A first or
        // unrefreshed load only fills the list and initializes the sender once.
        if (addressViewModel.isRefreshed()) {
            fromAddressChecked = true;
            // With no sender chosen yet, the new list is applied with the true flag and the empty
            // sender is pushed through updateFromAddress.
            if (getSenderText().isEmpty()) {
                setFromAddressList(addressList, true);
                updateFromAddress(getSenderText());
                return;
            }
            // The selected sender is no longer among the available addresses
            if (!addressList.contains(getSenderText())) {
                Analytics.track(514);
                fromAddressView.setText("");
                // The clearing is posted to the view queue, so it runs after this callback returns
                // and the error dialog is already requested. With an empty list nothing is
                // cleared, and the no-address message is shown instead.
                if (!addressList.isEmpty()) {
                    attachmentList.post(() -> clearFromAddress(addressList));
                    showErrorDialog(getString(R.string.common_error_select_new_address), 6);
                    return;
                }
                showErrorDialog(getString(R.string.no_from_address), 6);
                return;
            }
            // This point is reached only when the current sender is still in the refreshed list.
            // The snackbar needs the fragment attached for getString and its view.
            if (isAdded() && getContext() != null) {
                AppUtils.showSnackbar(scrollView, getString(R.string.agentlist_error), -1);
            }
        } else {
            setFromAddressList(addressList, false);
            // This flag keeps initFromAddress to a single call across repeated unrefreshed loads.
            if (!fromAddressInitialized) {
                fromAddressInitialized = true;
                initFromAddress();
            }
        }
    }

    static AccessContext getAccessContext(ComposeFragment fragment) {
        return fragment.accessContext;
    }

    private void dismissScheduleInfo() {
        Fragment fragment = getParentFragmentManager().findFragmentByTag("scheduleInfo");
        // The schedule dialog is looked up in the parent manager, not the child one, and is
        // dismissed only while visible.
        if (fragment instanceof ScheduleInfoDialog && fragment.isVisible()) {
            ((ScheduleInfoDialog) fragment).dismiss();
        }
    }

    private void onClearScheduleClick(View view) {
        Analytics.track(1281);
        clearScheduledDate();
    }

    private void onCcContainerClick(View view) {
        restoreChipsFromTag(ccField, ccChipLayout);
    }

    static SplitButton getSendButton(ComposeFragment fragment) {
        return fragment.sendButton;
    }

    private void onScheduleClick(View view) {
        Analytics.track(1280);
        showScheduleOptions();
    }

    private void onFromAddressClick(View view) {
        // With no from addresses, only the error is shown and focus is left as it is.
        if (fromAddresses.isEmpty()) {
            showErrorDialog(getString(R.string.no_from_address), 6);
            return;
        }
        // The keyboard, native focus and the editor's script-side focus are all cleared before the
        // picker sheet opens.
        if ((currentFocusView = getActivity().getCurrentFocus()) != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            currentFocusView.clearFocus();
        }
        editorWebView.clearFocus();
        CustomWebView webView = editorWebView;
        webView.runScript(webView.buildScript("clearFocusInComposeArea", ""));
        SelectionConfig config = new SelectionConfig("from_address_picker", getString(R.string.common_from_address),
                SelectionMode.Single, true, false, true, addressViewModel.getSelection(getSenderText()),
                addressViewModel.getOptions(), true, false);
        SelectionBottomSheet.Companion.newInstance(config).show(getChildFragmentManager(), "SelectionBottomSheet");
    }

    private void showCaseMismatchDialog(String threadTicketId) {
        // The mismatch is logged before the dialog is shown, with the ticket id reported by the
        // thread beside the bundled one.
        logCaseMismatch(threadTicketId);
        Bundle bundle = new Bundle();
        bundle.putString("dialog_builder_title", getString(R.string.common_error));
        bundle.putString("dialog_content", getString(R.string.thread_case_mismatch_message));
        bundle.putInt("dialog_button_count", 1);
        bundle.putString("positive_content", getString(R.string.common_ok));
        bundle.putInt("dialog_from", 33);
        alertDialog = ActionDialogFragment.newInstance(bundle);
        // This dialog cannot be cancelled and has only OK, so the listener always receives
        // dialog_from 33.
        alertDialog.setCancelable(false);
        ((ActionDialogFragment) alertDialog).setListener(this);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        dismissScheduleInfo();
    }

    /**
     * Static accessors like this let the anonymous callbacks reach private fields and methods of
     * the fragment.
     */
    static LoadingTracker getAttachmentLoader(ComposeFragment fragment) {
        return fragment.attachmentLoader;
    }

    private void loadThreadItems(String threadId) {
        // The loader started here is stopped on both success and error. Progress updates are
        // ignored.
        attachmentLoader.start();
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            public void handleSuccess(ThreadAttachmentsUseCase.Response response) {
                List attachments = response.getAttachments();
                // Duplicates are removed before the adapter sees the list, so reloading a thread
                // does not show an attachment twice.
                ComposeFragment.removeDuplicateAttachments(ComposeFragment.this, attachments);
                ComposeFragment.getAttachmentAdapter(ComposeFragment.this).addAttachments(attachments);
                ComposeFragment.getAttachmentLoader(ComposeFragment.this).stop(null);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((ThreadAttachmentsUseCase.Response) result);
            }

            @Override
            public void onError(ErrorResult error) {
                ComposeFragment.getAttachmentLoader(ComposeFragment.this).stop(null);
            }

            @Override
            public void onProgress(int progress) {}
        };
        AppProviders.getUseCaseHandler().execute(AppProviders.UseCaseProvider.createAssetUseCase(),
                new ThreadAttachmentsUseCase.Request(Long.parseLong(threadId), orgId), callback);
    }

    private void showWritingAssistance() {
        writingAssistanceSheet.show(getParentFragmentManager(), "WRITING_ASSISTANCE");
    }

    private void focusComposeArea() {
        // Skipped when detached, because focus and keyboard need the fragment's view.
        if (isAdded()) {
            editorWebView.requestFocus();
            AppUtils.showKeyboard(AppConstants.appContext, editorWebView);
        }
    }

    static String getDraftContent(ComposeFragment fragment) {
        return fragment.draftContent;
    }

    private void sendWithPriority(Request.Priority priority) {
        // The busy state is set on the calling thread before the content load moves to the
        // secondary pool.
        setBusy(true);
        TaskExecutor.executeOnSecondaryPool(() -> loadThreadContent(priority));
    }

    private void onWritingAssistanceQuery(String encodedQuery) {
        String query;
        try {
            // Wrapping the value in brackets lets the JSON parser decode it as one string literal,
            // with its quotes and escapes. For example, "\"fix the tone\"" becomes the array ["fix
            // the tone"], and element 0 is fix the tone. Malformed input is rethrown unchecked and
            // is not reported to the user.
            query = new JSONArray("[" + encodedQuery + "]").getString(0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        assistantQuery = query;
        String[] words = query.split("\\s+");
        int wordCount = 0;
        // A leading blank makes split produce an empty first element, so only non-empty pieces are
        // counted. For example, "  make it short" splits to ["", "make", "it", "short"] and counts
        // as 3.
        for (String word : words) {
            if (!word.isEmpty()) {
                wordCount++;
            }
        }
        // Fewer than 3 words only shows the hint above the suggestion layout. Nothing is stored
        // beyond assistantQuery, and no sheet is created.
        if (wordCount < 3) {
            AppUtils.showSnackbarAbove(rootView,
                    getString(R.string.generative_ai_writing_assistance_minimum_query_length_alert, String.valueOf(3)),
                    0, R.id.snippet_suggestion_layout);
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        // orgId and departmentId must be numeric strings, or parseLong throws.
        ModuleFilter filter = new ModuleFilter(Long.parseLong(orgId), accountId, Long.parseLong(departmentId),
                Module.TICKETS);
        writingAssistanceSheet = WritingAssistanceBottomSheet.Companion.newInstance(filter);
        writingAssistanceSheet.setListener(this);
        // The sheet is shown 200 ms after the keyboard is hidden on the line above, so the two
        // steps do not run in the same pass.
        new Handler().postDelayed(() -> showWritingAssistance(), 200L);
    }

    private void onOverlayClick(View view) {
        PopupWindow popup = suggestionPopup;
        // The popup may be null or already closed. The overlay is hidden in every case.
        if (popup != null && popup.isShowing()) {
            suggestionPopup.dismiss();
        }
        suggestionOverlay.setVisibility(View.GONE);
    }

    public static void dispatchSendButtonUpdate(ComposeFragment fragment, Boolean visible) {
        fragment.updateSendButton(visible);
    }

    static void setDepartmentPreferences(ComposeFragment fragment, DepartmentPreferences preferences) {
        fragment.departmentPreferences = preferences;
    }

    private void refreshThread(String threadId) {
        // Offline, no request is made and only the network snackbar is shown.
        if (AppUtils.isNetworkConnected()) {
            TicketData ticketData = new TicketData(Long.parseLong(threadId));
            ticketData.setOrgId(Long.parseLong(orgId));
            ticketData.setTicketId(Long.parseLong(caseId));
            FetchTemplateUseCase.FetchTemplateRequest request = new FetchTemplateUseCase.FetchTemplateRequest(ticketData);
            AppProviders.getUseCaseHandler().execute(AppProviders.UseCaseProvider.createFetchTemplateUseCase(), request,
                    new BackgroundTask.TaskCallback() {
                        public void handleTemplateResponse(FetchTemplateUseCase.FetchTemplateResponse response) {
                            ComposeFragment.this.insertText(response.getContent());
                            // Thread attachments are fetched only when the template lists some.
                            // The progress dialog is dismissed on both outcomes.
                            if (!response.getAttachments().isEmpty()) {
                                ComposeFragment.callLoadThreadItems(ComposeFragment.this, threadId);
                            }
                            ComposeFragment.dismissProgress(ComposeFragment.this);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleTemplateResponse((FetchTemplateUseCase.FetchTemplateResponse) result);
                        }

                        @Override
                        public void onError(ErrorResult error) {
                            ComposeFragment.dismissProgress(ComposeFragment.this);
                            ComposeFragment fragment = ComposeFragment.this;
                            AppUtils.showSnackbar(fragment.scrollView,
                                    fragment.getResources().getString(R.string.settings_metadata_refresh_failure), 0);
                        }

                        @Override
                        public void onProgress(int progress) {}
                    });
            return;
        }
        AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_no_network_connection), 0);
    }

    private void showCcChipPopup(Chip chip, View view) {
        showChipPopup(chip, ccChipLayout);
    }

    private void styleChip(Chip chip) {
        suggestionOverlay.setVisibility(View.GONE);
        String email;
        // A chip without a tag is treated as having an empty email and gets the default style.
        if (chip.getTag() != null) {
            email = chip.getTag().toString();
        } else {
            email = "";
        }
        if (!email.isEmpty() && hasColorTag(email)) {
            // The color index depends on both email and caseId, so an address keeps one color
            // within a case. The empty state array matches every state.
            int[] colors = {TagColors.getColor(TagColors.getColorIndex(email, caseId))};
            int[][] states = {new int[0]};
            chip.setChipBackgroundColor(new ColorStateList(states, colors));
            return;
        }
        chip.setTextAppearanceResource(R.style.ChipBlackText);
        chip.setChipBackgroundColorResource(R.color.chip_background_light);
    }

    public static void dispatchFromAddresses(ComposeFragment fragment, List addresses) {
        fragment.onFromAddressesLoaded(addresses);
    }

    static void setContactsLoaded(ComposeFragment fragment, boolean loaded) {
        fragment.contactsLoaded = loaded;
    }

    private void onCcFieldClick(View view) {
        restoreChipsFromTag(ccField, ccChipLayout);
    }

    private void onAttachmentsLoaded(SuggestedArticle article, List attachments) {
        // The loader stops only when every article attachment was parsed. A shorter list, which
        // happens when parsing stopped early, leaves it running.
        if (article.getArticleAttachments().size() == attachments.size()) {
            attachmentLoader.stop(null);
        }
        loadAttachmentRestrictions(true);
        attachmentAdapter.addAttachments(attachments);
        // Passes the index of the last adapter item, computed after the new attachments were
        // added.
        attachmentList.E1(attachmentAdapter.getItemCount() - 1);
    }

    static void setUploadsListenerId(ComposeFragment fragment, String id) {
        fragment.uploadsListenerId = id;
    }

    private void onChipFieldClick(AutoCompleteTextView inputView, FlexboxLayout chipContainer, View view) {
        restoreChipsFromTag(inputView, chipContainer);
    }

    private void parseAttachments(SuggestedArticle article, List attachments) {
        // Any parse error ends the loop silently. Records added before it stay in the list, and
        // the posted callback still runs.
        try {
            JSONArray files = ApiResponseParser.fetchArticles(article, orgId);
            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    RecordDetails details = new RecordDetails();
                    details.setHidden(false);
                    RecordModel record = new RecordModel(details);
                    record.setFileType(AppUtils.getFileType(file.getString("name")));
                    record.setCreatorName(AgentCache.INSTANCE.getAgentName(orgId));
                    record.setSize(file.getInt("size"));
                    record.setHref(file.getString("href"));
                    record.setName(file.getString("name"));
                    // A file without an id gets 0. The same value is used as record id, entity id
                    // and in the content URI.
                    long entityId = Long.parseLong(file.optString("id", "0"));
                    record.setId(entityId);
                    record.setEntityId(entityId);
                    // optString returns an empty string for missing keys. The required keys name,
                    // size and href use getString or getInt, which throw when absent.
                    record.setCreatorId(file.optString("creatorId"));
                    record.setCreatedTime(file.optString("createdTime"));
                    record.setUploaded(true);
                    record.setUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", record.getId(),
                            record.getName()));
                    attachments.add(record);
                }
            }
        } catch (Exception e) {}
        TaskExecutor.post(() -> onAttachmentsLoaded(article, attachments));
    }

    static void setAccessContext(ComposeFragment fragment, AccessContext context) {
        fragment.accessContext = context;
    }

    private void onChipClick(FlexboxLayout chipContainer, Chip chip, AutoCompleteTextView inputView, View view) {
        // When the container has a tag, a click only restores chips from it. The email checks
        // below run only while it has none.
        if (chipContainer.getTag() == null) {
            if (!AppUtils.isValidEmail(chip.getTag().toString())) {
                // Move the chip's text back into the input for editing
                if (inputView.getText().toString().length() > 0) {
                    addRecipientChip(inputView, chipContainer, null, inputView.getText().toString(), Boolean.TRUE);
                }
                inputView.requestFocus();
                inputView.append(chip.getText().toString());
                // The invalid chip is removed only after its text is back in the input.
                chipContainer.removeView(chip);
                return;
            }
            inputView.requestFocus();
            showChipPopup(chip, chipContainer);
            return;
        }
        restoreChipsFromTag(inputView, chipContainer);
    }

    private void logCaseMismatch(String threadTicketId) {
        JSONObject object = new JSONObject();
        try {
            object.put("orgId", orgId);
            object.put("bundledTicketId", caseId);
            // The boolean is sent as 1 or 0. entryTime is epoch milliseconds.
            object.put("isPrivateThreadConfigEnabled", privateThreadEnabled ? 1 : 0);
            object.put("bundledThreadId", threadId);
            object.put("threadAssociatedTicketId", threadTicketId);
            object.put("entryTime", System.currentTimeMillis());
        } catch (JSONException e) {}
        Analytics.logEvent("ticket_compose_caseId_thread_mismatch", "ticket_compose", object);
    }

    static void setDraftContent(ComposeFragment fragment, String content) {
        fragment.draftContent = content;
    }

    private void loadContactDetails() {
        String org = orgId;
        // Both ids must be present and non-empty before the request is made. Otherwise nothing is
        // loaded, and errors are ignored.
        if (org != null && caseId != null && !org.isEmpty() && !caseId.isEmpty()) {
            UseCaseExecutor.execute(AppProviders.UseCaseProvider.createSecondaryContactsUseCase(),
                    new SecondaryContactsUseCase.RequestValues(Long.parseLong(orgId), Long.parseLong(caseId)),
                    new UseCaseCallback() {
                        @Override
                        public void onError(ErrorResponse response) {}

                        @Override
                        public void onSuccess(UseCase.ResponseValue response) {
                            // Contacts without a primary email, or with a blank one, are skipped.
                            // The map is keyed by email, so a repeated email keeps the last
                            // contact while the list keeps both entries.
                            if (response instanceof SecondaryContactsUseCase.ResponseValues) {
                                List contacts = ((SecondaryContactsUseCase.ResponseValues) response).getSecondaryContacts();
                                ArrayList emails = new ArrayList<>();
                                for (int i = 0; i < contacts.size(); i++) {
                                    CustomerListModel contact = (CustomerListModel) contacts.get(i);
                                    if (contact.getPrimaryEmailId() != null && !contact.getPrimaryEmailId().isBlank()) {
                                        String email = contact.getPrimaryEmailId();
                                        emails.add(email);
                                        ComposeFragment.this.secondaryContacts.put(email, (CustomerListModel) contacts.get(i));
                                    }
                                }
                                // Cc is touched only when at least one usable email was found.
                                if (!emails.isEmpty()) {
                                    ComposeFragment.callAddRecipientsToCc(ComposeFragment.this, emails);
                                }
                            }
                        }
                    });
        }
    }

    private boolean onChipDrag(Chip chip, AutoCompleteTextView inputView, FlexboxLayout chipContainer, View view) {
        ViewGroup parent = (ViewGroup) chip.getParent();
        // Focus moves to the container's last child before the chip is dragged or dissolved.
        parent.getChildAt(parent.getChildCount() - 1).requestFocus();
        if (chip.getTag() != "") {
            restoreChipsFromTag(inputView, chipContainer);
            // The drag carries the chip tag as plain text and the view as local state. The view is
            // hidden while it is dragged.
            view.startDrag(ClipData.newPlainText("", chip.getTag().toString()), new View.DragShadowBuilder(view),
                    view, 0);
            view.setVisibility(View.GONE);
        } else {
            if (inputView.getText().toString().length() > 0) {
                addRecipientChip(inputView, chipContainer, null, inputView.getText().toString(), Boolean.TRUE);
            }
            if (chipContainer.getTag() != null) {
                restoreChipsFromTag(inputView, chipContainer);
            }
            inputView.append(chip.getText().toString());
            inputView.requestFocus();
            chipContainer.removeView(chip);
        }
        // Returning true marks the long click as handled.
        return true;
    }

    private void requestFinalContent() {
        CustomWebView webView = editorWebView;
        webView.runScript(webView.buildScript("getFinalContent", null));
    }

    private void updateTalkbackLabels() {
        // Replacing the click action's label makes accessibility services announce expanding the
        // Cc or Bcc field instead of a plain click.
        View view = addCcButton;
        AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK;
        ViewCompat.replaceAccessibilityAction(view, action,
                getString(R.string.talkback_expand_x_field, getString(R.string.compose_cc)), null);
        ViewCompat.replaceAccessibilityAction(addBccButton, action,
                getString(R.string.talkback_expand_x_field, getString(R.string.compose_bcc)), null);
    }

    static void callAddRecipientsToCc(ComposeFragment fragment, ArrayList recipients) {
        fragment.addRecipientsToCc(recipients);
    }

    private void finishCompose(boolean closeFromTask) {
        if (getActivity() != null) {
            getActivity().finish();
            // overridePendingTransition is called right after finish, so the closing animation
            // applies. Which one depends on closeFromTask, and nothing happens without an
            // activity.
            if (!closeFromTask) {
                getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    private void restoreState(Bundle savedInstanceState, Bundle threadData) {
        restoreThreadState(savedInstanceState);
    }

    static void callRefreshCompose(ComposeFragment fragment) {
        fragment.refreshCompose();
    }

    private void onSendError(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.statusCode == 401) {
            onSendFailed();
            return;
        }
        onSendFailed();
    }

    private void saveSecondaryContacts() {
        AppUtils.saveTicketData(caseId, departmentId, orgId, "secondaryContacts", getCcRecipients());
    }

    static void dismissProgress(ComposeFragment fragment) {
        fragment.dismissProgressDialog();
    }

    private void loadAttachmentRestrictions(boolean removeRestricted) {
        ModuleFilter filter = new ModuleFilter(Long.parseLong(orgId), 0L, 0L, Module.TICKETS);
        FetchAttachmentRestrictions.RequestValues requestValues =
                new FetchAttachmentRestrictions.RequestValues(filter, removeRestricted);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createAttachmentRestrictionsUseCase(), requestValues,
                new UseCaseCallback() {
                    @Override
                    public void onError(ErrorResponse response) {
                        // On failure a fresh helper is installed with no type or extensions set.
                        // requireContext throws if the fragment is no longer attached.
                        ComposeFragment.this.restrictionHelper = new AttachmentRestrictionHelper(ComposeFragment.this.requireContext());
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        AttachmentRestrictionHelper helper = ComposeFragment.this.restrictionHelper;
                        if (helper != null) {
                            // The old helper is cleared before it is replaced, so its state is not
                            // carried into the new one.
                            helper.clear();
                        }
                        ComposeFragment.this.restrictionHelper = new AttachmentRestrictionHelper(ComposeFragment.this.requireContext());
                        List restrictions = ((FetchAttachmentRestrictions.ResponseValues) response).getRestrictions();
                        // The restriction type is read from the first entry only and is applied to
                        // the whole extension list.
                        String restrictionType = ((FileTypeRestriction) restrictions.get(0)).getRestrictionType();
                        ComposeFragment.this.restrictionHelper.setRestrictionType(restrictionType);
                        List extensions = new ArrayList<>();
                        for (FileTypeRestriction restriction : (List<FileTypeRestriction>) restrictions) {
                            extensions.add(restriction.getExtension());
                        }
                        ComposeFragment.this.restrictionHelper.setExtensions(extensions);
                        if (removeRestricted) {
                            // Keep only attachments whose file type is allowed and report the rest
                            List allowed = new ArrayList<>();
                            List restrictedExtensions = new ArrayList<>();
                            List attachments = ComposeFragment.getAttachmentAdapter(ComposeFragment.this).getAttachments();
                            // Example: with exe restricted, a.exe, b.exe and c.pdf leave allowed
                            // as [c.pdf] and restrictedExtensions as [exe]. Each extension is
                            // listed once, however many files share it.
                            for (RecordModel attachment : (List<RecordModel>) attachments) {
                                String extension = ComposeFragment.this.restrictionHelper.getExtension(attachment.details.getFileName());
                                if (!ComposeFragment.this.restrictionHelper.isRestricted(extension)) {
                                    allowed.add(attachment);
                                    continue;
                                }
                                if (!restrictedExtensions.contains(extension)) {
                                    restrictedExtensions.add(extension);
                                }
                            }
                            // When nothing is allowed, the adapter is cleared using the old count
                            // rather than given an empty list.
                            if (!allowed.isEmpty()) {
                                ComposeFragment.getAttachmentAdapter(ComposeFragment.this).setAttachments(allowed);
                            } else {
                                ComposeFragment.getAttachmentAdapter(ComposeFragment.this).clearAttachments(attachments.size());
                            }
                            if (!restrictedExtensions.isEmpty()) {
                                ComposeFragment fragment = ComposeFragment.this;
                                fragment.restrictionHelper.showRestrictedDialog(restrictedExtensions, fragment.getChildFragmentManager());
                            }
                            // The send action is re-enabled here only on the filtering path, and
                            // only once uploads have finished.
                            if (ComposeFragment.getAttachmentAdapter(ComposeFragment.this).isUploadComplete()) {
                                ComposeFragment.getSendButton(ComposeFragment.this).setActionEnabled(true);
                            }
                        }
                    }
                });
    }
}
