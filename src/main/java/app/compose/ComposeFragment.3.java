/*
 * Builds the ticket compose screen and tears down its upload listener. onCreateView reads the
 * fragment arguments, either through readArguments or directly when "sendAsEmail" is set. It
 * starts two preference lookups whose callbacks set flags, then wires the toolbar, the two-column
 * attachment grid, the send split button, the snippet banner, the three recipient chip rows and
 * the web editor. After that it starts an organization-details query, a contact-email lookup and a
 * configuration fetch that can reveal the writing assistance icon. Some fields such as toField are
 * assigned late in onCreateView, so code that reads them only works once that point has been
 * reached.
 */
package app.compose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.provider.AppProviders;
import app.provider.TaskExecutor;
import app.provider.Reloadable;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.CallbackRegistry;
import app.callbacks2.ResultCallback;
import app.articles.view.Resettable;
import app.locale2.ThemeHelper;
import com.google.android.flexbox.FlexboxLayout;
import com.zoho.support.R;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UserSuggestionAdapter;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.AttachmentPreviewFragment;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.view.VTextView;

import helper.KeyboardHelper;

import ai.GenerativeAIConfiguration;
import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import ai.result.ModuleFilter;
import ai.usecase.FetchConfigurationsUseCase;
import department.DepartmentPreferences;
import usecase.UseCase;
import usecase.UseCaseCallback;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

/**
 * Acts as the listener for many interfaces at once: async query results, attachment preview
 * confirmation, split-button actions, clicks and map callbacks are all delivered to this one
 * instance.
 */
public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener, AttachmentPreviewFragment.ConfirmDialogListener, Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks, View.OnClickListener, MapCallback {
    ImageView closeIcon;
    LinearLayout footerLayout;
    int composeType;
    boolean hasSignature;
    private boolean hasPendingDraft;
    FlexboxLayout toChipLayout;
    FlexboxLayout ccChipLayout;
    private boolean isLoading;
    FlexboxLayout bccChipLayout;
    AutoCompleteTextView toField;
    AutoCompleteTextView ccField;
    AutoCompleteTextView bccField;
    View rootView;
    public String caseId;
    View addCcButton;
    public String orgId;
    View addBccButton;
    public CustomWebView editorWebView;
    Resettable composePresenter;
    /**
     * Restored from saved state and used for three things: registering uploadResultCallback,
     * building the attachment adapter, and unregistering in onDestroy.
     */
    private String uploadsListenerId;
    boolean isScheduleActive;
    private ProgressDialog progressDialog;
    FrameLayout dummyFrame;
    Toolbar composeToolbar;
    boolean isMarkAsRead;
    String subject;
    String ticketId;
    String threadStatus;
    boolean isForwardAllowed;
    String departmentId;
    boolean isPreviewing;
    /**
     * Copy of the attachment list taken once restoreState has run, so later changes to the
     * adapter's list do not alter it.
     */
    List originalAttachments;
    Refreshable sheetOverlay;
    String emailType;
    ConstraintLayout snippetSuggestionLayout;
    ConstraintLayout snippetSuggestedItem;
    TextView snippetTitle;
    c_2 actionBarHelper;
    ImageView snippetArrow;
    String contactEmail;
    ImageView snippetIcon;
    String contactId;
    CardView snippetBannerCard;
    String ccEmails;
    ImageView closeBannerButton;
    String bccAddress;
    String description;
    boolean isAttachmentsLoaded;
    private SplitButton sendButton;
    boolean isClosureNotificationEnabled;
    private KeyboardHelper composeViewModel;
    String formData;
    long accountId;
    String sourceDepartmentId;
    int composeMode;
    VTextView subjectView;
    UserSuggestionAdapter autoCompleteAdapter;
    VTextView fromAddressView;
    View headerView;
    ImageView writingAssistanceIcon;
    CheckBox signatureCheckBox;
    String displaySubject;
    WritingAssistanceOptionBottomSheet writingAssistanceSheet;
    ImageView dropdownIcon;
    View fromContainer;
    NestedScrollView scrollView;
    LinearLayout articleLinkLayout;
    private AttachmentGridAdapter attachmentAdapter;
    TextView openLinkText;
    private RecyclerView attachmentList;
    TextView articleLinkText;
    /**
     * Set from the "sendAsEmail" argument. When true, the arguments are read field by field, the
     * To, CC and BCC controls are hidden and the bottom bar is removed.
     */
    public boolean isEditMode = false;
    ArrayList toRecipients;
    ArrayList bccRecipients;
    public boolean contentLocked;
    int attachmentLimit;
    int queryToken;
    boolean isAssistanceChecked;
    boolean hasSuggestion;
    /**
     * Boxed and null until the configuration fetch finds an enabled "replyAssistance" entry; it is
     * only ever set to true.
     */
    Boolean isConfirmed;
    /**
     * Boxed and null until an enabled "writingAssistant" configuration is found, which also shows
     * the writing assistance icon.
     */
    public Boolean generateContentVisible;
    private boolean isReplyQuoted;
    private String closedStatus;
    private boolean isContentTruncated;
    private boolean isContentStoredInFile;
    private boolean hasContent;
    private ResultCallback uploadResultCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.compose_ticket, null);

        final View v3 = rootView.findViewById(R.id.dummy_frame);
        dummyFrame = (FrameLayout) v3;

        // Kept in a field and applied to the editor's auto-fit once the editor view is found.
        isReplyQuoted =  ViewUtils.isAutoFitEnabled();
        // After recreation, the same uploadResultCallback is registered again under the saved id,
        // so the listener id stays stable across configuration changes.
        if (savedInstanceState != null) {
            uploadsListenerId = savedInstanceState.getString("uploadsListenerId");
            CallbackRegistry.registerWithId(uploadsListenerId, uploadResultCallback);
        }

        // Requires arguments to be present; a fragment created without them throws
        // NullPointerException here.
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
            description = b.getString("description");
            isAttachmentsLoaded = b.getBoolean("isEditMOde");
            isClosureNotificationEnabled = b.getBoolean("mIsClosureNotificationEnabled");
            formData = b.getString("formData");
            accountId = b.getLong("entityId");
            sourceDepartmentId = b.getString("sourceDepartmentId");
        }
        fetchReplyStatus();
        // The local shadows the field, and the field is only overwritten when the argument exists,
        // so a missing key keeps the field's current value.
        String closedStatus = getArguments().getString("closedStatus");
        if (closedStatus != null) {
            this.closedStatus = closedStatus;
        }
        // Looks up preferences by departmentId. A null result is tolerated and leaves
        // hasSuggestion and hasSignature false.
        TicketUtils.fetchTicketDetails(orgId, departmentId, new AbstractProgressCallback() {
            @Override
            public void onResult(Object o) {
                this.applyDepartment((DepartmentPreferences) o);
            }

            public void applyDepartment(DepartmentPreferences account) {
                ComposeFragment.setAttachmentSource(ComposeFragment.this, account);
                hasSuggestion = account != null && account.hasSuggestion();
                hasSignature = account != null && account.hasSignature();
            }
        });

        // Second lookup, keyed by getResolvedId(). This callback reads the account without a null
        // check, so it expects a result. The flags it sets are read by the subject-title logic
        // below, which sees them only if the result has arrived by then.
        TicketUtils.fetchTicketDetails(orgId, getResolvedId(), new AbstractProgressCallback() {
            @Override
            public void onResult(Object o) {
                this.applyAccountStatus((DepartmentPreferences) o);
            }

            public void applyAccountStatus(DepartmentPreferences account) {
                isMarkAsRead = account.isMarkAsRead();
                isForwardAllowed = account.isForwardAllowed();
                isPreviewing = account.isPreviewing();
            }
        });

        composeToolbar = (Toolbar) rootView.findViewById(R.id.common_toolbar);
        // Mode 7 gets a reply-all title, a close icon instead of a back arrow, and an orientation
        // locked to ignore the sensor.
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

        // The host must be an AppCompatActivity; any other activity type makes this cast throw.
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(composeToolbar);
        }

        articleLinkLayout = (LinearLayout) rootView.findViewById(R.id.linklayout);
        closeIcon = (ImageView) rootView.findViewById(R.id.close);
        articleLinkText = (TextView) rootView.findViewById(R.id.linkdata);
        openLinkText = (TextView) rootView.findViewById(R.id.openlink);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.tool_bar);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.compose_scroll);
        attachmentList = (RecyclerView) rootView.findViewById(R.id.attachments_list_view);
        // Clearing the collection info stops accessibility services from announcing the attachment
        // grid as a list with a row and column count.
        attachmentList.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host,
                                                          AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCollectionInfo(null);
            }
        });
        // Turning off change animations lets an item be updated in place without the default
        // cross-fade.
        RecyclerView.ItemAnimator animator = attachmentList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        // Inflated with no parent and hidden at first. The header holds the From, subject,
        // recipients and editor, and it is handed to the attachment adapter below.
        headerView = getLayoutInflater().inflate(R.layout.compose_message_layout, null);
        headerView.setVisibility(View.GONE);
        addCcButton = headerView.findViewById(R.id.temp_cc);
        addBccButton = headerView.findViewById(R.id.temp_bcc);
        updateTalkbackLabels();
        // Two columns. Item view types 0 and 3 span both columns and every other type takes one.
        // For types [0,1,1,3], the first item fills a row, the two type-1 items share the next
        // row, and the last item fills a third row.
        GridLayoutManager r = new GridLayoutManager(getContext(), 2);

        r.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ComposeFragment.getAttachmentAdapter(ComposeFragment.this).getItemViewType(position) == 0 || ComposeFragment.getAttachmentAdapter(ComposeFragment.this).getItemViewType(position) == 3
                        ? r.getSpanCount() : 1;
            }
        });
        fromAddressView = (VTextView) headerView.findViewById(R.id.from_addr);
        editorWebView = (CustomWebView) headerView.findViewById(R.id.compose_body);
        editorWebView.setAutoFit(isReplyQuoted);

        sendButton = (SplitButton) rootView.findViewById(R.id.bottom_button);
        sendButton.setSplitButtonCallbacks(this);
        writingAssistanceIcon = (ImageView) rootView.findViewById(R.id.writing_assistance);
        writingAssistanceIcon.setOnClickListener(view -> ComposeFragment.this.onRetryClick(view));
        final View attachmentIcon1 = rootView.findViewById(R.id.attachment);
        attachmentIcon1.setOnClickListener(view -> ComposeFragment.this.onSaveDraftClick2(view));
        // Both snippet sources are loaded eagerly with the same flag.
        loadCreatedByMeSnippets(true);
        loadSharedSnippets(true);
        // Chooses the primary button label. Mode 7 gives Save. If signatures apply and there is no
        // pending draft, or the type is 4 or 7, the schedule path runs and the label is "continue
        // schedule". Otherwise the label is Send. For example, with shouldShowSignature true,
        // hasPendingDraft true and composeType 1, the last branch runs, clears isScheduleActive
        // and shows Send.
        if (composeMode == 7) {
            sendButton.setPrimaryActionText(R.string.common_save);
        } else if (shouldShowSignature() && (!hasPendingDraft || composeType == 4 || composeType == 7)) {
            parseDraftDate();
            showScheduleBanner();
            requestRatingStatus();
            sendButton.setPrimaryActionText(getString(R.string.common_continue_schedule));
        } else {
            if (shouldShowSignature()) {
                isScheduleActive = false;
            }
            sendButton.setPrimaryActionText(getString(R.string.common_send));
        }
        View bottomBar = rootView.findViewById(R.id.bottom_bar);
        // Consume clicks on the bottom bar
        bottomBar.setOnClickListener(view -> {});

        subjectView = (VTextView) headerView.findViewById(R.id.subject);
        signatureCheckBox = (CheckBox) headerView.findViewById(R.id.subject_checkBox);
        fromAddressView = (VTextView) headerView.findViewById(R.id.from_addr);
        dropdownIcon = (ImageView) headerView.findViewById(R.id.dropdown);
        // Tints the From dropdown arrow with the secondary text color.
        ImageViewCompat.setImageTintList(dropdownIcon, ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.color_text_secondary)));
        fromContainer = headerView.findViewById(R.id.from_container);
        progressDialog = new ProgressDialog(getContext());
        snippetSuggestionLayout = rootView.findViewById(R.id.snippet_suggestion_layout);
        snippetSuggestedItem = snippetSuggestionLayout.findViewById(R.id.snippet_suggested_item);
        snippetArrow = snippetSuggestedItem.findViewById(R.id.right_arrow);
        snippetTitle = snippetSuggestedItem.findViewById(R.id.snippet_title);
        snippetIcon = snippetSuggestedItem.findViewById(R.id.snippet_icon);
        snippetBannerCard = snippetSuggestionLayout.findViewById(R.id.snippet_suggestion_banner_card_view);
        closeBannerButton = snippetBannerCard.findViewById(R.id.close_banner);
        // Hides only the banner card; the suggestion layout around it stays as it is.
        closeBannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snippetBannerCard.setVisibility(View.GONE);
            }
        });
        showSnippetOnboarding();
        // Hands the editor a callback that runs smart compose; the field keeps a reference to it.
        sheetOverlay = () -> ComposeFragment.this.runSmartCompose();
        editorWebView.setSmartComposeCallBack(sheetOverlay);

        // Scoped to the activity, so the same instance survives this fragment being recreated and
        // is shared with anything else that uses this activity's provider. Both observed results
        // are cast to Boolean before being forwarded.
        composeViewModel = new ViewModelProvider(getActivity()).get(KeyboardHelper.class);
        composeViewModel.getSendResult().j(getActivity(), result -> onSendResult(this, (Boolean) result));

        composeViewModel.getLoadResult().j(getActivity(), result -> onLoadResult(this, (Boolean) result));

        setupWebView();
        // Draft loading only happens outside send-as-email mode.
        if (!isEditMode) {
            initDraftRequest();
        }

        // The filter returns null, meaning no suggestions, for null, empty or blank input, and for
        // input that is not a plain String. Commas are removed and the text is trimmed, so " a,b "
        // becomes the query "ab". Addresses already chipped in whichever field has focus are
        // passed along with the query, and the results come from the merged suggestion cursor.
        autoCompleteAdapter = new UserSuggestionAdapter(getContext(), null, null);
        autoCompleteAdapter.j(new FilterQueryProvider() {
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


        // The title starts as "#<ticketId> <subject>". It falls back to the bare subject in edit
        // mode. It also falls back when forwarding is not allowed and this is neither type 3 nor a
        // "Forward Draft" thread. Finally, it falls back for a type-3 or forward-draft compose
        // that is not previewing. For example, ticketId "42", subject "Login", forwarding allowed
        // and type 1 give "#42 Login"; type 3 without previewing gives "Login". A null subject
        // leaves the view untouched.
        String title = subject;
        if(title != null) {
            title = "#" + ticketId + " " + title;
            if (isEditMode) {
                title = subject;
            } else if (isForwardAllowed || composeType == 3 || ViewUtils.containsAllWords(threadStatus, "Forward Draft")) {
                if (!isPreviewing && (composeType == 3 || ViewUtils.containsAllWords(threadStatus, "Forward Draft"))) {
                    title = subject;
                }
            } else {
                title = subject;
            }
            subjectView.setText(title);
        }
        // Tint the collapse icon with the accent color
        Drawable img = getResources().getDrawable(R.drawable.ic_action_collapse);
        img.setColorFilter(ThemeHelper.accentColor, PorterDuff.Mode.SRC_ATOP);

        // orgId must hold a decimal number; a null or non-numeric value makes parseLong throw. The
        // same requirement holds for the organization lookups further down.
        attachmentAdapter = new AttachmentGridAdapter(attachmentList, r, headerView, uploadsListenerId, Long.parseLong(orgId));
        // Attachments passed in the arguments make the grid visible and fill the adapter before
        // any saved state is applied.
        if (getArguments() != null) {
            ArrayList args = getArguments().getParcelableArrayList("attachments");
            if (args != null) {
                attachmentList.setVisibility(View.VISIBLE);
                attachmentAdapter.setItems(args);
            }
        }
        composePresenter = () -> ComposeFragment.this.jumpToHashRef();
        editorWebView.setFocusCallback(composePresenter);
        // Runs after the adapter is filled from the arguments, so restored state is applied to
        // that adapter before the snapshot of original attachments is taken.
        restoreState(savedInstanceState);
        if (attachmentAdapter.getItems() != null) {
            originalAttachments = new ArrayList(attachmentAdapter.getItems().size());
            originalAttachments.addAll(attachmentAdapter.getItems());
        }
        setupClickListeners();
        // A type-3 compose outside edit mode goes straight to validateAndSend with no view
        // argument.
        if (!isEditMode && composeType == 3) {
            validateAndSend(null);
        }
        ((ShimmerLayout) rootView.findViewById(R.id.shim)).n();
        // Truncated content that was not kept in a file makes the subject visible.
        if (isContentTruncated && !isContentStoredInFile) {
            setSubjectVisible(true);
        }

        // The chip rows and their input fields are only assigned from here on. The suggestion
        // filter above and the focus listener below read them.
        toChipLayout = headerView.findViewById(R.id.to_flex);
        toField = (AutoCompleteTextView) toChipLayout.findViewById(R.id.to_auto);
        ccChipLayout = (FlexboxLayout) headerView.findViewById(R.id.cc_flex);
        ccField = (AutoCompleteTextView) ccChipLayout.findViewById(R.id.cc_auto);
        bccChipLayout = (FlexboxLayout) headerView.findViewById(R.id.bcc_flex);
        bccField = (AutoCompleteTextView) bccChipLayout.findViewById(R.id.bcc_auto);

        // Send-as-email mode hides the To and CC inputs and both add buttons and fills the fields
        // from the arguments. It shows the checkbox already checked and removes the bottom bar.
        // The initial content load is posted to the editor with a 300 ms delay, so it runs on the
        // main thread after onCreateView has returned.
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

        // Each chip row is paired with its own input field, so typing and chip handling stay
        // separate for To, CC and BCC.
        setupRecipientInput(toChipLayout, toField);
        setupRecipientInput(ccChipLayout, ccField);
        setupRecipientInput(bccChipLayout, bccField);

        if (!isEditMode) {
            // When the editor gains focus, all three recipient rows collapse their chips.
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
            // In edit mode there is no collapse listener; the editor simply takes focus.
            editorWebView.requestFocus();
        }
        if(formData != null) {
            try {
                JSONObject jsonObject = new JSONObject(formData);
                if(jsonObject.has("cc_emails")) {
                    ccEmails = jsonObject.getString("cc_emails");
                    String[] ccEmailsList = jsonObject.getString("cc_emails").replace("[", "").replace("]", "").split(",");
                    List<String> ccEmailList = new ArrayList<>();
                    for (String ccEntry : ccEmailsList) {
                        String trimmedEntry = ccEntry.replace("\"", "").trim();
                        if (!trimmedEntry.isEmpty()) {
                            ccEmailList.add(trimmedEntry);
                        }
                    }
                    for(String ccmail: ccEmailList) {
                        addRecipientChip(ccField, ccChipLayout, null, ccmail, true);
                    }
                    if (!ccEmailList.isEmpty()) {
                        ccChipLayout.setVisibility(View.VISIBLE);
                        headerView.findViewById(R.id.cc_compose).setVisibility(View.VISIBLE);
                        headerView.findViewById(R.id.cc_divider).setVisibility(View.VISIBLE);
                    } else {
                        ccChipLayout.setVisibility(View.GONE);
                        headerView.findViewById(R.id.cc_compose).setVisibility(View.GONE);
                        headerView.findViewById(R.id.cc_divider).setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {}
        }
        // Queries the organization-details row whose PORTALID matches orgId. This fragment is the
        // handler's listener, so the result comes back through its AsyncQueryListener methods.
        WeakAsyncQueryHandler handler = new WeakAsyncQueryHandler(AppConstants.instance.getContentResolver(), this);

        String[] selectionArgs = new String[1];
        selectionArgs[0] = orgId;
        handler.queryUri(
                queryToken,
                SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI,
                null,
                "PORTALID = ? ",
                selectionArgs,
                null);

        // The contact's email is looked up on a pool thread only when the arguments gave a contact
        // id but no email.
        if (contactEmail == null && contactId != null) {
            TaskExecutor.executeOnPool(() -> ComposeFragment.this.loadContactEmail());
        }
        matchRecipientContacts(false);

        loadOrgInfo(Long.valueOf(orgId));
        if(!hasContent) {
            // The configuration fetch only happens when hasContent is false. Errors are ignored.
            // Both flags are only ever switched on here, never back off, and an exception while
            // walking the list stops the walk silently.
            UseCaseExecutor.execute(AppProviders.UseCases.createPreferenceUseCase(), new FetchConfigurationsUseCase.FetchConfigurationsRequest(new ModuleFilter(Long.parseLong(orgId), 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.TICKETS), false), new UseCaseCallback() {
                @Override
                public void onError(ErrorResponse error) {
                }

                @Override
                public void onSuccess(UseCase.ResponseValue responseValue) {
                    List featureList = ((FetchConfigurationsUseCase.FetchConfigurationsResponse) responseValue).getConfigurationList();
                    try {
                        for (GenerativeAIConfiguration feature : (List<GenerativeAIConfiguration>) featureList) {
                            if (feature.getConfigurationName().equals("writingAssistant") && feature.isConfigurationStatus()) {
                                generateContentVisible = true;
                                ToastHelper.INSTANCE.showView(writingAssistanceIcon);
                            }
                            if (feature.getConfigurationName().equals("replyAssistance") && feature.isConfigurationStatus()) {
                                isConfirmed = true;
                            }
                        }
                    } catch (Exception ignored){}
                }
            });
        }
        // For types 1 and 2, setupWebView2 runs at once. The attachment-icon action is queued on
        // this thread's looper, which is the main thread here, so it runs after the current work
        // finishes.
        if (composeType == 1 || composeType == 2) {
            new Handler().post(() -> ComposeFragment.this.attachmentIconClick());
            setupWebView2();
        }


        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the upload callback registered under this fragment's listener id before the
        // fragment is destroyed.
        CallbackRegistry.unregister(uploadsListenerId);
        super.onDestroy();
    }

}
