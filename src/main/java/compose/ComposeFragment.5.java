package compose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;

import app.attachment.AttachmentSheet;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.chip.Chip;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.component.CustomWebView;
import com.zoho.support.component.RoundedBorderedImageView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.component.TintableImageView;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.coroutinebase.domain.model.Module;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.snippets.view.SnippetsActivity;
import com.zoho.support.threads.domain.models.SendOptions;
import com.zoho.support.threads.views.SendOptionsDialog;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import access.AccessContext;

import keyboard.KeyboardHelper;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.ProgressCallback;

import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import app.locale2.ThemeHelper;
import app.provider.AppProviders;
import app.provider.Reloadable;
import ai.result.ModuleFilter;
import app.domain.usecase.GetModuleUseCase;
import usecase.ResultCallback;
import usecase.UseCase;
import app.model2.CustomModule;
import app.usecase.MySnippetsUseCase;
import app.tickets.address.AddressViewModel;
import picklist.viewmodel.SetSelectionViewModel;
import entity.PortalEditions;
import app.colors.TagColors;
import app.lookup2.ParcelableJsonModel;
import analytics.Analytics;
import loader.DataLoader;

public class ComposeFragment extends ToolbarFragment implements WeakAsyncQueryHandler.AsyncQueryListener,
        ActionDialogFragment.DialogActionListener, Reloadable, LoaderManager.LoaderCallbacks, SplitButton.Callbacks, View.OnClickListener, MapCallback {
    public static boolean SHOW_QUOTED_TEXT = true;
    // state
    public String caseId;
    public String orgId;
    public boolean contentLocked;
    public CustomWebView editorWebView;
    public boolean isEditMode = false;
    public boolean isReviewMode = false;
    private String closedStatus;
    int composeType, composeMode;
    int draftType;
    long accountId;
    String defaultSender, content, subject, contactName, threadId, departmentId, contactsJson, bccAddress;
    String articlesTitle;
    boolean canSendUpdateStatus, disableStatusChange;
    private boolean hasBlueprint, isContinuing;
    String ticketStatus;
    ArrayList contactList, toRecipients, ccAddresses, bccAddresses, bccRecipients;
    HashMap secondaryContacts;
    boolean isEditing;
    private boolean includeTicketStatus;
    // UI
    NestedScrollView scrollView;
    ConstraintLayout bottomBar;
    FlexboxLayout toChipLayout, ccChipLayout;
    View addCcButton;
    VTextView subjectView, fromAddressView;
    int chipAnimationDelay;
    WritingAssistanceOptionBottomSheet actionListener;
    List snippetSuggestions = new ArrayList();
    private String draftContent;
    boolean hasPendingChanges, hasScheduledReply;
    boolean isScheduleActive;
    boolean isScheduleReplyEnabled;
    boolean custHappinessReplaced;
    private SetSelectionViewModel filePicker;
    private AddressViewModel attachmentViewModel;
    private KeyboardHelper composeViewModel;
    private String closeStatusText;
    private AttachmentGridAdapter attachmentAdapter;
    private AccessContext attachmentListener2;
    private ProgressCallback attachListener;

    void createOverflowChip() {
        // Logic to display "+3" as a Chip along with the already added chips.
        List cc = (List) ccChipLayout.getTag();
        Chip overflowChip = new Chip(getContext());
        // The count is the full size of the list kept in the layout's tag, not the number of chips
        // hidden. The tag must be a List or this cast fails.
        overflowChip.setText("+" + cc.size());
        overflowChip.setTextAppearanceResource(R.style.ChipThemeColor);
        overflowChip.setChipBackgroundColorResource(R.color.chip_background_light);
        overflowChip.setOnClickListener(view -> onRecipientFieldClick(view));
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
                        // The menu is rebuilt only while still attached so the new title shows. On
                        // error the title stays as it was.
                        articlesTitle = customModules.getPluralLabel();
                        if (ComposeFragment.this.getActivity() != null) {
                            ComposeFragment.this.getActivity().invalidateOptionsMenu();
                        }
                    }
                });
    }

    @Override
    public void onRetry() {
        handleCloseRequest();
    }

    void loadCreatedByMeSnippets(boolean refresh) {
        // orgId must be numeric.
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
                        MySnippetsUseCase.MySnippetsResponse response = (MySnippetsUseCase.MySnippetsResponse) responseValue;
                        // The suggestion list is replaced as a whole and not merged.
                        snippetSuggestions = response.getMySnippets();
                    }
                });
    }

    public void restoreState(Bundle args) {
        if (args != null) {
            // The flag is static, so clearing it here also holds for every later instance in the
            // process until something sets it back. With it false, the sender label below is
            // always refreshed from the restored value.
            SHOW_QUOTED_TEXT = false;
            attachmentAdapter.setAttachments(args.getParcelableArrayList("attachments"));
            defaultSender = args.getString("fromAddress");
            custHappinessReplaced = args.getBoolean("replacedCustHappinessInSignature");
            if (!SHOW_QUOTED_TEXT) {
                fromAddressView.setText(defaultSender);
            }
            // These keys must match the ones written by saveDraft, which stores hasPendingChanges
            // under "isSecondaryContactsRemoved".
            hasPendingChanges = args.getBoolean("isSecondaryContactsRemoved");
            // When the key is missing, the current secondaryContacts map is kept rather than
            // cleared.
            if (args.getSerializable("secondaryContacts") != null) {
                secondaryContacts = (HashMap) args.getSerializable("secondaryContacts");
            }
            populateFromArguments();
        }
    }

    @Override
    public void k1(DataLoader loader, Object value) {
        // The value must be a String, or this cast fails.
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
        // An empty tag, or one that fails validation, falls back to a copy of the chip's own icon.
        // The chip must then have an icon.
        if (!text.isEmpty() && validateRecipient(text)) {
            int number = TagColors.pickColorName(text, caseId);
            int color = TagColors.colorFor(number);
            ImageUtility imageUtility = ImageUtility.INSTANCE;
            Bitmap circularBitmap = imageUtility.toCircularBitmap(imageUtility.createAvatarBitmapWithBorder(text, text, color, -1));
            imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), circularBitmap));
        } else {
            // mutate() on a fresh drawable from the constant state keeps later changes to the
            // popup image from altering the chip's icon.
            imageView.setImageDrawable(chip.getChipIcon().getConstantState().newDrawable().mutate());
        }
        chip.invalidate();
        TextView displayName = contactInfoView.findViewById(R.id.user_display_name);
        displayName.setText(chip.getText().toString());
        displayName.setTextColor(primaryTextColor);
        displayName.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        TextView email_address = contactInfoView.findViewById(R.id.email_address);
        email_address.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        // The address line shows the tag when it is non-empty and the chip text otherwise.
        if (chip.getTag().toString().length() > 0) {
            email_address.setText(chip.getTag().toString());
        } else {
            email_address.setText(chip.getText().toString());
        }
        email_address.setTextColor(primaryTextColor);
        final ViewGroup layout = (ViewGroup) chip.getParent();
        // In edit mode, To and Cc chips cannot be removed from the popup.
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
            // These extras are set only when the fragment has arguments. Otherwise the dialog
            // falls back to its own defaults.
            args.putBoolean("disableStatusChange", disableStatusChange ||
                    (attachmentListener2 != null && !attachmentListener2.isLocked()));
            args.putBoolean("isFromBlueprintActivity", composeMode == 7);
            args.putBoolean("isScheduleActive", isScheduleActive);
            args.putBoolean("isScheduleReplyEnabled", isScheduleReplyEnabled);
            args.putString("closedStatus", closedStatus);
            // While a schedule is set, the dialog is told there is no existing scheduled reply.
            if (isScheduled()) {
                args.putBoolean("hasScheduledReply", false);
            } else {
                args.putBoolean("hasScheduledReply", hasScheduledReply);
            }
        }
        // This is set whether or not arguments exist. It needs no blueprint and no continuing
        // flow, plus both permissions, and it reads attachmentListener2 directly.
        args.putBoolean("showSendUpdateStatus", !(hasBlueprint || isContinuing) && canSendUpdateStatus &&
                this.attachmentListener2.isStatusChangeAllowed());
        SendOptionsDialog sendOptionsDialog = SendOptionsDialog.Companion.newInstance(args, this);
        sendOptionsDialog.show(getParentFragmentManager(), "scheduleInfo");
    }

    public void openSnippets(String s) {
        Intent i = new Intent(getContext(), SnippetsActivity.class);
        i.putExtra("portalid", orgId);
        i.putExtra("caseid", caseId);
        // Request code 20 is handled by the snippet case in onActivityResult.
        startActivityForResult(i, 20);
        getActivity().overridePendingTransition(R.anim.left_to_right_enter, R.anim.left_to_right_exit);
        AppUtils.showSnackbar(scrollView, getString(R.string.snippet_not_found), Snackbar.LENGTH_SHORT);
    }

    public void saveDraft() {
        Bundle returnBundle = new Bundle();
        returnBundle.putBoolean("isPrivate", composeViewModel.isPrivate());
        returnBundle.putString("fromEmailAddress", getSenderText());
        returnBundle.putString("to", AppUtils.joinWithCommas(toRecipients));
        // Cc and bcc are put only when non-empty, so a reader gets no key rather than an empty
        // string. "to" is always written.
        if (ccAddresses.size() != 0) {
            returnBundle.putString("cc", AppUtils.joinWithCommas(ccAddresses));
        }
        if (bccAddresses.size() != 0) {
            returnBundle.putString("bcc", AppUtils.joinWithCommas(bccAddresses));
        }
        returnBundle.putString("plainText", draftContent);
        returnBundle.putString("content", content);
        returnBundle.putString("subject", subjectView.getText().toString());
        if (!TextUtils.isEmpty(threadId)) {
            returnBundle.putString("inReplyToThreadId", threadId);
        }
        // Attachments are omitted when the list is null or empty.
        if (attachmentAdapter.getAttachments() != null && !attachmentAdapter.getAttachments().isEmpty()) {
            returnBundle.putParcelableArrayList("attachments", (ArrayList) attachmentAdapter.getAttachments());
        }
        returnBundle.putInt("draftType", draftType);
        returnBundle.putBoolean("isSecondaryContactsRemoved", hasPendingChanges);
        returnBundle.putString("secondaryContacts", getAttachmentIdList());
        // The result is delivered only while the fragment is still attached to an activity.
        if (getActivity() != null) {
            Intent i = new Intent();
            i.putExtras(returnBundle);
            finishWithResult2(i);
            finishCompose(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorWebView.saveState(savedInstanceState);
        // The fragment instance is kept across configuration changes, so its fields survive
        // recreation.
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
                        setPasteArticleMode(true);
                        addRecipient(intent.getStringExtra("articleId"), intent.getStringExtra("locale"), intent.getBooleanExtra("fetchArticleFromDB", false));
                    }
                    break;
                case 0:
                    String templateId = intent.getStringExtra("templateId");
                    // The default is true, so a result without this extra takes the download path.
                    if (intent.getBooleanExtra("downloadTemplate", true)) {
                        // Posting defers the UI change until the current callback returns. Posts
                        // on the same looper run in order, so the loading state is shown before
                        // refreshComposeState runs.
                        new Handler().post(() -> showTemplateDownloading());
                        refreshThread(templateId);
                    } else {
                        new Handler().post(() -> showTemplateLoading());
                        insertText(intent.getStringExtra("templateContent"));
                        // Template attachments are fetched only when the count is above zero. A
                        // missing extra counts as zero.
                        if (intent.getIntExtra("attachmentCount", 0) > 0) {
                            loadThreadItems(templateId);
                        }
                        new Handler().post(() -> refreshComposeState());
                    }
                    break;
                case 20:
                    // Both flags are required. JSONObject.quote turns each value into an escaped
                    // JavaScript string literal, so the word length also reaches the script as a
                    // string, e.g. "5".
                    if (intent.getBooleanExtra("isSubmit", false) && intent.getBooleanExtra("fromSnippetViewer", false)) {
                        editorWebView.post(() -> hideLoadingLayout());
                        editorWebView.runScript(editorWebView.buildScript("getSnippetWord",
                                JSONObject.quote(intent.getStringExtra("presentLine")),
                                JSONObject.quote(Integer.toString(intent.getIntExtra("lastWordLength", 0)))));
                    }
                    String snippetFullContent = intent.getStringExtra("snippetFullContent");
                    // With no full content, the snippet is fetched by id. A missing id becomes 0.
                    if (snippetFullContent == null) {
                        Long snippetId = intent.getLongExtra("snippetId", 0);
                        initActionBar(getResources().getString(R.string.loading_snippets));
                        fetchReplyContent(String.valueOf(snippetId));
                    } else {
                        insertText(snippetFullContent);
                    }
                    bottomBar.setVisibility(View.GONE);
                    // The snippet lists are reloaded only when the result did not come from the
                    // snippet viewer.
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
                    // This runs even when no status came back, so ticketStatus then keeps its
                    // earlier value and is still sent.
                    includeTicketStatus = true;
                    sendForStatus(false);
                    break;
            }
        } else if (requestCode == 261) {
            if (shouldShowSignature()) {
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
        // A null tag is ignored. Any non-null tag must be a SendOptions.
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
                    // An existing scheduled reply with no new schedule chosen only gets a notice.
                    // Otherwise the final content is fetched for scheduling.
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
        // The sheet is shown again only if it was visible, under the same tag that is looked up
        // here.
        if (actionListener != null && actionListener.isVisible()) {
            FragmentManager fragmentManager = getParentFragmentManager();
            Fragment prevFragment = fragmentManager.findFragmentByTag("WRITING_ASSISTANCE");
            if (prevFragment != null) {
                fragmentManager.beginTransaction().t(prevFragment).m();
            }
            // orgId and departmentId must parse as longs, or this throws NumberFormatException.
            ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(orgId), accountId, Long.parseLong(departmentId), Module.TICKETS);
            WritingAssistanceOptionBottomSheet.Companion.setModuleFilter(moduleFilter);
            actionListener.setListener(this);
            actionListener.show(fragmentManager, "WRITING_ASSISTANCE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view models are scoped to the activity, so they are shared with other fragments of
        // the same activity. The fragment must be attached here.
        composeViewModel = new ViewModelProvider(getActivity()).get(KeyboardHelper.class);
        attachmentViewModel = new ViewModelProvider(getActivity()).get(AddressViewModel.class);
        filePicker = new ViewModelProvider(getActivity()).get(SetSelectionViewModel.class);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isEditMode) {
            inflater.inflate(R.menu.compose_ticket_menu, menu);
            // Mode 7 is the same value sent to the options dialog as isFromBlueprintActivity. In
            // that mode there is no save item.
            if (composeMode == 7) {
                menu.removeItem(R.id.action_save);
            } else {
                MenuItem saveButton = menu.findItem(R.id.action_save);
                saveButton.setTitle(getSaveButtonTitle());
            }
            // The callback may run after the menu is built, so it edits the captured menu in
            // place.
            OrgPermissionCache.getOrgPermissions(orgId, new AbstractProgressCallback() {
                @Override
                public void onResult(Object result) {
                    handlePermissions((OrgLevelPreferences) result);
                }

                public void handlePermissions(OrgLevelPreferences orgLevelPreferences) {
                    if (orgLevelPreferences != null) {
                        if (orgLevelPreferences.getProfilePermissions() != null) {
                            setAttachmentListener(ComposeFragment.this, orgLevelPreferences.getProfilePermissions());
                            if (!getAttachmentListener(ComposeFragment.this).hasArticleAccess()) {
                                menu.removeItem(R.id.action_articles);
                            }
                            isReviewMode = !getAttachmentListener(ComposeFragment.this).isReviewOff();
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
            // Snippets are hidden when content is locked or the portal is on the free edition.
            if ((contentLocked || PortalEditions.instance.isFreeEdition(orgId)))
                menu.removeItem(R.id.action_snippets);
        } else {
            inflater.inflate(R.menu.compose_social_post_menu, menu);
        }
    }

}
