/*
 * Drives a ticket reply and forward composer: recipient chips, a web-view editor body, picked
 * attachments, and status or external-recipient prompts. The constructor sets defaults and builds
 * two callbacks that work as a pair. attachmentPickCallback filters picked files by extension,
 * queues upload tasks, and registers uploadCallback in CallbackRegistry under a listener id that
 * both the adapter and TaskExecutor use. uploadCallback then turns the send button on or off and
 * calls sendWithAttachments as uploads finish or fail. Draft loading downloads the body, stores
 * it, wraps non-draft bodies in a quoted block, then pushes it into the editor through a
 * JavaScript call. Dialogs built here pass a dialog_from id and use this fragment as their
 * listener.
 */
package app.compose;

import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.g2_2;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.articles.view.Resettable;
import app.attachment3.FileTypeRestriction;
import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.CallbackRegistry;
import app.callbacks2.ProgressCallback;
import app.callbacks2.ResultCallback;
import app.department.AccessContext;
import department.DepartmentPreferences;
import app.editor.KeyboardHelper;
import app.graphics.EdgeInsets;
import app.model.ListItem;
import app.model.SelectableStatus;
import app.model.SelectionResult;
import app.model5.RecordDetails;
import app.model5.RecordModel;
import app.provider.DataLoader;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import app.result.ActivityResultData;
import app.result.ActivityResultHelper;
import app.tickets.address.AddressViewModel;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.component.CcRemovalDialogFragment;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.component.SplitButton;
import com.zoho.support.module.attachments.AttachmentDownloadTask2;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.tickets.view.IntermediaryFormActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.EmailRecipientUtils;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UserSuggestionAdapter;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.view.VTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import media.AgentCache;
import organization.PortalCache;
import org.json.JSONObject;
import picklist.viewmodel.SetSelectionViewModel;

/**
 * The fragment itself implements the query, dialog, loader, split-button, click and map listener
 * interfaces, so helpers and dialogs created here can report straight back to it.
 */
public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener,
        ActionDialogFragment.DialogActionListener, Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks,
        View.OnClickListener, MapCallback {
    /**
     * Static, so one value is shared by every instance of the fragment.
     */
    public static boolean SHOW_QUOTED_TEXT = true;
    FileTypeRestriction fileTypeRestriction;
    ImageView closeBannerButton;
    private String draftDateText;
    LinearLayout articleLinkLayout;
    int composeType;
    boolean hasDraftContent;
    private boolean hasPendingDraft;
    FlexboxLayout toChipLayout;
    private int pendingCount;
    FlexboxLayout ccChipLayout;
    private boolean isRefreshing;
    FlexboxLayout bccChipLayout;
    private boolean isAttachmentsLoaded;
    AutoCompleteTextView toField;
    private boolean isLoadingMore;
    AutoCompleteTextView ccField;
    String ticketStatus;
    private boolean isSubmitting;
    AutoCompleteTextView bccField;
    Chip attachChip;
    View rootView;
    public String caseId;
    View addCcButton;
    public String orgId;
    View addBccButton;
    public CustomWebView editorWebView;
    String composedBody;
    boolean isEditing;
    String contactEmail;
    AddressViewModel addressViewModel;
    private String defaultSender;
    boolean isScheduleActive;
    DataLoader dataLoader;
    private ProgressDialog progressDialog;
    boolean isReplyAll;
    TicketData ticketData;
    private DepartmentPreferences departmentPreferences;
    boolean hasScheduledReply;
    FrameLayout composeContainer;
    private ActivityResultHelper generateContentLaunch;
    boolean isClosureNotificationEnabled;
    Toolbar composeToolbar;
    boolean custHappinessReplaced;
    String sideBarData;
    boolean isPreviewing;
    String contactId;
    String userPreferences;
    boolean initialLoaded;
    String ticketId;
    String threadId;
    String contactName;
    boolean hasPendingChanges;
    String description;
    String threadStatus;
    boolean isBodyEmpty;
    String ccEmails;
    String departmentId;
    boolean isConfirmed;
    /**
     * Baseline list for hasAttachmentsChanged, which compares it with the adapter's list by
     * position.
     */
    List originalAttachments;
    String sourceDepartmentId;
    String scheduleText;
    boolean hasSuggestion;
    String accountInfo;
    boolean mJumpToEnd;
    ComposeHelper composeHelper;
    String bccAddress;
    boolean disableStatusChange;
    ConstraintLayout footerLayout;
    /**
     * Null means no schedule is set; clearScheduledDate resets it to null, and isScheduledDatePast
     * treats null as not past.
     */
    Date scheduledDate;
    boolean isForwardAllowed;
    ConstraintLayout bottomBar;
    DialogFragment alert;
    boolean isReviewMode;
    TextView bannerText;
    c_2 actionBarHelper;
    ImageView dropdownIcon;
    String userEmail;
    ImageView sendIcon;
    String draftStatus;
    CardView infoCard;
    String closeStatusText;
    ImageView bannerIcon;
    String ticketStatusMode;
    String contactIds;
    String threadUid;
    boolean isEditMode3;
    private SplitButton sendButton;
    boolean isAutoSendEnabled;
    private KeyboardHelper keyboardHelper;
    String url;
    private Resettable composePresenter;
    long ticketEntityId;
    private SetSelectionViewModel filePicker;
    String assistantMessageId;
    int draftType;
    ComposeWebViewClient webViewClient;
    int composeMode;
    VTextView subjectView;
    UserSuggestionAdapter suggestionAdapter;
    VTextView fromAddressView;
    View currentFocusView;
    ImageView attachmentIcon;
    CheckBox signatureCheckBox;
    String formData;
    WritingAssistanceOptionBottomSheet assistanceSheet;
    ImageView closeIcon;
    Reloadable reloadListener;
    String previewContent;
    View fromAddressContainer;
    View clickTarget;
    private boolean isMarkAsRead;
    NestedScrollView scrollView;
    private boolean isContinuing;
    LinearLayout headerLayout;
    private AttachmentGridAdapter attachmentAdapter;
    private String fromName;
    TextView articleLinkText;
    private RecyclerView attachmentList;
    private String currentStatus;
    TextView statusLabel;
    List selectedFiles = new ArrayList<>();
    List removedFiles = new ArrayList<>();
    public boolean contentLocked = false;
    public boolean draftMode = false;
    /**
     * Final and set only in the constructor, to 2.
     */
    private final int columnCount;
    ArrayList contactList;
    ArrayList ccList;
    ArrayList bccList;
    ArrayList toRecipients;
    ArrayList ccAddresses;
    ArrayList bccAddresses;
    ArrayList emailRecipients;
    /**
     * Keyed by a chip's tag string; confirming a CC removal with the checkbox ticked deletes that
     * chip's entry.
     */
    HashMap ccRecipientMap;
    String contactsJson;
    public boolean isEditMode;
    /**
     * The LOADER_ ids get distinct values from 5 to 13 in the constructor, so results for each
     * request can be told apart; loadAttachments uses LOADER_CASE as its query token.
     */
    int LOADER_USER;
    int LOADER_REPLY;
    int LOADER_FORWARD;
    int LOADER_EDITION;
    int LOADER_EDIT;
    int LOADER_NEW;
    int LOADER_DELETE;
    int LOADER_CASE;
    int LOADER_CASE_ID;
    String attachmentsText;
    String content;
    /**
     * The CC and BCC JSON start as "[]", an empty JSON array, not an empty string.
     */
    String ccJson;
    String bccJson;
    String mSubject;
    String originalBccText;
    boolean isReplyQuoted;
    boolean isEditMode2;
    /**
     * Passed to removeChip as the delay when a CC chip is removed; 150 by default.
     */
    int chipAnimationDelay;
    boolean isAssistanceChecked;
    PopupWindow popupWindow;
    HashMap fieldValueMap;
    boolean isCcRemoved;
    Boolean isAutoSend;
    public Boolean generateContentVisible;
    private boolean contactsLoaded;
    private AccessContext accessContext;
    private String closedStatus;
    PortalCache localizedStrings;
    private boolean isContentTruncated;
    private boolean hasSignature;
    private boolean includeTicketStatus;
    private boolean canSendUpdateStatus;
    /**
     * Set from saveThreadFile's result only when a downloaded draft body is over the 700 size
     * limit in loadDraftBody.
     */
    private boolean isContentStoredInFile;
    /**
     * Source passed to TicketUtils.downloadRemoteText when the draft body is loaded.
     */
    private String currentDraft;
    /**
     * HTML-escaped and placed at the top of the quoted block that wraps non-draft bodies.
     */
    String quotedText;
    private boolean statusUpdated;
    Boolean isSuggestionShown;
    /**
     * Registered in CallbackRegistry each time files are queued, so upload progress for the
     * current listener id comes back here.
     */
    private ProgressCallback uploadCallback;
    Chip recipientChip;
    Boolean isAssistantEnabled;
    /**
     * Receives the picked file list; its onResult casts the result to List and passes it on.
     */
    private ResultCallback attachmentPickCallback;

    public ComposeFragment() {
        columnCount = 2;
        contactList = new ArrayList<>();
        ccList = new ArrayList<>();
        bccList = new ArrayList<>();
        toRecipients = new ArrayList<>();
        ccAddresses = new ArrayList<>();
        bccAddresses = new ArrayList<>();
        emailRecipients = new ArrayList<>();
        ccRecipientMap = new HashMap<>();
        contactsJson = null;
        isEditMode = false;
        LOADER_USER = 5;
        LOADER_REPLY = 6;
        LOADER_FORWARD = 7;
        LOADER_EDITION = 8;
        LOADER_EDIT = 9;
        LOADER_NEW = 10;
        LOADER_DELETE = 11;
        LOADER_CASE = 12;
        LOADER_CASE_ID = 13;
        attachmentsText = "";
        content = "";
        ccJson = "[]";
        bccJson = "[]";
        mSubject = "";
        originalBccText = "[]";
        isReplyQuoted = false;
        isEditMode2 = false;
        chipAnimationDelay = 150;
        isAssistanceChecked = false;
        popupWindow = null;
        fieldValueMap = new HashMap<>();
        isCcRemoved = false;
        // One boxed FALSE is assigned to every Boolean flag initialised here.
        Boolean disabled = Boolean.FALSE;
        isAutoSend = disabled;
        generateContentVisible = disabled;
        contactsLoaded = false;
        accessContext = null;
        closedStatus = "Closed";
        localizedStrings = null;
        isContentTruncated = false;
        hasSignature = false;
        includeTicketStatus = false;
        canSendUpdateStatus = false;
        isContentStoredInFile = false;
        currentDraft = "";
        quotedText = "";
        statusUpdated = false;
        isSuggestionShown = disabled;
        uploadCallback = new AbstractProgressCallback() {
            @Override
            public void onResult(Object result) {
                // When the adapter reports every item done, the send button is turned back on and
                // nothing else runs; otherwise control passes to sendWithAttachments.
                if (attachmentAdapter.allItemsDone()) {
                    sendButton.setInteractive(true);
                    return;
                }
                ComposeFragment.sendWithAttachments(ComposeFragment.this, true);
            }

            @Override
            public void onStart() {
                // Runs at the start of every pick, so the send button stays off until a result,
                // cancel, error or all-restricted pick turns it back on.
                sendButton.setInteractive(false);
            }

            @Override
            public void onError(ErrorResult error) {
                super.onError(error);
                // If every attachment is still pending, sendWithAttachments is called right away.
                // For example, 3 attachments with 3 pending gives equal sizes.
                if (attachmentAdapter.getAttachments().size() == attachmentAdapter.getPendingAttachments().size()) {
                    ComposeFragment.sendWithAttachments(ComposeFragment.this, true);
                    return;
                }
                // Otherwise the call happens only when the last pending item is also the last
                // attachment. With attachments [A,B,C] and pending [B,C], C sits at index 2, which
                // equals 3-1, so the call runs; with pending [A,B] it does not.
                if (attachmentAdapter.getAttachments().indexOf(attachmentAdapter.getPendingAttachments()
                        .get(attachmentAdapter.getPendingAttachments().size() - 1))
                        == attachmentAdapter.getAttachments().size() - 1) {
                    ComposeFragment.sendWithAttachments(ComposeFragment.this, true);
                }
            }
        };
        recipientChip = null;
        isAssistantEnabled = disabled;
        attachmentPickCallback = new AbstractProgressCallback() {
            // A failure while starting the upload becomes a generic error toast and is not thrown
            // further.
            private void startUploads(List uploads) {
                try {
                    TaskExecutor.uploadAttachments(uploads, ComposeFragment.uploadsListenerIdOf(ComposeFragment.this));
                } catch (Exception e) {
                    AttachmentUtils.INSTANCE.showToast(getString(R.string.common_error_occurred));
                }
            }

            // Success path of the single-file processor: gives the processed file a fresh random
            // id, builds its upload task, wraps it in a record tagged with the current agent, and
            // adds it to the adapter. Returns null to satisfy the Kotlin Function1 return type.
            private Unit onAttachmentProcessed(List uploads, List records, RecordModel file) {
                file.setId(UUID.randomUUID().toString());
                uploads.add(new AttachmentDownloadTask2(file, file.getPath(), true, true, orgId));
                file.setUploading(true);
                RecordDetails record = new RecordDetails(file);
                record.setAgentId(AgentCache.instance.getCurrentAgentId(orgId));
                records.add(record);
                ComposeFragment fragment = ComposeFragment.this;
                // Registering returns the listener id that is stored and then handed to the
                // adapter, so the adapter and the upload tasks report to the same uploadCallback.
                ComposeFragment.setUploadsListenerId(fragment,
                        CallbackRegistry.register(ComposeFragment.uploadsListenerIdOf(fragment), uploadCallback));
                attachmentAdapter.setUploadsListenerId(ComposeFragment.uploadsListenerIdOf(ComposeFragment.this));
                attachmentAdapter.addAttachments(records);
                // Uploads start 100 ms later, after the records are already in the adapter.
                TaskExecutor.postDelayed(() -> startUploads(uploads), 100L);
                rootView.findViewById(R.id.temptext).requestFocus();
                return null;
            }

            // Cancel and error paths of the processor; they re-enable the send button that onStart
            // turned off.
            private Unit onAttachmentCancelled() {
                sendButton.setInteractive(true);
                return null;
            }

            // Same start-and-toast behaviour as startUploads, used by the multi-file path.
            private void startSelectedUploads(List uploads) {
                try {
                    TaskExecutor.uploadAttachments(uploads, ComposeFragment.uploadsListenerIdOf(ComposeFragment.this));
                } catch (Exception e) {
                    AttachmentUtils.INSTANCE.showToast(getString(R.string.common_error_occurred));
                }
            }

            @Override
            public void onResult(Object result) {
                onFilesPicked((List) result);
            }

            public void onFilesPicked(List files) {
                // Limit check on the total count. With 5 adapter items and 8 picked files, 8+5-2 =
                // 11 > 10, so a toast with the limit 10 is shown and nothing is queued; with 7
                // picked files the total is 10 and passes. This return comes before onStart, so
                // the send button is never turned off.
                if (files.size() + attachmentAdapter.getItemCount() - 2 > 10) {
                    AttachmentUtils.INSTANCE.showToast(getString(R.string.common_file_size_exceed_limit, Integer.valueOf(10)));
                    return;
                }
                List uploads = new ArrayList<>();
                List records = new ArrayList<>();
                // The send button is disabled for the whole pick. It is turned back on when the
                // processor cancels or fails, or when restricted types were found and no record
                // was queued.
                uploadCallback.onStart();
                List restrictedTypes = new ArrayList<>();
                // A single non-audio file goes through the attachment processor first
                if (files.size() == 1
                        && !AttachmentUtils.INSTANCE.getFileExtension(((RecordModel) files.get(0)).getFileName()).equals("m4a")) {
                    // The extension is lowercased before the restriction check, so "PDF" and "pdf"
                    // are treated alike.
                    String extension = fileTypeRestriction.getExtension(((RecordModel) files.get(0)).getFileName()).toLowerCase();
                    // A restricted single file is only recorded. Because no record gets queued,
                    // the block at the end re-enables the send button.
                    if (fileTypeRestriction.isRestricted(extension)) {
                        restrictedTypes.add(extension);
                    } else {
                        // The processor reports back asynchronously, so records is still empty
                        // when this method reaches its end. The restriction block is skipped here
                        // anyway, because restrictedTypes is empty on this path.
                        AttachmentUtils.INSTANCE.processAttachment(requireContext(), (RecordModel) files.get(0), "",
                                (Function1<RecordModel, Unit>) file -> onAttachmentProcessed(uploads, records, file),
                                () -> onAttachmentCancelled(),
                                (Function1<String, Unit>) error -> {
                                    AttachmentUtils.INSTANCE.showToast(getString(R.string.common_error_occurred));
                                    return onAttachmentCancelled();
                                });
                    }
                } else {
                    // Path for several files or a single m4a file: files skip the processor and
                    // are queued directly, and restricted ones are skipped.
                    for (RecordModel file : (List<RecordModel>) files) {
                        String extension = fileTypeRestriction.getExtension(file.getFileName()).toLowerCase();
                        if (fileTypeRestriction.isRestricted(extension)) {
                            // Each restricted extension is listed once. Picking a.exe, b.exe and
                            // c.pdf, with exe restricted, gives restrictedTypes [exe], and only
                            // c.pdf is queued.
                            if (!restrictedTypes.contains(extension)) {
                                restrictedTypes.add(extension);
                            }
                            continue;
                        }
                        file.setId(UUID.randomUUID().toString());
                        uploads.add(new AttachmentDownloadTask2(file, file.getPath(), true, true, orgId));
                        file.setUploading(true);
                        RecordDetails record = new RecordDetails(file);
                        record.setAgentId(AgentCache.instance.getCurrentAgentId(orgId));
                        records.add(record);
                    }
                    // Registration, the adapter update and the delayed upload run even when every
                    // file was restricted, in which case records and uploads are empty.
                    ComposeFragment fragment = ComposeFragment.this;
                    ComposeFragment.setUploadsListenerId(fragment,
                            CallbackRegistry.register(ComposeFragment.uploadsListenerIdOf(fragment), uploadCallback));
                    attachmentAdapter.setUploadsListenerId(ComposeFragment.uploadsListenerIdOf(ComposeFragment.this));
                    attachmentAdapter.addAttachments(records);
                    TaskExecutor.postDelayed(() -> startSelectedUploads(uploads), 100L);
                    rootView.findViewById(R.id.temptext).requestFocus();
                }
                // Restricted extensions are reported in one alert. The send button is re-enabled
                // here only when nothing was queued; otherwise uploadCallback re-enables it later.
                if (!restrictedTypes.isEmpty()) {
                    fileTypeRestriction.showRestrictedAlert(restrictedTypes, getChildFragmentManager());
                    if (records.isEmpty()) {
                        sendButton.setInteractive(true);
                    }
                }
            }
        };
    }

    /**
     * True only for a set date strictly earlier than now.
     */
    private boolean isScheduledDatePast() {
        Date date = this.scheduledDate;
        return date != null && date.before(new Date());
    }

    /**
     * composedBody goes through JSONObject.quote, so quotes and newlines in the HTML become a
     * valid JavaScript string literal. The edit flag, two element ids suffixed with threadId and
     * the desk host URL follow as further arguments to setMessage.
     */
    private void loadMessageIntoEditor() {
        editorWebView.runScript("javascript:setMessage(" + JSONObject.quote(composedBody) + "," + isEditMode2 + ",'visitorIcon_" + threadId + "','hiddenVisitorDiv_" + threadId + "' , '" + ZSupportAPICallHandler.getDeskHostUrl(getContext()) + "')");
    }

    private void initFromAddressClick() {
        fromAddressContainer.setOnClickListener(view -> onFromAddressClick(view));
        // Besides wiring the sender click, this also refreshes attachments with both flags false.
        refreshAttachments(false, false);
    }

    /**
     * Queries the thread details table for rows matching both threadId and caseId, with
     * LOADER_CASE as the token. The fragment is passed to the handler as its listener.
     */
    private void loadAttachments() {
        WeakAsyncQueryHandler queryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
        String[] selectionArgs = new String[]{threadId, caseId};
        queryHandler.queryUri(LOADER_CASE, SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI, null,
                "THREADID = ? AND CASEID = ? ", selectionArgs, null);
    }

    private void onBodyLoaded() {
        // Runs after the body is queued for the editor: it updates the compose state with false,
        // then finishes loading.
        updateComposeState(false);
        finishLoading();
    }

    /**
     * False when submitting, when department preferences are not loaded yet, when the prompt
     * setting is off, or when canChangeStatus refuses.
     */
    private boolean shouldPromptStatusChange() {
        if (!isSubmitting) {
            DepartmentPreferences preferences = departmentPreferences;
            if (preferences != null && preferences.isStatusPromptEnabled() && canChangeStatus()) {
                return true;
            }
        }
        return false;
    }

    private void loadDraftBody() {
        // The body is fetched here, then stored, wrapped, and finally handed to the editor in that
        // order.
        String draft = TicketUtils.downloadRemoteText(this.orgId, this.currentDraft);
        this.composedBody = draft;
        // This divides the character count, not encoded bytes, using integer division. 716,800
        // characters gives 700, which is not over the limit, so the draft is saved on the
        // secondary pool; 717,824 characters gives 701 and goes to a thread file.
        int bytes = (draft.length() / 1024);
        // Bodies larger than 700 KB are kept in a file
        if (bytes > 700) {
            // The file receives the body before the quote wrapping below is applied.
            this.isContentStoredInFile = TicketUtils.saveThreadFile(this.composedBody, this.threadId, this.caseId);
        } else {
            // isContentStoredInFile keeps its earlier value on this path.
            TaskExecutor.executeOnSecondaryPool(() -> saveDraft2());
        }

        // Locale.US keeps the lowercase check independent of the device locale. Threads whose
        // status mentions draft load their body as it is; all others get the escaped quotedText
        // and the body inside a styled blockquote.
        if (!threadStatus.toLowerCase(Locale.US).contains("draft"))
            composedBody = "<blockquote style=\"border-left: 1px solid #BFBFBF;padding-left: 6px; margin-left: 10px;\">" +
                    "<meta> <div>" + Html.escapeHtml(quotedText) + "<br/></div><br> " + composedBody + "</blockquote> ";

        // Runs 300 ms later and reads composedBody at that point, so it gets the wrapped body.
        editorWebView.postDelayed(this::loadMessageIntoEditor, 300);
        TaskExecutor.post(this::onBodyLoaded);
    }

    /**
     * Builds a non-cancelable CC-removal dialog identified by dialog_from 5. The edit-permission
     * flag is added only when accessContext is set, and the case id is sent as ticketEntityId
     * converted to a string.
     */
    private void showCcRemovalDialog(Chip chip, ViewGroup parent, FrameLayout container) {
        Bundle bundle = new Bundle();
        AccessContext context = this.accessContext;
        if (context != null) {
            bundle.putBoolean("IS_HAVE_EDIT_PERMISSION", context.hasEditPermission());
        }
        bundle.putString("positive_content", getString(R.string.remove));
        bundle.putString("orgId", orgId);
        bundle.putString("caseid", String.valueOf(ticketEntityId));
        bundle.putInt("dialog_from", 5);
        CcRemovalDialogFragment dialog = CcRemovalDialogFragment.newInstance(bundle);
        dialog.setCancelable(false);
        dialog.setListener(new OptionDialogFragment.Listener() {
            @Override
            public void onNegativeClick(int id) {
                PopupWindow window = popupWindow;
                if (window != null && window.isShowing()) {
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onPositiveClick(int id, Bundle result) {
                // The chip is removed with the chipAnimationDelay animation only when both chip
                // and parent are given; the container is hidden first.
                if (chip != null && parent != null) {
                    container.setVisibility(View.GONE);
                    removeChip(chipAnimationDelay, (FlexboxLayout) parent, chip);
                }
                PopupWindow window = popupWindow;
                if (window != null && window.isShowing()) {
                    popupWindow.dismiss();
                }
                // A ticked checkbox also marks CC as removed and drops the chip's map entry.
                // Tracked events differ by case: forward mode 7 sends 1026 when ticked and 1025
                // when not, and other modes send 1024 and 921.
                if (result.containsKey("isChecked") && result.getBoolean("isChecked")) {
                    isCcRemoved = true;
                    ccRecipientMap.remove(chip.getTag().toString());
                    if (composeMode == 7) {
                        EventTracker.track(1026);
                        return;
                    }
                    EventTracker.track(1024);
                    return;
                }
                if (composeMode == 7) {
                    EventTracker.track(1025);
                    return;
                }
                EventTracker.track(921);
            }
        });
        if (!dialog.isStateSaved()) {
            dialog.show(getChildFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
        }
    }

    private void handleSelection(SelectionResult selection) {
        // With several selected items, the first one the set's iterator returns is used; an empty
        // selection does nothing.
        if (!selection.getSelectedItems().isEmpty()) {
            Object selectedItem = selection.getSelectedItems().iterator().next();
            SelectableStatus status = (SelectableStatus) selectedItem;
            String inputData = selection.getInputData();
            updateStatus(status.getItemId(), inputData);
        }
    }

    private void clearScheduledDate() {
        scheduledDate = null;
    }

    private boolean isAddressAllowed(String address) {
        // Returns whatever isExternalAddress reports for the address against the currently
        // selected recipients.
        return EmailRecipientUtils.isExternalAddress(address, getSelectedRecipients());
    }

    private void setStatusText(String status) {
        ticketStatus = status;
        // Marks the status for inclusion, then calls sendForStatus with false.
        includeTicketStatus = true;
        sendForStatus(false);
    }

    private void initActionBar(String label) {
        actionBarHelper = TicketUiUtils.showProgressDialog(getContext(), label);
    }

    private boolean hasAttachmentsChanged() {
        List newAttachmentRecords = attachmentAdapter.getAttachments();

        // Both lists missing counts as unchanged; only one missing counts as changed.
        if (newAttachmentRecords == null && originalAttachments == null)
            return false;
        else if (newAttachmentRecords == null || originalAttachments == null)
            return true;

        boolean dataSetUpdated = newAttachmentRecords.size() != originalAttachments.size();
        // If the record count is same, compare each record
        if (!dataSetUpdated) {
            // Comparison is by position, so the same records in a new order count as a change:
            // [A,B] against [B,A] returns true.
            for (int i = 0, size = newAttachmentRecords.size(); i < size; i++) {
                dataSetUpdated = !newAttachmentRecords.get(i).equals(originalAttachments.get(i));
                if (dataSetUpdated)
                    break;
            }
        }

        return dataSetUpdated;
    }

    private void openIntermediaryForm(String layoutId, String statusValue) {
        Intent intent = new Intent(requireActivity(), IntermediaryFormActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("entityId", caseId);
        intent.putExtra("Status", currentStatus);
        intent.putExtra("ticketID", ticketId);
        intent.putExtra("statusType", "Open");
        intent.putExtra("hasBlueprint", false);
        intent.putExtra("isEditMode", true);
        intent.putExtra("layoutId", layoutId);
        intent.putExtra("quickActionField", "status");
        intent.putExtra("quickActionValue", statusValue);
        intent.putExtra("from", "ticketCompose");
        // The draft flag is true only when composeType is 4. The result comes back under request
        // code 275.
        intent.putExtra("isFromEditDraft", composeType == 4);
        startActivityForResult(intent, 275);
    }

    private void showExternalRecipientAlert() {
        // Mode 7 selects the forward wording, a Proceed button and a false message flag; other
        // modes use a Send button. dialog_from 34 lets the listener recognise this alert, and it
        // cannot be cancelled.
        boolean isForward = composeMode == 7;
        Bundle builderArgs = new Bundle();
        builderArgs.putString("dialog_builder_title", getString(R.string.external_recipient_alert_title));
        builderArgs.putString("dialog_content", EmailRecipientUtils.getExternalAlertMessage(requireContext(), !isForward));
        builderArgs.putInt("dialog_button_count", 2);
        builderArgs.putString("positive_content", getString(isForward ? R.string.common_proceed : R.string.common_send));
        builderArgs.putString("negative_content", getString(R.string.common_cancel));
        builderArgs.putInt("dialog_from", 34);
        alert = ActionDialogFragment.newInstance(builderArgs);
        alert.setCancelable(false);
        ((ActionDialogFragment) alert).setListener(this);
        alert.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    private boolean validateRecipient(String value) {
        // Returns false when the external-recipient alert setting is off or preferences are not
        // loaded, so no check is made.
        if (!isSendInfoReady()) return false;
        return isAddressAllowed(value);
    }

    private g2_2 applyWindowInsets(View view, g2_2 insets) {
        // Three inset groups are read with type masks from g2_2.n_2. The toolbar, content frame,
        // shim and snippet layout use the first group; the bottom bar combines all three through
        // applyMaxPadding.
        EdgeInsets systemBars = insets.f(g2_2.n_2.i() | g2_2.n_2.c());
        EdgeInsets ime = insets.f(g2_2.n_2.d());
        EdgeInsets tappableElements = insets.f(g2_2.n_2.k());

        applyToolbarInsets(view.findViewById(R.id.tool_bar), systemBars);
        applyHorizontalPadding(view.findViewById(R.id.compose_content_frame), systemBars);
        applyHorizontalPadding(view.findViewById(R.id.shim), systemBars);
        applyMaxPadding(view.findViewById(R.id.bottom_bar), systemBars, ime, tappableElements);
        applyHorizontalPadding(view.findViewById(R.id.snippet_suggestion_layout), systemBars);

        // The same insets object is returned as received.
        return insets;
    }

    /**
     * A one-button, cancelable error dialog whose id goes in dialog_from so the listener can tell
     * the source apart. The schedule info is dismissed as well.
     */
    private void showErrorDialog(String message, int id) {
        Bundle args = new Bundle();
        args.putString("dialog_builder_title", getString(R.string.common_error));
        args.putString("dialog_content", message);
        args.putInt("dialog_button_count", 1);
        args.putInt("dialog_from", id);

        alert = ActionDialogFragment.newInstance(args);
        alert.setCancelable(true);
        ((ActionDialogFragment) alert).setListener(this);
        alert.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        dismissScheduleInfo();
    }

    private void resetFormState() {
        // Skips all toolbar changes when the fragment is detached or its state is saved.
        if (!isAdded() || isStateSaved()) return;

        keyboardHelper.setFormatEnabled(true);
        keyboardHelper.setToolbarVisible(true);
        keyboardHelper.updateToolbar(false, false);
    }

    private boolean isSendInfoReady() {
        DepartmentPreferences preferences = departmentPreferences;
        return preferences != null && preferences.isExternalAlertEnabled();
    }

    private void onSuggestedReplyResult(ActivityResultData result) {
        // -1 is Activity.RESULT_OK. The regex \n turns each newline into an HTML break, so
        // "Hi\nThanks" is inserted as "Hi<br>Thanks".
        if (result.getResultCode() == -1) {
            Intent data = result.getData();
            if (data == null || data.getStringExtra("suggested_reply") == null) return;

            insertText(data.getStringExtra("suggested_reply").replaceAll("\\n", "<br>"));
        }
    }

    private boolean shouldShowSignature() {
        // True only when scheduling is active, scheduleText is set and preview is on.
        return isScheduleActive && scheduleText != null && isPreviewing;
    }

    private void updateDisplayName(SelectionResult result) {
        Set<ListItem> selected = result.getSelectedItems();
        if (!selected.isEmpty()) {
            String selectedValue = (selected.iterator().next()).getDisplayName();
            // A value equal to the current sender text, ignoring case, leaves the CC chip and the
            // sender view unchanged.
            if (!selectedValue.equalsIgnoreCase(getSenderText())) {
                updateCcChip(selectedValue);
                fromAddressView.setText(selectedValue);
            }
        }
    }
}
