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
import android.widget.FilterQueryProvider;
import android.content.pm.ActivityInfo;
import android.view.accessibility.AccessibilityNodeInfo;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import io.supercharge.shimmerlayout.ShimmerLayout;
import java.util.Arrays;
import android.widget.PopupWindow;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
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
import app.base.ErrorResult;
import app.base.TicketData;
import app.colors.TagColorsKt;
import contacts2.SecondaryContactsUseCase2;
import app.customer.CustomerListModel;
import department.DepartmentPreferences;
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
import app.sync5.ArticleLoader;
import reminder.ReminderOption;
import app.model.ListItem;
import app.model.SelectableStatus;
import app.model.SelectionResult;
import reply.actions.FetchTemplateUseCase;
import emailtemplates.usecase.AttachmentsUseCase;
import app.preference.UserOrgLevelPreference;
import usecase.UseCase;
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
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.ActivityUtils;
import app.compose.FeatureFlagRequest;
import android.nfc.FormatException;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.webkit.JavascriptInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import app.core3.WafManager;
import picklist.viewmodel.SetSelectionViewModel;
import app.listener.SelectionSheetBinder;
import app.ticket.timeline.TicketListViewModel;
import connectivity.NetworkUtils;
import permissions.AccessContext;
import payload.crypt.EncryptedData;
import organization.PortalCache;
import com.zoho.support.volley.TicketDetailThreadsRequest;
import com.zoho.support.volley.VolleySingleton;
import selection.sheet.SelectionBottomSheet2;
import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import emailtemplates.usecase.CreateTemplateUseCase;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.threads.views.ScheduleReplyActivity;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.EmailRecipientUtils;
import com.zoho.support.util.RuleValidator;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.util.DeskWebViewClient;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import kotlin.Unit;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import keyboard.KeyboardHelper;
import tickets.Ticket2;
import app.review.ui.BaseActivity;
import app.tickets.TicketSaveUseCase;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.TicketUiUtils;
import app.compose.SignatureLoader;
import com.zoho.support.component.CcRemovalDialogFragment;
import com.zoho.support.component.OptionDialogFragment;
import com.zoho.support.tickets.view.IntermediaryFormActivity;
import java.util.Date;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import com.google.android.material.chip.ChipDrawable;
import com.zoho.support.component.ChipDragListener;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.UserSuggestionAdapter;
import com.zoho.support.util.ViewUtils;
import com.zoho.evvevel.resources.FontManager;
import app.locale2.ThemeHelper;
import reply.actions.DiscardScheduledReply;
import androidx.core.graphics.ColorUtils;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import app.attachment.AttachmentSheet;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.component.TintableImageView;
import com.zoho.support.snippets.view.SnippetsActivity;
import com.zoho.support.threads.domain.models.SendOptions;
import com.zoho.support.threads.views.SendOptionsDialog;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.ProgressCallback;
import app.callbacks2.CallbackRegistry;
import com.zoho.support.module.attachments.AttachmentDownloadTask2;
import java.util.UUID;
import app.domain.usecase.GetModuleUseCase;
import usecase.ResultCallback;
import app.model2.CustomModule;
import app.usecase.MySnippetsUseCase;
import entity.PortalEditions;
import app.lookup2.ParcelableJsonModel;
import androidx.loader.content.Loader;
import android.graphics.PorterDuffColorFilter;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import app.provider.TaskRunner;
import app.usecase.ResolveSnippetContentUseCase;
import app.usecase.SharedSnippetsUseCase;
import reply.actions.FetchReplyUseCase;
import app.prefs.SessionPrefs;
import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.ai.view.ReplyAssistanceActivity;
import com.zoho.support.articles.view.SuggestedArticlesListActivity;
import com.zoho.support.templates.view.EmailTemplateActivity;
import com.zoho.support.util.SupportUtilsKt;

/**
 * The implemented interfaces are how results reach this fragment: async query results in
 * onAsyncResult, dialog answers in onPositiveClick, onOptionNegative and onNeutralClick, retry in
 * onRetry, the signature loader, the split send button, clicks on views tagged with SendOptions in
 * onClick, and the writing-assistance choice in onResult.
 */
public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener,
        ActionDialogFragment.DialogActionListener, Reloadable, LoaderManager.LoaderCallbacks,
        SplitButton.Callbacks, View.OnClickListener, MapCallback {
    /**
     * File-type rules consulted by attachListener, removeDuplicateContacts and the removal pass in
     * loadAttachmentRestrictions; every result of that load installs a new instance.
     */
    FileTypeRestriction restrictionHelper;
    /**
     * Key under which uploadCallback is registered in CallbackRegistry and which tags the
     * attachment adapter. It is written to the saved state and read back in onCreateView before
     * the adapter is built, so the rebuilt adapter receives the same key.
     */
    private String uploadsListenerId;
    /**
     * Kind of message: 1, 2 and 3 start a new message and 4 and 7 edit an existing one, which is
     * how performSend picks draftType. Only 3 gives the forward action in getActionName, and it
     * prefills no recipients in populateFields.
     */
    int composeType;
    /**
     * Holds a string resource id, not a count: the progress title that onPositiveClick shows when
     * the external-recipient alert (dialog 34) is accepted on the plain send path of performSend.
     */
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
    /**
     * Set by sendForStatus and prepareFinalSend. When true, buildRequestParams2 adds ticketStatus
     * from closedStatus, and the expired-schedule dialog labels its positive button as send and
     * close.
     */
    boolean closeOnSend;
    /**
     * Hidden again whenever a chip popup closes (styleChip) or the overlay behind it is tapped
     * (onOverlayClick).
     */
    FrameLayout suggestionOverlay;
    String subject;
    String threadId;
    String departmentId;
    String contactId;
    DialogFragment alertDialog;
    private SplitButton sendButton;
    long accountId;
    /**
     * Read from the mode argument with 6 as default. Mode 7 changes the toolbar to a close icon
     * and reply-all title with a fixed orientation, makes the primary button save, drops the save
     * menu item, and shortens the discard dialog to discard or cancel.
     */
    int composeMode;
    VTextView fromAddressView;
    CheckBox optionCheckBox;
    String displaySubject;
    WritingAssistanceOptionBottomSheet writingAssistanceSheet;
    /**
     * Text selected in the editor when writing assistance was asked for; onResult sends it to the
     * generation screen as the query extra.
     */
    String assistantQuery;
    View currentFocusView;
    /**
     * Becomes true once a forced refresh of sender addresses has returned; until then a failed
     * save in saveDraft triggers that refresh instead of showing an error message.
     */
    private boolean fromAddressChecked;
    NestedScrollView scrollView;
    /**
     * Makes initFromAddress run once, on the first address list that arrives outside a forced
     * refresh.
     */
    private boolean fromAddressInitialized;
    private AttachmentGridAdapter attachmentAdapter;
    private String closeStatusText;
    private RecyclerView attachmentList;
    ArrayList recipients;
    /**
     * Secondary contacts of the ticket keyed by primary email. A cc chip whose tag is a key gets
     * the removal dialog instead of plain removal, the map is kept in the saved state, and its
     * customer ids are what saveSecondaryContacts stores.
     */
    HashMap secondaryContacts = new HashMap();
    /**
     * True when the organization's EDITION column reads NEW_FREE in the LOADER_EDITION result;
     * smart compose is then skipped and the snippets item is removed from the menu.
     */
    public boolean contentLocked;
    String senderName;
    /**
     * Reported in the case-mismatch log, as 1 or 0.
     */
    boolean privateThreadEnabled;
    /**
     * A single PopupWindow reused for every chip; showChipPopup swaps its content view and its
     * dismiss listener each time it opens.
     */
    PopupWindow suggestionPopup;
    /**
     * Profile permissions, filled when the org permissions arrive in onCreateOptionsMenu; null
     * before that.
     */
    private AccessContext accessContext;
    private boolean contactsLoaded;
    /**
     * Tracks the load of template or article attachments: started before a load, stopped when it
     * ends either way.
     */
    private LoadingTracker attachmentLoader = new LoadingTracker();

    /**
     * In mode 7 the dialog has two buttons and id 7, whose positive answer closes the screen.
     * Otherwise it has three buttons and id 5: save runs performSend(false, false), discard falls
     * to the default branch of onOptionNegative and finishes through finishWithResult, and cancel
     * goes to the empty onNeutralClick.
     */
    private void showDiscardDraftDialog() {
        Bundle bundle = new Bundle();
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

    /**
     * Static accessors like this one let the anonymous callbacks in this class reach private
     * fields.
     */
    static boolean isFromAddressChecked(ComposeFragment fragment) {
        return fragment.fromAddressChecked;
    }

    /**
     * Applies the new list, then blanks the sender; passing the empty string to updateCcChip
     * removes the chip of the sender that was auto-added to cc.
     */
    private void clearFromAddress(ArrayList addresses) {
        applySenderList(addresses, false);
        fromAddressView.setText("");
        updateCcChip("");
    }

    /**
     * Dialog 17. Send runs performSend(true, false), the sending path, after clearing the date;
     * reschedule runs performSend(false, true), which opens the schedule screen; cancel does
     * nothing.
     */
    private void showScheduleExpiredDialog() {
        dismissScheduleInfo();
        Analytics.track(1139);
        Bundle bundle = new Bundle();
        bundle.putString("dialog_builder_title", getString(R.string.common_scheduled_expired_title));
        bundle.putInt("dialog_button_count", 3);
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

    /**
     * actionBarHelper is the progress dialog most recently shown by initActionBar; nothing happens
     * when none was shown.
     */
    private void dismissProgressDialog() {
        if (actionBarHelper != null) {
            actionBarHelper.dismiss();
        }
    }

    /**
     * Receives the sender addresses from the view model. During a forced refresh it checks whether
     * the chosen sender is still offered; on an ordinary load it applies the list and, the first
     * time, wires the sender picker and starts a department-scoped load.
     */
    private void onFromAddressesLoaded(List addresses) {
        ArrayList addressList = new ArrayList<>();
        for (MailReplyAddress address : (List<MailReplyAddress>) addresses) {
            addressList.add(address.getAddress());
        }
        if (attachmentViewModel.isRefreshing()) {
            // Recorded so that saveDraft's error path stops forcing refreshes and shows its
            // message instead.
            fromAddressChecked = true;
            // With no sender chosen yet, the new list is applied with the true flag and the empty
            // sender is pushed through updateCcChip.
            if (getSenderText().isEmpty()) {
                applySenderList(addressList, true);
                updateCcChip(getSenderText());
                return;
            }
            // The selected sender is no longer among the available addresses
            if (!addressList.contains(getSenderText())) {
                Analytics.track(514);
                fromAddressView.setText("");
                if (!addressList.isEmpty()) {
                    // Posted so the list is applied and the cc chip updated after this pass. The
                    // error dialog has id 6, which only dismisses on its positive button.
                    attachmentList.post(() -> clearFromAddress(addressList));
                    showErrorDialog(getString(R.string.common_error_select_new_address), 6);
                    return;
                }
                showErrorDialog(getString(R.string.no_from_address), 6);
                return;
            }
            // The sender is still valid at this point, so only the agent-list snackbar is shown,
            // and only while attached.
            if (isAdded() && getContext() != null) {
                AppUtils.showSnackbar(scrollView, getString(R.string.agentlist_error), Snackbar.LENGTH_SHORT);
            }
        } else {
            applySenderList(addressList, false);
            if (!fromAddressInitialized) {
                fromAddressInitialized = true;
                initFromAddress();
            }
        }
    }

    static AccessContext getAccessContext(ComposeFragment fragment) {
        return fragment.accessContext;
    }

    /**
     * Closes the send-options sheet that onDropDownToggle opened under the tag scheduleInfo, if it
     * is on screen; the error and mismatch dialogs call this so the sheet does not stay open under
     * them.
     */
    private void dismissScheduleInfo() {
        Fragment fragment = getParentFragmentManager().findFragmentByTag("scheduleInfo");
        if (fragment instanceof SendOptionsDialog && fragment.isVisible()) {
            ((SendOptionsDialog) fragment).dismiss();
        }
    }

    /**
     * Clears only the local scheduled date; the server-side removal is done by discardSchedule,
     * not here.
     */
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
        openScheduleReply();
    }

    /**
     * Opens the single-choice sender picker. Focus and keyboard are cleared both in native views
     * and inside the editor page first; the chosen address comes back through the
     * from_address_picker observer set in onViewCreated, which calls updateDisplayName.
     */
    private void onFromAddressClick(View view) {
        // With no addresses loaded the picker does not open; the id 6 error dialog only dismisses.
        if (senderAddresses.isEmpty()) {
            showErrorDialog(getString(R.string.no_from_address), 6);
            return;
        }
        if ((currentFocusView = getActivity().getCurrentFocus()) != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
            currentFocusView.clearFocus();
        }
        editorWebView.clearFocus();
        CustomWebView webView = editorWebView;
        webView.runScript(webView.buildScript("clearFocusInComposeArea", ""));
        SelectionConfig config = new SelectionConfig("from_address_picker", getString(R.string.common_from_address),
                SelectionMode.Single, true, false, true, attachmentViewModel.findAddressSet(getSenderText()),
                attachmentViewModel.getAddressList(), true, false);
        SelectionBottomSheet.Companion.newInstance(config).show(getChildFragmentManager(), "SelectionBottomSheet");
    }

    /**
     * Shown when the thread belongs to another ticket. It is not cancelable, and its only button
     * (id 33) returns RESULT_OK with isRefreshNeeded and closes the screen.
     */
    private void showCaseMismatchDialog(String threadTicketId) {
        logCaseMismatch(threadTicketId);
        Bundle bundle = new Bundle();
        bundle.putString("dialog_builder_title", getString(R.string.common_error));
        bundle.putString("dialog_content", getString(R.string.thread_case_mismatch_message));
        bundle.putInt("dialog_button_count", 1);
        bundle.putString("positive_content", getString(R.string.common_ok));
        bundle.putInt("dialog_from", 33);
        alertDialog = ActionDialogFragment.newInstance(bundle);
        alertDialog.setCancelable(false);
        ((ActionDialogFragment) alertDialog).setListener(this);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        dismissScheduleInfo();
    }

    static LoadingTracker getAttachmentLoader(ComposeFragment fragment) {
        return fragment.attachmentLoader;
    }

    /**
     * Fetches the attachments stored under the given id (a template id at both call sites) and
     * adds the permitted ones to the grid. threadId must be numeric; Long.parseLong throws
     * otherwise, before any request is made.
     */
    private void loadThreadItems(String threadId) {
        attachmentLoader.start();
        BackgroundTask.TaskCallback callback = new BackgroundTask.TaskCallback() {
            public void handleSuccess(AttachmentsUseCase.AttachmentsResponseValue response) {
                List attachments = response.getAttachments();
                // Attachments of restricted file types are removed before the adapter sees the list.
                ComposeFragment.this.removeDuplicateContacts(attachments);
                attachmentAdapter.addItems(attachments);
                ComposeFragment.getAttachmentLoader(ComposeFragment.this).stop(null);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((AttachmentsUseCase.AttachmentsResponseValue) result);
            }

            @Override
            public void onError(ErrorResult error) {
                ComposeFragment.getAttachmentLoader(ComposeFragment.this).stop(null);
            }

            @Override
            public void onProgress(int progress) {}
        };
        AppProviders.getUseCaseHandler().execute(AppProviders.UseCaseProvider.createAssetUseCase(),
                new AttachmentsUseCase.AttachmentsRequestValues(Long.parseLong(threadId), orgId), callback);
    }

    private void showWritingAssistance() {
        writingAssistanceSheet.show(getParentFragmentManager(), "WRITING_ASSISTANCE");
    }

    /**
     * Runs 300 ms after populateFromArguments, when the fragment may already be detached; isAdded
     * guards that.
     */
    private void focusComposeArea() {
        if (isAdded()) {
            editorWebView.requestFocus();
            AppUtils.showKeyboard(AppConstants.appContext, editorWebView);
        }
    }

    static String getDraftContent(ComposeFragment fragment) {
        return fragment.draftContent;
    }

    /**
     * Fetches the ticket's thread content from the server at the given priority. onAsyncResult
     * uses it when a local row exists, private threads are off, the type is not 4 or 7, and the
     * reply is ticket-level.
     */
    private void sendWithPriority(Request.Priority priority) {
        // The progress is shown on the calling thread before the content load moves to the
        // secondary pool.
        setProgressVisible(true);
        TaskExecutor.executeOnSecondaryPool(() -> loadThreadContent(priority));
    }

    /**
     * evaluateJavascript delivers the selection as a JSON value, so a selection of fix the tone
     * arrives wrapped in double quotes; wrapping it in brackets and reading element 0 removes
     * them. Malformed input throws RuntimeException.
     */
    private void onWritingAssistanceQuery(String encodedQuery) {
        String query;
        try {
            query = new JSONArray("[" + encodedQuery + "]").getString(0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        assistantQuery = query;
        // Splitting on whitespace can yield a leading empty token, which is not counted: "  make
        // it shorter" gives three words and passes, while "shorter please" gives two and shows the
        // minimum-length snackbar above the snippet suggestions.
        String[] words = query.split("\\s+");
        int wordCount = 0;
        for (String word : words) {
            if (!word.isEmpty()) {
                wordCount++;
            }
        }
        if (wordCount < 3) {
            AppUtils.showSnackbarAbove(rootView,
                    getString(R.string.generative_ai_writing_assistance_minimum_query_length_alert, String.valueOf(3)),
                    0, R.id.snippet_suggestion_layout);
            return;
        }
        AppUtils.hideKeyboard(getActivity());
        // orgId and departmentId must be numeric. accountId is set from the entityId argument only
        // in send-as-email mode and otherwise keeps its default of 0.
        ModuleFilter filter = new ModuleFilter(Long.parseLong(orgId), accountId, Long.parseLong(departmentId),
                Module.TICKETS);
        writingAssistanceSheet = WritingAssistanceOptionBottomSheet.Companion.newInstance(filter);
        writingAssistanceSheet.setListener(this);
        new Handler().postDelayed(() -> showWritingAssistance(), 200L);
    }

    /**
     * Tap on the overlay (chipContainer) around an open chip popup: closes the popup and hides the
     * suggestion overlay.
     */
    private void onOverlayClick(View view) {
        PopupWindow popup = suggestionPopup;
        if (popup != null && popup.isShowing()) {
            suggestionPopup.dismiss();
        }
        suggestionOverlay.setVisibility(View.GONE);
    }

    /**
     * Observer target for the private-thread LiveData; it updates the send button caption.
     */
    public static void dispatchSendButtonUpdate(ComposeFragment fragment, Boolean visible) {
        fragment.updateSendButton(visible);
    }

    static void setDepartmentPreferences(ComposeFragment fragment, DepartmentPreferences preferences) {
        fragment.departmentPreferences = preferences;
    }

    /**
     * Downloads a template, whose id comes from the template picker or requestOrgContacts, and
     * inserts its content at the cursor; when the template has attachments they are fetched by
     * loadThreadItems. caseId is passed as the modified time of the TicketData. Offline, only a
     * snackbar is shown and nothing is requested.
     */
    private void refreshThread(String threadId) {
        if (AppUtils.isNetworkConnected()) {
            TicketData ticketData = new TicketData(Long.parseLong(threadId));
            ticketData.setOrgId(Long.parseLong(orgId));
            ticketData.setModifiedTime(Long.parseLong(caseId));
            FetchTemplateUseCase.FetchTemplateRequest request = new FetchTemplateUseCase.FetchTemplateRequest(ticketData);
            AppProviders.getUseCaseHandler().execute(AppProviders.UseCaseProvider.createFetchTemplateUseCase(), request,
                    new BackgroundTask.TaskCallback() {
                        public void handleTemplateResponse(FetchTemplateUseCase.FetchTemplateResponse response) {
                            ComposeFragment.this.insertText(response.getContent());
                            if (!response.getAttachments().isEmpty()) {
                                ComposeFragment.this.loadThreadItems(threadId);
                            }
                            // The progress dialog is closed on success and on error alike.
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
        AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
    }

    private void showCcChipPopup(Chip chip, View view) {
        showChipPopup(chip, ccChipLayout);
    }

    /**
     * Dismiss listener of the chip popup. showChipPopup tinted the chip while open, and this
     * restores its resting look: external recipients get back their derived colour, all other
     * chips the light background and black text.
     */
    private void styleChip(Chip chip) {
        suggestionOverlay.setVisibility(View.GONE);
        String email;
        if (chip.getTag() != null) {
            email = chip.getTag().toString();
        } else {
            email = "";
        }
        if (!email.isEmpty() && validateRecipient(email)) {
            // Same colour derivation from the email and caseId as in addRecipientChip, so the chip
            // returns to the colour it had before the popup.
            int[] colors = {TagColorsKt.colorFor(TagColorsKt.pickColorName(email, caseId))};
            // A single empty state set means the colour applies in every state.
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

    /**
     * Runs after parseAttachments. The loader is stopped only when every attachment of the article
     * was parsed, e.g. 3 of 3; if a parse error cut the list short it is not stopped here. The
     * restriction check with removal is rerun, the records are added, and the grid scrolls to its
     * last item.
     */
    private void onAttachmentsLoaded(SuggestedArticle article, List attachments) {
        if (article.getArticleAttachments().size() == attachments.size()) {
            attachmentLoader.stop(null);
        }
        loadAttachmentRestrictions(true);
        attachmentAdapter.addItems(attachments);
        attachmentList.smoothScrollToPosition(attachmentAdapter.getItemCount() - 1);
    }

    static void setUploadsListenerId(ComposeFragment fragment, String id) {
        fragment.uploadsListenerId = id;
    }

    private void onChipFieldClick(AutoCompleteTextView inputView, FlexboxLayout chipContainer, View view) {
        restoreChipsFromTag(inputView, chipContainer);
    }

    /**
     * Runs on the secondary pool. Each file object of the article becomes a read-only RecordModel:
     * the name gives the file type and name, href is kept as the title, size and creator fields
     * are copied, a missing id becomes 0, and the URI points at the ticket attachment provider.
     */
    private void parseAttachments(SuggestedArticle article, List attachments) {
        try {
            JSONArray files = ApiResponseParser.fetchArticles(article, orgId);
            if (files != null) {
                for (int i = 0; i < files.length(); i++) {
                    JSONObject file = files.getJSONObject(i);
                    RecordDetails details = new RecordDetails();
                    details.setHidden(false);
                    RecordModel record = new RecordModel(details);
                    record.setDetailsDescription(AppUtils.getFileType(file.getString("name")));
                    record.setSummary(AgentCache.INSTANCE.getFullName(orgId));
                    record.setDetailsSize(file.getInt("size"));
                    record.setTitle(file.getString("href"));
                    record.setDetailsName(file.getString("name"));
                    long entityId = Long.parseLong(file.optString("id", "0"));
                    record.setId(entityId);
                    record.setSequence(entityId);
                    record.setSubtitle(file.optString("creatorId"));
                    record.setLabel(file.optString("createdTime"));
                    record.setDetailsReadOnly(true);
                    record.setDetailsUri(ZohoSupportContentProvider.buildDeskAttachmentUri("tickets", record.getId(),
                            record.getDetailsName()));
                    attachments.add(record);
                }
            }
        } catch (Exception e) {}
        // Any exception ends parsing quietly, and the records built so far are still handed to
        // onAttachmentsLoaded through TaskExecutor.post.
        TaskExecutor.post(() -> onAttachmentsLoaded(article, attachments));
    }

    static void setAccessContext(ComposeFragment fragment, AccessContext context) {
        fragment.accessContext = context;
    }

    /**
     * Chip click. With chips expanded, a chip whose tag is not a valid email (non-email entries
     * carry an empty tag) is turned back into editable text, while a valid one opens the contact
     * popup; with chips collapsed the click only expands them.
     */
    private void onChipClick(FlexboxLayout chipContainer, Chip chip, AutoCompleteTextView inputView, View view) {
        if (chipContainer.getTag() == null) {
            if (!AppUtils.isValidEmail(chip.getTag().toString())) {
                // Move the chip's text back into the input for editing
                if (inputView.getText().toString().length() > 0) {
                    addRecipientChip(inputView, chipContainer, null, inputView.getText().toString(), Boolean.TRUE);
                }
                inputView.requestFocus();
                inputView.append(chip.getText().toString());
                chipContainer.removeView(chip);
                return;
            }
            inputView.requestFocus();
            showChipPopup(chip, chipContainer);
            return;
        }
        restoreChipsFromTag(inputView, chipContainer);
    }

    /**
     * Failures to put a value are ignored; entryTime is in milliseconds since the epoch.
     */
    private void logCaseMismatch(String threadTicketId) {
        JSONObject object = new JSONObject();
        try {
            object.put("orgId", orgId);
            object.put("bundledTicketId", caseId);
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

    /**
     * Loads the ticket's secondary contacts when orgId and caseId are both set. Every contact with
     * a non-blank primary email is recorded in secondaryContacts, and the emails are offered to
     * addCcRecipients, which adds chips only for compose types other than 1, 3, 4 and 7.
     */
    private void loadContactDetails() {
        String org = orgId;
        if (org != null && caseId != null && !org.isEmpty() && !caseId.isEmpty()) {
            UseCaseExecutor.execute(AppProviders.UseCaseProvider.provideGetSecondaryContactsOfTicket(),
                    new SecondaryContactsUseCase2.RequestValues(Long.parseLong(orgId), Long.parseLong(caseId)),
                    new ResultCallback() {
                        @Override
                        public void onError(ErrorResponse response) {}

                        @Override
                        public void onSuccess(UseCase.ResponseValue response) {
                            if (response instanceof SecondaryContactsUseCase2.ResponseValues) {
                                List contacts = ((SecondaryContactsUseCase2.ResponseValues) response).getSecondaryContacts();
                                ArrayList emails = new ArrayList<>();
                                for (int i = 0; i < contacts.size(); i++) {
                                    CustomerListModel contact = (CustomerListModel) contacts.get(i);
                                    if (contact.getPrimaryEmailId() != null && !contact.getPrimaryEmailId().isBlank()) {
                                        String email = contact.getPrimaryEmailId();
                                        emails.add(email);
                                        ComposeFragment.this.secondaryContacts.put(email, (CustomerListModel) contacts.get(i));
                                    }
                                }
                                if (!emails.isEmpty()) {
                                    ComposeFragment.callAddRecipientsToCc(ComposeFragment.this, emails);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Long-click on a chip; the input field, the last child, takes focus first. A chip with an
     * address tag expands collapsed chips, starts a drag whose clip text is the tag and whose
     * local state is the chip view, and hides the chip. A chip tagged with the empty string goes
     * back into the input as text, after any typed text is committed as its own chip.
     */
    private boolean onChipDrag(Chip chip, AutoCompleteTextView inputView, FlexboxLayout chipContainer, View view) {
        ViewGroup parent = (ViewGroup) chip.getParent();
        parent.getChildAt(parent.getChildCount() - 1).requestFocus();
        // Reference comparison: chips tagged with the literal empty string share that interned
        // constant, so they take the else branch.
        if (chip.getTag() != "") {
            restoreChipsFromTag(inputView, chipContainer);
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
        // Returning true consumes the long-click.
        return true;
    }

    /**
     * Asks the editor page for its content; the answer arrives in JsBridge.putContent and is
     * routed by the flags already set.
     */
    private void requestFinalContent() {
        CustomWebView webView = editorWebView;
        webView.runScript(webView.buildScript("getFinalContent", null));
    }

    /**
     * Replaces the click-action labels on the add-cc and add-bcc buttons so TalkBack announces
     * each one as expanding the cc or bcc field.
     */
    private void updateTalkbackLabels() {
        View view = addCcButton;
        AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK;
        ViewCompat.replaceAccessibilityAction(view, action,
                getString(R.string.talkback_expand_x_field, getString(R.string.compose_cc)), null);
        ViewCompat.replaceAccessibilityAction(addBccButton, action,
                getString(R.string.talkback_expand_x_field, getString(R.string.compose_bcc)), null);
    }

    static void callAddRecipientsToCc(ComposeFragment fragment, ArrayList recipients) {
        fragment.addCcRecipients(recipients);
    }

    /**
     * Finishes the host activity with one of two transition pairs: true, used by the mode 7 exit
     * paths, slides right to left; false scales and translates.
     */
    private void finishCompose(boolean closeFromTask) {
        if (getActivity() != null) {
            getActivity().finish();
            if (!closeFromTask) {
                getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                return;
            }
            getActivity().overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    /**
     * Response target of the Volley request in loadThreadContent; restoreThreadState reads the
     * first bundle.
     */
    private void restoreState(Bundle savedInstanceState, Bundle threadData) {
        restoreThreadState(savedInstanceState);
    }

    static void callRefreshCompose(ComposeFragment fragment) {
        fragment.refreshComposeState();
    }

    /**
     * Every failure hides the progress dialog; an HTTP 401 takes the early return with the same
     * effect.
     */
    private void onSendError(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.statusCode == 401) {
            setProgressVisible(false);
            return;
        }
        setProgressVisible(false);
    }

    /**
     * Stores the secondary contacts as a field value of the ticket, e.g. "[101, 205]" from
     * getSecondaryContactIds. performSend calls it after a contact was removed; a JSONException
     * reaches the caller.
     */
    private void saveSecondaryContacts() throws org.json.JSONException {
        ActivityUtils.saveFieldValue(caseId, departmentId, orgId, "secondaryContacts", getSecondaryContactIds());
    }

    static void dismissProgress(ComposeFragment fragment) {
        fragment.dismissProgressDialog();
    }

    /**
     * Loads the org-level attachment rules (account and department 0) for tickets. With
     * removeRestricted the attachments already in the grid are filtered against the new rules;
     * without it only restrictionHelper is replaced, as before the file picker opens.
     */
    private void loadAttachmentRestrictions(boolean removeRestricted) {
        ModuleFilter filter = new ModuleFilter(Long.parseLong(orgId), 0L, 0L, Module.TICKETS);
        FetchAttachmentRestrictions.RequestValue requestValues =
                new FetchAttachmentRestrictions.RequestValue(filter, removeRestricted);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createAttachmentRestrictionsUseCase(), requestValues,
                new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse response) {
                        // On failure a fresh helper is installed with no type or extensions set,
                        // while the fragment is attached.
                        if (ComposeFragment.this.getContext() == null) return;
                        ComposeFragment.this.restrictionHelper = new FileTypeRestriction(ComposeFragment.this.requireContext());
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        if (ComposeFragment.this.getContext() == null) return;
                        FileTypeRestriction helper = ComposeFragment.this.restrictionHelper;
                        if (helper != null) {
                            // The old helper's dialog is dismissed before the helper is replaced.
                            helper.dismissDialog();
                        }
                        ComposeFragment.this.restrictionHelper = new FileTypeRestriction(ComposeFragment.this.requireContext());
                        // The first preference's name is the restriction type and every
                        // preference's value is one extension; e.g. values pdf and docx become the
                        // extension list [pdf, docx].
                        List restrictions = ((FetchAttachmentRestrictions.ResponseValue) response).getAttachmentRestrictionsPreferences();
                        String restrictionType = ((UserOrgLevelPreference) restrictions.get(0)).getPreferenceName();
                        ComposeFragment.this.restrictionHelper.setRestrictionType(restrictionType);
                        List extensions = new ArrayList<>();
                        for (UserOrgLevelPreference restriction : (List<UserOrgLevelPreference>) restrictions) {
                            extensions.add(restriction.getPreferenceValue());
                        }
                        ComposeFragment.this.restrictionHelper.setSelectedExtensions(extensions);
                        if (removeRestricted) {
                            // Keep only attachments whose file type is allowed and report the rest
                            List allowed = new ArrayList<>();
                            List restrictedExtensions = new ArrayList<>();
                            List attachments = attachmentAdapter.getItems();
                            // Example: items a.pdf, b.exe and c.exe with exe restricted keep
                            // [a.pdf] in the grid and report exe once.
                            for (RecordModel attachment : (List<RecordModel>) attachments) {
                                String extension = ComposeFragment.this.restrictionHelper.getFileExtension(attachment.details.getName());
                                if (!ComposeFragment.this.restrictionHelper.isRestricted(extension)) {
                                    allowed.add(attachment);
                                    continue;
                                }
                                if (!restrictedExtensions.contains(extension)) {
                                    restrictedExtensions.add(extension);
                                }
                            }
                            if (!allowed.isEmpty()) {
                                attachmentAdapter.setItems(allowed);
                            } else {
                                // No item is allowed, so all of them are removed from the front of
                                // the adapter.
                                attachmentAdapter.removeLeadingItems(attachments.size());
                            }
                            if (!restrictedExtensions.isEmpty()) {
                                ComposeFragment fragment = ComposeFragment.this;
                                fragment.restrictionHelper.showDialog(restrictedExtensions, fragment.getChildFragmentManager());
                            }
                            // Once every remaining item is done, the send button's action is
                            // enabled again.
                            if (attachmentAdapter.allItemsDone()) {
                                ComposeFragment.getSendButton(ComposeFragment.this).setActionEnabled(true);
                            }
                        }
                    }
                });
    }

    /**
     * Static, so it is shared by every instance. restoreState(Bundle) sets it false when saved
     * state is restored and onStop sets it back; while false, parseAddresses adds nothing,
     * populateFields skips the quote and signature, and applySenderList falls back to
     * defaultSender.
     */
    public static boolean SHOW_QUOTED_TEXT = true;
    AutoCompleteTextView toField;
    /**
     * When true, the success result of saveDraft carries is_Request_Status_Update and the chosen
     * status. Set by the default branch of putContent and by the send-as-email route of dialog 34;
     * sendForStatus, prepareFinalSend, fetchFinalContent and a failed save clear it.
     */
    private boolean isSubmitting;
    AutoCompleteTextView bccField;
    /**
     * HTML body for the editor, taken from the thread row, a thread file, a downloaded body, the
     * arguments or a voice-message link; populateFields and loadDraftBody wrap it in a blockquote
     * for replies to non-draft threads.
     */
    String composedBody;
    /**
     * When true, buildRequestParams adds ticketStatus from closedStatus.
     */
    boolean updateTicketStatus;
    FrameLayout chipContainer;
    /**
     * Route flag for putContent: set by fetchFinalContent, it sends the returned content to
     * performSend(false, true), the scheduling path, and is cleared there.
     */
    boolean isBodyEmpty;
    boolean disableStatusChange;
    String threadStatus;
    /**
     * Local scheduled time from the scheduleDateTime argument; discardSchedule clears it, which
     * isScheduled detects.
     */
    String scheduleDateTime;
    /**
     * Schedule time in UTC from scheduleDateTimeInUTC; parsed into scheduledDate and shown in the
     * banner.
     */
    String draftDateText;
    /**
     * Route flag for putContent: true sends the content through performSend(true, false).
     */
    boolean isForward;
    /**
     * Holds the scheduleTimeZone argument; forwarded to the schedule screen and into the
     * ReminderOption of putThreadExtras.
     */
    String bccAddress;
    /**
     * Progress dialog from initActionBar; each call replaces the reference, so dismissing reaches
     * only the latest one.
     */
    androidx.appcompat.app.AlertDialog actionBarHelper;
    String contactEmail;
    /**
     * Holds the Sent Time argument, formatted into the quote header by populateFields.
     */
    String emailType;
    /**
     * Activity-scoped view model holding the private-thread and status-change state observed in
     * onCreateView.
     */
    private KeyboardHelper composeViewModel;
    /**
     * Same activity-scoped SetSelectionViewModel instance as filePicker; the two uses are told
     * apart by the keys passed to SelectionSheetBinder.
     */
    private SetSelectionViewModel selectionViewModel;
    String sourceDepartmentId;
    /**
     * 0, 8, 9 or 16, chosen in performSend. buildRequestParams adds threadId for 8 and 9 and
     * isForward for 16, saveDraft adds sendForReview for 16 and 9, and the value goes back to the
     * caller as draftType.
     */
    int draftType;
    /**
     * Inflated from compose_message_layout; holds sender, subject, chip rows and editor, and stays
     * hidden until populateFromArguments shows it.
     */
    View bannerContainer;
    CheckBox signatureCheckBox;
    String departmentName;
    /**
     * The writing-assistance sheet that onConfigurationChanged rebuilds while it is visible.
     */
    WritingAssistanceOptionBottomSheet actionListener;
    TextView articleLinkText;
    /**
     * Addresses parsed from the thread for to, cc and bcc; populateFields and loadComposeData
     * snapshot them into ccJson, bccJson and originalBccText.
     */
    ArrayList contactList = new ArrayList(), ccList = new ArrayList(), bccList = new ArrayList();
    /**
     * Current to, cc and bcc addresses, rebuilt from the chips on every getSendErrorCode call and
     * read by the request builders and hasExternalRecipient.
     */
    ArrayList toRecipients = new ArrayList(), ccAddresses = new ArrayList(), bccAddresses = new ArrayList();
    ArrayList bccRecipients;
    /**
     * Token of queryThreads; onAsyncResult loads the compose data for it.
     */
    int LOADER_USER = 4;
    /**
     * Latest HTML returned by the editor through putContent; sent as the content parameter.
     */
    String content;
    /**
     * Baselines for hasUnsavedChanges: ccJson holds the to list, bccJson the cc list and
     * originalBccText the bcc list as text, and attachmentsText the sender shown at load time.
     */
    String ccJson, bccJson, attachmentsText, originalBccText;
    boolean isEditMode2;
    /**
     * Duration in milliseconds for chip add and removal animations.
     */
    int chipAnimationDelay;
    /**
     * Department private-thread setting, set by the first department lookup in onCreateView and
     * passed to the schedule screen.
     */
    boolean hasSuggestion;
    private String closedStatus;
    PortalCache localizedStrings;
    /**
     * Header of the quote, built from tickets_on_wrote; stays empty when no sender text was given.
     */
    String quotedText;

    /**
     * Offline fallback of loadThreadContent: the local thread query is posted through a Handler.
     */
    private void postLoadThread() {
        new Handler().post(this::queryThreads);
    }

    /**
     * Scheduling route: isBodyEmpty makes putContent call performSend(false, true), which opens
     * the schedule screen once validation passes. The scheduled date is cleared first.
     */
    private void fetchFinalContent() {
        clearScheduledDate();
        isBodyEmpty = true;
        isForward = false;
        isSubmitting = false;
        editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
    }

    /**
     * Renders the dropdown row's avatar into a bitmap. A BitmapDrawable's own bitmap is reused;
     * any other drawable is drawn into a new ARGB bitmap at its intrinsic size, or 40 dp square
     * when it reports none. Null, for no drawable or a failure, makes addRecipientChip use a
     * default avatar.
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

    /**
     * Runs on the secondary pool and requests the public thread content of caseId, excluding
     * inline images. WafManager may return an encrypted form of the query; then the URL carries
     * that instead of the plain parameters. Offline, the local query is used and a snackbar shown.
     */
    private void loadThreadContent(Request.Priority priority) {
        if (AppUtils.isNetworkConnected()) {
            final String url = ZSupportAPICallHandler.getApiUrl(375);
            final Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("orgId", orgId)
                    .appendQueryParameter("entityId", caseId)
                    .appendQueryParameter("needPublic", "true")
                    .appendQueryParameter("excludeInlineImageFlag", "true").build();

            final String toStr = uri.toString();

            final Bundle responseParams = new Bundle();
            responseParams.putString("orgId", orgId);
            responseParams.putString("entityId", caseId);

            final WafManager wafManager = WafManager.INSTANCE;
            final EncryptedData encryptedData = wafManager.requestEncrypted(uri.getQuery(), orgId);
            final String urlToSend = encryptedData != null ? wafManager.appendQueryParams(url, encryptedData) : toStr;

            TicketDetailThreadsRequest compose = new FeatureFlagRequest(ComposeFragment.this, Request.Method.POST,
                    urlToSend,
                    (Response.Listener<Bundle>) response -> restoreState(responseParams, response),
                    ComposeFragment.this::onSendError,
                    "thread_content", responseParams, encryptedData, priority);

            RequestQueue volleyQueue = VolleySingleton.getInstance().getRequestQueue();
            // Tagged with the fragment, so the request can be cancelled by that tag through the
            // Volley queue.
            compose.setTag(ComposeFragment.this);
            TaskExecutor.post(() -> new Handler().post(() -> volleyQueue.add(compose)));
        } else {
            TaskExecutor.post(this::postLoadThread);
            AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Send-and-update-status option. Validation failures show their dialogs, and code 7 (expired
     * schedule) has no case. Code 4 opens the status picker, whose choice returns through the
     * compose_status_picker observer to handleSelection.
     */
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
                // The TicketData carries caseId as id and modified time, departmentId as created
                // time, and the layoutId argument as layout name.
                TicketData ticketData = new TicketData(Long.parseLong(caseId));
                ticketData.setOrgId(Long.parseLong(orgId));
                ticketData.setCreatedTime(Long.parseLong(departmentId));
                ticketData.setModifiedTime(Long.parseLong(caseId));
                ticketData.setLayoutName(closeStatusText);
                ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);

                TicketListViewModel ticketListViewModel = new ViewModelProvider(requireActivity()).get(TicketListViewModel.class);
                ticketListViewModel.setup(ticketData, null, localizedStrings);

                SelectionBottomSheet2 dialog = SelectionBottomSheet2.Companion.createWithDataSource(getResources().getString(R.string.common_send_and_update_status), "compose_status_picker", ticketListViewModel, null, closeStatusText);

                dialog.show(getParentFragmentManager(), "StatusSelectionBottomSheet");

                SelectionSheetBinder.observe(getViewLifecycleOwner(), selectionViewModel, "compose_status_picker", this::handleSelection);
                break;
        }

    }

    /**
     * Posted from restoreChipsFromTag after the chips are back: shows the input and opens the
     * keyboard on it.
     */
    private void showFieldWithKeyboard(AutoCompleteTextView field) {
        field.setVisibility(View.VISIBLE);
        field.requestFocusFromTouch();
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(field, 0);
    }

    /**
     * Prefers the department the ticket came from when that argument is set.
     */
    private String getResolvedId() {
        return sourceDepartmentId != null ? sourceDepartmentId : departmentId;
    }

    /**
     * Article result on the UI thread: hides the progress, starts loading the article's
     * attachments if it has any, and inserts the answer at the cursor.
     */
    private void handleResponse(SuggestedArticle suggestedArticle) {
        setProgressVisible(false);
        if (suggestedArticle.getAttachmentCount() > 0) {
            loadSuggestedAttachments(suggestedArticle);
        }
        insertTextAtCursor(suggestedArticle.getAnswer());

    }

    /**
     * Saves the new status through RuleValidator. The second argument is parsed into the
     * TicketData id and also set as its layout name. The two callbacks handed over are
     * setStatusText, which records the status and sends, and openIntermediaryForm, whose result
     * returns under request code 275.
     */
    private void updateStatus(String status, String threadId) {

        TicketData ticketData = new TicketData(Long.parseLong(threadId));
        ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
        ticketData.setCreatedTime(Long.parseLong(departmentId));
        ticketData.setLayoutName(threadId);
        ticketData.setId(Long.parseLong(threadId));
        ticketData.setOrgId(Long.parseLong(orgId));


        RuleValidator.saveWithoutDialog(ticketData, "status", status, () -> setStatusText(status), caseId, rootView, getContext(), () -> openIntermediaryForm(threadId, status));
    }


    private String getSenderText() {
        return fromAddressView.getText().toString();
    }

    /**
     * ArticleLoader callback; the work moves to the UI thread, and the null return stands in for
     * Kotlin's Unit.
     */
    private Unit onResponseReceived(SuggestedArticle suggestedArticle) {
        requireActivity().runOnUiThread(() -> handleResponse(suggestedArticle));
        return null;
    }

    /**
     * Parameters for the editing path (isEditing, set in performSend). isPrivate is the text of
     * the LiveData value, so an unset value is sent as the string null. Cc and bcc are included
     * only when non-empty; attachmentIds is empty text when the adapter has none.
     */
    private HashMap buildRequestParams() {
        HashMap params = new HashMap();
        params.put("orgId", orgId);
        params.put("entityId", caseId);
        params.put("channel", "email");
        params.put("fromAddress", getSenderText());
        params.put("accFrom", "android");
        params.put("isPrivate", String.valueOf(composeViewModel.privateThreadLiveData().getValue()));
        params.put("toAddress", AppUtils.joinWithCommas(toRecipients));

        if (ccAddresses.size() != 0) {
            params.put("ccAddress", AppUtils.joinWithCommas(ccAddresses));
        }
        if (bccAddresses.size() != 0) {
            params.put("bccAddress", AppUtils.joinWithCommas(bccAddresses));
        }
        params.put("content", content);

        params.put("attachmentIds", attachmentAdapter.getAttachmentIds() == null ? "" : AttachmentUtils.instance.joinWithDelimiter(attachmentAdapter.getAttachmentIds(), ","));

        // Draft types 8 and 9 name the edited thread; 16 marks forward for composeType 3 and links
        // the thread being answered.
        if (draftType == 8 || draftType == 9) {
            params.put("threadId", threadId);
        } else if (draftType == 16) {
            params.put("isForward", (composeType == 3) ? "true" : "false");
            if (!TextUtils.isEmpty(threadId)) params.put("inReplyToThreadId", threadId);
        }
        if (updateTicketStatus) {
            params.put("ticketStatus", closedStatus);
        }
        return params;
    }


    /**
     * Remove button in the contact popup. A cc chip of a secondary contact goes through the
     * removal dialog; any other chip is removed at once by animateChipRemoval, which works on
     * attachChip, the chip whose popup is open.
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

    /**
     * Opens the schedule screen under request code 261 with the schedule context and the send
     * parameters from getSecondaryContacts under sendReply. Status change is disabled when the
     * argument says so or when edit permission is known to be absent.
     */
    private void openScheduleReply() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ScheduleReplyActivity.class);
            intent.putExtra("orgId", orgId);
            intent.putExtra("entityId", caseId);
            intent.putExtra("THREAD_ID", threadId);
            intent.putExtra("hidePrivateSelection", composeViewModel.hidePrivateState().getValue());
            intent.putExtra("isPrivateThreadEnabled", hasSuggestion);
            intent.putExtra("isPrivate", composeViewModel.privateThreadLiveData().getValue());
            intent.putExtra("disableStatusChange", disableStatusChange || (accessContext != null && !accessContext.canEdit()));
            intent.putExtra("sendReply", getSecondaryContacts());
            intent.putExtra("actionType", draftType);
            intent.putExtra("scheduleDateTimeInUTC", draftDateText);
            intent.putExtra("scheduleDateTime", scheduleDateTime);
            intent.putExtra("scheduleTimeZone", bccAddress);
            intent.putExtra("closedStatus", closedStatus);
            intent.putExtra("showExternalRecipientAlert", hasExternalRecipient());
            startActivityForResult(intent, 261);
            getActivity().overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        }
    }

    /**
     * On a backspace press, commitFocusedField lets an empty input select and then delete its last
     * chip; returning false keeps normal text deletion.
     */
    private boolean onBackspaceKey(View view, int id, KeyEvent ev) {
        if (ev.getKeyCode() == KeyEvent.KEYCODE_DEL &&
                ev.getAction() == KeyEvent.ACTION_DOWN) {
            commitFocusedField();
        }
        return false;
    }

    /**
     * Reads the local thread row for threadId in caseId under LOADER_USER.
     */
    private void queryThreads() {
        WeakAsyncQueryHandler mQueryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
        mQueryHandler.queryUri(LOADER_USER, SupportDatabaseContract.SupportSingleThreadInfoColumns.CONTENT_URI,
                null, "THREADID = ? AND RECORDID = ? ", new String[]{threadId, caseId}, null);
    }

    /**
     * Enter or the Done action commits the typed text as a chip; returning false lets the event
     * continue.
     */
    private boolean onEditorAction(TextView view, int id, KeyEvent ev) {
        if ((ev != null && (ev.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || id == EditorInfo.IME_ACTION_DONE) {
            updateFocusedRecipient();
        }
        return false;
    }

    /**
     * Maps a send error to a message: FORBIDDEN gives unauthorised, UNPROCESSABLE_ENTITY with
     * exactly the locked-ticket message gives the reply restriction, and everything else the
     * generic sending failure.
     */
    private int getErrorStringRes(ErrorResult error) {
        if (ErrorCode.FORBIDDEN.equals(error.errorCode)) {
            return R.string.common_unauthorised;
        } else if (ErrorCode.UNPROCESSABLE_ENTITY.equals(error.errorCode) && "This action cannot be performed on a locked ticket".equals(error.message)) {
            return R.string.reply_compose_restriction;
        }
        return R.string.common_error_while_sending_email;
    }

    /**
     * Dropdown choice: the row view is passed so the chip takes its name and email from it.
     */
    private void onSuggestionSelected(final AutoCompleteTextView field, final FlexboxLayout layout, AdapterView<?> parent, View view, int index, long id) {
        addRecipientChip(field, layout, view, null, true);
    }

    /**
     * Fills sender, recipients and quoted body. From loadComposeData the arguments are the reply
     * target (REPLYTO, or SENDFROM when that is unset), the original to list, cc, bcc and the
     * sender; from loadFromArguments they are from, to, cc, bcc and from. showSuggestion picks the
     * sender and parseAddresses the lists, depending on composeType and the thread kind in
     * threadStatus.
     */
    private void populateFields(String primaryList, String secondaryList, String tertiaryList, String quaternaryList, String multiValueString) {
        switch (composeType) {
            case 1, 2 -> {
                // Outgoing or forwarded thread: the sender is matched in the reply target, the
                // thread's own sender, and the reply goes to its original to list.
                if (AppUtils.containsAllWords(threadStatus, "Out Going Message") || AppUtils.containsAllWords(threadStatus, "Forward Message")) {
                    showSuggestion(primaryList);
                    parseAddresses(secondaryList, contactList);
                } else if (AppUtils.containsAllWords(threadStatus, "Incoming Message") || AppUtils.containsAllWords(threadStatus, "Survey Thread") ||
                        AppUtils.containsAllWords(threadStatus, "Incoming Offline Chat") || AppUtils.containsAllWords(threadStatus, "Incoming chat") ||
                        AppUtils.containsAllWords(threadStatus, "Forum Incoming")) {
                    // Incoming thread: the sender is matched in the address it was sent to and the
                    // reply goes to the reply target; type 2 also copies the original to list into
                    // cc, minus the chosen sender.
                    showSuggestion(secondaryList);
                    parseAddresses(primaryList, contactList);
                    if (composeType == 2) {
                        parseAddresses(secondaryList, ccList);
                        ccList.remove(getSenderText());
                    }
                } else if ("Case Description".equals(threadStatus)) {
                    // Ticket description: no address is matched, so the first sender address is
                    // used; the reply goes to the given target or else to the contact email.
                    showSuggestion(null);
                    if (primaryList != null) {
                        parseAddresses(primaryList, contactList);
                    } else if (contactEmail != null) {
                        parseAddresses(contactEmail, contactList);
                    }
                } else {
                    showSuggestion(null);
                    parseAddresses(secondaryList, contactList);
                }
                // Type 2 also takes the original cc list.
                if (composeType == 2) {
                    parseAddresses(tertiaryList, ccList);
                }
                // Mode 7 matches the sender in the first list again and adds cc and bcc; the to
                // list only when the edit argument is set.
                if (composeMode == 7) {
                    showSuggestion(primaryList);
                    if (isEditMode2)
                        parseAddresses(secondaryList, contactList);
                    parseAddresses(tertiaryList, ccList);
                    parseAddresses(quaternaryList, bccList);
                    if (bccList.size() > 0) {
                        addRecipientChips(bccField, bccList);
                    }
                }

            }
            // Forwarding picks only the sender; no recipient is prefilled.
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
            // Drafts (4 and 7) come back as saved: sender from the first list, then to, cc and
            // bcc.
            case 4, 7 -> {
                showSuggestion(primaryList);
                parseAddresses(tertiaryList, ccList);
                parseAddresses(secondaryList, contactList);
                parseAddresses(quaternaryList, bccList);
                if (bccList.size() > 0) {
                    addRecipientChips(bccField, bccList);
                }
            }
        }

        // Baselines for hasUnsavedChanges are taken from the parsed lists and the sender now
        // shown, before any chip is added.
        ccJson = contactList.toString();
        bccJson = ccList.toString();
        originalBccText = bccList.toString();
        attachmentsText = getSenderText();
        addRecipientChips(toField, contactList);
        addRecipientChips(ccField, ccList);
        // Outside editing the sender may be auto-added to cc (addSenderToCc); secondary contacts
        // are then loaded in every case.
        if (!isEditMode2)
            addSenderToCc();
        loadContactDetails();

        if (SHOW_QUOTED_TEXT) {
            if (composedBody != null) {
                // Only replies to non-draft threads get the quote; "draft" is matched
                // case-insensitively, and draft bodies load as they are.
                if (threadStatus != null && !threadStatus.toLowerCase(Locale.US).contains("draft") && !isEditMode2) {
                    quotedText = "";

                    // The header is built only when the sender text is set and is not the string
                    // null.
                    if (!TextUtils.isEmpty(multiValueString) && !"null".equals(multiValueString)) {

                        quotedText = getResources().getString(R.string.tickets_on_wrote,
                                DateTimeUtil.formatGmt(emailType, "EEE, dd MMM yyyy HH:mm:ss Z"),
                                multiValueString
                        );
                    }

                    // The header is HTML-escaped while the body is inserted as HTML.
                    composedBody = "<blockquote style=\"border-left: 1px solid #BFBFBF;padding-left: 6px; margin-left: 10px;\"><meta> <div>"
                            + Html.escapeHtml(quotedText) + "<br/></div><br> " + composedBody + "</blockquote> ";
                }
                // JSONObject.quote turns the body into a JavaScript string literal; the page's
                // setMessage also receives the edit flag, element ids built from threadId, and the
                // desk host URL.
                editorWebView.runScript("javascript:setMessage(" + JSONObject.quote(composedBody) + "," + isEditMode2 + ",'" + "visitorIcon_" + threadId + "'," + "'" + "hiddenVisitorDiv_" + threadId + "'" + " , '" + ZSupportAPICallHandler.getDeskHostUrl(getContext()) + "')");
            }

            if (!isEditMode2)
                applySignature();
        }
        attachmentList.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the field, focuses it with the cursor after any text, and opens the keyboard.
     */
    private void showFieldWithFocus(AutoCompleteTextView field) {
        field.setVisibility(View.VISIBLE);
        field.requestFocusFromTouch();
        if (field.getText().length() > 0) {
            field.setSelection(field.getText().length());
        }

        InputMethodManager lManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        lManager.showSoftInput(field, 0);
    }

    /**
     * Writes the privacy choice into the view model only while attached and before state is saved.
     */
    private void applyPrivacy(boolean isPrivate) {
        if (isAdded() && !isStateSaved()) {
            composeViewModel.setPrivate(isPrivate, false);


            composeViewModel.setPendingUpdate(false);
            composeViewModel.updatePrivacyState(true, false);
        }
    }

    /**
     * Click on a cc or bcc row: focuses its input once the click has been handled.
     */
    private void postFocusField(AutoCompleteTextView field, View row) {
        field.post(() -> showFieldWithFocus(field));
    }

    /**
     * Attachment button. It needs a connection and fewer than 10 attached ids; e.g. with 7 ids the
     * chooser allows 3 more files of up to 20480000 bytes. The rules are refreshed without removal
     * first, and attachListener checks the picked files against restrictionHelper.
     */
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
        int remainingFiles = 10 - (attachmentAdapter.getAttachmentIds() != null ? attachmentAdapter.getAttachmentIds().size() : 0);
        loadAttachmentRestrictions(false);
        AttachmentUtils.instance.openFileChooserDialog(getChildFragmentManager(), remainingFiles, 20480000L, getActivity());
    }

    /**
     * Without sender addresses an empty set is returned and no domains are collected.
     */
    private Set getSelectedRecipients() {
        return senderAddresses != null && !senderAddresses.isEmpty() ? EmailRecipientUtils.collectDomains(senderAddresses, contactEmail) : Collections.emptySet();
    }

    /**
     * Focus listener of each recipient input: leaving collapses its chips to two lines, entering
     * expands them.
     */
    private void onRecipientToggled(AutoCompleteTextView field, FlexboxLayout layout, View row, boolean checked) {
        if (!checked) {
            collapseChips(field, layout);
            return;
        }
        restoreChipsFromTag(field, layout);
    }

    /**
     * Removes records whose file extension is restricted and shows one dialog listing each blocked
     * extension once. Extensions are lowercased, so a.EXE and b.exe report exe once. Records are
     * removed after the scan, so the list does not change while it is iterated.
     */
    private void removeDuplicateContacts(List contacts) {
        Set invalid = new HashSet<>();
        List blocked = new ArrayList<>();

        for (RecordModel contacDetails : (List<RecordModel>) contacts) {
            String emailId = contacDetails.details.getName();
            String domain = restrictionHelper.getFileExtension(emailId).toLowerCase();
            if (restrictionHelper.isRestricted(domain)) {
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
            restrictionHelper.showDialog(blocked, getChildFragmentManager());
    }

    /**
     * Shows the schedule banner with the UTC time from draftDateText in relative form; its discard
     * button clears only the local date, and its edit button opens the schedule screen.
     */
    private void showScheduleBanner() {

        bannerContainer.findViewById(R.id.schedule_banner).setVisibility(View.VISIBLE);
        TextView infoText = (TextView) bannerContainer.findViewById(R.id.schedule_info_text);
        infoText.setText(getString(R.string.common_schedule_banner_msg, DateTimeUtil.formatShortRelative(draftDateText, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        infoText.requestFocus();
        bannerContainer.findViewById(R.id.discard_schedule).setOnClickListener(view -> onClearScheduleClick(view));
        bannerContainer.findViewById(R.id.edit_schedule).setOnClickListener(view -> onScheduleClick(view));
    }

    private void showTemplateDownloading() {
        initActionBar(getString(R.string.downloading_template));
    }

    /**
     * Runs the template use case for the department; the template id it returns is then downloaded
     * by refreshThread. The progress dialog is closed on either outcome.
     */
    private void requestOrgContacts() {
        CreateTemplateUseCase.CreateTemplateRequestValues requestValues = new CreateTemplateUseCase.CreateTemplateRequestValues(departmentId, orgId);
        AppProviders.getUseCaseHandler().execute(AppProviders.UseCaseProvider.createNoticeUseCase(), requestValues, new BackgroundTask.TaskCallback<CreateTemplateUseCase.CreateTemplateResponseValue>() {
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
	/**
	 * Department auto-cc setting: when true the sender is added to cc and kept in step by
	 * updateCcChip.
	 */
	boolean hasSignature;
	/**
	 * Holds the isTicketLevelReply argument; it affects privacy in updateReplyOptions, the initial
	 * button label in onCreateView, and whether onAsyncResult fetches content from the server.
	 */
	private boolean hasPendingDraft;
	FlexboxLayout toChipLayout;
	/**
	 * Route flag for dialog 34: set by validateBeforeSend, so accepting the alert goes on to the
	 * send-as-email dialog.
	 */
	private boolean isLoading;
	FlexboxLayout bccChipLayout;
	/**
	 * Route flag in performSend; true when isReviewMode is set, so a message with an external
	 * recipient then shows the alert first.
	 */
	private boolean isCcVisible;
	/**
	 * Read by updateReplyOptions outside a thread reply.
	 */
	boolean isPrivateThread;
	/**
	 * Sender restored from the instance state; used while SHOW_QUOTED_TEXT is false.
	 */
	String defaultSender;
	String detailText;
	/**
	 * Parsed schedule; null means no schedule for isScheduleReady and isScheduleExpired.
	 */
	Date scheduledDate;
	ConstraintLayout footerLayout;
	/**
	 * Inserted into the editor 300 ms after the view is built in send-as-email mode.
	 */
	String initialContent;
	/**
	 * Send-as-email mode: isTicketUpdate picks updating or creating, isClosureNotificationEnabled
	 * is passed to the ticket, and formData is the ticket form as JSON.
	 */
	boolean isTicketUpdate;
	boolean isClosureNotificationEnabled;
	String formData;
	/**
	 * Read in edit mode to choose includeTicketNumber or removeTicketNumber.
	 */
	CheckBox ticketNumberCheckBox;
	/**
	 * The sendAsEmail argument: the screen sends a ticket form as an email; recipients are not
	 * editable and the form is saved first by submitTicketUpdate.
	 */
	public boolean isEditMode = false;
	/**
	 * Set when the profile cannot reply; the primary button then saves and the caption offers
	 * sending for review.
	 */
	public boolean isReviewMode = false;
	ArrayList contactEmails = new ArrayList();
	/**
	 * Addresses the agent may send from; the first is the default, and their domains decide which
	 * recipients count as external.
	 */
	ArrayList senderAddresses = new ArrayList();
	// Sender address last added to the cc chips
	String previousCcSender;
	int threadQueryToken = 1; // the thread-details query: its result is read under LOADER_CASE_ID
	String ccListText;
	/**
	 * Sender address used for auto-cc: the first loaded address, or defaultSender.
	 */
	String senderEmail;
	/**
	 * Route flag for putContent: true sends the content to performSend(false, false).
	 */
	boolean draftMode;
	/**
	 * Read by updateReplyOptions to choose between the thread-reply and ticket-level rules.
	 */
	boolean isThreadReply;

	/**
	 * Send-as-email: saves the ticket form, then sends the mail on the saved ticket. On success
	 * the new entity id becomes caseId and, with isForward set, the editor content is requested,
	 * so putContent calls performSend(true, false). On error the error fields return as extras
	 * with RESULT_OK and the screen closes. Malformed formData ends the method silently after the
	 * analytics event.
	 */
	private void submitTicketUpdate() {
		Analytics.logEvent(328);
		try {
			JSONObject ticketPayload = new JSONObject(this.formData);
			// accountId holds the entityId argument here and serves as both id and modified time.
			TicketData ticketData = new TicketData(this.accountId);
			ticketData.setCreatedTime(Long.valueOf(this.departmentId));
			ticketData.setOrgId(Long.valueOf(this.orgId));
			ticketData.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
			ticketData.setModifiedTime(this.accountId);
			Ticket2 ticket = new Ticket2(0L);

			// These keys are stripped so the payload carries only ticket fields; custom and lookup
			// fields travel separately through the setters on ticket.
			ticketPayload.remove("accountId");
			if (!ticketPayload.isNull("cf")) {
				ticket.setCustomFields(ticketPayload.getJSONObject("cf"));
			}
			if (!ticketPayload.isNull("lookUpFields")) {
				ticket.setLookUpFields(ticketPayload.getJSONObject("lookUpFields"));
			}
			ticketPayload.remove("description");
			if (ticketPayload.has("uploads")) {
				ticketPayload.remove("uploads");
			}
			if (ticketPayload.has("cc_emails")) {
				ticketPayload.remove("cc_emails");
			}
			ticketPayload.remove("lookUpFields");
			ticketPayload.put("ticketCreationType", "sendAsEmail");
			ticket.setPayload(ticketPayload);
			ticket.setClosureNotification(this.isClosureNotificationEnabled);

			final TicketSaveUseCase.SaveRequest saveRequest =
					new TicketSaveUseCase.SaveRequest(ticketData, ticket, this.isTicketUpdate, false);
			AppUtils.hideKeyboard(getActivity());
			initActionBar(getString(isTicketUpdate
					? R.string.updating_ticket
					: R.string.edit_adding_request_please_wait));

			AppProviders.getComponent().execute(
					AppProviders.UseCaseProvider.createFolderUseCase(),
					saveRequest,
					new BackgroundTask.TaskCallback<TicketSaveUseCase.SaveResponse>() {
						@Override
						public void onSuccess(TicketSaveUseCase.SaveResponse saveResponse) {
							ComposeFragment.dismissProgress(ComposeFragment.this);
							// Later steps such as performSend and saveDraft address the new ticket
							// through caseId.
							caseId = String.valueOf(saveResponse.getEntityId().getId());
							isForward = true;
							editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
						}

						@Override
						public void onError(ErrorResult errorResult) {
							ComposeFragment.dismissProgress(ComposeFragment.this);
							Intent i = new Intent();
							i.putExtra("isError", true);
							i.putExtra("errorCode", errorResult.code);
							i.putExtra("errorMessage", errorResult.message);
							i.putExtra("isUpdate", saveRequest.isUpdate);
							getActivity().setResult(Activity.RESULT_OK, i);
							ComposeFragment.this.finishCompose(false);
						}

						@Override
						public void onProgress(int percentage) {}
					});
		} catch (JSONException ignored) {}
	}

	private void showTemplateLoading() {
		initActionBar(getString(R.string.template_loading_template));
	}

	/**
	 * Adds one chip per address to the row of the given field, chosen by view id. Cc chips also
	 * reveal the cc row and leave the add-bcc button visible only while bcc is hidden; bcc chips
	 * reveal both rows.
	 */
	private void addRecipientChips(AutoCompleteTextView field, ArrayList emails) {
		for (String email : (ArrayList<String>) emails) {
			new Chip(getContext()).setText(email);
			if (field.getId() == toField.getId()) {
				addRecipientChip(toField, toChipLayout, null, email, false);
			} else if (field.getId() == ccField.getId()) {
				addRecipientChip(ccField, ccChipLayout, null, email, false);
				addCcButton.setVisibility(View.GONE);
				ccField.setVisibility(View.VISIBLE);
				ccChipLayout.setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
				if (bccField.getVisibility() == View.VISIBLE) {
					addBccButton.setVisibility(View.GONE);
				} else {
					addBccButton.setVisibility(View.VISIBLE);
				}
			} else if (field.getId() == bccField.getId()) {
				addRecipientChip(bccField, bccChipLayout, null, email, false);
				addCcButton.setVisibility(View.GONE);
				ccField.setVisibility(View.VISIBLE);
				ccChipLayout.setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
				addBccButton.setVisibility(View.GONE);
				bccField.setVisibility(View.VISIBLE);
				bccChipLayout.setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.bcc_compose).setVisibility(View.VISIBLE);
				bannerContainer.findViewById(R.id.bcc_divider).setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshComposeState() {
		dismissProgressDialog();
	}

	/**
	 * Restyles every chip after the sender list changes, since validateRecipient judges external
	 * recipients by the sender domains.
	 */
	private void refreshAllChipLayouts() {
		refreshChips(toChipLayout);
		refreshChips(ccChipLayout);
		refreshChips(bccChipLayout);
	}

	/**
	 * The top inset pads the toolbar container; the side insets pad the inner toolbar.
	 */
	private void applyToolbarInsets(View toolbar, Insets insets) {
		if (toolbar == null) {
			return;
		}
		toolbar.setPadding(0, insets.top, 0, 0);
		View common_toolbar = toolbar.findViewById(R.id.common_toolbar);
		if (common_toolbar != null) {
			common_toolbar.setPadding(insets.left, 0, insets.right, 0);
		}
	}

	/**
	 * Parameters for the non-editing path. Compared with buildRequestParams: isPrivate is false in
	 * edit mode (outside it the LiveData value is unboxed and must be set), an action of reply or
	 * forward is added, attachmentIds only when there are some, sendAsEmailMode in edit mode, and
	 * ticketStatus when closing on send.
	 */
	private HashMap buildRequestParams2() {
		HashMap params = new HashMap<>();
		params.put("orgId", orgId);
		params.put("entityId", caseId);
		params.put("channel", "email");
		params.put("fromAddress", getSenderText());
		params.put("accFrom", "android");
		params.put("isPrivate", String.valueOf(!isEditMode && composeViewModel.privateThreadLiveData().getValue()));
		params.put("toAddress", AppUtils.joinWithCommas(this.toRecipients));
		if (ccAddresses.size() != 0) {
			params.put("ccAddress", AppUtils.joinWithCommas(this.ccAddresses));
		}
		if (bccAddresses.size() != 0) {
			params.put("bccAddress", AppUtils.joinWithCommas(this.bccAddresses));
		}
		params.put("content", this.content);
		params.put("action", getActionName(composeType));
		if (!TextUtils.isEmpty(this.threadId)) {
			params.put("inReplyToThreadId", this.threadId);
		}
		if (this.attachmentAdapter.getAttachmentIds() != null
				&& !this.attachmentAdapter.getAttachmentIds().isEmpty()) {
			params.put("attachmentIds", AttachmentUtils.instance.joinWithDelimiter(
					this.attachmentAdapter.getAttachmentIds(), ","));
		}
		if (isEditMode) {
			String mode = ticketNumberCheckBox.isChecked() ? "includeTicketNumber" : "removeTicketNumber";
			params.put("sendAsEmailMode", mode);
		}
		if (closeOnSend) {
			params.put("ticketStatus", closedStatus);
		}
		return params;
	}

	private void hideLoadingLayout() {
		footerLayout.setVisibility(View.GONE);
	}

	/**
	 * Restyles the visible chips and those held in the tag.
	 */
	private void refreshChips(FlexboxLayout chipLayout) {
		if (chipLayout == null) return;
		// The last child is the input field; with hidden chips a '+n' chip sits before it
		int chipCount = chipLayout.getTag() == null
				? chipLayout.getChildCount() - 1
				: chipLayout.getChildCount() - 2;
		for (int i = 0; i < chipCount; i++) {
			View child = chipLayout.getChildAt(i);
			if (child instanceof Chip) {
				styleChipWithAvatar((Chip) child);
			}
		}
		List<Chip> hiddenChips = (List<Chip>) chipLayout.getTag();
		if (hiddenChips != null) {
			for (Chip hiddenChip : hiddenChips) {
				styleChipWithAvatar(hiddenChip);
			}
		}
	}

	/**
	 * Here a is the system-bar insets, b the IME insets and ime the tappable-element insets, as
	 * applyWindowInsets passes them. Bottom padding is a.bottom minus the larger of b.bottom and
	 * (a.bottom when tappable elements take space), never below 0. Examples: bars 48, keyboard
	 * closed, tappable 48 gives 0; bars 24, no tappable area, no keyboard gives 24; a keyboard of
	 * 800 gives 0.
	 */
	private void applyMaxPadding(View v, Insets a, Insets b, Insets ime) {
		if (v == null) return;
		int pad = Math.max(ime.bottom > 0 ? a.bottom : 0, b.bottom);
		v.setPadding(a.left, v.getPaddingTop(), a.right, Math.max(0, a.bottom - pad));
	}

	/**
	 * Focus callback of the editor: runs the page's hashref script.
	 */
	private void jumpToHashRef() { editorWebView.runScript(editorWebView.buildScript("hashref", null)); }

	/**
	 * Save or continue-scheduled route: draftMode makes putContent call performSend(false, false),
	 * which saves as draft type 16 or 9.
	 */
	private void prepareFinalSend(boolean closeOnSend) {
		this.closeOnSend = closeOnSend;
		isForward = false;
		draftMode = true;
		isCcVisible = false;
		isSubmitting = false;
		editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
	}

	/**
	 * Left and right padding from the given insets; applyWindowInsets passes system-bar insets.
	 */
	private void applyHorizontalPadding(View v, Insets ime) {
		if (v == null) return;
		v.setPadding(ime.left, v.getPaddingTop(), ime.right, v.getPaddingBottom());
	}

	/**
	 * Save reply while a schedule is ready, otherwise the draft title.
	 */
	private String getSaveButtonTitle() {
		return getString(isScheduleReady() ? R.string.compose_save_reply : R.string.compose_draft_title);
	}

	private void loadInitialContent() {
		insertText(initialContent);
	}

	/**
	 * Recolours one chip for the current sender domains; chips without a valid email tag are left
	 * alone. External recipients get the derived colour, white text and a bordered avatar; others
	 * the light background, black text and a default avatar. The accessibility label follows the
	 * same result.
	 */
	private void styleChipWithAvatar(Chip chip) {
		if (chip == null || chip.getTag() == null || getContext() == null) {
			return;
		}
		String email = chip.getTag().toString();
		if (!AppUtils.isValidEmail(email)) {
			return;
		}
		if (validateRecipient(email)) {
			int color = TagColorsKt.colorFor(TagColorsKt.pickColorName(email, caseId));
			int[] colors = new int[]{color};
			int[][] states = new int[][]{new int[]{}};
			chip.setChipBackgroundColor(new ColorStateList(states, colors));
			chip.setTextAppearanceResource(R.style.ChipWhiteText);
			ImageUtility iu = ImageUtility.INSTANCE;
			Bitmap bmp = iu.toCircularBitmap(iu.createAvatarBitmapWithBorder(email, email, Color.WHITE, color));
			chip.setChipIcon(new BitmapDrawable(getContext().getResources(), bmp));
		} else {
			chip.setTextAppearanceResource(R.style.ChipBlackText);
			chip.setChipBackgroundColorResource(R.color.chip_background_light);
			ImageUtility iu = ImageUtility.INSTANCE;
			Bitmap bmp = iu.toCircularBitmap(iu.createDefaultAvatar(email, email));
			chip.setChipIcon(new BitmapDrawable(getContext().getResources(), bmp));
		}
		setChipDescription(chip, email, validateRecipient(email));
	}

	/**
	 * Customer ids of the secondary contacts as list text, e.g. "[101, 205]"; keys whose value is
	 * null are skipped.
	 */
	private String getSecondaryContactIds() {
		Set contactKeys = secondaryContacts.keySet();
		ArrayList contactIds = new ArrayList<>();
		for (String key : (Set<String>) contactKeys) {
			if (secondaryContacts.get(key) != null)
				contactIds.add(Long.valueOf(((CustomerListModel) secondaryContacts.get(key)).getCustomerId()));
		}
		return contactIds.toString();
	}

	private void loadExtensionContent() {
		insertText(getArguments().getString("contentFromExtension"));
	}

	/**
	 * External recipients get a TalkBack label with the chip text, or with the email when the text
	 * is empty; other chips have the label cleared.
	 */
	private void setChipDescription(Chip chip, String email, boolean isExternal) {
		if (isExternal) {
			CharSequence name = chip.getText() != null && chip.getText().length() > 0 ? chip.getText() : email;
			chip.setContentDescription(getString(R.string.talkback_external_recipient, name));
		} else {
			chip.setContentDescription(null);
		}
	}

	/**
	 * Add-cc button: hides itself, shows and focuses the cc row, and reveals the add-bcc button.
	 */
	private void showCcFieldAndFocus(View ccView) {
		ccView.setVisibility(View.GONE);
		ccField.setVisibility(View.VISIBLE);
		ccField.requestFocus();
		ccChipLayout.setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
		addBccButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts sending the message.
	 *
	 * @param status true if closing the ticket after sending, false otherwise
	 */
	private void sendForStatus(boolean status) {
		closeOnSend = status;
		isCcVisible = false;
		isSubmitting = false;
		// Edit mode validates and continues through dialogs. With isReviewMode the content is
		// saved through draftMode, but isForward is set in mode 7 and putContent checks it first,
		// so it sends. Otherwise isForward sends through performSend(true, false).
		if (isEditMode) {
			validateBeforeSend();
		} else if (isReviewMode) {
			isForward = (composeMode == 7);
			draftMode = true;
			isCcVisible = true;
			editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
		} else {
			isForward = true;
			editorWebView.runScript(editorWebView.buildScript("getFinalContent", null));
		}
	}

	/**
	 * Add-bcc button: hides itself, shows and focuses the bcc row.
	 */
	private void showBccFieldAndFocus(View bccView) {
		bccView.setVisibility(View.GONE);
		bccField.setVisibility(View.VISIBLE);
		bccField.requestFocus();
		bccChipLayout.setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.bcc_compose).setVisibility(View.VISIBLE);
		bannerContainer.findViewById(R.id.bcc_divider).setVisibility(View.VISIBLE);
	}

	/**
	 * Runs when the thread has no row under this case, looking it up by threadId alone;
	 * onAsyncResult then reports the case id it found.
	 */
	private void queryThreadMessages() {
		WeakAsyncQueryHandler queryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
		queryHandler.queryUri(threadQueryToken, SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI, null, "THREADID = ? ", new String[]{threadId}, null);
	}

	/**
	 * Runs after loadContactEmail found an address.
	 */
	private void applyContactRecipients() {
		parseAddresses(contactEmail, contactEmails);
	}

	// Looks up the contact's email address and applies it on the UI thread
	private void loadContactEmail() {
		Cursor cursor = AppProviders.RepositoryProvider.contactRepository()
				.getContactCursor(Long.parseLong(contactId), com.zoho.support.coroutinebase.domain.model.Module.CONTACTS);
		// Only a found row sets contactEmail; the cursor is closed either way, and contactId must
		// be numeric.
		if (cursor.moveToFirst()) {
			contactEmail = cursor.getString(cursor.getColumnIndex("EMAIL"));
			TaskExecutor.post(() -> applyContactRecipients());
		}
		cursor.close();
	}

	/**
	 * Auto-cc of the sender, skipped for types 3, 4 and 7 and when the department does not enable
	 * it. The check lowercases senderEmail, which must be set by then. The address is remembered
	 * as previousCcSender, so updateCcChip can swap it when the sender changes.
	 */
	private void addSenderToCc() {
		if (composeType != 4 && composeType != 7 && composeType != 3 && hasSignature
				&& !ccList.contains(senderEmail.toLowerCase(Locale.ENGLISH))) {
			ccList.add(senderEmail);
			previousCcSender = senderEmail;
			ArrayList senders = new ArrayList<>();
			senders.add(senderEmail);
			addRecipientChips(ccField, senders);
			ccListText = ccList.toString();
		}
	}

	/**
	 * Adds addresses to cc for compose types other than 1, 3, 4 and 7. Addresses already listed
	 * are dropped only while cc chips exist: with ccList [a] shown as a chip and recipients [a,
	 * b], only b is added. The list passed in is modified.
	 */
	private void addCcRecipients(ArrayList recipients) {
		if (composeType != 1 && composeType != 4 && composeType != 7 && composeType != 3
				&& recipients != null && recipients.size() > 0) {
			if (ccList.size() != 0 && ccChipLayout.getChildCount() > 1) {
				recipients.removeAll(ccList);
			}
			ccList.addAll(recipients);
			ccListText = ccList.toString();
			addRecipientChips(ccField, recipients);
		}
	}

	/**
	 * Click of the writing_assistance button: logs and loads composedBody into the editor again.
	 */
	private void onRetryClick(View v) {
		Analytics.logEvent(2097);
		loadMessageIntoEditor();
	}

	/**
	 * Sets privacy. Outside a thread reply it is private when there is no ticket-level reply and
	 * the thread is private, or when forwarding (Java reads the condition that way); otherwise the
	 * restriction is cleared. In a thread reply that is not a forward, a recipient equal to the
	 * contact email, ignoring case, clears the restriction, and otherwise applyPrivacy(false) runs
	 * when public replies are not allowed. Forwards get applyPrivacy(true).
	 */
	private void updateReplyOptions(ArrayList recipients) {
		if (!isThreadReply) {
			if (!hasPendingDraft && isPrivateThread || composeType == 3) {
				applyPrivacy(true);
				return;
			}
			clearReplyRestriction();
			return;
		}
		if (composeType != 3 && !AppUtils.textEquals(threadStatus, "Forward Draft")) {
			if (recipients != null && recipients.size() > 0) {
				for (int i = 0; i < recipients.size(); i++) {
					if (((String) recipients.get(i)).equalsIgnoreCase(contactEmail)) {
						clearReplyRestriction();
						return;
					}
				}
				if (!composeViewModel.allowsPublic()) {
					applyPrivacy(false);
					return;
				}
			} else if (!composeViewModel.allowsPublic()) {
				applyPrivacy(false);
			}
			return;
		}
		applyPrivacy(true);
	}

	/**
	 * Three cases: no addresses and no sender email, no addresses but a known sender named in the
	 * message, or addresses exist but none is chosen.
	 */
	private void showSenderError() {
		if (this.senderAddresses.isEmpty() && TextUtils.isEmpty(this.senderEmail)) {
			showErrorDialog(getString(R.string.no_from_address), 6);
		} else if (this.senderAddresses.isEmpty()) {
			showErrorDialog(getString(R.string.common_error_invalid_sender, senderEmail), 6);
		} else {
			showErrorDialog(getString(R.string.common_error_select_new_address), 6);
		}
	}

	private void onEditButtonClick(View v) {
		openScheduleReply();
	}

	/**
	 * A null text leaves scheduledDate as it was.
	 */
	private void parseDraftDate() {
		String draftDateText = this.draftDateText;
		if (draftDateText != null) {
			scheduledDate = DateTimeUtil.parseDate(draftDateText);
		}
	}

	/**
	 * Validation for send-as-email mode; code 7 has no case.
	 */
	private void validateBeforeSend() {
		int errorCode = getSendErrorCode();
		switch (errorCode) {
			case 1:
				showErrorDialog(getString(R.string.common_error_invalid_recipient), 1);
				break;
			case 3:
				showErrorDialog(getString(R.string.common_error_to_address_cannot_be_empty), 1);
				break;
			case 6:
				showSenderError();
				break;
			case 4:
				// Code 4 means the message can go. It shows the external-recipient alert when an
				// external recipient is present, and otherwise the send-as-email dialog.
				if (hasExternalRecipient()) {
					isLoading = true;
					showExternalRecipientAlert();
				} else {
					showSendAsEmailDialog();
				}
				break;
		}
	}

	/**
	 * True when any address is external relative to the given domain set; a null list has none.
	 */
	private boolean containsAnyRecipient(List list, Set recipients) {
		if(list==null) return false;
		for(String recipient: (List<String>)list) {
			if(EmailRecipientUtils.isExternalRecipient(recipient, recipients)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Smart-compose callback from the editor; skipped for free editions.
	 */
	private void runSmartCompose() {
		if (contentLocked) {
			return;
		}
		editorWebView.runScript(editorWebView.buildScript("smartcomposeinwebview", null));
	}

	/**
	 * With a thread id the thread's local row is queried; without one the message is a reply to
	 * the ticket description with no prefilled addresses.
	 */
	private void restoreThreadState(Bundle savedInstanceState) {
		if (savedInstanceState.getString("threadid") != null) {
			threadId = savedInstanceState.getString("threadid");
			threadStatus = savedInstanceState.getString("Thread Status");
			queryThreads();
		} else {
			threadStatus = "Case Description";
			populateFromArguments();
			populateFields(null, null, null, null, null);
		}
	}

	/**
	 * Keeps the auto-cc sender chip in step with the chosen sender: the chip tagged
	 * previousCcSender is restyled for email, or removed when email is empty, and when none is
	 * found a new chip is added. Nothing happens when auto-cc is off or when forwarding. Example:
	 * switching from a@x to b@x relabels that chip b@x, and previousCcSender becomes b@x.
	 */
	private void updateCcChip(String email) {
		if (!hasSignature
				|| composeType == 3) {
			return;
		}
		int existingChipCount = ccChipLayout.getChildCount();
		boolean isUpdated = false;

		if (existingChipCount > 1) {  // ccChipLayout holds chips besides the input field
			final List<Chip> hiddenChips = (List<Chip>) ccChipLayout.getTag();
			if (hiddenChips != null && previousCcSender != null) { // '+n' chips available
				for (int childCount = 0; childCount < hiddenChips.size() && !isUpdated; childCount++) {
					Chip chip = hiddenChips.get(childCount);// iterating hidden chips.
					if (chip.getTag().equals(previousCcSender)) {
						if (!email.equals("")) {
							createRecipientChip(email, chip);
						} else {
							hiddenChips.remove(chip);
						}
						isUpdated = true;
					}
					// Each pass rebuilds the "+n" chip from the tag's current size.
					createOverflowChip();
				}
				ccChipLayout.setTag(hiddenChips);

				// Visible chips are all children except the "+n" chip and the input.
				for (int childCount = 0; childCount < ccChipLayout.getChildCount() - 2 && !isUpdated; childCount++) {
					Chip visibleChip = (Chip) ccChipLayout.getChildAt(childCount); // iterating visible chips.
					if (previousCcSender != null && visibleChip.getTag().equals(previousCcSender)) {
						if (!email.equals("")) {
							createRecipientChip(email, visibleChip);
						} else {
							ViewGroup parent = (ViewGroup) visibleChip.getParent();
							if (parent != null) {
								// Removal is posted, so the child list does not change during this
								// loop.
								parent.post(() -> parent.removeView(visibleChip));
							}
						}
						isUpdated = true;
					}
				}
			} else { // '+n' chip not available
				for (int childCount = 0; childCount < ccChipLayout.getChildCount() - 1 && !isUpdated; childCount++) {
					Chip visibleChip = (Chip) ccChipLayout.getChildAt(childCount);
					if (previousCcSender != null && visibleChip.getTag() != null && visibleChip.getTag().equals(previousCcSender)) { // comparison with the previously added sender address
						if (!email.equals("")) {
							createRecipientChip(email, visibleChip);
						} else {
							ViewGroup parent = (ViewGroup) visibleChip.getParent();
							if (parent != null) {
								parent.post(() -> parent.removeView(visibleChip));
							}
						}
						isUpdated = true;
					}
				}
			}
		}
		if (!isUpdated) {
			// corresponding sender address chip not found,
			// so the chip has to be added.
			if (ccChipLayout.getTag() == null) {
				// Expanded row: a normal chip is appended before the input.
				addRecipientChip(ccField, ccChipLayout, null, email, true);
			} else {
				// Collapsed row: the new chip joins the hidden list and the "+n" chip is replaced
				// with one showing the new count.
				final List<Chip> hiddenChips = (List<Chip>)ccChipLayout.getTag();
				final Chip newChip = new Chip(getContext());
			    newChip.setOnClickListener(v -> showCcChipPopup(newChip, v));
				Chip addedChip = createRecipientChip(email, newChip);
				hiddenChips.add(addedChip);
				Chip overFlowChip = new Chip(getContext());
				overFlowChip.setText("+" + hiddenChips.size());

				LinearLayout.LayoutParams layoutParams =
						new LinearLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(32.0F));
				layoutParams.setMargins(AppUtils.dpToPx(3.0F), AppUtils.dpToPx(3.0F), AppUtils.dpToPx(3.0F), AppUtils.dpToPx(3.0F));
				addedChip.setLayoutParams(layoutParams);
				addedChip.setGravity(4);

				overFlowChip.setTextAppearanceResource(R.style.ChipThemeColor);
				overFlowChip.setChipBackgroundColorResource(R.color.chip_background_light);
				overFlowChip.setOnClickListener(v -> onCcFieldClick(v));
				ccChipLayout.removeViewAt(ccChipLayout.getChildCount() - 2);
				ccChipLayout.addView(overFlowChip, ccChipLayout.getChildCount() - 1);
				collectRecipients();
			}
		}
		previousCcSender = email;
	}

	/**
	 * Checks the lists from the last getSendErrorCode call against the sender domains.
	 */
	private boolean hasExternalRecipient() {
		Set userRecipients = getSelectedRecipients();
		return  containsAnyRecipient(toRecipients,userRecipients) ||
				containsAnyRecipient(ccAddresses,userRecipients) ||
				containsAnyRecipient(bccAddresses, userRecipients);
	}

	/**
	 * Caption of the send button: with isReviewMode always the send-for-review text; otherwise the
	 * private-thread text, shown only while the thread is private.
	 */
	private void updateSendButton(Boolean isPrivate) {
		if (isReviewMode) {
			sendButton.setCaptionVisible(true);
			sendButton.setCaptionText(R.string.common_send_for_review_new);
			return;
		}
		sendButton.setCaptionVisible(isPrivate);
		if (isPrivate) {
			sendButton.setCaptionText(R.string.conversation_private_thread);
		}
	}

	/**
	 * Sets RESULT_CANCELED with the active-time extras on a BaseActivity host; callers that then
	 * use finishWithResult set RESULT_OK on the same intent.
	 */
	private Intent buildResultIntent() {
		Intent intent = new Intent();
		if (getActivity() instanceof BaseActivity) {
			getActivity().setResult(Activity.RESULT_CANCELED, ((BaseActivity) getActivity()).putActiveTime(intent));
		}
		return intent;
	}

	/**
	 * Applies loaded sender addresses. A non-empty list makes its first entry the sender, becomes
	 * senderAddresses itself and restyles chips. An empty list falls back to defaultSender while
	 * state is being restored, and otherwise forces a refresh, organization-wide when isOnCreate
	 * is true. The view then shows senderEmail, which may still be the earlier value.
	 */
	private void applySenderList(List emailList, boolean isOnCreate) {
		if (emailList != null && !emailList.isEmpty()) {
			senderEmail = (String) emailList.get(0);
			senderAddresses = (ArrayList) emailList;
			refreshAllChipLayouts();
		} else if (!SHOW_QUOTED_TEXT) {
			senderEmail = defaultSender;
		} else {
			refreshAttachments(true, isOnCreate);
		}
		fromAddressView.setText(senderEmail);
	}
	/**
	 * Whether a reply is scheduled; read from the arguments, cleared by discardSchedule and, in
	 * onCreateView, when a ticket-level reply meets a ready schedule.
	 */
	boolean isScheduleActive;
	/**
	 * Set from the arguments or the thread row; a truncated body not kept in a file is downloaded
	 * by loadDraftBody from fullContentUrl.
	 */
	private boolean isContentTruncated;
	private boolean isContentStoredInFile;

	/**
	 * True while a chip removal animation runs; commitFocusedField ignores backspace during it.
	 */
	Boolean animating;
	ImageView attachmentIcon;
	ConstraintLayout bottomBar;
	/**
	 * Chip whose contact popup is open; animateChipRemoval removes this chip.
	 */
	Chip attachChip;
	/**
	 * Signature HTML from SignatureLoader; applySignature may replace the rating placeholder in
	 * it.
	 */
	String originalBody;

	UserSuggestionAdapter autoCompleteAdapter;

	/**
	 * Department schedule-reply setting, assigned together with isScheduleReplyEnabled;
	 * isScheduleReady requires it.
	 */
	boolean isPreviewing;
	boolean showCursor;
	/**
	 * Holds the Message Id argument.
	 */
	String ccAddress;
	/**
	 * Compared with content in hasUnsavedChanges.
	 */
	String attachmentsJson;
	String fromAddress;

	/**
	 * Set once the rating placeholder in the signature was replaced; kept in the instance state so
	 * the footer is not added a second time.
	 */
	boolean custHappinessReplaced;
	/**
	 * Query tokens for onAsyncResult: LOADER_CASE is used by loadAttachments and LOADER_EDITION by
	 * the edition query in onCreateView.
	 */
	int LOADER_CASE_ID = 1, LOADER_CASE = 2, LOADER_EDITION = 3;


	/**
	 * Observer of the status-change LiveData that shows or hides the send button's dropdown. The
	 * mode 7 settings come first, then the second block sets visibility on every path and so
	 * decides the result: hidden with isReviewMode, shown when enabled only if status change is
	 * allowed or isPreviewing is set, and shown when disabled.
	 */
	private void updateSendEnabled(Boolean isEnable)
	{
		if(composeMode==7 && isEnable)
		{
			sendButton.setDropDownVisible(false);
		}
		else if(composeMode==7 && !isEnable)
		{
			sendButton.setDropDownVisible(true);
		}
		if(isReviewMode)
		{
			this.sendButton.setDropDownVisible(false);
		}
		else if(isEnable)
		{
			// Example: disableStatusChange false with canEdit true shows the dropdown; a null
			// accessContext hides it unless isPreviewing is true.
			this.sendButton.setDropDownVisible(!(this.disableStatusChange == true || this.accessContext == null || !this.accessContext.canEdit() == true) || this.isPreviewing == true);
		}
		else
		{
			this.sendButton.setDropDownVisible(true);
		}
	}

	/**
	 * Adds the active time on a BaseActivity host and sets RESULT_OK; finishing is left to the
	 * caller.
	 */
	private void finishWithResult2(Intent res)
	{
		if (getActivity() instanceof BaseActivity)
			((BaseActivity) getActivity()).putActiveTime(res);
		if (getActivity() != null)
		{
			getActivity().setResult(Activity.RESULT_OK, res);
		}
	}

	/**
	 * Keeps a downloaded body in the local thread row, marked as not stored in a file.
	 */
	private void saveDraft2()
	{
		TicketUtils.updateThreadContent(threadId, composedBody);
		TicketUtils.updateStoredInFile(threadId, false);

	}

	/**
	 * The neutral button, cancel in the discard and expired dialogs, does nothing.
	 */
	@Override
	public void onNeutralClick(int id)
	{

	}

	@Override
	public void onAsyncResult(int token, Object cookie, Cursor c)
	{
		// LOADER_CASE, from loadAttachments: a row for this thread under this case means the
		// thread is read locally, or fetched from the server for a ticket-level reply without
		// private threads and outside types 4 and 7; no row means the thread is looked up alone to
		// report a mismatch.
		if (token == LOADER_CASE)
		{
			if (c != null && c.getCount() >= 1)
			{
				if (hasSuggestion || (composeType == 4 || composeType == 7) || !hasPendingDraft)
				{
					queryThreads();
				}
				else
				{
					sendWithPriority(Request.Priority.HIGH);
				}
			}
			else
			{
				queryThreadMessages();
			}
			if (c != null)
			{
				c.close();
			}
		}
		else if (token == LOADER_CASE_ID)
		{
			// LOADER_CASE_ID: the CASEID of the thread's own row, or null when there is none or
			// reading fails, is logged and the mismatch dialog shown either way.
			String caseId = null;
			try
			{
				if (c != null && c.getCount() > 0)
				{
					c.moveToFirst();
					caseId = c.getString(c.getColumnIndex("CASEID"));
					c.close();
				}
			}
			catch (Exception e)
			{
				ViewUtils.logError(e);
			}
			showCaseMismatchDialog(caseId);
		}
		else if (token == LOADER_USER)
		{
			// The thread row is read only while attached, but draft loading below runs either way.
			if (isAdded())
			{
				loadComposeData(c);
			}
			// fullContentUrl names the remote body when the content is truncated and not stored
			// in a file.
			if (isContentTruncated == true && !isContentStoredInFile && !TextUtils.isEmpty(fullContentUrl))
			{
				TaskExecutor.executeOnSecondaryPool(this::loadDraftBody);
			}
			else
			{
				populateFromArguments();
			}
		}
		else if (token == LOADER_EDITION)
		{
			// LOADER_EDITION: an EDITION of NEW_FREE sets contentLocked.
			if (c != null)
			{
				if (c.getCount() > 0)
				{
					c.moveToFirst();
					if (c.getColumnIndex("EDITION") != -1 && "NEW_FREE".equals(c.getString(c.getColumnIndex("EDITION"))))
					{
						contentLocked = true;
					}
				}
				c.close();
			}
		}
	}

	/**
	 * JSONObject.quote turns the text into a JavaScript string literal for the page script;
	 * insertText below runs the same script.
	 */
	void insertTextAtCursor(String text)
	{
		editorWebView.runScript(editorWebView.buildScript("insertTextInCursorPosition", JSONObject.quote(text)));
	}

	/**
	 * Writes the signature into the page with setSignature1. For types other than 3, 4 and 7 the
	 * rating footer (displaySubject) replaces the rating placeholder in the signature, which is
	 * kept in originalBody, or goes in front when there is no placeholder and no earlier
	 * replacement. Types 3, 4 and 7 get the signature alone; without a signature the footer alone
	 * is written for the other types.
	 */
	public void applySignature()
	{
		if (originalBody != null)
		{

			if ((composeType != 4 && composeType != 7) && composeType != 3)
			{
				if (displaySubject != null && originalBody.contains("${Cases.Customer Happiness Rating}"))//NO I18N
				{
					// Example: a signature ending in the placeholder gets the footer HTML in its
					// place, and later calls find no placeholder.
					originalBody = originalBody.replace("${Cases.Customer Happiness Rating}", displaySubject);//NO I18N
					custHappinessReplaced = true;
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(originalBody)));//NO I18N
				}
				else if (displaySubject != null && !custHappinessReplaced)
				{
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(displaySubject + originalBody)));//NO I18N
				}
				else
				{
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(originalBody)));//NO I18N
				}
			}
			else
			{
				editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(originalBody)));//NO I18N
			}
		}
		else
		{

			if (displaySubject != null)
			{
				if (composeType != 4 && composeType != 7 && composeType != 3)
				{
					editorWebView.runScript(editorWebView.buildScript("setSignature1", JSONObject.quote(displaySubject)));
				}
			}
		}
	}


	@Override
	public void onDismiss2()
	{

	}

	/**
	 * Back or close. An expired schedule asks before leaving (id 18, whose positive answer closes
	 * the screen); unsaved changes bring the discard dialog; otherwise the screen closes after
	 * buildResultIntent, in mode 7 through finishCompose(true).
	 */
	public void handleExit()
	{
		if (isScheduleExpired())
		{
			Analytics.logEvent(1143);
			ToastHelper.INSTANCE.showOptionDialog(requireActivity().getSupportFragmentManager(), getString(R.string.common_leave_title), getString(R.string.common_leave_msg), getString(R.string.common_leave_anyway), getString(R.string.common_cancel), this, 18);
		}
		else if (hasUnsavedChanges() == true)
		{
			showDiscardDraftDialog();
		}
		else
		{
			Intent res = buildResultIntent();
			if (composeMode == 7)
			{
				finishCompose(true);
			}
			else
			{
				finishWithResult(res);
				ViewUtils.hideSoftKeyboard(AppConstants.appContext, editorWebView);
			}
		}
	}

	public final void insertText(String text)
	{
		editorWebView.runScript(editorWebView.buildScript("insertTextInCursorPosition", JSONObject.quote(text)));
	}


	/**
	 * Removes attachChip with an animation: it shrinks horizontally to 30% toward its start edge
	 * (the right edge in right-to-left layouts) while fading out, over data milliseconds.
	 * fillAfter keeps the shrunk look until the view is removed.
	 */
	void animateChipRemoval(int data, FlexboxLayout fxl, Chip chip)
	{
		animating = true;
		ScaleAnimation animation = new ScaleAnimation(1f, 0.3f, 1f, 1.0f,
				Animation.RELATIVE_TO_SELF, rootView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 1f : 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(data);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			void removeChipView(ViewGroup parent)
			{
				parent.removeView(attachChip);
				collectRecipients();
			}

			public void onAnimationStart(Animation animation)
			{

			}

			// Removal is posted to the parent and followed by collectRecipients; the overlay is
			// hidden and the popup closed.
			public void onAnimationEnd(Animation animation)
			{
				if (attachChip != null)
				{
					ViewGroup currentParent = (ViewGroup) attachChip.getParent();
					if (currentParent != null)
					{
						currentParent.post(() -> removeChipView(currentParent));
					}
					chipContainer.setVisibility(View.GONE);
				}
				animating = false;
				if (null != suggestionPopup)
				{
					suggestionPopup.dismiss();
				}
			}

			public void onAnimationRepeat(Animation animation)
			{

			}
		});
		final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(data);
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(animation);
		animationSet.addAnimation(alphaAnimation);
		attachChip.startAnimation(animationSet);
	}


	/**
	 * Wires one recipient input: shared suggestion adapter, backspace handling, chip dragging
	 * outside edit mode, comma to chip, Enter and Done, dropdown choices, row clicks for cc and
	 * bcc, and collapse on focus loss.
	 */
	void setupRecipientInput(FlexboxLayout fxl, AutoCompleteTextView actv)
	{
		actv.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
		actv.setAdapter(autoCompleteAdapter);
		actv.setOnKeyListener((v, keyCode, event) -> onBackspaceKey(v, keyCode, event));
		if (!isEditMode)
			fxl.setOnDragListener(new ChipDragListener(getContext()));
		actv.addTextChangedListener(new TextWatcher()
		{
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			public void afterTextChanged(Editable s)
			{
				if (suggestionPopup != null && suggestionPopup.isShowing())
				{
					suggestionPopup.dismiss();
				}
				// A trailing comma turns the typed text into a chip
				if (s.toString().contains(",") && s.toString().replace(",", "").length() > 0 && s.toString().substring(s.length() - 1, s.length()).equals(","))
				{
					addRecipientChip(actv, fxl, null, s.toString().replace(",", ""), true);
				}
			}
		});
		actv.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
		actv.setOnItemClickListener((parent, v3, position, id) -> onSuggestionSelected(actv, fxl, parent, v3, position, id));
		// The to row gets no click handler; cc and bcc rows focus their input on click outside
		// edit mode.
		if (!isEditMode && actv.getId() != toField.getId())
		{
			fxl.setOnClickListener(v -> postFocusField(actv, v));
		}
		actv.setOnFocusChangeListener((v, hasFocus) -> onRecipientToggled(actv, fxl, v, hasFocus));
	}


	/**
	 * Reveals the compose UI, ends the shimmer, and applies content from the arguments: a title,
	 * an article to paste, or a suggested reply. Several loading paths end here.
	 */
	public void populateFromArguments()
	{
		setProgressVisible(false);
		bannerContainer.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.shim).setVisibility(View.GONE);
		// Focus is delayed 300 ms and only when the editor is unfocused and no scheduled reply is being
		// edited.
		if (!editorWebView.hasFocus() && !isScheduleReady())
		{
			new Handler().postDelayed(this::focusComposeArea, 300);
		}
		if (getArguments().getString("title") != null)
		{
			insertText(getArguments().getString("title"));
		}
		if (getArguments().getBoolean("pasteArticleIntoReply", false))
		{
			setProgressVisible(true);
			addRecipient(getArguments().getString("articleId"), getArguments().getString("locale"), getArguments().getBoolean("fetchArticleFromDB", false));
		}
		if (getArguments().getString("suggested_reply") != null)
		{
			// Newlines become <br> for the HTML editor.
			String text = getArguments().getString("suggested_reply").replaceAll("\\n", "<br>");
			insertText(text);
		}
	}


	void collapseChips(AutoCompleteTextView actv, FlexboxLayout fxl)
	{
		// The tag is null exactly while the row is expanded, so only then is it collapsed.
		if (fxl.getTag() == null)
		{
			if (actv.getText().length() > 0)
			{
				addRecipientChip(actv, fxl, null, actv.getText().toString(), true);
			}
			// Keep only the first two lines of chips and fold the rest into a "+n" chip
			if (fxl.getFlexLines().size() > 2)
			{
				// Sums getItemCount() over the first two flex lines to get how many chips stay visible.
				// Example: with 10 children (9 chips and the input) and a limit of 6, three chips
				// are hidden and a "+3" chip is added.
				int limit = fxl.getFlexLines().get(0).getItemCount() + fxl.getFlexLines().get(1).getItemCount();
				if (fxl.getChildCount() - 1 > limit)
				{
					List<Chip> hiddenChips = new ArrayList<>();
					while (fxl.getChildCount() - 1 > limit)
					{
						// Chips are taken from just before the input, so the hidden list runs from
						// last to first; restoreChipsFromTag and collectEmailAddresses read it
						// from its end to keep the display order.
						hiddenChips.add((Chip) fxl.getChildAt(fxl.getChildCount() - 2));
						fxl.removeViewAt(fxl.getChildCount() - 2);
					}
					fxl.setTag(hiddenChips);
					Chip moreChip = new Chip(getContext());
					moreChip.setText("+" + hiddenChips.size());
					moreChip.setTextAppearanceResource(R.style.ChipThemeColor);
					moreChip.setChipBackgroundColorResource(R.color.chip_background_light);
					moreChip.setOnClickListener(v -> onChipFieldClick(actv, fxl, v));
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(34.0F));
					layoutParams.setMargins(ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F));
					moreChip.setLayoutParams(layoutParams);
					moreChip.setEnsureMinTouchTargetSize(false);
					moreChip.setGravity(4);
					fxl.addView(moreChip, fxl.getChildCount() - 1);
					actv.setVisibility(View.GONE);
				}
			}

		}
		collectRecipients();
	}

	public void addRecipientChip(AutoCompleteTextView actv, FlexboxLayout fxl, View recipientView, String tagForRecipient, Boolean animate)
	{
		if (!TextUtils.isEmpty(tagForRecipient))
		{
			tagForRecipient = tagForRecipient.replace(" ", "");
		}
		if ((tagForRecipient != null && tagForRecipient.length() > 0) || recipientView != null)
		{
			Chip chip = new Chip(getContext());
			chip.setSelected(false);
			chip.setRippleColor(new ColorStateList(new int[][]{
					new int[0]
			}, new int[]{
					getResources().getColor(R.color.transparent)
			}));
			BitmapDrawable background = new BitmapDrawable();
			int colorbg = ThemeHelper.getNavigationListBackground(getContext());
			background.setColorFilter(colorbg, PorterDuff.Mode.MULTIPLY);
			ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.chip);
			ChipDrawable styledDrawable = styleChipDrawable(chipDrawable);
			chip.setTextAppearanceResource(R.style.ChipBlackText);
			chip.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
			int colorCode;
			// Dropdown row: name as text, email as tag.
			if (tagForRecipient == null)
			{
				String recName = ((TextView) recipientView.findViewById(R.id.userName)).getText().toString();
				String tag = ((TextView) recipientView.findViewById(R.id.user_email)).getText().toString();
				chip.setText(recName);
				chip.setTag(tag);


				if (!tag.isEmpty() && validateRecipient(tag))
				{
					colorCode = TagColorsKt.colorFor(TagColorsKt.pickColorName(tag, caseId));
					chip.setChipDrawable(styledDrawable);
					chip.setChipBackgroundColor(new ColorStateList(new int[][]{
							new int[0]
					}, new int[]{
							colorCode
					}));
					chip.setTextAppearanceResource(R.style.ChipWhiteText);


					Bitmap bitmap = ImageUtility.INSTANCE.createAvatarBitmapWithBorder(tag, tag, Color.WHITE, colorCode);   // Create Default Avator here
					Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);
					chip.setChipIcon(new BitmapDrawable(getContext().getResources(), RoundBmap));
				}
				else
				{
					// Internal address: the row's own image, or a default avatar when it has none.
					Bitmap recipientImage = drawableToBitmap((ImageView) recipientView.findViewById(R.id.userImage));
					if (recipientImage != null)
					{
						Bitmap bitmap = ImageUtility.INSTANCE.toCircularBitmap(recipientImage);
						styledDrawable.setChipIcon(new BitmapDrawable(getContext().getResources(), bitmap));
					}
					else
					{
						Bitmap bitmap = ImageUtility.INSTANCE.createDefaultAvatar(tag, tag);
						Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);
						styledDrawable.setChipIcon(new BitmapDrawable(getContext().getResources(), RoundBmap));
					}
					chip.setChipDrawable(styledDrawable);
				}
				chip.setCloseIcon(null);
			}
			else
			{
				// Typed text is shown as entered; only a valid email becomes the tag.
				chip.setChipDrawable(styledDrawable);
				chip.setText(tagForRecipient);
				if (ViewUtils.isValidEmail(tagForRecipient))
				{

					Bitmap bitmap = ImageUtility.INSTANCE.createDefaultAvatar(tagForRecipient, tagForRecipient);
					Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);

					styledDrawable.setChipIcon(new BitmapDrawable(getContext().getResources(), RoundBmap));
					chip.setTag(tagForRecipient);
				}
				else
				{
					chip.setTag("");
				}
				chip.setCloseIcon(null);
			}
			chip.setOnClickListener(v -> onChipClick(fxl, chip, actv, v));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F), ViewUtils.dpToPx(3.0F));
			chip.setSingleLine(true);
			chip.setLayoutParams(layoutParams);
			chip.setEnsureMinTouchTargetSize(false);
			chip.setGravity(4);
			chip.setChipStartPadding(ViewUtils.spToPx(6));

			// Shared colouring for both sources; the empty tag of non-email text counts as
			// internal.
			String ud = chip.getTag() != null ? chip.getTag().toString() : "";


			boolean isValidEmail = !ud.isEmpty() && validateRecipient(ud);


			if (isValidEmail)
			{
				colorCode = TagColorsKt.colorFor(TagColorsKt.pickColorName(ud, caseId));
				chip.setChipBackgroundColor(new ColorStateList(new int[][]{
						new int[0]
				}, new int[]{
						colorCode
				}));
				chip.setTextAppearanceResource(R.style.ChipWhiteText);
				Bitmap bitmap = ImageUtility.INSTANCE.createAvatarBitmapWithBorder(ud, ud, Color.WHITE, colorCode);   // Create Default Avator here
				Bitmap RoundBmap = ImageUtility.INSTANCE.toCircularBitmap(bitmap);
				chip.setChipIcon(new BitmapDrawable(getContext().getResources(), RoundBmap));
			}
			setChipDescription(chip, ud, isValidEmail);
			// Inserted before the last child, which is the input.
			fxl.addView(chip, fxl.getChildCount() - 1);
			if (animate)
			{
				ViewUtils.animateView(chip, chipAnimationDelay, rootView.getLayoutDirection());
			}
			if (!isEditMode)
				chip.setOnLongClickListener(view -> onChipDrag(chip, actv, fxl, view));
			// Clearing the input removes the text that produced the chip.
			actv.setText("");
			chip.setEllipsize(TextUtils.TruncateAt.END);
		}
		collectRecipients();
	}

	/**
	 * Opens the contact popup under a chip. attachChip records the chip for removal, the overlay
	 * catches outside taps, and the chip is tinted while open: external chips with their colour at
	 * alpha 128 (Math.round(255 / 2f)), others with the accent colour. Closing the popup runs
	 * styleChip.
	 */
	void showChipPopup(Chip chip, FlexboxLayout fxl)
	{
		attachChip = chip;
		chipContainer.setVisibility(View.VISIBLE);
		chipContainer.setOnClickListener(v -> onOverlayClick(v));
		View view = createContactPopupView(chip);
		if (suggestionPopup == null)
		{
			suggestionPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			suggestionPopup.setBackgroundDrawable(new ColorDrawable(0));
			suggestionPopup.getContentView();
		}
		else
		{
			suggestionPopup.setContentView(view);
		}
		chip.setTextAppearanceResource(R.style.ChipWhiteText);
		String ud = chip.getTag() != null ? chip.getTag().toString() : "";
		if (ud.isEmpty() == false && validateRecipient(ud))
		{
			int colorCode = TagColorsKt.colorFor(TagColorsKt.pickColorName(ud, caseId));
			chip.setChipBackgroundColor(new ColorStateList(new int[][]{
					new int[0]
			}, new int[]{ColorUtils.setAlphaComponent(colorCode, Math.round(255 / 2f))}));
		}
		else
		{
			chip.setChipBackgroundColor(new ColorStateList(new int[][]{
					new int[0]
			}, new int[]{ThemeHelper.getAccentColor()}));
		}
		suggestionPopup.showAsDropDown(chip, 0, 0);
		suggestionPopup.setOnDismissListener(() -> styleChip(chip));
	}

	/**
	 * Backspace handling for the focused recipient input; ignored while a removal animation runs.
	 */
	public void commitFocusedField()
	{
		if (animating)
		{
			return;
		}

		if (toField.hasFocus())
		{
			handleRecipientInput(toField, toChipLayout);
		}
		else if (ccField.hasFocus())
		{
			handleRecipientInput(ccField, ccChipLayout);
		}
		else if (bccField.hasFocus())
		{
			handleRecipientInput(bccField, bccChipLayout);
		}
	}

	/**
	 * Discards the scheduled reply on the server. Success clears the schedule fields and, while
	 * attached, sets the send label and hides the banner; failure shows a message.
	 */
	void discardSchedule()
	{
		TicketData ticketData = new TicketData(Long.parseLong(threadId));
		ticketData.setOrgId(Long.parseLong(orgId));
		ticketData.setModifiedTime(Long.parseLong(caseId));
		ticketData.setFlags(2);
		DiscardScheduledReply.DiscardRequest request = new DiscardScheduledReply.DiscardRequest(ticketData);
		AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createPinUseCase(), request, new BackgroundTask.TaskCallback<DiscardScheduledReply.DiscardResponse>()
		{
			@Override
			public void onSuccess(DiscardScheduledReply.DiscardResponse data)
			{
				isScheduleActive = false;
				scheduleDateTime = null;
				ComposeFragment.this.clearScheduledDate();
				if (isAdded())
				{
					sendButton.setPrimaryActionText(R.string.common_send);
					bannerContainer.findViewById(R.id.schedule_banner).setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(ErrorResult error)
			{
				ViewUtils.showMessage(getActivity(), getString(R.string.compose_discard_schedule_error));
			}

			@Override
			public void onProgress(int percent)
			{
			}
		});
	}

	/**
	 * True when previewing and the arguments carried a schedule that was since discarded here,
	 * because discardSchedule cleared scheduleDateTime.
	 */
	boolean isScheduled() {
		return (isPreviewing && getArguments() != null && getArguments().getString("scheduleDateTime") != null && scheduleDateTime == null);
	}
    String contactName, contactsJson;
    String articlesTitle;
    boolean canSendUpdateStatus;
    private boolean hasBlueprint, isContinuing;
    String ticketStatus;
    boolean isEditing;
    private boolean includeTicketStatus;
    VTextView subjectView;
    List snippetSuggestions = new ArrayList();
    boolean hasPendingChanges, hasScheduledReply;
    boolean isScheduleReplyEnabled;
    private SetSelectionViewModel filePicker;
    private AddressViewModel attachmentViewModel;
    private final AbstractProgressCallback uploadCallback = new AbstractProgressCallback() {
        @Override
        public void onResult(Object result) {
            if (attachmentAdapter.allItemsDone()) {
                sendButton.setInteractive(true);
                return;
            }
            loadAttachmentRestrictions(true);
        }

        @Override
        public void onError(ErrorResult error) {
            List pending = attachmentAdapter.getPendingAttachments();
            List items = attachmentAdapter.getItems();
            if (items.size() == pending.size() || items.indexOf(pending.get(pending.size() - 1)) == items.size() - 1) {
                loadAttachmentRestrictions(true);
            }
        }
    };
    private ProgressCallback attachListener = new AbstractProgressCallback() {
        private void addPicked(List uploads, List records, RecordDetails file) {
            file.setCaption(UUID.randomUUID().toString());
            uploads.add(new AttachmentDownloadTask2(file, file.getCaption(), true, true, orgId));
            file.setHidden(true);
            RecordModel record = new RecordModel(file);
            record.setSummary(AgentCache.INSTANCE.getFullName(orgId));
            records.add(record);
        }

        private Unit startUploads(List uploads, List records) {
            uploadsListenerId = CallbackRegistry.registerWithId(uploadsListenerId, uploadCallback);
            attachmentAdapter.setTag(uploadsListenerId);
            attachmentAdapter.addItems(records);
            TaskExecutor.postDelayed(() -> {
                try {
                    TaskExecutor.executeAll(uploads, uploadsListenerId);
                } catch (Exception e) {
                    AttachmentUtils.instance.showToast(getString(R.string.common_error_occurred));
                }
            }, 100L);
            return null;
        }

        @Override
        public void onResult(Object result) {
            List<RecordDetails> files = (List<RecordDetails>) result;
            if (files.size() + attachmentAdapter.getItemCount() - 2 > 10) {
                AttachmentUtils.instance.showToast(getString(R.string.common_file_size_exceed_limit, 10));
                return;
            }
            List uploads = new ArrayList<>();
            List records = new ArrayList<>();
            sendButton.setInteractive(false);
            List<String> restrictedTypes = new ArrayList<>();
            if (files.size() == 1 && !AttachmentUtils.instance.getFileExtension(files.get(0).getName()).equals("m4a")) {
                String extension = restrictionHelper.getFileExtension(files.get(0).getName()).toLowerCase();
                if (restrictionHelper.isRestricted(extension)) {
                    restrictedTypes.add(extension);
                } else {
                    AttachmentUtils.instance.showFileNameDialog(requireContext(), files.get(0), "", file -> {
                        addPicked(uploads, records, file);
                        return startUploads(uploads, records);
                    }, () -> {
                        sendButton.setInteractive(true);
                        return null;
                    }, text -> null);
                }
            } else {
                for (RecordDetails file : files) {
                    String extension = restrictionHelper.getFileExtension(file.getName()).toLowerCase();
                    if (restrictionHelper.isRestricted(extension)) {
                        if (!restrictedTypes.contains(extension)) {
                            restrictedTypes.add(extension);
                        }
                        continue;
                    }
                    addPicked(uploads, records, file);
                }
                startUploads(uploads, records);
            }
            if (!restrictedTypes.isEmpty()) {
                restrictionHelper.showDialog(restrictedTypes, getChildFragmentManager());
                if (records.isEmpty()) {
                    sendButton.setInteractive(true);
                }
            }
        }
    };

    void createOverflowChip() {
        // Logic to display "+3" as a Chip along with the already added chips.
        List cc = (List) ccChipLayout.getTag();
        Chip overflowChip = new Chip(getContext());
        overflowChip.setText("+" + cc.size());
        overflowChip.setTextAppearanceResource(R.style.ChipThemeColor);
        overflowChip.setChipBackgroundColorResource(R.color.chip_background_light);
        overflowChip.setOnClickListener(view -> onCcContainerClick(view));
        // The overflow chip replaces the second-to-last child of the layout
        ccChipLayout.removeViewAt(ccChipLayout.getChildCount() - 2);
        ccChipLayout.addView(overflowChip, ccChipLayout.getChildCount() - 1);
    }

    public void loadKbCategory(Long kbPortalId) {
        ModuleFilter moduleFilter = new ModuleFilter(kbPortalId, 0, 0, Module.CUSTOM_MODULE);
        moduleFilter.setModuleName("kbCategory");
        GetModuleUseCase.RequestValue requestValues;
        requestValues = new GetModuleUseCase.RequestValue(moduleFilter, false);
        UseCaseExecutor.execute(AppProviders.Provider.createTagGroupUseCase(), requestValues,
                new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue responseValue) {
                        GetModuleUseCase.ResponseValue response = (GetModuleUseCase.ResponseValue) responseValue;
                        CustomModule customModules = response.getCustomModules();
                        articlesTitle = customModules.getPluralLabel();
                        if (ComposeFragment.this.getActivity() != null) {
                            ComposeFragment.this.getActivity().invalidateOptionsMenu();
                        }
                    }
                });
    }

    @Override
    public void onRetry() {
        handleExit();
    }

    void loadCreatedByMeSnippets(boolean refresh) {
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(orgId), 0, 0, Module.SNIPPETS);
        moduleFilter.setCount(0);
        moduleFilter.setType(-1);
        MySnippetsUseCase.MySnippetsRequest requestValue = new MySnippetsUseCase.MySnippetsRequest(moduleFilter, "createdByMe", refresh);
        UseCaseExecutor.execute(AppProviders.Provider.createRegistryUseCase(), requestValue,
                new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse errorResponse) {
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue responseValue) {
                        MySnippetsUseCase.ResponseValue response = (MySnippetsUseCase.ResponseValue) responseValue;
                        snippetSuggestions = response.getMySnippets();
                    }
                });
    }

    public void restoreState(Bundle args) {
        if (args != null) {
            SHOW_QUOTED_TEXT = false;
            attachmentAdapter.setItems(args.getParcelableArrayList("attachments"));
            defaultSender = args.getString("fromAddress");
            custHappinessReplaced = args.getBoolean("replacedCustHappinessInSignature");
            if (!SHOW_QUOTED_TEXT) {
                fromAddressView.setText(defaultSender);
            }
            hasPendingChanges = args.getBoolean("isSecondaryContactsRemoved");
            if (args.getSerializable("secondaryContacts") != null) {
                secondaryContacts = (HashMap) args.getSerializable("secondaryContacts");
            }
            populateFromArguments();
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object value) {
        restoreForwardSubject(loader, (String) value);
    }

    /**
     * <p> create contact pop up view </br></p>
     */

    View createContactPopupView(final Chip chip) {
        int primaryTextColor = ContextCompat.getColor(getContext(), R.color.primary_text_color);
        View contactInfoView = LayoutInflater.from(getContext()).inflate(R.layout.compose_contact_popup, null);
        final RoundedBorderedImageView imageView = contactInfoView.findViewById(R.id.user_prof_pic);
        final String text = chip.getTag() != null ? chip.getTag().toString() : "";
        if (!text.isEmpty() && validateRecipient(text)) {
            String number = TagColorsKt.pickColorName(text, caseId);
            int color = TagColorsKt.colorFor(number);
            ImageUtility imageUtility = ImageUtility.INSTANCE;
            Bitmap circularBitmap = imageUtility.toCircularBitmap(imageUtility.createAvatarBitmapWithBorder(text, text, color, -1));
            imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), circularBitmap));
        } else {
            imageView.setImageDrawable(chip.getChipIcon().getConstantState().newDrawable().mutate());
        }
        chip.invalidate();
        TextView displayName = contactInfoView.findViewById(R.id.user_display_name);
        displayName.setText(chip.getText().toString());
        displayName.setTextColor(primaryTextColor);
        displayName.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        TextView email_address = contactInfoView.findViewById(R.id.email_address);
        email_address.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        if (chip.getTag().toString().length() > 0) {
            email_address.setText(chip.getTag().toString());
        } else {
            email_address.setText(chip.getText().toString());
        }
        email_address.setTextColor(primaryTextColor);
        final ViewGroup layout = (ViewGroup) chip.getParent();
        if ((layout == toChipLayout || layout == ccChipLayout) && isEditMode) {
            contactInfoView.findViewById(R.id.remove_address).setVisibility(View.GONE);
        }
        contactInfoView.findViewById(R.id.remove_address).setOnClickListener(view -> onRecipientChipClicked(chip, layout, view));
        ((TintableImageView) contactInfoView.findViewById(R.id.remove_address)).setColorFilter(ThemeHelper.getAccentColor());
        return contactInfoView;
    }

    public HashMap getSecondaryContacts() {
        if (isEditing) {
            return buildRequestParams();
        }
        return buildRequestParams2();
    }

    @Override
    public void onDropDownToggle() {
        Analytics.logEvent(1170);
        Bundle args = new Bundle();
        args.putString("orgId", orgId);
        args.putString("departmentid", departmentId);
        if (getArguments() != null) {
            args.putBoolean("disableStatusChange", disableStatusChange ||
                    (accessContext != null && !accessContext.canEdit()));
            args.putBoolean("isFromBlueprintActivity", composeMode == 7);
            args.putBoolean("isScheduleActive", isScheduleActive);
            args.putBoolean("isScheduleReplyEnabled", isScheduleReplyEnabled);
            args.putString("closedStatus", closedStatus);
            if (isScheduled()) {
                args.putBoolean("hasScheduledReply", false);
            } else {
                args.putBoolean("hasScheduledReply", hasScheduledReply);
            }
        }
        // This is set whether or not arguments exist. It needs no blueprint and no continuing
        // flow, plus both permissions, and it reads accessContext directly.
        args.putBoolean("showSendUpdateStatus", !(hasBlueprint || isContinuing) && canSendUpdateStatus &&
                this.accessContext.canEdit());
        SendOptionsDialog sendOptionsDialog = SendOptionsDialog.Companion.newInstance(args, this);
        sendOptionsDialog.show(getParentFragmentManager(), "scheduleInfo");
    }

    public void openSnippets(String s) {
        Intent i = new Intent(getContext(), SnippetsActivity.class);
        i.putExtra("portalid", orgId);
        i.putExtra("caseid", caseId);
        startActivityForResult(i, 20);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        AppUtils.showSnackbar(scrollView, getString(R.string.snippet_not_found), Snackbar.LENGTH_SHORT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            editorWebView.restoreState(savedInstanceState);
        }
        setRetainInstance(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 199:
                    insertText(intent.getStringExtra("title"));
                    break;
                case 100:
                    if (intent.getStringExtra("title") != null) {
                        insertTextAtCursor(intent.getStringExtra("title"));
                    }
                    if (intent.getBooleanExtra("pasteArticleIntoReply", false)) {
                        setProgressVisible(true);
                        addRecipient(intent.getStringExtra("articleId"), intent.getStringExtra("locale"), intent.getBooleanExtra("fetchArticleFromDB", false));
                    }
                    break;
                case 0:
                    String templateId = intent.getStringExtra("templateId");
                    if (intent.getBooleanExtra("downloadTemplate", true)) {
                        new Handler().post(() -> showTemplateDownloading());
                        refreshThread(templateId);
                    } else {
                        new Handler().post(() -> showTemplateLoading());
                        insertText(intent.getStringExtra("templateContent"));
                        if (intent.getIntExtra("attachmentCount", 0) > 0) {
                            loadThreadItems(templateId);
                        }
                        new Handler().post(() -> refreshComposeState());
                    }
                    break;
                case 20:
                    if (intent.getBooleanExtra("isSubmit", false) && intent.getBooleanExtra("fromSnippetViewer", false)) {
                        editorWebView.post(() -> hideLoadingLayout());
                        editorWebView.runScript(editorWebView.buildScript("getSnippetWord",
                                JSONObject.quote(intent.getStringExtra("presentLine")),
                                JSONObject.quote(Integer.toString(intent.getIntExtra("lastWordLength", 0)))));
                    }
                    String snippetFullContent = intent.getStringExtra("snippetFullContent");
                    if (snippetFullContent == null) {
                        Long snippetId = intent.getLongExtra("snippetId", 0);
                        initActionBar(getResources().getString(R.string.loading_snippets));
                        fetchReplyContent(String.valueOf(snippetId));
                    } else {
                        insertText(snippetFullContent);
                    }
                    bottomBar.setVisibility(View.GONE);
                    if (!intent.getBooleanExtra("fromSnippetViewer", false)) {
                        loadCreatedByMeSnippets(false);
                        loadSharedSnippets(false);
                    }
                    break;
                case 261:
                    Intent postIntent = new Intent();
                    postIntent.putExtra("draftType", draftType);
                    postIntent.putExtra("Compose_Type", composeType);
                    finishWithResult2(postIntent);
                    postIntent.putExtras(intent);
                    finishCompose(false);
                    break;
                case 275:
                    if (intent != null) {
                        ParcelableJsonModel dataJson = intent.getParcelableExtra("dataJson");
                        if (dataJson != null) {
                            JSONObject status = dataJson.getMetadata();
                            ticketStatus = status.optString("status");
                        }
                    }
                    includeTicketStatus = true;
                    sendForStatus(false);
                    break;
            }
        } else if (requestCode == 261) {
            if (isScheduleReady()) {
                parseDraftDate();
            }
        } else if (requestCode == 20) {
            if (intent != null) {
                loadCreatedByMeSnippets(false);
                loadSharedSnippets(false);
            }
        } else if (requestCode == 275 && resultCode == Activity.RESULT_CANCELED) {
            if (intent == null) {
                finishCompose(false);
            } else if (intent.getBooleanExtra("ticketEditMode", true)) {
                finishCompose(false);
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof ActionDialogFragment) {
            ((ActionDialogFragment) childFragment).setListener(this);
        }
        if (childFragment instanceof AttachmentSheet) {
            ((AttachmentSheet) childFragment).setCallback(attachListener);
        }
        super.onAttachFragment(childFragment);
    }

    @Override
    public void onClick(View view) {
        SendOptions sendOption = (SendOptions) view.getTag();
        if (sendOption != null) {
            switch (sendOption) {
                case SEND_UPDATE_STATUS:
                    Analytics.logEvent(1379);
                    handleRecipientAction();
                    dismissScheduleInfo();
                    break;
                case SEND:
                    Analytics.logEvent(1174);
                    clearScheduledDate();
                    includeTicketStatus = false;
                    sendForStatus(false);
                    break;
                case SEND_CLOSE:
                    Analytics.logEvent(1175);
                    clearScheduledDate();
                    updateStatus(closedStatus, closeStatusText);
                    break;
                case SCHEDULE_REPLY:
                    if (hasScheduledReply && !isScheduled()) {
                        Analytics.logEvent(1173);
                        dismissScheduleInfo();
                        AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_scheduled_message), Snackbar.LENGTH_LONG);
                    } else {
                        Analytics.logEvent(1172);
                        fetchFinalContent();
                    }
                    break;
                case CONTINUE_SCHEDULE:
                    Analytics.logEvent(1176);
                    prepareFinalSend(false);
                    break;
                case CONTINUE_SCHEDULE_CLOSE:
                    Analytics.logEvent(1177);
                    prepareFinalSend(true);
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (actionListener != null && actionListener.isVisible()) {
            FragmentManager fragmentManager = getParentFragmentManager();
            Fragment prevFragment = fragmentManager.findFragmentByTag("WRITING_ASSISTANCE");
            if (prevFragment != null) {
                fragmentManager.beginTransaction().remove(prevFragment).commit();
            }
            ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(orgId), accountId, Long.parseLong(departmentId), Module.TICKETS);
            actionListener = WritingAssistanceOptionBottomSheet.Companion.newInstance(moduleFilter);
            actionListener.setListener(this);
            actionListener.show(fragmentManager, "WRITING_ASSISTANCE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        composeViewModel = new ViewModelProvider(getActivity()).get(KeyboardHelper.class);
        attachmentViewModel = new ViewModelProvider(getActivity()).get(AddressViewModel.class);
        filePicker = new ViewModelProvider(getActivity()).get(SetSelectionViewModel.class);
        selectionViewModel = new ViewModelProvider(getActivity()).get(SetSelectionViewModel.class);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.compose_ticket, null);

        isReplyQuoted = AppUtils.isAutoFitEnabled();
        if (savedInstanceState != null) {
            uploadsListenerId = savedInstanceState.getString("uploadsListenerId");
        }

        isEditMode = getArguments().getBoolean("sendAsEmail");
        if (!isEditMode)
            readArguments(getArguments());
        else {
            Bundle b = getArguments();
            subject = b.getString("Subject");
            orgId = b.getString("portalid");
            departmentId = b.getString("departmentid");
            contactEmail = b.getString("email");
            contactId = b.getString("CONTACTID");
            isClosureNotificationEnabled = b.getBoolean("mIsClosureNotificationEnabled");
            formData = b.getString("formData");
            accountId = b.getLong("entityId");
            sourceDepartmentId = b.getString("sourceDepartmentId");
        }
        String closedStatus = getArguments().getString("closedStatus");
        if (closedStatus != null) {
            this.closedStatus = closedStatus;
        }
        TicketUtils.fetchTicketDetails(orgId, departmentId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object o) {
                this.applyDepartment((DepartmentPreferences) o);
            }

            public void applyDepartment(DepartmentPreferences account) {
                ComposeFragment.setDepartmentPreferences(ComposeFragment.this, account);
                hasSuggestion = account != null && account.isPrivateThreadEnabled();
                hasSignature = account != null && account.isAutoCcEnabled();
            }
        });

        // This second lookup uses getResolvedId() instead of departmentId.
        TicketUtils.fetchTicketDetails(orgId, getResolvedId(), new AbstractProgressCallback() {
            @Override
            public void onResult(Object o) {
                this.applyAccountStatus((DepartmentPreferences) o);
            }

            public void applyAccountStatus(DepartmentPreferences account) {
                isPreviewing = isScheduleReplyEnabled = account != null && account.isScheduleReplyEnabled();
            }
        });

        Toolbar composeToolbar = (Toolbar) rootView.findViewById(R.id.common_toolbar);
        if (composeMode == 7) {
            setupToolbar(composeToolbar,
                    getString(R.string.conversation_option_reply_all),
                    R.drawable.ic_close_white,
                    R.string.talkback_exit,
                    R.menu.compose_ticket_menu);

            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
                );
            }
        } else {
            setupToolbar(composeToolbar,
                    getString(isEditMode ? R.string.send_as_email : R.string.compose_compose),
                    R.drawable.ic_menu_back_arrow,
                    R.string.accessibility_content_nav_back_arrow,
                    R.menu.compose_ticket_menu);
        }

        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(composeToolbar);
        }

        articleLinkText = (TextView) rootView.findViewById(R.id.linkdata);
        footerLayout = (ConstraintLayout) rootView.findViewById(R.id.tool_bar);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.compose_scroll);
        attachmentList = (RecyclerView) rootView.findViewById(R.id.attachments_list_view);
        attachmentList.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
            }
        });
        RecyclerView.ItemAnimator animator = attachmentList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        bannerContainer = getLayoutInflater().inflate(R.layout.compose_message_layout, null);
        bannerContainer.setVisibility(View.GONE);
        addCcButton = bannerContainer.findViewById(R.id.temp_cc);
        addBccButton = bannerContainer.findViewById(R.id.temp_bcc);
        updateTalkbackLabels();
        GridLayoutManager r = new GridLayoutManager(getContext(), 2);

        // The grid has two columns. Item view types 0 and 3 span the whole row and every other
        // type takes one column.
        r.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return attachmentAdapter.getItemViewType(position) == 0 || attachmentAdapter.getItemViewType(position) == 3
                        ? r.getSpanCount() : 1;
            }
        });
        fromAddressView = (VTextView) bannerContainer.findViewById(R.id.from_addr);
        editorWebView = (CustomWebView) bannerContainer.findViewById(R.id.compose_body);
        editorWebView.setAutoFit(isReplyQuoted);

        sendButton = (SplitButton) rootView.findViewById(R.id.bottom_button);
        sendButton.setSplitButtonCallbacks(this);
        rootView.findViewById(R.id.writing_assistance).setOnClickListener(view -> ComposeFragment.this.onRetryClick(view));
        attachmentIcon = (ImageView) rootView.findViewById(R.id.attachment);
        attachmentIcon.setOnClickListener(view -> ComposeFragment.this.openAttachmentPicker());
        loadCreatedByMeSnippets(true);
        loadSharedSnippets(true);
        // Mode 7 always saves. Otherwise a schedule-style Continue is offered when
        // isScheduleReady() holds and there is no pending draft, or composeType is 4 or 7.
        // Every other case sends, and scheduling is switched off.
        if (composeMode == 7) {
            sendButton.setPrimaryActionText(R.string.common_save);
        } else if (isScheduleReady() && (!hasPendingDraft || composeType == 4 || composeType == 7)) {
            parseDraftDate();
            showScheduleBanner();
            sendButton.setPrimaryActionText(getString(R.string.common_continue_schedule));
        } else {
            if (isScheduleReady()) {
                isScheduleActive = false;
            }
            sendButton.setPrimaryActionText(getString(R.string.common_send));
        }
        bottomBar = (ConstraintLayout) rootView.findViewById(R.id.bottom_bar);
        // Consume clicks on the bottom bar
        bottomBar.setOnClickListener(view -> {});

        subjectView = (VTextView) bannerContainer.findViewById(R.id.subject);
        signatureCheckBox = (CheckBox) bannerContainer.findViewById(R.id.subject_checkBox);
        editorWebView.setSmartComposeCallBack(() -> ComposeFragment.this.runSmartCompose());

        composeViewModel.privateThreadLiveData().observe(getActivity(), result -> dispatchSendButtonUpdate(this, result));

        composeViewModel.statusChangeLiveData().observe(getActivity(), result -> updateSendEnabled(result));

        setupWebView();
        if (!isEditMode) {
            initDraftRequest();
        }

        autoCompleteAdapter = new UserSuggestionAdapter(getContext(), null, null);
        autoCompleteAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence str) {
                if (str != null && str.length() > 0 && str.toString().replace(" ", "").length() > 0 && str instanceof String) {
                    String CCBCC = "";
                    str = str.toString().replace(",", "");
                    autoCompleteAdapter.setQuery(str.toString().trim());
                    if (toField.hasFocus()) {
                        CCBCC = joinChipTags(toChipLayout);
                    } else if (ccField.hasFocus()) {
                        CCBCC = joinChipTags(ccChipLayout);
                    } else if (bccField.hasFocus()) {
                        CCBCC = joinChipTags(bccChipLayout);
                    }
                    return ViewUtils.queryMergedCursor(str.toString().trim(), orgId, departmentId, CCBCC);

                }
                return null;
            }
        });

        // The title starts as "#" + ticketId + " " + subject, e.g. "#42 Refund". It falls back to
        // the bare subject in edit mode, outside a forward case (type 3 or a "Forward Draft"
        // thread), or in a forward case while not previewing. Nothing is set when subject is null.
        String title = subject;
        if(title != null) {
            title = "#" + ticketId + " " + title;
            if (isEditMode) {
                title = subject;
            } else if (composeType == 3 || AppUtils.containsAllWords(threadStatus, "Forward Draft")) {
                if (!isPreviewing && (composeType == 3 || AppUtils.containsAllWords(threadStatus, "Forward Draft"))) {
                    title = subject;
                }
            } else {
                title = subject;
            }
            subjectView.setText(title);
        }

        // orgId must be a numeric string. A null or non-numeric value throws here.
        attachmentAdapter = new AttachmentGridAdapter(attachmentList, r, bannerContainer, uploadsListenerId, Long.parseLong(orgId));
        // No file type is restricted until the restrictions load (as after a failed load).
        restrictionHelper = new FileTypeRestriction(requireContext());
        if (getArguments() != null) {
            ArrayList args = getArguments().getParcelableArrayList("attachments");
            if (args != null) {
                attachmentList.setVisibility(View.VISIBLE);
                attachmentAdapter.setItems(args);
            }
        }
        editorWebView.setFocusCallback(() -> ComposeFragment.this.jumpToHashRef());
        restoreState(savedInstanceState);
        // composeType 3 starts validation straight away, outside edit mode.
        if (!isEditMode && composeType == 3) {
            updateReplyOptions(null);
        }
        ((ShimmerLayout) rootView.findViewById(R.id.shim)).startShimmerAnimation();

        toChipLayout = bannerContainer.findViewById(R.id.to_flex);
        toField = (AutoCompleteTextView) toChipLayout.findViewById(R.id.to_auto);
        ccChipLayout = (FlexboxLayout) bannerContainer.findViewById(R.id.cc_flex);
        ccField = (AutoCompleteTextView) ccChipLayout.findViewById(R.id.cc_auto);
        bccChipLayout = (FlexboxLayout) bannerContainer.findViewById(R.id.bcc_flex);
        bccField = (AutoCompleteTextView) bccChipLayout.findViewById(R.id.bcc_auto);

        if (isEditMode) {
            toField.setVisibility(View.GONE);
            ccField.setVisibility(View.GONE);
            addCcButton.setVisibility(View.GONE);
            addBccButton.setVisibility(View.GONE);
            populateFromArguments();
            editorWebView.postDelayed(ComposeFragment.this::loadInitialContent, 300L);
            signatureCheckBox.setVisibility(View.VISIBLE);
            signatureCheckBox.setChecked(true);
            rootView.findViewById(R.id.bottom_bar).setVisibility(View.GONE);
        } else if (getArguments().getString("contentFromExtension") != null) {
            editorWebView.postDelayed(ComposeFragment.this::loadExtensionContent, 300L);
        }

        addCcButton.setOnClickListener(view -> ComposeFragment.this.showCcFieldAndFocus(view));
        addBccButton.setOnClickListener(view -> ComposeFragment.this.showBccFieldAndFocus(view));

        setupRecipientInput(toChipLayout, toField);
        setupRecipientInput(ccChipLayout, ccField);
        setupRecipientInput(bccChipLayout, bccField);

        if (!isEditMode) {
            editorWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        collapseChips(toField, toChipLayout);
                        collapseChips(ccField, ccChipLayout);
                        collapseChips(bccField, bccChipLayout);
                    }
                }
            });
        } else {
            editorWebView.requestFocus();
        }
        if(formData != null) {
            try {
                JSONObject jsonObject = new JSONObject(formData);
                if(jsonObject.has("cc_emails")) {
                    String[] ccEmailsList = jsonObject.getString("cc_emails").replace("[", "").replace("]", "").split(",");
                    List<String> ccEmailList = new ArrayList<>(Arrays.asList(ccEmailsList));
                    for(String ccmail: ccEmailList) {
                        addRecipientChip(ccField, ccChipLayout, null, ccmail, true);
                    }
                    if (!ccEmailList.isEmpty()) {
                        ccChipLayout.setVisibility(View.VISIBLE);
                        bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
                        bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
                    } else {
                        ccChipLayout.setVisibility(View.GONE);
                        bannerContainer.findViewById(R.id.cc_compose).setVisibility(View.GONE);
                        bannerContainer.findViewById(R.id.cc_divider).setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {}
        }
        // The organization details for orgId are queried asynchronously. The result comes back to
        // this fragment as the listener, tagged with LOADER_EDITION.
        WeakAsyncQueryHandler handler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);

        String[] selectionArgs = new String[1];
        selectionArgs[0] = orgId;
        handler.queryUri(
                LOADER_EDITION,
                SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
                null,
                "PORTALID = ? ",
                selectionArgs,
                null);

        if (contactEmail == null && contactId != null) {
            TaskExecutor.executeOnPool(() -> ComposeFragment.this.loadContactEmail());
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isEditMode) {
            inflater.inflate(R.menu.compose_ticket_menu, menu);
            if (composeMode == 7) {
                menu.removeItem(R.id.action_save);
            } else {
                MenuItem saveButton = menu.findItem(R.id.action_save);
                saveButton.setTitle(getSaveButtonTitle());
            }
            OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    handlePermissions((OrgLevelPreferences) result);
                }

                public void handlePermissions(OrgLevelPreferences orgLevelPreferences) {
                    if (orgLevelPreferences != null) {
                        if (orgLevelPreferences.getProfilePermissions() != null) {
                            setAccessContext(ComposeFragment.this, orgLevelPreferences.getProfilePermissions());
                            if (!getAccessContext(ComposeFragment.this).hasArticlePermission(AccessContext.VIEW)) {
                                menu.removeItem(R.id.action_articles);
                            }
                            isReviewMode = !getAccessContext(ComposeFragment.this).canReply();
                            // In review mode the primary action saves and the caption offers sending for review
                            if (isReviewMode) {
                                getSendButton(ComposeFragment.this).setPrimaryActionText(R.string.common_save);
                                getSendButton(ComposeFragment.this).setCaptionVisible(true);
                                getSendButton(ComposeFragment.this).setCaptionText(R.string.common_send_for_review_new);
                                getSendButton(ComposeFragment.this).setDropDownVisible(false);
                                menu.removeItem(R.id.action_save);
                            }
                        }
                    }
                }
            });
            if ((contentLocked || PortalEditions.INSTANCE.isFreeEdition(orgId)))
                menu.removeItem(R.id.action_snippets);
        } else {
            inflater.inflate(R.menu.compose_social_post_menu, menu);
        }
    }
    boolean hasDraftContent;
    TaskRunner accountInfo;
    TicketData draftRequest;
    private ActivityResultLauncher<Intent> generateContentLauncher;
    String ticketId;
    String attachmentRecycler;
    ComposeWebViewClient sendListener;
    String contentType;
    Reloadable attachmentListener;
    private String status;
    List sharedWithMeList = new ArrayList();
    String contentUrl;
    Boolean isConfirmed;
    public Boolean generateContentVisible;
    private boolean isReplyQuoted;
    private String fullContentUrl;
    private boolean isSpam;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            handleExit();
        } else {
            if (itemId == R.id.action_templates) {
                Intent intent = new Intent(getContext(), EmailTemplateActivity.class);
                intent.putExtra("departmentid", departmentId);
                intent.putExtra("portalid", orgId);
                intent.putExtra("caseid", caseId);
                startActivityForResult(intent, 0);
                getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            } else if (itemId == R.id.action_articles) {
                Analytics.trackEvent(145);
                Intent articlesIntent = new Intent(getContext(), SuggestedArticlesListActivity.class);
                articlesIntent.putExtra("departmentid", departmentId);
                articlesIntent.putExtra("portalid", orgId);
                articlesIntent.putExtra("caseid", caseId);
                startActivityForResult(articlesIntent, 100);
                getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            } else if (itemId == R.id.action_send) {
                sendForStatus(false);
            } else if (itemId == R.id.action_save) {
                if (isScheduleReady()) {
                    Analytics.trackEvent(1169);
                } else {
                    Analytics.trackEvent(358);
                }
                prepareFinalSend(false);
            } else if (itemId == R.id.action_snippets) {
                Analytics.trackEvent(1363);
                Intent snippetsIntent = new Intent(getContext(), SnippetsActivity.class);
                snippetsIntent.putExtra("portalid", orgId);
                snippetsIntent.putExtra("caseid", caseId);
                startActivityForResult(snippetsIntent, 20);
                getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
            } else if (itemId == R.id.zia_reply_assistance) {
                Analytics.trackEvent(2050);
                if (AppUtils.isNetworkConnected()) {
                    Intent replyAssistIntent = new Intent(requireContext(), ReplyAssistanceActivity.class);
                    replyAssistIntent.putExtra("orgId", orgId);
                    replyAssistIntent.putExtra("departmentid", departmentId);
                    replyAssistIntent.putExtra("entityId", caseId);
                    replyAssistIntent.putExtra("format", "email");
                    generateContentLauncher.launch(replyAssistIntent);
                } else {
                    AppUtils.showMessage(requireContext(), getString(R.string.common_no_network_connection));
                }
            } else if (itemId == R.id.zia_generate_content) {
                Analytics.trackEvent(2103);
                Intent generateContentIntent = new Intent(requireContext(), GenerateContentActivity.class);
                generateContentIntent.putExtra("orgId", orgId);
                generateContentIntent.putExtra("departmentid", departmentId);
                generateContentIntent.putExtra("entityId", caseId);
                generateContentIntent.putExtra("format", "email");
                generateContentLauncher.launch(generateContentIntent);
            } else if (itemId == R.id.zia_insights) {
                Analytics.trackEvent(1944);
                SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                if (!sessionPrefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                    sessionPrefs.putBoolean("ZIA_INSIGHTS_MENU_ACCESSED", true);
                    requireActivity().invalidateOptionsMenu();
                }
            }
        }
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
            MenuItem insightsItem = menu.findItem(R.id.zia_insights);
            SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
            if (!sessionPrefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                AttachmentUtils.instance.setZiaInsightsIcon(requireContext(), menu);
            } else {
                // SRC_IN recolors the icon to opaque white.
                insightsItem.getIcon().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
            }
            MenuItem replyAssistItem = menu.findItem(R.id.zia_reply_assistance);
            MenuItem generateContentItem = menu.findItem(R.id.zia_generate_content);
            // setVisible takes a boolean, so a null isConfirmed or generateContentVisible throws
            // while unboxing. A null insightsItem also throws. The catch then swallows it and leaves the
            // remaining items as they were.
            replyAssistItem.setVisible(isConfirmed);
            generateContentItem.setVisible(generateContentVisible);
            insightsItem.setVisible(isConfirmed.booleanValue() || generateContentVisible.booleanValue());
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
        this.editorWebView.saveState(bundle);
        bundle.putParcelableArrayList("attachments", (ArrayList) this.attachmentAdapter.getItems());
        bundle.putString("uploadsListenerId", uploadsListenerId);
        bundle.putBoolean("isFreeUser", this.contentLocked);
        bundle.putBoolean("isSecondaryContactsRemoved", hasPendingChanges);
        bundle.putSerializable("secondaryContacts", secondaryContacts);
    }

    @Override
    public void onStop() {
        super.onStop();
        SHOW_QUOTED_TEXT = true;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> applyWindowInsets(v, insets));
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
        this.generateContentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onSuggestedReplyResult(result));
        SelectionSheetBinder.observe(getViewLifecycleOwner(), this.filePicker, "from_address_picker",
                this::updateDisplayName);
        this.attachmentViewModel.getAddresses().observe(getViewLifecycleOwner(), list -> dispatchFromAddresses(this, (List) list));
        refreshAttachments(false, true);
        loadDraftIfNeeded();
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
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createGeoUseCase(), sharedSnippetsRequest, new ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                sharedWithMeList = ((SharedSnippetsUseCase.ResponseValue) responseValue).getSharedSnippets();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
            }
        });
    }

    void fetchReplyContent(String snippetValue) {
        ResolveSnippetContentUseCase.RequestValue request = new ResolveSnippetContentUseCase.RequestValue(this.orgId, this.caseId, snippetValue);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createReceiptUseCase(), request, new ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue responseValue) {
                ResolveSnippetContentUseCase.ResponseValue result = (ResolveSnippetContentUseCase.ResponseValue) responseValue;
                final String replacedContent = result.getReplacedContent();
                TaskExecutor.executeOnPool(() -> {
                    dismissProgress(ComposeFragment.this);
                    TaskExecutor.post(() -> insertText(replacedContent));
                });
            }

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
        HashMap params = getSecondaryContacts();
        if (this.draftType == 16 || this.draftType == 9) {
            params.put("sendForReview", String.valueOf(this.isReviewMode));
        }
        if (this.includeTicketStatus && this.ticketStatus != null) {
            params.put("ticketStatus", this.ticketStatus);
        }
        AppUtils.withAccountFilter(params);
        FetchReplyUseCase.FetchReplyRequest fetchReplyRequest = new FetchReplyUseCase.FetchReplyRequest(params, this.draftType);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createCallUseCase(), fetchReplyRequest, new BackgroundTask.TaskCallback() {
            public void onDraftSaved(FetchReplyUseCase.FetchReplyResponse fetchReplyResponse) {
                dismissProgress(ComposeFragment.this);
                Intent intent = new Intent();
                intent.putExtra("draftType", ComposeFragment.this.draftType);
                intent.putExtra("Compose_Type", ComposeFragment.this.composeType);
                if (ComposeFragment.this.isSubmitting) {
                    intent.putExtra("is_Request_Status_Update", true);
                    intent.putExtra("updatedStatus", ComposeFragment.this.ticketStatus);
                }
                ComposeFragment.this.finishWithResult(intent);
            }

            @Override
            public void onSuccess(Object response) {
                onDraftSaved((FetchReplyUseCase.FetchReplyResponse) response);
            }

            @Override
            public void onError(ErrorResult errorResult) {
                ComposeFragment.this.isSubmitting = false;
                dismissProgress(ComposeFragment.this);
                // Until the from addresses were checked, they are refreshed and no message is shown.
                // Once checked, the snackbar is shown only while attached, because getString needs
                // the fragment's context.
                if (!isFromAddressChecked(ComposeFragment.this)) {
                    ComposeFragment.this.refreshAttachments(true, false);
                    return;
                }
                if (ComposeFragment.this.isAdded()) {
                    String hint = ComposeFragment.this.getString(getErrorStringRes(errorResult));
                    AppUtils.showSnackbar(ComposeFragment.this.scrollView, hint, Snackbar.LENGTH_LONG);
                }
            }

            @Override
            public void onProgress(int percentage) {
            }
        });
    }

    public void getSelectedText() {
        if (AppUtils.isNetworkConnected()) {
            editorWebView.evaluateJavascript("(function(){return window.getSelection().toString()})()", new ValueCallback<String>() {
                public void onReceiveValue(String selection) {
                    ComposeFragment.this.onWritingAssistanceQuery(selection);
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
        draftRequest.setOrgId(Long.valueOf(this.orgId));
        this.draftRequest.setModifiedTime(Long.valueOf(this.caseId));
        this.draftRequest.setCreatedTime(Long.valueOf(this.departmentId));
    }

    void addRecipient(String email, String displayName, boolean isNew) {
        if (isNew) {
            fetchThreadDetails(email, displayName, false);
            return;
        }
        fetchThreadDetails(email, displayName, NetworkUtils.isConnected());
    }

    // 3: no recipient, 6: no sender address, 7: schedule expired, 1: failure, 4: ready.
    public int getSendErrorCode() {
        try {
            // Each call rebuilds all three lists from the chip rows, so this has side effects even
            // when it returns early.
            this.toRecipients = collectEmailAddresses(this.toChipLayout);
            this.ccAddresses = collectEmailAddresses(this.ccChipLayout);
            this.bccAddresses = collectEmailAddresses(this.bccChipLayout);
            if (this.toRecipients.size() == 0) {
                return 3;
            }
            if (getSenderText().isEmpty()) {
                return 6;
            }
            if (isScheduleExpired()) {
                return 7;
            }
            return 4;
        } catch (Exception e) {
            return 1;
        }
    }

    public void showSuggestion(String text) {
        ArrayList addresses = new ArrayList();
        parseAddresses(text, addresses);
        // The first parsed address that is also a sender address wins. Otherwise the first entry
        // of senderAddresses is used. If that list is empty, the text stays unchanged.
        for (int i = 0; i < addresses.size(); i++) {
            if (this.senderAddresses.contains(addresses.get(i))) {
                this.fromAddressView.setText((CharSequence) addresses.get(i));
                return;
            }
        }
        if (this.senderAddresses.size() > 0) {
            this.fromAddressView.setText((CharSequence) this.senderAddresses.get(0));
        }
    }

    @Override
    protected void onNavigationClick(View toolbar) {
        if (!this.isEditMode) {
            handleExit();
        }
    }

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
        sp.append("Voice Message ( " + DateTimeUtil.formatHmsOptionalHours(duration) + " )");
        sp.append("</u><p></div>");
        return sp.toString();
    }

    void handleRecipientInput(AutoCompleteTextView textView, FlexboxLayout container) {
        if (textView.getText().length() == 0 && container.getChildCount() > 1) {
            Chip chip = (Chip) container.getChildAt(container.getChildCount() - 2);
            if (AppUtils.isValidEmail(chip.getTag().toString())) {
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
                this.attachChip = chip;
                animateChipRemoval(this.chipAnimationDelay, container, chip);
            }
            textView.requestFocus();
        }
    }

    void finishWithResult(Intent resultIntent) {
        // Every branch hands the result on and finishes the same way, differing only in the extras written first.
        finishWithResult2(resultIntent);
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
        // All three must hold: previewing, an active schedule, and a scheduled date set.
        return this.isPreviewing && this.isScheduleActive && this.scheduledDate != null;
    }

    public void loadDraftIfNeeded() {
        if (isAdded()) {
            int i = this.composeType;
            if (i == 4 || i == 7) {
                loadFromArguments();
            } else {
                getLoaderManager().restartLoader(3, null, this).forceLoad();
            }
        }
    }

    void setupWebView() {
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
        if (!this.isReplyQuoted) {
            this.editorWebView.setInitialScale(200);
            this.editorWebView.getSettings().setUseWideViewPort(false);
        }
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return false;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }
        };
        this.editorWebView.setWebChromeClient(webChromeClient);
    }

    private void clearScheduledDate() {
        scheduledDate = null;
    }

    public String getActionName(int mode) {
        if (mode != 3) {
            return "reply";
        } else {
            return "forward";
        }
    }

    private void showErrorDialog(String message, int id) {
        Bundle args = new Bundle();
        args.putString("dialog_builder_title", getString(R.string.common_error));
        args.putString("dialog_content", message);
        args.putInt("dialog_button_count", 1);
        args.putInt("dialog_from", id);

        alertDialog = ActionDialogFragment.newInstance(args);
        alertDialog.setCancelable(true);
        ((ActionDialogFragment) alertDialog).setListener(this);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
        dismissScheduleInfo();
    }

    void showSendAsEmailDialog() {
        Bundle args = new Bundle();
        args.putString("dialog_builder_title", getString(R.string.send_as_email));
        args.putInt("dialog_button_count", 2);
        args.putString("positive_content", getString(R.string.submit_and_send));
        args.putString("negative_content", getString(R.string.common_cancel));
        args.putInt("dialog_from", 8);
        args.putString("dialog_content", getString(R.string.send_as_email_content));
        alertDialog = ActionDialogFragment.newInstance(args);
        alertDialog.setCancelable(true);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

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

    private void setStatusText(String status) {
        ticketStatus = status;
        includeTicketStatus = true;
        sendForStatus(false);
    }

    public ArrayList collectEmailAddresses(FlexboxLayout chipLayout) throws FormatException {
        ArrayList emailList = new ArrayList();
        int chipCount = chipLayout.getTag() == null ? chipLayout.getChildCount() - 1 : chipLayout.getChildCount() - 2;
        for (int j = 0; j < chipCount; j++) {
            Chip c = (Chip) chipLayout.getChildAt(j);
            if (c.getTag() != null) {
                if (!AppUtils.isValidEmail(c.getTag().toString())) {
                    throw new FormatException("invalid entry :::  " + c.getText().toString());
                }
                emailList.add(c.getTag().toString());
            }
        }
        List hiddenChips = (List) chipLayout.getTag();
        if (hiddenChips != null) {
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

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        Insets tappableElements = insets.getInsets(WindowInsetsCompat.Type.tappableElement());

        applyToolbarInsets(view.findViewById(R.id.tool_bar), systemBars);
        applyHorizontalPadding(view.findViewById(R.id.compose_content_frame), systemBars);
        applyHorizontalPadding(view.findViewById(R.id.shim), systemBars);
        applyMaxPadding(view.findViewById(R.id.bottom_bar), systemBars, ime, tappableElements);
        applyHorizontalPadding(view.findViewById(R.id.snippet_suggestion_layout), systemBars);

        return insets;
    }

    public synchronized void parseAddresses(String addressString, ArrayList out) {
        if (addressString == null || addressString.equals("")) { //No i18N
            return;
        }
        addressString = addressString.replace("&lt;", "<").replace("&gt;", ">");
        String[] linkGrps = addressString.split(",");

        for (String link : linkGrps) {
            link = link.trim();
            String email = AppUtils.extractEmail(link);
            if (email.length() > 0 && !out.contains(email) && SHOW_QUOTED_TEXT) {
                out.add(email);
            }
        }
    }

    Chip createRecipientChip(String displayName, Chip chip) {
        ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(),
                R.xml.chip);
        chipDrawable.setChipBackgroundColorResource(R.color.chip_background_light);

        if (AppUtils.isValidEmail(displayName)) {
            // Load circular avatar using utility
            Bitmap avatar = ImageUtility.INSTANCE.toCircularBitmap(
                    ImageUtility.INSTANCE.createDefaultAvatar(displayName, displayName)
            );
            chipDrawable.setChipIcon(new BitmapDrawable(getContext().getResources(), avatar));
            chip.setTag(displayName);
        } else {
            // Non-email chips don't store data
            chip.setTag("");
        }

        chip.setChipDrawable(chipDrawable);
        chip.setText(displayName);
        chip.setCloseIcon(null);

        return chip;
    }

    ChipDrawable styleChipDrawable(ChipDrawable chipDrawable) {
        chipDrawable.setChipBackgroundColorResource(R.color.chip_background_light);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{
                        AppUtils.getThemeColor(getContext(), R.attr.colorAccent)
                }
        );
        colorStateList.withAlpha(25);

        return chipDrawable;
    }

    private void initActionBar(String label) {
        actionBarHelper = TicketUiUtils.showProgressDialog(getContext(), label);
    }

    private void handleSelection(SelectionResult selection) {
        if (!selection.getSelectedItems().isEmpty()) {
            Object selectedItem = selection.getSelectedItems().iterator().next();
            SelectableStatus status = (SelectableStatus) selectedItem;
            String inputData = selection.getInputData();
            updateStatus(status.getItemId(), inputData);
        }
    }

    private void updateDisplayName(SelectionResult result) {
        Set<ListItem> selected = result.getSelectedItems();
        if (!selected.isEmpty()) {
            String selectedValue = (selected.iterator().next()).getDisplayName();
            if (!selectedValue.equalsIgnoreCase(getSenderText())) {
                updateCcChip(selectedValue);
                fromAddressView.setText(selectedValue);
            }
        }
    }

    void putThreadExtras(Intent result) {
        result.putExtra("THREAD_ID", threadId);
        result.putExtra("entityId", caseId);
        result.putExtra("orgId", orgId);
        ReminderOption reminder = new ReminderOption(0, "", scheduledDate, 0, 0, bccAddress);
        result.putExtra("scheduleInfo", reminder);
        result.putExtra("closedStatus", closedStatus);
        result.putExtra("type", 1);
    }

    void fetchThreadDetails(String threadId, String orgId, boolean refresh) {
        ArticleLoader.INSTANCE.load(Long.valueOf(this.orgId), Long.valueOf(threadId), orgId, refresh, article -> onResponseReceived(article));
    }

    private void showExternalRecipientAlert() {
        boolean isForward = composeMode == 7;
        Bundle builderArgs = new Bundle();
        builderArgs.putString("dialog_builder_title", getString(R.string.external_recipient_alert_title));
        builderArgs.putString("dialog_content", EmailRecipientUtils.getExternalAlertMessage(requireContext(), !isForward));
        builderArgs.putInt("dialog_button_count", 2);
        builderArgs.putString("positive_content", getString(isForward ? R.string.common_proceed : R.string.common_send));
        builderArgs.putString("negative_content", getString(R.string.common_cancel));
        builderArgs.putInt("dialog_from", 34);
        alertDialog = ActionDialogFragment.newInstance(builderArgs);
        alertDialog.setCancelable(false);
        ((ActionDialogFragment) alertDialog).setListener(this);
        alertDialog.show(getChildFragmentManager(), "VTOUCHALERTDIALOGBUILDER");
    }

    private void loadAttachments() {
        WeakAsyncQueryHandler queryHandler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);
        // The argument order matches the placeholders: THREADID first, then CASEID. The result
        // returns to this listener with token LOADER_CASE.
        String[] selectionArgs = new String[]{threadId, caseId};
        queryHandler.queryUri(LOADER_CASE, SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI, null,
                "THREADID = ? AND CASEID = ? ", selectionArgs, null);
    }

    public void loadComposeData(Cursor cursor) {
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
            return;
        }
        if (cursor.moveToFirst()) {
            String replyTo = cursor.getString(cursor.getColumnIndex("REPLYTO")); //No i18N
            String sendFrom = cursor.getString(cursor.getColumnIndex("SENDFROM")); //No i18N
            String to;
            if (replyTo != null && !"null".equals(replyTo)) {
                to = replyTo;
            } else {
                to = sendFrom;
            }
            String cc = cursor.getString(cursor.getColumnIndex("RECEPIENT_CC")); //No i18N
            String bcc = cursor.getString(cursor.getColumnIndex("RECEPIENT_BCC")); //No i18N
            String from = cursor.getString(cursor.getColumnIndex("RECEPIENT_TO")); //No i18N

            if ("TELEPHONY".equals(attachmentRecycler) && !TextUtils.isEmpty(getArguments().getString("url", null))) {
                composedBody = buildVoiceMessageHtml(getArguments().getString("url"), getArguments().getInt("duration"));
            } else {
                isContentTruncated = cursor.getInt(cursor.getColumnIndex("IS_CONTENT_TRUNCATED")) == 1;
                if (isContentTruncated) {
                    isContentStoredInFile = cursor.getInt(cursor.getColumnIndex("IS_STORED_IN_FILE")) == 1;
                    if (isContentStoredInFile) {
                        composedBody = TicketUtils.readThreadFile(threadId, caseId);
                    }
                } else {
                    composedBody = cursor.getString(cursor.getColumnIndex("CONTENT")); //No I18n
                }
            }
            populateFields(to, from, cc, bcc, sendFrom);
        }
        cursor.close();
    }

    public void loadFromArguments() {

        Bundle args = getArguments();
        if (args != null && composeMode == 7 && isEditMode2) {
            populateFromArguments();
            String from = getArguments().getString("fromEmailAddress"); //No I18N
            String to = getArguments().getString("to");  //No I18N
            String cc = getArguments().getString("cc");  //No I18N
            String bcc = getArguments().getString("bcc");  //No I18N
            composedBody = getArguments().getString("content");
            if ("TELEPHONY".equals(attachmentRecycler) && !TextUtils.isEmpty(getArguments().getString("url", null))) {
                composedBody = buildVoiceMessageHtml(getArguments().getString("url"), getArguments().getInt("duration"));
            }
            populateFields(from, to, cc, bcc, from);
        } else if (threadId != null) {
            loadAttachments();
        } else {
            if (contactEmail != null && composeType != 3) {
                parseAddresses(contactEmail, contactList);
                addRecipientChips(toField, contactList);
                addRecipientChips(ccField, ccList);
            }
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

    public void refreshAttachments(boolean forceRefresh, boolean clearFirst) {
        if (clearFirst) {
            attachmentViewModel.setTimeRange(Long.parseLong(orgId), 0L);
        } else {
            attachmentViewModel.setTimeRange(Long.parseLong(orgId), Long.parseLong(getResolvedId()));
        }

        if (forceRefresh) {
            attachmentViewModel.refresh();
        } else {
            attachmentViewModel.load();
        }
    }

    private boolean validateRecipient(String email) {
        return departmentPreferences != null && departmentPreferences.isHighlightExternalRecipientEnabled()
                && EmailRecipientUtils.isExternalRecipient(email, getSelectedRecipients());
    }

	public class ComposeWebViewClient extends DeskWebViewClient {

		ComposeWebViewClient() {
			super(orgId);
		}


		@Override
		public void onPageFinished(WebView view, String url) {

			if(composedBody != null) {
				editorWebView.runScript("javascript:setMessage(" + JSONObject.quote(composedBody) + ","+isEditMode2+",'visitorIcon_"+threadId+"','hiddenVisitorDiv_"+threadId+"' , '"+ZSupportAPICallHandler.getDeskHostUrl(getContext())+"')");

			}


			if(!isEditMode2)
			applySignature();

			if(composedBody==null&&originalBody==null){
						editorWebView.runScript(editorWebView.buildScript("setContentWithFocus", ""));
					}
				
			super.onPageFinished(view, url);
		}


		// Navigation inside the editor is blocked.
		@Override
		public boolean shouldOverrideUrlLoading (WebView view, String url) 
		{
			return true;
		}
	
	
	}

    private void loadSuggestedAttachments(SuggestedArticle article) {
        attachmentLoader.start();
        TaskExecutor.executeOnSecondaryPool(() -> parseAttachments(article, new ArrayList()));
    }

    private void onSuggestedReplyResult(ActivityResult result) {
        // A missing intent or a missing "suggested_reply" extra is ignored.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data == null || data.getStringExtra("suggested_reply") == null) return;

            insertText(data.getStringExtra("suggested_reply").replaceAll("\\n", "<br>"));
        }
    }

    boolean isScheduleExpired() {
        return isScheduleReady() && scheduledDate.before(new Date());
    }

    void restoreChipsFromTag(AutoCompleteTextView entryField, FlexboxLayout containerLayout) {
        List<Chip> savedChips = (List<Chip>) containerLayout.getTag();
        // While chips are hidden, the tag holds them and the child before the entry field stands
        // in their place.
        if (savedChips != null) {
            containerLayout.removeViewAt(containerLayout.getChildCount() - 2);
            for (int i = savedChips.size() - 1; i >= 0; i--) {
                containerLayout.addView(savedChips.get(i), containerLayout.getChildCount() - 1);
            }
            entryField.post(() -> showFieldWithKeyboard(entryField));
            containerLayout.setTag(null);
        }
        collectRecipients();
    }

    public void collectRecipients() {
        ArrayList allRecipients = new ArrayList<>();
        ArrayList toRecipients = collectChipTexts(toChipLayout);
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
        if (!isEditMode) {
            updateReplyOptions(allRecipients);
        }
    }

    ArrayList collectChipTexts(FlexboxLayout chipLayout) {
        // Null means no chips besides the entry field.
        if (chipLayout == null || chipLayout.getChildCount() <= 1) {
            return null;
        }
        List hiddenChips = (List) chipLayout.getTag();
        if (hiddenChips != null) {
            ArrayList chipTexts = collectChipTags(chipLayout, chipLayout.getChildCount() - 2, new ArrayList<>());
            for (int i = 0; i < hiddenChips.size(); i++) {
                chipTexts.add(((Chip) hiddenChips.get(i)).getTag().toString());
            }
            return chipTexts;
        }
        return collectChipTags(chipLayout, chipLayout.getChildCount() - 1, new ArrayList<>());
    }

    ArrayList collectChipTags(FlexboxLayout chipLayout, int chipCount, ArrayList recipients) {
        for (int i = 0; i < chipCount; i++) {
            Chip chip = (Chip) chipLayout.getChildAt(i);
            if (chip != null && chip.getTag() != null) {
                recipients.add(chip.getTag().toString());
            }
        }
        return recipients;
    }

    private void initFromAddress() {
        fromAddressView.setOnClickListener(view -> onFromAddressClick(view));
        refreshAttachments(false, false);
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            initActionBar(getString(R.string.common_downloading_details));
        } else if (actionBarHelper != null) {
            actionBarHelper.dismiss();
        }
    }

    private void openIntermediaryForm(String layoutId, String statusValue) {
        Intent intent = new Intent(requireActivity(), IntermediaryFormActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("departmentId", departmentId);
        intent.putExtra("entityId", caseId);
        intent.putExtra("Status", status);
        intent.putExtra("ticketID", ticketId);
        intent.putExtra("statusType", "Open");
        intent.putExtra("hasBlueprint", false);
        intent.putExtra("isEditMode", true);
        intent.putExtra("layoutId", layoutId);
        intent.putExtra("quickActionField", "status");
        intent.putExtra("quickActionValue", statusValue);
        intent.putExtra("from", "ticketCompose");
        intent.putExtra("isFromEditDraft", composeType == 4);
        // The result comes back with request code 275.
        startActivityForResult(intent, 275);
    }

    private void showRemoveChipDialog(Chip chip, ViewGroup parent, FrameLayout container) {
        Bundle bundle = new Bundle();
        if (accessContext != null) {
            bundle.putBoolean("IS_HAVE_EDIT_PERMISSION", accessContext.canEdit());
        }
        bundle.putString("positive_content", getString(R.string.remove));
        bundle.putString("orgId", orgId);
        bundle.putString("caseid", caseId);
        bundle.putInt("dialog_from", 5);
        CcRemovalDialogFragment dialog = CcRemovalDialogFragment.newInstance(bundle);
        dialog.setCancelable(false);
        dialog.setListener(new OptionDialogFragment.OptionClickListener() {
            @Override
            public void onOptionNegative(int id) {
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
            }

            @Override
            public void onOptionSelected(int id, Bundle result) {
                if (chip != null && parent != null) {
                    container.setVisibility(View.GONE);
                    animateChipRemoval(chipAnimationDelay, (FlexboxLayout) parent, chip);
                }
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.dismiss();
                }
                // Ticked, the contact also leaves the ticket's secondary contacts.
                if (result.containsKey("isChecked") && result.getBoolean("isChecked")) {
                    hasPendingChanges = true;
                    secondaryContacts.remove(chip.getTag().toString());
                    Analytics.logEvent(composeMode == 7 ? 1026 : 1024);
                    return;
                }
                Analytics.logEvent(composeMode == 7 ? 1025 : 921);
            }
        });
        if (!dialog.isStateSaved()) {
            dialog.show(getChildFragmentManager(), "CHECKABLE_ALERT_DIALOG_BUILDER");
        }
    }

    public boolean hasUnsavedChanges() {
        // getSendErrorCode refreshes the recipient lists that the baselines taken at load time are
        // compared with.
        getSendErrorCode();
        return !ccJson.equals(toRecipients.toString()) ||
                !bccJson.equals(ccAddresses.toString()) ||
                !attachmentsText.equals(getSenderText()) ||
                !TextUtils.equals(attachmentsJson, content) ||
                !originalBccText.equals(bccAddresses.toString());
    }

    public void restoreForwardSubject(Loader loader, String subject) {
        // Only loader id 3 carries the signature.
        if (loader.getId() == 3) {
            originalBody = subject;
            displaySubject = buildRatingFooter();
            loadFromArguments();
        }
    }

    public String buildRatingFooter() {
        // Null when the department's customer happiness rating is off.
        if (departmentPreferences != null && departmentPreferences.isCustomerHappinessEnabled()) {
            return "<div title=\"link:::\"></div><a \"><font color=\"#2084F3\">" + AppConstants.instance.getResources().getString(R.string.compose_happiness_rating) + " </font></a><div title=\"link:::\"></div><br>";
        }
        return null;
    }

    private void loadMessageIntoEditor() {
        editorWebView.runScript("javascript:setMessage(" + JSONObject.quote(composedBody) + "," + isEditMode2 + ",'visitorIcon_" + threadId + "','hiddenVisitorDiv_" + threadId + "' , '" + ZSupportAPICallHandler.getDeskHostUrl(getContext()) + "')");
    }

    private void loadDraftBody() {
        String draft = TicketUtils.downloadRemoteText(this.orgId, this.fullContentUrl);
        this.composedBody = draft;
        // Bodies larger than 700 K characters are kept in a file.
        if (draft.length() / 1024 > 700) {
            this.isContentStoredInFile = TicketUtils.saveThreadFile(this.composedBody, this.threadId, this.caseId);
        } else {
            TaskExecutor.executeOnSecondaryPool(() -> saveDraft2());
        }
        if (!threadStatus.toLowerCase(Locale.US).contains("draft"))
            composedBody = "<blockquote style=\"border-left: 1px solid #BFBFBF;padding-left: 6px; margin-left: 10px;\">" +
                    "<meta> <div>" + Html.escapeHtml(quotedText) + "<br/></div><br> " + composedBody + "</blockquote> ";
        editorWebView.postDelayed(this::loadMessageIntoEditor, 300);
        TaskExecutor.post(this::populateFromArguments);
    }

    private void clearReplyRestriction() {
        if (isAdded() && !isStateSaved()) {
            composeViewModel.updatePrivacyState(false, false);
        }
    }

    private boolean isRefreshing;

    public void performSend(boolean asDraft, boolean isScheduling) {
        isEditing = false;
        // Code 4 is the only one that proceeds to send.
        switch (getSendErrorCode()) {
            case 1:
                showErrorDialog(getString(R.string.common_error_invalid_recipient), 1);
                break;
            case 3:
                showErrorDialog(getString(R.string.common_error_to_address_cannot_be_empty), 1);
                break;
            case 4:
                int dialogTitleRes = R.string.compose_sending_mail;
                // Types 1 to 3: a draft is saved as type 16, a send is type 0. Types 4 and 7: 9
                // updates the draft, 8 sends it.
                if (composeType == 1 || composeType == 2 || composeType == 3) {
                    if (!asDraft) {
                        draftType = 16;
                        dialogTitleRes = R.string.compose_saving_draft;
                        isEditing = true;
                    } else {
                        draftType = 0;
                    }
                } else if (composeType == 4 || composeType == 7) {
                    isEditing = true;
                    if (!asDraft) {
                        draftType = 9;
                        dialogTitleRes = isScheduleReady() ? R.string.compose_saving_reply : R.string.compose_saving_draft;
                    } else {
                        draftType = 8;
                    }
                }
                if (!AppUtils.isNetworkConnected()) {
                    AppUtils.showSnackbar(scrollView, getResources().getString(R.string.common_no_network_connection), Snackbar.LENGTH_LONG);
                } else if (composeMode == 7 && asDraft) {
                    if (hasExternalRecipient()) {
                        // A positive answer to dialog 34 then saves the draft.
                        isRefreshing = true;
                        showExternalRecipientAlert();
                    } else {
                        saveDraft();
                    }
                } else if (isScheduling) {
                    isEditing = true;
                    openScheduleReply();
                } else if (!asDraft && !isCcVisible || !hasExternalRecipient()) {
                    initActionBar(getString(dialogTitleRes));
                    AppUtils.hideSoftKeyboard(AppConstants.instance, editorWebView);
                    saveDraft();
                } else {
                    // The positive answer to dialog 34 reads the title back.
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
        if (hasPendingChanges && !isEditMode2) {
            try {
                saveSecondaryContacts();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrimaryActionClick() {
        Analytics.logEvent(1171);
        if (isScheduleReady()) {
            prepareFinalSend(false);
        } else {
            sendForStatus(false);
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onOptionNegative(int actionId) {
        switch (actionId) {
            case 2:
            case 7:
            case 8:
            case 18:
                return;
            case 17:
                Analytics.logEvent(1140);
                clearScheduledDate();
                performSend(false, true);
                return;
            // Declining dialog 34 resets every flag that could route a later positive answer.
            case 34:
                isLoading = false;
                isRefreshing = false;
                includeTicketStatus = false;
                ticketStatus = null;
                isCcVisible = false;
                draftMode = false;
                return;
            default:
                finishWithResult(buildResultIntent());
        }
    }

    @Override
    public void onPositiveClick(int actionId) {
        switch (actionId) {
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
                Analytics.logEvent(closeOnSend ? 1142 : 1141);
                clearScheduledDate();
                performSend(true, false);
                return;
            case 18:
                Analytics.logEvent(1144);
                buildResultIntent().putExtra("isRefreshNeeded", true);
                finishCompose(false);
                return;
            case 33:
                Intent intent = new Intent();
                intent.putExtra("isRefreshNeeded", true);
                requireActivity().setResult(Activity.RESULT_OK, intent);
                finishCompose(false);
                return;
            // isRefreshing saves a draft, isLoading moves on to the send-as-email dialog, and
            // otherwise the mail goes out. Each flag is cleared as it is used.
            case 34:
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
                    saveDraft();
                }
                return;
            default:
                performSend(false, false);
        }
    }

    @Override
    public void onResult(HashMap destinationMap) {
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

    @Override
    public Loader onCreateLoader(int id, Bundle data) {
        return new SignatureLoader(getContext(), orgId, departmentId);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    // Called from the editor's JavaScript.
    public class JsBridge {

        @JavascriptInterface
        public void putContent(String content, String sendmail) {
            if (content.trim().isEmpty()) {
                content = "<div></div>";
            }
            ComposeFragment.this.content = content;
            Runnable runnable;
            if (isBodyEmpty) {
                runnable = () -> {
                    isForward = false;
                    isBodyEmpty = false;
                    performSend(false, true);
                };
            } else if (isForward) {
                runnable = () -> {
                    isForward = false;
                    performSend(true, false);
                };
            } else if (draftMode) {
                runnable = () -> performSend(false, false);
            } else {
                runnable = () -> {
                    isForward = true;
                    isSubmitting = true;
                    performSend(true, false);
                };
            }
            // Bridge calls do not arrive on the main thread.
            getActivity().runOnUiThread(runnable);
            AppUtils.hideKeyboard(getActivity());
        }
    }
}
