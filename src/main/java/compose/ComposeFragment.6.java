package compose;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import app.provider.TaskRunner;
import app.base.ErrorResult;
import app.base.TicketData;
import app.usecase.ResolveSnippetContentUseCase;
import app.usecase.SharedSnippetsUseCase;
import usecase.ResultCallback;
import usecase.UseCase;
import ai.result.ModuleFilter;
import reply.actions.FetchReplyUseCase;
import app.prefs.SessionPrefs;
import app.listener.SelectionSheetBinder;
import app.tickets.address.AddressViewModel;
import picklist.viewmodel.SetSelectionViewModel;
import organization.PortalCache;
import network.NetworkUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.articles.view.SuggestedArticlesListActivity;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.snippets.view.SnippetsActivity;
import com.zoho.support.templates.view.EmailTemplateActivity;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.view.VTextView;

import ai.compose.MapCallback;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener, ActionDialogFragment.ConfirmDialogListener, Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks, View.OnClickListener, MapCallback {
    public static boolean SHOW_QUOTED_TEXT = true;
    int composeType;
    private boolean hasPendingDraft;
    FlexboxLayout toChipLayout;
    private int pendingCount;
    FlexboxLayout ccChipLayout;
    FlexboxLayout bccChipLayout;
    String ticketStatus;
    Chip attachChip;
    public String caseId;
    public String orgId;
    public CustomWebView editorWebView;
    boolean hasDraftContent;
    private String uploadsListenerId;
    boolean isScheduleActive;
    TaskRunner accountInfo;
    boolean isLoadingMore;
    TicketData draftRequest;
    FrameLayout chipContainer;
    private ActivityResultLauncher<Intent> generateContentLauncher;
    boolean hasScheduledReply;
    String articlesTitle;
    boolean isPreviewing;
    String subject;
    boolean disableStatusChange;
    String ticketId;
    String threadId;
    String threadStatus;
    String ccAddress;
    String departmentId;
    String attachmentRecycler;
    String scheduleDateTime;
    String draftDateText;
    String bccAddress;
    ConstraintLayout bottomBar;
    Date scheduledDate;
    boolean custHappinessReplaced;
    String contactEmail;
    String contactId;
    String emailType;
    String contactName;
    private AddressViewModel attachmentViewModel;
    private SetSelectionViewModel filePicker;
    String sourceDepartmentId;
    int draftType;
    ComposeWebViewClient sendListener;
    int composeMode;
    VTextView fromAddressView;
    CheckBox signatureCheckBox;
    String contentType;
    Reloadable attachmentListener;
    NestedScrollView scrollView;
    private AttachmentGridAdapter attachmentAdapter;
    private String closeStatusText;
    private String status;
    TextView articleLinkText;
    List sharedWithMeList = new ArrayList();
    public boolean isEditMode = false;
    public boolean isReviewMode = false;
    ArrayList bccList;
    ArrayList ccAddresses;
    ArrayList bccAddresses;
    ArrayList bccRecipients;
    HashMap secondaryContacts;
    public boolean contentLocked;
    String contentUrl;
    boolean isEditMode2;
    int chipAnimationDelay;
    boolean hasSuggestion;
    PopupWindow suggestionPopup;
    boolean hasPendingChanges;
    Boolean isConfirmed;
    public Boolean generateContentVisible;
    private boolean isReplyQuoted;
    PortalCache localizedStrings;
    private boolean hasBlueprint;
    private boolean isContinuing;
    private boolean includeTicketStatus;
    private boolean isContentTruncated;
    private boolean isContentStoredInFile;
    private String fullContentUrl;
    private boolean isSpam;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            onCancelClicked();
        } else {
            if (itemId == R.id.action_templates) {
                Intent intent = new Intent(getContext(), EmailTemplateActivity.class);
                intent.putExtra("departmentid", departmentId);
                intent.putExtra("portalid", orgId);
                intent.putExtra("caseid", caseId);
                // Each screen uses its own request code: 0 for templates, 100 for articles and 20
                // for snippets.
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            } else if (itemId == R.id.action_articles) {
                Analytics.trackEvent(145);
                Intent intent2 = new Intent(getContext(), SuggestedArticlesListActivity.class);
                intent2.putExtra("departmentid", departmentId);
                intent2.putExtra("portalid", orgId);
                intent2.putExtra("caseid", caseId);
                startActivityForResult(intent2, 100);
                getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            } else if (itemId == R.id.action_send) {
                sendForStatus(false);
            } else if (itemId == R.id.action_save) {
                if (shouldShowSignature()) {
                    Analytics.trackEvent(1169);
                } else {
                    Analytics.trackEvent(358);
                }
                prepareFinalSend(false);
            } else if (itemId == R.id.action_snippets) {
                Analytics.trackEvent(1363);
                Intent intent4 = new Intent(getContext(), SnippetsActivity.class);
                intent4.putExtra("portalid", orgId);
                intent4.putExtra("caseid", caseId);
                startActivityForResult(intent4, 20);
                getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            } else if (itemId == R.id.zia_reply_assistance) {
                Analytics.trackEvent(2050);
                // Reply assistance is launched only with a network connection. Generate content
                // below has no such check.
                if (AppUtils.isNetworkConnected()) {
                    Intent intent5 = new Intent(requireContext(), ReplyAssistanceActivity.class);
                    intent5.putExtra("orgId", orgId);
                    intent5.putExtra("departmentid", departmentId);
                    intent5.putExtra("entityId", caseId);
                    intent5.putExtra("format", "email");
                    generateContentLauncher.launch(intent5);
                } else {
                    AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
                }
            } else if (itemId == R.id.zia_generate_content) {
                Analytics.trackEvent(2103);
                Intent intent6 = new Intent(requireContext(), GenerateContentActivity.class);
                intent6.putExtra("orgId", orgId);
                intent6.putExtra("departmentid", departmentId);
                intent6.putExtra("entityId", caseId);
                intent6.putExtra("format", "email");
                generateContentLauncher.launch(intent6);
            } else if (itemId == R.id.zia_insights) {
                Analytics.trackEvent(1944);
                SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                // Only the first tap records the flag and rebuilds the menu. onPrepareOptionsMenu
                // then swaps the highlighted icon for the plain tinted one.
                if (!sessionPrefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                    sessionPrefs.putBoolean("ZIA_INSIGHTS_MENU_ACCESSED", true);
                    requireActivity().invalidateOptionsMenu();
                }
            }
        }
        // Every item, including ids not handled here, is reported as consumed.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        try {
            if (articlesTitle != null) {
                MenuItem item = menu.findItem(R.id.action_articles);
                if (item != null) {
                    item.setTitle(articlesTitle);
                }
            }
            MenuItem item2 = menu.findItem(R.id.zia_insights);
            SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
            if (!sessionPrefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                AttachmentUtils.instance.setZiaInsightsIcon(requireContext(), menu);
            } else {
                // A color of -1 is 0xFFFFFFFF, opaque white. SRC_IN recolors the icon to that
                // white.
                item2.getIcon().setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
            }
            MenuItem item3 = menu.findItem(R.id.zia_reply_assistance);
            MenuItem item4 = menu.findItem(R.id.zia_generate_content);
            // setVisible takes a boolean, so a null isConfirmed or generateContentVisible throws
            // while unboxing. A null item2 also throws. The catch then swallows it and leaves the
            // remaining items as they were.
            item3.setVisible(isConfirmed);
            item4.setVisible(generateContentVisible);
            // The insights item is visible when either assistant item is.
            item2.setVisible(isConfirmed.booleanValue() || generateContentVisible.booleanValue());
        } catch (Exception unused) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("sendAsEmail", isEditMode);
        String radio = getSenderText();
        bundle.putString("fromAddress", radio);
        bundle.putBoolean("replacedCustHappinessInSignature", custHappinessReplaced);
        // The WebView writes its own state into the same bundle as the keys below. The key names
        // must match what the restoring code reads.
        this.editorWebView.saveState(bundle);
        bundle.putParcelableArrayList("attachments", (ArrayList) this.attachmentAdapter.getAttachments());
        bundle.putString("uploadsListenerId", uploadsListenerId);
        // The stored keys differ from the field names: contentLocked goes under "isFreeUser" and
        // hasPendingChanges under "isSecondaryContactsRemoved".
        bundle.putBoolean("isFreeUser", this.contentLocked);
        bundle.putBoolean("isSecondaryContactsRemoved", hasPendingChanges);
        bundle.putSerializable("secondaryContacts", secondaryContacts);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The flag is static, so resetting it here affects every instance, not just this one.
        SHOW_QUOTED_TEXT = true;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyWindowInsets(v, insets));
        // requestApplyInsets dispatches nothing to a detached view. In that case it waits for the
        // first attach, then removes its own listener so it fires once.
        if (view.isAttachedToWindow()) {
            ViewCompat.requestApplyInsets(view);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    ViewCompat.requestApplyInsets(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
        // registerForActivityResult must be called before the fragment reaches STARTED.
        // onViewCreated runs before onStart, so it is in time.
        this.generateContentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onAssistantResult(this, result));
        // Both observers are bound to the view lifecycle, so they stop delivering once the view is
        // destroyed.
        SelectionSheetBinder.observe(getViewLifecycleOwner(), this.filePicker, "from_address_picker",
                this::updateDisplayName);
        this.attachmentViewModel.getAddresses().j(getViewLifecycleOwner(), list -> loadAddressLabels(this, (List) list));
    }

    @Override
    protected View getAppBarTarget(View view) {
        return view.findViewById(R.id.tool_bar);
    }

    void loadSharedSnippets(boolean refresh) {
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(this.orgId), 0L, 0L, Module.SNIPPETS);
        moduleFilter.setCount(0);
        moduleFilter.setType(-1);
        SharedSnippetsUseCase.SharedSnippetsRequest sharedSnippetsRequest = new SharedSnippetsUseCase.SharedSnippetsRequest(moduleFilter, "sharedWithMe", refresh, Collections.emptyList());
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createGeoUseCase(), sharedSnippetsRequest, new ResultCallback<UseCase.ResponseValue>() {
            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                sharedWithMeList = ((SharedSnippetsUseCase.SharedSnippetsResponse) responseValue).getSharedSnippets();
            }

            // On error sharedWithMeList keeps its previous value, which starts as an empty list.
            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    void fetchReplyContent(String snippetValue) {
        ResolveSnippetContentUseCase.ResolveSnippetContentRequestValue request = new ResolveSnippetContentUseCase.ResolveSnippetContentRequestValue(this.orgId, this.caseId, snippetValue);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createReceiptUseCase(), request, new ResultCallback<UseCase.ResponseValue>() {
            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                ResolveSnippetContentUseCase.ResolveSnippetContentResponseValue result = (ResolveSnippetContentUseCase.ResolveSnippetContentResponseValue) responseValue;
                final String replacedContent = result.getReplacedContent();
                // The dialog is dismissed first, and only then is the content insertion posted, so
                // the two never run in the reverse order.
                TaskExecutor.executeOnPool(() -> {
                    dismissComposeDialog(ComposeFragment.this);
                    TaskExecutor.post(() -> insertContent(replacedContent));
                });
            }

            // On error nothing happens and the editor content is left unchanged.
            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    String joinChipTags(FlexboxLayout container) {
        if (container.getChildCount() <= 1) {
            return "";
        }
        StringBuilder sp = new StringBuilder();
        for (int i = 0; i < container.getChildCount() - 1; i++) {
            sp.append(",");
            Chip chip = (Chip) container.getChildAt(i);
            if (!chip.getTag().toString().equals("")) {
                sp.append("'");
                sp.append(chip.getTag().toString());
                sp.append("'");
            } else {
                sp.append("''");
            }
        }
        return sp.substring(1);
    }

    void saveDraft() {
        HashMap hashMap = getSecondaryContacts();
        int i = this.draftType;
        // sendForReview is added only for draft types 16 and 9.
        if (i == 16 || i == 9) {
            hashMap.put("sendForReview", String.valueOf(this.isReviewMode));
        }
        // ticketStatus is sent only when includeTicketStatus is set and a status exists.
        if (this.includeTicketStatus && this.ticketStatus != null) {
            hashMap.put("ticketStatus", this.ticketStatus);
        }
        AppUtils.withAccountFilter(hashMap);
        FetchReplyUseCase.FetchReplyRequest fetchReplyRequest = new FetchReplyUseCase.FetchReplyRequest(hashMap, this.draftType);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createCallUseCase(), fetchReplyRequest, new BackgroundTask.TaskCallback() {
            public void onDraftSaved(FetchReplyUseCase.FetchReplyResponse fetchReplyResponse) {
                dismissComposeDialog(ComposeFragment.this);
                Intent intent = new Intent();
                intent.putExtra("draftType", ComposeFragment.this.draftType);
                intent.putExtra("Compose_Type", ComposeFragment.this.composeType);
                // The status-update extras are added only while a send is in progress.
                if (getIsSending(ComposeFragment.this)) {
                    intent.putExtra("is_Request_Status_Update", true);
                    intent.putExtra("updatedStatus", ComposeFragment.this.ticketStatus);
                }
                addResultExtras(ComposeFragment.this, intent);
                ComposeFragment.this.finishWithResult(intent);
            }

            @Override
            public void onSuccess(Object obj) {
                onDraftSaved((FetchReplyUseCase.FetchReplyResponse) obj);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                resetSendState(ComposeFragment.this);
                dismissComposeDialog(ComposeFragment.this);
                // Without a from-address error, attachments are refreshed and no message is shown.
                // With one, the snackbar is shown only while attached, because getString needs the
                // fragment's context.
                if (!getHasFromAddressError(ComposeFragment.this)) {
                    ComposeFragment.this.refreshAttachments(true, false);
                    return;
                }
                if (ComposeFragment.this.isAdded()) {
                    String hint = ComposeFragment.this.getString(bridgeErrorMessage(ComposeFragment.this, errorResult));
                    AppUtils.showSnackbar(ComposeFragment.this.scrollView, hint, 0);
                }
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    public void getSelectedText() {
        if (AppUtils.isNetworkConnected()) {
            // evaluateJavascript returns the result as a JSON value. The selection therefore
            // arrives as a quoted, escaped string, or "null".
            editorWebView.evaluateJavascript("(function(){return window.getSelection().toString()})()", new ValueCallback<String>() {
                public void onReceiveValue(String str) {
                    ComposeFragment.this.requestWritingAssistance(str);
                }
            });
            return;
        }
        AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
    }

    void initDraftRequest() {
        this.accountInfo = TaskRunner.getInstance();
        TicketData draftRequest = new TicketData(0L);
        this.draftRequest = draftRequest;
        // Long.valueOf throws NumberFormatException when orgId, caseId or departmentId is null or
        // not numeric. caseId is stored through setModifiedTime and departmentId through
        // setCreatedTime.
        draftRequest.setOrgId(Long.valueOf(this.orgId));
        this.draftRequest.setModifiedTime(Long.valueOf(this.caseId));
        this.draftRequest.setCreatedTime(Long.valueOf(this.departmentId));
    }

    void addRecipient(String email, String displayName, boolean isNew) {
        // New recipients are never looked up online. Existing ones are looked up only while the
        // device is online.
        if (isNew) {
            fetchThreadDetails(email, displayName, false);
            return;
        }
        fetchThreadDetails(email, displayName, NetworkUtils.isOnline());
    }

    // 3: no recipient, 6: no sender address, 7: schedule expired, 1: failure, 4: ready.
    public int getSendErrorCode() {
        try {
            boolean z = true;
            // Each call rebuilds all three lists from the chip rows, so this has side effects even
            // when it returns early. The To row is collected into bccList.
            this.bccList = collectEmailAddresses(this.toChipLayout);
            this.ccAddresses = collectEmailAddresses(this.ccChipLayout);
            this.bccAddresses = collectEmailAddresses(this.bccChipLayout);
            // The checks run in a fixed order. No recipient wins over no sender, and no sender
            // wins over an expired schedule. Any exception along the way yields 1.
            if (this.bccList.size() == 0) {
                return 3;
            }
            if (getSenderText().isEmpty()) {
                return 6;
            }
            if (!isScheduleExpired()) {
                z = false;
            }
            if (z) {
                return 7;
            }
            return 4;
        } catch (Exception e) {
            return 1;
        }
    }

    public void showSuggestion(String str) {
        ArrayList arrayList = new ArrayList();
        parseAddresses(str, arrayList);
        // The first parsed address that is also in bccRecipients wins. Otherwise the first entry
        // of bccRecipients is used. If that list is empty, the text stays unchanged.
        for (int i = 0; i < arrayList.size(); i++) {
            if (this.bccRecipients.contains(arrayList.get(i))) {
                this.fromAddressView.setText((CharSequence) arrayList.get(i));
                return;
            }
        }
        if (this.bccRecipients.size() > 0) {
            this.fromAddressView.setText((CharSequence) this.bccRecipients.get(0));
        }
    }

    @Override
    protected void onNavigationClick(View toolbar) {
        // Navigation clicks are ignored in edit mode.
        if (!this.isEditMode) {
            handleCloseRequest();
        }
    }

    /**
     * The argument keys do not follow the field names and must stay as callers put them. Missing
     * strings become null. The defaults are 0 for Compose_Type, 6 for mode and "" for
     * fullContentURL.
     */
    void readArguments(Bundle arguments) {
        this.subject = arguments.getString("Subject");
        this.threadId = arguments.getString("Thread Id");
        this.threadStatus = arguments.getString("Thread Status");
        this.attachmentRecycler = arguments.getString("channel");
        this.caseId = arguments.getString("caseid");
        this.orgId = arguments.getString("portalid");
        this.departmentId = arguments.getString("departmentid");
        this.composeType = arguments.getInt("Compose_Type", 0);
        this.ticketId = arguments.getString("Request Id");
        this.ccAddress = arguments.getString("Message Id");
        this.contactEmail = arguments.getString("email");
        this.emailType = arguments.getString("Sent Time");
        this.contactName = arguments.getString("Contact Name");
        this.contactId = arguments.getString("CONTACTID");
        this.composeMode = arguments.getInt("mode", 6);
        this.isEditMode2 = arguments.getBoolean("edit", false);
        this.hasDraftContent = arguments.getBoolean("isPrivate");
        this.isScheduleActive = arguments.getBoolean("isScheduleActive", false);
        this.hasScheduledReply = arguments.getBoolean("hasScheduledReply", false);
        this.scheduleDateTime = arguments.getString("scheduleDateTime");
        this.draftDateText = arguments.getString("scheduleDateTimeInUTC");
        this.bccAddress = arguments.getString("scheduleTimeZone");
        this.hasPendingDraft = arguments.getBoolean("isTicketLevelReply");
        this.sourceDepartmentId = arguments.getString("sourceDepartmentId");
        this.disableStatusChange = arguments.getBoolean("disableStatusChange", false);
        this.closeStatusText = arguments.getString("layoutId");
        this.localizedStrings = (PortalCache) arguments.getParcelable("localizedStrings");
        this.status = arguments.getString("Status");
        this.hasBlueprint = arguments.getBoolean("hasBlueprint");
        this.isContinuing = arguments.getBoolean("isFromSharedTicket");
        this.isContentTruncated = arguments.getBoolean("isContentTruncated", false);
        this.fullContentUrl = arguments.getString("fullContentURL", "");
        this.isContentStoredInFile = arguments.getBoolean("isStoredInFile", false);
        this.isSpam = arguments.getBoolean("isSpam");
    }

    public void setCallbacks(Reloadable reloadable) {
        this.attachmentListener = reloadable;
    }

    public String buildVoiceMessageHtml(String url, int duration) {
        StringBuilder sp = new StringBuilder();
        sp.append("<div> <a href=\"");
        sp.append(url);
        sp.append("\"> <p><u>");
        sp.append("Voice Message ( " + DateTimeUtil.Z(duration) + " )");
        sp.append("</u><p></div>");
        return sp.toString();
    }

    void handleRecipientInput(AutoCompleteTextView textView, FlexboxLayout container) {
        // This runs only for an empty input while at least one chip exists. The chip examined sits
        // at count-2, just before the last child, which is not a chip.
        if (textView.getText().length() == 0 && container.getChildCount() > 1) {
            Chip chip = (Chip) container.getChildAt(container.getChildCount() - 2);
            if (AppUtils.isValidEmail(chip.getTag().toString())) {
                // For a chip with a valid email, the first press shows the popup. Once the popup
                // is showing, a further press goes to removal instead.
                if (this.suggestionPopup == null) {
                    showChipPopup(chip, container);
                } else if (!this.suggestionPopup.isShowing()) {
                    showChipPopup(chip, container);
                } else if (container == this.ccChipLayout && chip.getTag() != null) {
                    if (this.secondaryContacts.containsKey(chip.getTag().toString())) {
                        showRemoveChipDialog(chip, container, this.chipContainer);
                    } else {
                        animateChipRemoval(this.chipAnimationDelay, container, this.attachChip);
                    }
                } else {
                    animateChipRemoval(this.chipAnimationDelay, container, this.attachChip);
                }
            } else {
                // A chip without a valid email is remembered in attachChip and removed at once,
                // with no popup.
                this.attachChip = chip;
                animateChipRemoval(this.chipAnimationDelay, container, chip);
            }
            textView.requestFocus();
        }
    }

    void finishWithResult(Intent resultIntent) {
        // Every branch finishes the same way and differs only in the extras written first.
        if (isScheduleReady()) {
            putThreadExtras(resultIntent);
            finishCompose(false);
        } else if (isScheduled()) {
            resultIntent.putExtra("isRefreshNeeded", true);
            finishCompose(false);
        } else {
            finishCompose(false);
        }
    }

    boolean isScheduleReady() {
        // All three must hold: previewing, loading more, and a scheduled date set.
        return this.isPreviewing && this.isLoadingMore && this.scheduledDate != null;
    }

    public void loadDraftIfNeeded() {
        if (isAdded()) {
            int i = this.composeType;
            // Types 4 and 7 load from the arguments. Every other type goes through loader id 3.
            if (i == 4 || i == 7) {
                loadFromArguments();
            } else {
                getLoaderManager().g(3, null, this).h();
            }
        }
    }

    void setupWebView() {
        // JavaScript must stay enabled for evaluateJavascript and for the bridge registered below.
        // The name "JSObjectInterface" must match the one the page script calls.
        this.editorWebView.getSettings().setJavaScriptEnabled(true);
        this.editorWebView.getSettings().setDefaultTextEncodingName("utf-8");
        this.editorWebView.getSettings().setTextZoom(AppUtils.getFontScalePercent());
        this.editorWebView.addJavascriptInterface(new JsBridge(), "JSObjectInterface");
        ComposeWebViewClient composeWebViewClient = new ComposeWebViewClient();
        this.sendListener = composeWebViewClient;
        this.editorWebView.setWebViewClient(composeWebViewClient);
        this.editorWebView.getSettings().setTextZoom(AppUtils.getFontScalePercent());
        this.editorWebView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.compose_background));
        String buildEmailHtml = SupportUtilsKt.buildEmailHtml(getContext(), true, this.isEditMode);
        this.editorWebView.loadDataWithBaseURL("", buildEmailHtml, "text/html", "UTF-8", "");
        // Only when the reply is not quoted does the page open at scale 200 without a wide
        // viewport.
        if (!this.isReplyQuoted) {
            this.editorWebView.setInitialScale(200);
            this.editorWebView.getSettings().setUseWideViewPort(false);
        }
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning false leaves console messages to the default handling.
                return false;
            }

            @Override
            public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
                return super.onJsAlert(webView, str, str2, jsResult);
            }
        };
        this.editorWebView.setWebChromeClient(webChromeClient);
    }
}
