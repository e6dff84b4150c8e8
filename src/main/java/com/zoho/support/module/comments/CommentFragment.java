/*
 * Hosts the screen for adding, editing, viewing and blueprint-commenting on a record comment,
 * built around a rich-text WebView editor with @-mentions, an attachment grid and a formatting
 * option bar. The launch mode argument is mapped into the view model's mode LiveData, and
 * applyViewMode reacts to every change, so switching between VIEW and EDIT re-runs setup.
 * Submitting and closing both ask the editor for its HTML and pick the path through flags read
 * back in onContentGet. Attachments upload through tasks keyed by uploadsListenerId and are
 * filtered against fetched file-type restrictions. Writing assistance is enabled only after a
 * configuration fetch reports it active.
 */
package com.zoho.support.module.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ai.GenerativeAIConfiguration;
import ai.compose.MapCallback;
import ai.compose.WritingAssistanceOptionBottomSheet;
import ai.result.ModuleFilter;
import ai.usecase.FetchConfigurationsUseCase;

import analytics.Analytics;

import app.attachment.AttachmentSheet;
import app.attachment3.FileTypeRestriction;
import app.attachments2.FetchAttachmentRestrictions;
import app.callback.CommentMentionViewModel;
import app.callback.MentionSuggestionAdapter;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.CallbackRegistry;
import app.callbacks2.ProgressCallback;
import app.callbacks2.ResultCallback;
import app.color.ColorUtils;
import app.feeds.FeedTextFormatter;
import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;
import app.model5.RecordDetails;
import app.model5.RecordModel;
import app.prefs.SessionPrefs;
import app.preference.UserOrgLevelPreference;
import app.provider.AppProviders;
import app.provider.Presenter;
import app.provider.PresenterHost;
import app.provider.Reloadable;
import app.provider.TaskExecutor;
import app.review.ui.BaseActivity;

import comment.model.Comment;
import permissions.AccessContext;

import com.airbnb.lottie.LottieAnimationView;
import com.zoho.richtexteditor.atMention.AtMentionableRTEWebView;
import com.zoho.richtexteditor.optionbar.RTEOptionButtonType;
import com.zoho.richtexteditor.optionbar.RichTextOptionBar;
import com.zoho.support.R;
import com.zoho.support.ToolbarFragment;
import com.zoho.support.ai.view.GenerateContentActivity;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.component.CenteredImageView;
import com.zoho.support.component.SplitButton;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.module.attachments.AttachmentDownloadTask2;
import com.zoho.support.module.attachments.AttachmentGridAdapter;
import com.zoho.support.util.ActionDialogFragment;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DialogUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.view.DetailViewActivity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import app.base.ErrorResult;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import media.AgentCache;

import network.NetworkUtils;

import richtext.RTEOptionState;
import richtext.RichTextEditor;


import ui.mention.CommentAtMentionUser;

import usecase.UseCase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;

public class CommentFragment extends ToolbarFragment implements PresenterHost, Reloadable,
        ActionDialogFragment.DialogActionListener, MapCallback {

    /**
     * Used as the dialog id for the discard-changes dialog shown from onContentGet, and checked
     * again in onPositiveClick.
     */
    private final int ATTACHMENT_MODE = 1;
    CommentDataSource host;
    Reloadable listener;
    View rootView;
    View commentMenuBar;
    AtMentionableRTEWebView rteWebView;
    RecyclerView attachmentGrid;
    ImageButton addAttachmentButton;
    ImageButton atMentionButton;
    ImageButton formatTextButton;
    ImageButton writingAssistButton;
    SwitchCompat privatePublicSwitch;
    Toolbar toolbar;
    LottieAnimationView sparkleAnimation;
    MentionSuggestionAdapter suggestionAdapter;
    PopupWindow suggestionPopup = null;
    Comment comment;
    View rteContainer, contactHeader;
    AttachmentGridAdapter attachmentAdapter;
    AlertDialog progressDialog;
    /**
     * Hash of the starting text plus attachments. onContentGet compares it against a fresh hash to
     * decide whether closing needs a discard prompt.
     */
    private int initialHash;
    RichTextOptionBar optionBar;
    private ActivityResultLauncher attachLauncher;
    private boolean checkingAssistant = false;
    /**
     * Caret offset restored from saved state, or -1 when none is pending. applyMention applies it
     * once the editor reports its first option state.
     */
    private int pendingCaret = -1;
    CommentMentionViewModel viewModel;
    int mode;
    SplitButton commentButton;
    /**
     * publicCommentAllowed comes from the arguments; writingAssistEnabled turns true only in
     * checkWritingAssistant's success callback.
     */
    boolean publicCommentAllowed = true, writingAssistEnabled = false;
    private String query;
    private WritingAssistanceOptionBottomSheet writingAssistSheet;
    /**
     * Decides whether the VIEW-mode toolbar offers the edit item. It is written by setupWebView
     * and its asynchronous permission callback, and read by buildMenu.
     */
    private boolean sharedWriteAccess = false;
    FileTypeRestriction attachmentRestriction;
    /**
     * Registry id shared by the upload tasks and the attachment adapter. It is replaced on every
     * new batch and saved across recreation so uploadsListener can be re-registered under the same
     * id.
     */
    private String uploadsListenerId;
    /**
     * Held in a field so the very same listener instance can be removed from the view tree in
     * onDestroy.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = this::onKeyboardVisibilityChanged;

    @Override
    public void attachPresenter(Presenter presenter) {
        // The presenter must implement CommentDataSource. onCreateView calls host immediately, so
        // this has to run before the view is created.
        this.host = (CommentDataSource) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_add_comment, container, false);
        Bundle arguments = getArguments();
        // Defaults to true when the argument is absent. When false, setupSplitButton hides the
        // privacy drop-down.
        publicCommentAllowed = arguments.getBoolean("isPublicCommentAllowed", true);
        viewModel = new ViewModelProvider(this).get(CommentMentionViewModel.class);
        sparkleAnimation = rootView.findViewById(R.id.sparkle_animation);
        // The sparkle hint hides once the option bar has been opened in this view model or the
        // stored preference says so. The preference lookup defaults to true, so without a stored
        // value it starts hidden.
        if (viewModel.isOptionBarOpened() || AppUtils.getBooleanPref("RTE_OPTION_BAR_OPENED", true))
            sparkleAnimation.setVisibility(View.GONE);

        // Inflated without attaching; the container is handed to the attachment adapter below,
        // which places it in the grid.
        rteContainer = inflater.inflate(R.layout.rich_text_comment_box, (ViewGroup) rootView, false);
        rteWebView = (AtMentionableRTEWebView) rteContainer.findViewById(R.id.rte_editor);
        contactHeader = rteContainer.findViewById(R.id.header);
        rteWebView.setBackgroundColor(Color.TRANSPARENT);
        rteWebView.setHorizontalScrollBarEnabled(false);
        rteWebView.setVerticalScrollBarEnabled(false);

        // The view model reads ticketId as the portal id (its preference and CRM lookups).
        viewModel.setTicketId(String.valueOf(host.getPortalId()));
        viewModel.setOrgId(String.valueOf(host.getPortalId()));

        // Mode is taken from the arguments only on first creation. After recreation the view model
        // already holds the current mode, including VIEW/EDIT switches made by the user.
        if (savedInstanceState == null) {
            mode = arguments.getInt("mode", 0);
            setModeFromArg(mode);
            if (viewModel.getModeData().getValue() == CommentViewMode.ADD) {
                // Deferred view setup is queued only when adding a comment outside the tasks and
                // events modules. The module name is lowercased with an English locale so the
                // match does not depend on the device language.
                if (getArguments() == null || getArguments().getString("module") == null || !(getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                        getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH))))
                    viewModel.runAfterLoad(this::initAfterLoad);
            }
        }

        // Landscape entry into any editable mode is recorded once per view creation.
        if (viewModel.getModeData().getValue() != CommentViewMode.VIEW && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Analytics.track(1321);
        }

        comment = (Comment) arguments.getParcelable("comment");
        viewModel.setComment(comment);
        // A non-zero shared department id takes precedence. Otherwise departmentid is used, which
        // becomes "0" when that argument is also absent.
        if (arguments.getLong("sharedDepartmentId", 0L) != 0L)
            viewModel.setDepartmentId(String.valueOf(arguments.getLong("sharedDepartmentId")));
        else viewModel.setDepartmentId(String.valueOf(arguments.getLong("departmentid")));
        attachmentGrid = rootView.findViewById(R.id.attach_grid);
        optionBar = rootView.findViewById(R.id.rte_option_bar);
        setupOptionBar();


        // VIEW mode loads a separate detail page in applyViewMode, so the mention-capable editor
        // is loaded only for editable modes.
        if (viewModel.getModeData().getValue() != CommentViewMode.VIEW)
            rteWebView.loadAtMentionView();
        rteWebView.setOnFocusChangeListener(this::onRteFocusChange);
        rteWebView.setAtMentionCallback(new AtMentionableRTEWebView.AtMentionCallbacks() {
            @Override
            public void onContentGet(String content) {
                // Both the close and submit flows reach this callback through
                // rteWebView.getHtml(). The flag set beforehand decides which one runs, and the
                // close flag is checked first.
                if (viewModel.isCloseRequested()) {
                    viewModel.setCloseRequested(false);
                    // Hashes the current HTML with the adapter items, or an empty list when the
                    // adapter has none, in the same shape used for the baseline.
                    int newHash = AttachmentUtils.instance.hashOf(content, attachmentAdapter.getItems() == null ? new ArrayList<>() : attachmentAdapter.getItems());
                    if (newHash != initialHash) {
                        String title = getString(R.string.alert_discard_comment_info),
                                positiveText = getString(R.string.common_discard), negativeText = getString(R.string.common_cancel);
                        AttachmentUtils.instance.showActionDialog(getChildFragmentManager(), title, positiveText, negativeText, CommentFragment.this, 1);
                    } else {
                        // An edit opened from VIEW returns to VIEW inside this fragment instead of
                        // closing the screen. previousMode becomes EDIT so later flows know the
                        // last transition.
                        if (viewModel.getModeData().getValue() == CommentViewMode.EDIT && viewModel.getPreviousMode() == CommentViewMode.VIEW) {
                            viewModel.getModeData().setValue(CommentViewMode.VIEW);
                            viewModel.setPreviousMode(CommentViewMode.EDIT);
                            viewModel.setDraftSubject("");
                            viewModel.setKeyboardShown(false);
                        } else {
                            // Otherwise the host listener handles closing. For edits outside tasks
                            // and events, a scale-out transition replaces the default animation.
                            listener.onRetry();
                            if (viewModel.getModeData().getValue() == CommentViewMode.EDIT) {
                                if (!(getArguments() != null && getArguments().getString("module") != null && (getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                                        getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH)))))
                                    getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
                            }
                        }
                    }
                } else if (viewModel.isSubmitRequested()) {
                    viewModel.setSubmitRequested(false);
                    submitComment(content);
                }
            }

            @Override
            public void onAtPressed(String query, float x, float y) {
                // The query is stored first so that CaretPositionCallback can later reopen the
                // same suggestions when the caret moves.
                viewModel.setMentionQuery(query);
                showSuggestions(query, x, y);
            }

            @Override
            public void onRemoveMention(String value) {
                viewModel.setMentionText(value);
            }

            @Override
            public void onRemoveSuggestions() {
                // The query is cleared only when a popup exists. The popup's dismiss listener also
                // clears it through clearMention.
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                    viewModel.setMentionQuery(null);
                }
            }

            @Override
            public void onContentRetrieved(String value) {
                viewModel.setDraftSubject(value);
            }

            @Override
            public void onComponentInitSuccess() {
                rteWebView.requestFocus();
            }
        });

        // Every emission of the mention candidates re-registers the editor callbacks, so editor
        // events are handled only after the candidates have arrived at least once.
        viewModel.getCandidates().observe(getViewLifecycleOwner(), value -> onAttachmentsChanged((List) value));
        // The loading flag is used here as the private/public selector: true picks the private
        // caption.
        viewModel.getIsLoading().observe(getViewLifecycleOwner(), value -> updatePrimaryAction((Boolean) value));
        viewModel.getModeData().observe(getViewLifecycleOwner(), value -> applyViewMode((CommentViewMode) value));


        // Three columns when the orientation flag is 0, otherwise two.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), AttachmentUtils.instance.getPortraitOrientationFlag() == 0 ? 3 : 2);

        if (savedInstanceState != null) {
            // The saved id is re-registered so that upload tasks still running under it keep
            // reporting to this fragment's uploadsListener.
            uploadsListenerId = savedInstanceState.getString("uploadsListenerId");
            CallbackRegistry.registerWithId(uploadsListenerId, uploadsListener);
        }
        attachmentAdapter = new AttachmentGridAdapter(attachmentGrid, layoutManager, rteContainer, uploadsListenerId, host.getPortalId());
        attachmentGrid.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item view types 0 and 3 span the full row; all other items take one cell. In a
                // 3-column grid, a type-0 item uses 3 spans and an attachment uses 1.
                if (attachmentAdapter.getItemViewType(position) == 0 || attachmentAdapter.getItemViewType(position) == 3)
                    return layoutManager.getSpanCount();
                else return 1;
            }
        });
        final int spacing = AppUtils.dpToPx(5.0F);
        attachmentGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets 5dp on its top and left edges only.
                outRect.top = outRect.left = spacing;
            }
        });
        // EDIT and blueprint modes start from the passed comment's privacy and attachments.
        if (viewModel.getModeData().getValue() == CommentViewMode.EDIT || viewModel.getModeData().getValue() == CommentViewMode.BLUEPRINT_COMMENT) {
            comment = (Comment) arguments.getParcelable("comment");
            viewModel.setCommentPrivate(!comment.isPublic());
            attachmentAdapter.setItems(comment.getAttachments());
        } else if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
            // The first VIEW entry keeps a copy of the attachments so a discarded edit can restore
            // them in onPositiveClick. After recreation the comment comes from the snapshot the
            // host stored in onSaveInstanceState.
            if (savedInstanceState == null) {
                comment = (Comment) arguments.getParcelable("comment");
                ArrayList attachment = new ArrayList<>(comment.getAttachments());
                viewModel.setOriginalAttachments(attachment);
            } else {
                comment = host.getEditingComment();
            }
            bindContactHeader();
            attachmentAdapter.setItems(comment.getAttachments());
        } else
            initialHash = AttachmentUtils.instance.hashOf("", new ArrayList<>());

        toolbar = rootView.findViewById(R.id.common_toolbar);
        initViews(rootView);
        setToolbarWithNavIcon(toolbar, getString(R.string.common_blueprint_list_comment), viewModel.getModeData().getValue() == CommentViewMode.BLUEPRINT_COMMENT ? R.drawable.ic_close_white : R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);

        if (savedInstanceState != null) {
            // Restored items overwrite whatever was set above, since the host holds the list saved
            // in onSaveInstanceState.
            attachmentAdapter.setItems(host.getComments());
            ArrayList failedAttachments = savedInstanceState.getParcelableArrayList("failedAttachments");
            if (null != failedAttachments) {
                attachmentAdapter.setPendingAttachments(failedAttachments);
            }
            host.getEditingComment();
            initialHash = savedInstanceState.getInt("initialHash");

            // The option bar is reopened when it was showing or a colour palette was open. The
            // palette type chosen earlier is selected before the palette itself is shown.
            if (viewModel.isOptionBarShown() || viewModel.isColorPaletteOpen()) {
                showOptionBar();
                if (viewModel.isColorPaletteOpen()) {
                    if (viewModel.isFontColorSelected())
                        optionBar.showFontColorPalette();
                    else if (viewModel.isHighlightSelected())
                        optionBar.showHighlightPalette();
                    optionBar.showColorPalette();
                }
            }

            pendingCaret = savedInstanceState.getInt("currentPos");
            // Selected when the option bar is shown or the view model is in landscape mode;
            // unselected only when both are false.
            formatTextButton.setSelected(!(!viewModel.isOptionBarShown() && !viewModel.isLandscapeMode()));
        }

        AttachmentUtils.instance.configureRecyclerView(attachmentGrid);
        attachmentGrid.setOnClickListener(this::onContainerClick);

        return rootView;

    }

    public void onCommentAdded() {
        // Closes the activity with the active-time result first. For added comments outside tasks
        // and events, it then records that formatting was used before onboarding, but only if the
        // option bar was opened and the onboarding preference is stored as false.
        dismissProgress();
        AttachmentUtils.instance.showToast(getString(R.string.comment_added_successfully));
        getActivity().setResult(Activity.RESULT_OK, ((BaseActivity) getActivity()).createActiveTimeIntent());
        getActivity().finish();
        if (viewModel.getModeData().getValue() == CommentViewMode.ADD) {
            if (!(getArguments() != null && getArguments().getString("module") != null && (getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                    getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH))))) {
                if (viewModel.isOptionBarOpened() && !AppUtils.getBooleanPref("RTE_ONBOARDING_SHOWN", true))
                    AppUtils.setAppBoolean("RTE_ACCESSED_BEFORE_ADD_COMMENT", true);
            }
        }
    }

    public void returnCommentResult(Comment comment) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // The comment is returned only if it has text or at least one attachment. Otherwise
            // RESULT_OK is still sent with an empty intent.
            if ((comment.getContent().length() > 0) || (comment.getAttachments() != null && comment.getAttachments().size() > 0)) {
                intent.putExtra("comment", comment);
                ((BaseActivity) getActivity()).putActiveTime(intent);
            }
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.right_to_left_enter, R.anim.right_to_left_exit);
        }
    }

    public void onCommentUpdated(Comment comment) {
        dismissProgress();
        AttachmentUtils.instance.showToast(getString(R.string.comment_updated_successfully));
        // An edit that started from VIEW stays on screen: mentions in the updated content are
        // turned into links, the updated comment replaces the shown one, and the mode flips back
        // to VIEW, which re-renders through applyViewMode.
        if (viewModel.getModeData().getValue() == CommentViewMode.EDIT && viewModel.getPreviousMode() == CommentViewMode.VIEW) {
            comment.setContent(FeedTextFormatter.linkCaseMentions(comment.getContent().toString()));
            this.comment = comment;
            viewModel.getModeData().setValue(CommentViewMode.VIEW);
            // Marks that a change was saved, so leaving VIEW later through onRetry finishes with
            // RESULT_OK instead of delegating to the listener.
            viewModel.setCommentUpdated(true);
            viewModel.setDraftSubject("");
        } else {
            getActivity().setResult(Activity.RESULT_OK, ((BaseActivity) getActivity()).createActiveTimeIntent());
            getActivity().finish();
            if (!(getArguments() != null && getArguments().getString("module") != null && (getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                    getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH)))))
                getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void onCommentError(ErrorResult error) {
        dismissProgress();
        // A permission-denied code gets its own message; every other error shows the generic
        // posting error.
        if (error.errorCode == ErrorCode.PERMISSION_DENIED)
            AttachmentUtils.instance.showToast(getString(R.string.unauthorized_response));
        else
            AttachmentUtils.instance.showToast(getString(R.string.error_while_posting_comment));
    }

    public void setReloadListener(Reloadable listener) {
        this.listener = listener;
    }

    @Override
    public void onRetry() {
        // In VIEW mode nothing is being edited, so leaving needs no HTML check.
        if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
            if (viewModel.isCommentUpdated()) {
                getActivity().setResult(Activity.RESULT_OK, ((BaseActivity) getActivity()).createActiveTimeIntent());
                getActivity().finish();
            } else {
                listener.onRetry();
            }
        } else {
            // Editable modes fetch the HTML first. onContentGet sees the close flag and decides
            // between closing directly and asking to discard.
            viewModel.setCloseRequested(true);
            rteWebView.getHtml();
        }
    }

    @Override
    public void onOptionNegative(int dialogId) {

    }

    @Override
    public void onNeutralClick(int dialogId) {

    }

    @Override
    public void onPositiveClick(int dialogId) {
        if (dialogId == ATTACHMENT_MODE) {
            // Discarding an edit that started from VIEW goes back to VIEW and puts back the
            // attachment list saved on the first VIEW entry, dropping any attachment edits.
            if (viewModel.getModeData().getValue() == CommentViewMode.EDIT && viewModel.getPreviousMode() == CommentViewMode.VIEW) {
                viewModel.getModeData().setValue(CommentViewMode.VIEW);
                viewModel.setPreviousMode(CommentViewMode.EDIT);
                viewModel.setDraftSubject("");
                viewModel.setKeyboardShown(false);
                ArrayList originalAttachments = new ArrayList<>(viewModel.getOriginalAttachments());
                attachmentAdapter.setItems(originalAttachments);
                return;
            }
            // Any other discard is handed to the host listener, with the same scale-out transition
            // for edits outside tasks and events.
            listener.onRetry();
            if (viewModel.getModeData().getValue() == CommentViewMode.EDIT) {
                if (!(getArguments() != null && getArguments().getString("module") != null && (getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                        getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH)))))
                    getActivity().overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
            }
        }
    }

    private void uploadFiles(List<AttachmentDownloadTask2> attachments) {
        try {
            // All tasks run under the current listener id, so their results arrive in
            // uploadsListener. A failure to start them shows a generic error toast.
            TaskExecutor.executeAll(attachments, uploadsListenerId);
        } catch (Exception e) {
            AttachmentUtils.instance.showToast(getString(R.string.common_error_occurred));
            e.getMessage();
        }
    }


    private void onAttachmentsChanged(List candidates) {
        // The candidate list itself is not used here; each emission simply re-registers the editor
        // callbacks.
        setupRteCallbacks();
    }

    private void updatePrimaryAction(Boolean isLoading) {
        // The caption and the accessibility description both follow the same flag: true reads
        // private, false reads public.
        commentButton.setCaptionText(isLoading ? R.string.conversation_comment_private : R.string.conversation_comment_public);

        if (viewModel.getModeData().getValue() == CommentViewMode.ADD) {
            String desc;
            // Tasks and events hide the caption in ADD mode (setupSplitButton), so no description
            // is set for them.
            if (getArguments() != null && getArguments().getString("module") != null && ((getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                    getArguments().getString("module").toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH))))) {
                return;
            }
            desc = getString(R.string.accessibility_add_ticket_comment, getString(isLoading ? R.string.conversation_comment_private : R.string.conversation_comment_public));
            commentButton.setPrimaryActionContentDescription(desc);

        } else if (viewModel.getModeData().getValue() == CommentViewMode.BLUEPRINT_COMMENT) {
            String desc = getString(R.string.accessibility_blue_print_comment, getString(isLoading ? R.string.conversation_comment_private : R.string.conversation_comment_public));
            commentButton.setPrimaryActionContentDescription(desc);
        }
    }

    private void applyViewMode(CommentViewMode mode) {
        // The toolbar is hidden only on phones in landscape for editable modes, leaving more room
        // for the editor.
        if (AppConstants.isTablet || mode == CommentViewMode.VIEW || getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            toolbar.setVisibility(View.VISIBLE);
        else toolbar.setVisibility(View.GONE);
        if (mode != CommentViewMode.VIEW) {
            // The keyboard layout listener is added for each editable mode change, so entering
            // EDIT from VIEW starts keyboard tracking.
            observeLayout();
        }
        switch (mode) {
            case EDIT:
                enterEditMode();
                break;
            case VIEW:
                // VIEW renders the stored HTML read-only in a detail page. onPageFinished in
                // setupWebView fills the content once that page has loaded.
                setupWebView();
                attachmentAdapter.setOptionsMenuEnabled(false);
                buildMenu(toolbar.getMenu());
                rteWebView.loadUrl("file:///android_asset/atmention/detail/atmention-detail-view.html");
                hideOptionBar();
                commentMenuBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        if (mode == CommentViewMode.ADD || mode == CommentViewMode.EDIT) {
            // The assistant configuration is fetched once; later ADD or EDIT entries only try to
            // show the AI menu again.
            checkAndLoadAssistant();
        }
    }


    private void addAttachment(RecordDetails att, List<AttachmentDownloadTask2> attachments, List<RecordModel> newAttachments) {
        // A random caption is the task key, so two files with the same name still map to separate
        // uploads.
        att.setCaption(UUID.randomUUID().toString());
        attachments.add(new AttachmentDownloadTask2(
                att,
                att.getCaption(),
                true, true, String.valueOf(host.getPortalId())));
        // The record stays hidden until its upload finishes; the grid shows the model built below.
        att.setHidden(true);
        RecordModel model = new RecordModel(att);
        model.setSummary(AgentCache.INSTANCE.getFullNameById(host.getPortalId()));
        model.setDetailsReadOnly(false);
        newAttachments.add(model);
        uploadsListener.onCancel();
        // Each batch registers the listener again under a new id, which is shared by the adapter
        // tag and the tasks started below.
        uploadsListenerId = CallbackRegistry.register(uploadsListener);
        attachmentAdapter.setTag(uploadsListenerId);
        attachmentAdapter.addItems(newAttachments);
        // Uploads start 100 ms later, after the adapter has received the new items.
        TaskExecutor.postDelayed(() -> uploadFiles(attachments), 100L);
        // Clears the rename state, so onSaveInstanceState no longer reports the rename dialog as
        // showing.
        viewModel.setCommentSource(null);
        viewModel.setSearchText("");
    }

    private void bindContactHeader() {
        contactHeader.setVisibility(View.VISIBLE);
        ((TextView) contactHeader.findViewById(R.id.contact_name)).setText(comment.getCommentedBy());

        ImageView imageView = contactHeader.findViewById(R.id.contact_imageview);
        AgentCache.INSTANCE.loadImage(requireContext(), comment.getCommentedBy(), comment.getCommenterPhotoURL(), imageView, true);

        TextView timeView = contactHeader.findViewById(R.id.conversation_exact_time);
        timeView.setVisibility(View.VISIBLE);
        // Commented time is formatted as GMT with the day, short month, year and 12-hour time
        // pattern shown.
        timeView.setText(DateTimeUtil.formatGmt(comment.getCommentedTime(), "dd MMM yyyy hh:mm a"));

        TextView privatePublicView = contactHeader.findViewById(R.id.private_or_public);
        privatePublicView.setText(getString(comment.isPublic() ? R.string.conversation_public_comment : R.string.conversation_private_comment));
        privatePublicView.setTextColor(getResources().getColor(comment.isPublic() ? R.color.public_comment_text : R.color.private_comment_text));

        ((ImageView) contactHeader.findViewById(R.id.comment_icon)).setImageResource(comment.isPublic() ? R.drawable.ic_public_comment : R.drawable.ic_private_comment);
        CenteredImageView attachmentView = contactHeader.findViewById(R.id.attachment_icon);
        // The attachment icon appears only when the comment has attachments; tapping it scrolls
        // the grid to them.
        if (comment.getAttachments() == null || comment.getAttachments().isEmpty())
            attachmentView.setVisibility(View.GONE);
        else {
            attachmentView.setVisibility(View.VISIBLE);
            attachmentView.setOnClickListener(this::onAttachmentIconClick);
        }

    }

    private void submitComment(String rteContent) {
        // Plain text is kept alongside the HTML because the Comment takes both forms.
        String textContent = AttachmentUtils.instance.fromHtmlText(rteContent).toString();
        // Submitting is blocked while any attachment is still uploading, so no half-uploaded list
        // is sent.
        if (!attachmentAdapter.allItemsDone()) {
            AttachmentUtils.instance.showToast(getString(R.string.uploading_is_in_progress));
            return;
        }
        // -----------------------------------------
        //       BLUEPRINT COMMENT FLOW HANDLED BELOW!!
        // -----------------------------------------
        if (viewModel.getModeData().getValue() == CommentViewMode.BLUEPRINT_COMMENT) {
            if (getArguments() != null) {
                // A mandatory blueprint comment with no visible text is rejected only when the
                // attachment list exists and is empty.
                if (getArguments().getBoolean("isMandatory", false) && isEmptyContent(rteContent)) {
                    if (attachmentAdapter.getItems() != null && attachmentAdapter.getItems().isEmpty()) {
                        AttachmentUtils.instance.showToast(getString(R.string.comment_cannot_be_empty));
                        return;
                    }
                }
            }
            // Blueprint comments are sent through editComment with id 0. This path runs without
            // the progress dialog or the network check used below. The public flag is the inverse
            // of the loading flag.
            Comment comment = new Comment(0L, host.getCaseId(), textContent, rteContent, new HashMap<>(), !(Boolean) viewModel.getIsLoading().getValue(), (List) attachmentAdapter.getItems(), null, null, null, null, null);
            host.editComment(comment, host.getPortalId(), getArguments().getString("module"));
            return;
        }

        // Proceeds when the HTML is non-blank by isEmptyContent's rules or at least one attachment
        // exists. "<div><br></div>" with no files is rejected; the same HTML with one attachment
        // is posted.
        if (!(rteContent.length() != 0 && !isEmptyContent(rteContent) || attachmentAdapter.getItems() != null && !attachmentAdapter.getItems().isEmpty())) {
            AttachmentUtils.instance.showToast(getString(R.string.comment_cannot_be_empty));
        } else if (NetworkUtils.isConnected()) {
            showProgress();
            Comment comment = new Comment(0L, host.getCaseId(), textContent, rteContent, new HashMap<>(), !(Boolean) viewModel.getIsLoading().getValue(), (List) attachmentAdapter.getItems(), null, null, null, null, null);
            if (viewModel.getModeData().getValue() == CommentViewMode.EDIT) {
                // Edits reuse the id of the comment being edited; new comments keep id 0.
                comment.setCommentId(this.comment.getCommentId());
                // Without arguments nothing is sent, and the progress dialog shown above stays
                // open.
                if (getArguments() != null)
                    host.editComment(comment, host.getPortalId(), getArguments().getString("module"));
            } else {
                if (getArguments() != null)
                    host.addComment(comment, host.getPortalId(), getArguments().getString("module"));
            }
        } else {
            AttachmentUtils.instance.showToast(getString(R.string.common_no_network_connection));
        }
    }

    private void initViews(View view) {
        commentMenuBar = view.findViewById(R.id.comment_menu_bar);
        addAttachmentButton = view.findViewById(R.id.add_attachment);
        // Must run after addAttachmentButton is assigned on the line above, since it may hide that
        // button.
        setupCategoryDefault();
        atMentionButton = view.findViewById(R.id.at_mention);
        formatTextButton = view.findViewById(R.id.format_text);
        commentButton = view.findViewById(R.id.comment_button);
        writingAssistButton = view.findViewById(R.id.writing_assistance);

        writingAssistButton.setOnClickListener(this::onWritingAssistClick);
        // Covers calls made after the assistant check already succeeded; otherwise tryShowAiMenu
        // shows the button later.
        if (writingAssistEnabled) {
            AttachmentUtils.instance.showView(writingAssistButton);
        }
        setupSplitButton();

        // Landscape counts as having opened the option bar, so the sparkle hint is hidden and the
        // preference is stored.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewModel.setLandscapeMode(true);
            viewModel.setOptionBarOpened(true);
            AppUtils.setAppBoolean("RTE_OPTION_BAR_OPENED", true);
            sparkleAnimation.setVisibility(View.GONE);
        } else {
            viewModel.setLandscapeMode(false);
        }
        formatTextButton.setOnClickListener(this::onFormatToggle);
        addAttachmentButton.setOnClickListener(this::onAttachClick);
        atMentionButton.setOnClickListener(this::onAtMentionClick);
    }

    private Unit initAfterLoad() {
        // Runs from the view model's load callback and repeats the view binding done in
        // onCreateView. Returns null because the callback expects a Kotlin Unit.
        initViews(rootView);
        return null;
    }

    private void enterEditMode() {
        // Reverses the read-only VIEW setup: the header is hidden, the editor focusable, the
        // mention editor reloaded and the menu bar shown again.
        contactHeader.setVisibility(View.GONE);
        rteWebView.setFocusable(true);
        rteWebView.setFocusableInTouchMode(true);
        viewModel.setCommentPrivate(!this.comment.isPublic());
        rteWebView.loadAtMentionView();
        commentMenuBar.setVisibility(View.VISIBLE);
        attachmentAdapter.setOptionsMenuEnabled(true);
        // Rebuilt because the button's texts and visibility depend on the mode, which has just
        // changed to EDIT.
        setupSplitButton();
        rteWebView.getSettings().setSupportZoom(false);
    }

    private void setupCategoryDefault() {
        String module = null;
        if (getArguments() != null && getArguments().getString("module") != null) {
            module = getArguments().getString("module");
        }
        // Comments on contacts and accounts cannot carry attachments, so the attach button is
        // hidden.
        if (getArguments() != null && module != null && (module.equalsIgnoreCase(Module.CONTACTS.name())
                || module.equalsIgnoreCase(Module.ACCOUNTS.name()))) {
            addAttachmentButton.setVisibility(View.GONE);
        }
    }

    private void setupSplitButton() {
        commentButton.setAnchorView(commentMenuBar);
        commentButton.setPopupWindowLayout(R.layout.split_button_popup_menu_layout);
        commentButton.setSplitButtonCallbacks(new SplitButton.Callbacks() {
            @Override
            public void onPrimaryActionClick() {
                // Submit goes through the same HTML fetch as close; onContentGet sees this flag
                // and calls submitComment.
                viewModel.setSubmitRequested(true);
                rteWebView.getHtml();
            }

            @Override
            public void onDropDownToggle() {

            }

            @Override
            public void onShow() {
                Analytics.track(1318);

                // In portrait the privacy popup and the option bar would compete for space, so the
                // bar is closed.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    hideOptionBar();
                viewModel.setPopupShown(true);

            }

            @Override
            public void onDismiss2() {
                viewModel.setPopupShown(false);
            }
        });
        commentButton.setDropDownItemDescription(R.string.accessibility_comment_drop_down);
        // Add mode normally shows the privacy drop-down. Tasks, events, contacts and accounts hide
        // it along with the caption.
        if (viewModel.getModeData().getValue() == CommentViewMode.ADD) {
            commentButton.setPrimaryActionText(R.string.common_blueprint_list_comment);
            if (isSupportedModule()) {
                commentButton.setDropDownVisible(false);
                commentButton.setCaptionVisible(false);
                commentButton.setPrimaryActionContentDescription(R.string.accessibility_add_activity_comment);
            }
        } else if (viewModel.getModeData().getValue() == CommentViewMode.EDIT) {
            commentButton.setDropDownVisible(false);
            commentButton.setCaptionVisible(false);
            commentButton.setPrimaryActionText(R.string.common_save);
            commentButton.setPrimaryActionContentDescription(R.string.accessibility_edit_comment);
        } else if (viewModel.getModeData().getValue() == CommentViewMode.BLUEPRINT_COMMENT) {
            commentButton.setPrimaryActionText(R.string.common_save);
        }

        // Applied last so it overrides any mode-specific setup: without public comments there is
        // no privacy choice.
        if (!publicCommentAllowed) {
            commentButton.setDropDownVisible(false);
            commentButton.setCaptionVisible(false);
            commentButton.setPrimaryActionText(R.string.common_blueprint_list_comment);
        }
        privatePublicSwitch = (SwitchCompat) commentButton.getPopupWindowContentView().findViewById(R.id.private_public_switch);
        // The switch shows public as checked, the inverse of the flag the caption uses; toggling
        // it stores the inverse through onPrivateToggle.
        privatePublicSwitch.setChecked(!(Boolean) viewModel.getIsLoading().getValue());
        privatePublicSwitch.setOnCheckedChangeListener(this::onPrivateToggle);
        commentButton.getPopupWindowContentView().findViewById(R.id.root_pop_up_menu).setOnClickListener(this::onPopupRootClick);
    }


    private void setupWebView() {
        bindContactHeader();

        // VIEW mode is read-only and zoomable. Zoom controls stay hidden, but pinch zoom works,
        // helped by onRteTouch.
        rteWebView.setFocusable(false);
        rteWebView.getSettings().setBuiltInZoomControls(true);
        rteWebView.getSettings().setDisplayZoomControls(false);
        rteWebView.getSettings().setSupportZoom(true);
        configureWebZoom();
        rteWebView.setOnTouchListener((View v, MotionEvent event) -> onRteTouch(v, event));

        rteWebView.setWebViewClient(new WebViewClient() {
            // A weak reference lets the client open links without keeping the context alive after
            // the fragment goes away.
            WeakReference contextRef = new WeakReference<>(requireContext());

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page load also fires for other modes; only VIEW fills the detail page with
                // the comment.
                if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
                    loadRteContent();
                    rteWebView.setHtml(comment.getContent().toString());
                    rteWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // App links open inside the app through handleAppLink; all other links go to
                    // an external viewer. Returning true keeps the WebView from navigating itself,
                    // and any exception while opening is ignored.
                    if (AttachmentUtils.instance.isAppLink(url)) {
                        Analytics.track(1329);
                        handleAppLink(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (contextRef.get() != null) {
                            Analytics.track(1331);
                            ((Context) contextRef.get()).startActivity(intent);
                        }
                    }
                } catch (Exception ignored) {
                }
                return true;
            }
        });
        String assigneeId = SessionPrefs.INSTANCE.getUserAssigneeId(String.valueOf(host.getPortalId()), String.valueOf(host.getDepartmentId()));
        boolean isReadOnly = getArguments().getBoolean("isReadOnlyComment");
        // Permissions arrive asynchronously. buildMenu runs right after this method returns in
        // applyViewMode and reads sharedWriteAccess as it stands at that moment.
        OrgPermissionCache.fetchPreferences(String.valueOf(host.getPortalId()), new AbstractProgressCallback() {
            @Override
            public void onResult(Object response) {
                handlePermissions((OrgLevelPreferences) response);
            }

            public void handlePermissions(OrgLevelPreferences result) {
                if (result != null) {
                    if (result.permissions() != null) {
                        // A read-only argument or a comments permission of 0 denies editing.
                        // Otherwise edit permission or being the comment's author grants it, and a
                        // missing view permission denies it again.
                        if (isReadOnly || result.permissions().getCommentsPermission() == 0) {
                            sharedWriteAccess = false;
                        } else {
                            if (result.permissions().canEditComments() ||
                                    AttachmentUtils.instance.isSameUser(comment.getCommenterId(), assigneeId)) {
                                sharedWriteAccess = true;
                            }
                        }
                        if (!result.permissions().hasPermission("comments", AccessContext.VIEW)) {
                            sharedWriteAccess = false;
                        }
                    }
                }
            }
        });
        boolean isTicketSharedFromOtherDepartment = getArguments().getBoolean("isTicketSharedFromOtherDepartment");
        boolean hasWriteAccessForSharedTicketComment = getArguments().getBoolean("hasWriteAccessForSharedTicketComment");
        // A ticket shared from another department is never editable without explicit write access
        // for its comments. This check runs synchronously, before the preference callback above
        // may complete.
        if (isTicketSharedFromOtherDepartment && !hasWriteAccessForSharedTicketComment) {
            sharedWriteAccess = false;
        }
    }

    private void setupRteCallbacks() {
        rteWebView.setRTECallbacks(new RichTextEditor.EditorCallbacks() {
            // Hash of the editor's starting content and attachments, used to detect unsaved changes
            private void updateInitialHash(String value) {
                Object[] values = new Object[2];
                // The script result arrives JSON-encoded; after decoding, escaped quotes and
                // backslashes are restored.
                String unescaped = AttachmentUtils.instance.decodeJsResult(value).replace("\\\"", "\"").replace("\\\\", "\\");
                // Strips the surrounding quotes: a result of "<p>hi</p>" with quotes becomes
                // <p>hi</p>. The value must be at least two characters long.
                values[0] = unescaped.substring(1, unescaped.length() - 1);
                values[1] = comment.getAttachments();
                initialHash = AttachmentUtils.instance.hashOf(values);
            }

            @Override
            public void onDocumentReady() {
                // The mention component is initialised before any content is set, so existing
                // mentions render against the candidate list.
                loadRteContent();
                if (viewModel.getModeData().getValue() == CommentViewMode.EDIT || viewModel.getModeData().getValue() == CommentViewMode.BLUEPRINT_COMMENT) {
                    rteWebView.setHtml(comment.getContent().toString());
                    // Masked and redacted nodes are made non-editable. A style that keeps their
                    // inner spans within the editor width is injected only once, guarded by its
                    // element id.
                    rteWebView.evaluateJavascript("(function(){var n=document.querySelectorAll('[data-action=\"masked\"],[data-action=\"redacted\"]');for(var i=0;i<n.length;i++){n[i].setAttribute('contenteditable','false');}if(!document.getElementById('zdcs-editor-style')){var s=document.createElement('style');s.id='zdcs-editor-style';s.textContent='[data-action] > span{max-width:100%;box-sizing:border-box;}';document.head.appendChild(s);}})();", null);
                    rteWebView.requestFocus();
                    viewModel.setOriginalContent(comment.getContent().toString());
                    // The baseline hash is taken from the editor's own content after setHtml, so
                    // an unchanged edit hashes the same on close.
                    rteWebView.evaluateJavascript("getContent()", value -> updateInitialHash(value));
                } else if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
                    rteWebView.setHtml(comment.getContent().toString());
                }
                // A draft kept in the view model, for example across rotation, replaces the loaded
                // content.
                if (!viewModel.getDraftSubject().isEmpty()) {
                    rteWebView.setLatestContent(viewModel.getDraftSubject());
                    rteWebView.requestFocus();
                }

                rteWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                rteWebView.requestFocus(View.FOCUS_UP | View.FOCUS_DOWN);
            }

            @Override
            public void onRteOptionStateUpdated(RTEOptionState state) {
                // Option state changes come from typing or selection, which VIEW mode never needs.
                if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
                    return;
                }
                applyMention(state);
            }

            @Override
            public void onContentRetrieved(String value) {
                // Empty results are ignored so an existing draft is not cleared by an empty read.
                if (!value.isEmpty())
                    viewModel.setDraftSubject(value);
            }

            @Override
            public void onHtmlContentFetched(String imageURL) {

            }

            @Override
            public void onNoSelection(String message) {
                AttachmentUtils.instance.showToast(message);
            }

            @Override
            public void onBackPressed() {
                // Back in the editor closes the privacy popup.
                if (viewModel.isPopupShown())
                    commentButton.dismissPopUp();
            }

            @Override
            public void onEnterKeyPressed() {

            }

            @Override
            public void onCursorPositionChanged(float btmScroll, float relativeY) {
                // Only the caret's relative Y is used; the bottom scroll value is ignored.
                scrollToCaret(relativeY);
            }
        });
    }

    private void setModeFromArg(int mode) {
        CommentViewMode newMode;
        // Mode codes: 1 is EDIT, 2 is blueprint, 3 is VIEW, and any other value including the
        // default 0 is ADD.
        switch (mode) {
            default:
                newMode = CommentViewMode.ADD;
                break;
            case 1:
                newMode = CommentViewMode.EDIT;
                break;
            case 2:
                newMode = CommentViewMode.BLUEPRINT_COMMENT;
                break;
            case 3:
                newMode = CommentViewMode.VIEW;
                break;
        }
        viewModel.getModeData().setValue(newMode);
    }

    private void setupOptionBar() {
        optionBar.setWebView(rteWebView);
        optionBar.setListItemSelectedColor(ThemeHelper.getThemeColor(R.attr.listItemSelColor));
        // Default font and highlight colours handed to the option bar.
        optionBar.setDefaultColors("#000000", "#FAFAFA");
        optionBar.setOnShowRTEOptionBar(this::showOptionBarCallback);
        optionBar.setOnHideRichTextOptionBarCallback(this::hideOptionBarCallback);
        optionBar.setOnOpenColorPaletteCallback(this::openColorPalette);
        optionBar.setOnCloseColorPaletteCallback(this::closeColorPalette);
        // Formatting button callbacks only record analytics here; the option bar applies the
        // formatting itself through the WebView set above.
        optionBar.setOnFontColorSelected(() -> {
            Analytics.track(1337);
            return null;
        });
        optionBar.setOnHighLightColorSelected(() -> {
            Analytics.track(1353);
            return null;
        });
        optionBar.setOnRemoveColorButtonClicked(() -> {
            Analytics.track(1345);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.BOLD, () -> {
            Analytics.track(1332);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.ITALIC, () -> {
            Analytics.track(1333);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.UNDERLINE, () -> {
            Analytics.track(1334);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.STRIKETHROUGH, () -> {
            Analytics.track(1335);
            return null;
        });
        // Font and highlight colour buttons also record which palette was chosen, so it can be
        // reopened after recreation.
        optionBar.setOptionCallback(RTEOptionButtonType.FONT_COLOR, this::onFontColorClick);
        optionBar.setOptionCallback(RTEOptionButtonType.HIGHLIGHT_COLOR, this::onHighlightClick);
        optionBar.setOptionCallback(RTEOptionButtonType.BULLETS, () -> {
            Analytics.track(1347);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.NUMBERING, () -> {
            Analytics.track(1348);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.INCREASE_INDENT, () -> {
            Analytics.track(1349);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.DECREASE_INDENT, () -> {
            Analytics.track(1350);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.FONT_SIZE, () -> {
            Analytics.track(1351);
            return null;
        });
        optionBar.setOptionCallback(RTEOptionButtonType.CLEAR_FORMATTING, () -> {
            Analytics.track(1352);
            return null;
        });
    }


    private void configureWebZoom() {
        if (!AppUtils.isAutoFitEnabled()) {
            // When auto-fit is off, the page starts at 200% scale.
            rteWebView.setInitialScale(200);
        }
    }

    private void loadRteContent() {
        List candidates = (List) viewModel.getCandidates().getValue();
        List currentCandidates = viewModel.copyMentionItems();
        // Live candidates win when present and non-empty; otherwise the view model's copied
        // mention items are used.
        if (candidates != null && !candidates.isEmpty()) {
            currentCandidates = candidates;
        }
        // Colours are passed as hex strings taken from the current theme, together with the
        // placeholder text, so the editor matches light and dark themes.
        rteWebView.initComponent(currentCandidates, ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.rich_text_editor_mention_color)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.surfaceElevated_primary)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.compose_autocomplete_text)), getString(R.string.common_add_comment), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.rich_text_editor_placeholder_color)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.transparent)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.transparent)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.suggestion_list_shadow)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.transparent)), ColorUtils.INSTANCE.intToHex(getResources().getColor(R.color.rich_text_editor_bg)), ColorUtils.INSTANCE.intToHex(ThemeHelper.getDeskCoreColor(com.zoho.flux.R.attr.color_bg_surface_primary)));
    }

    private void setMenuItemVisible(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    private void buildMenu(Menu menu) {
        // Clearing the menu and its listener first lets VIEW mode rebuild it without leftover AI
        // menu items.
        menu.clear();
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(null);
        }

        if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
            // Only VIEW mode with write access gets the edit action, which is always shown as a
            // white pencil icon.
            if (sharedWriteAccess) {
                MenuItem editItem = menu.add(R.string.common_edit_comment);
                editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                    editItem.setContentDescription(getString(R.string.common_edit_comment));
                editItem.setIcon(R.drawable.ic_pencil_24);
                if (editItem.getIcon() != null) {
                    editItem.getIcon().setTint(ContextCompat.getColor(requireContext(), R.color.white));
                }
                editItem.setOnMenuItemClickListener(menuItem -> onEditMenuClick(menu, editItem, menuItem));
            }
        }
    }

    private boolean onEditMenuClick(Menu menu, MenuItem editItem, MenuItem clickedItem) {
        Analytics.track(1313);
        // Entering EDIT triggers applyViewMode through the mode observer. previousMode VIEW makes
        // a later save or discard return to VIEW.
        viewModel.getModeData().setValue(CommentViewMode.EDIT);
        viewModel.setPreviousMode(CommentViewMode.VIEW);
        // The edit item is removed immediately; returning to VIEW rebuilds it through buildMenu.
        menu.removeItem(editItem.getItemId());
        return false;
    }

    private boolean supportsInsetsController() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private void onRteFocusChange(final View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus on the view itself is forwarded into the editor's content before the keyboard
            // is requested.
            rteWebView.focus();
            showKeyboard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restriction dialog restored by the fragment manager is dismissed here, because
        // onViewCreated shows a fresh one from saved state with current data.
        dismissRestrictionDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, this::onApplyInsets);
        // Registered during view creation, before the fragment is started, as the Activity Result
        // API requires. Results from the generate-content screen go to onSuggestionResult.
        attachLauncher = registerForActivityResult(new StartActivityForResult(), result -> onSuggestionResult((ActivityResult) result));
        if (savedInstanceState != null) {
            // The rename dialog reopens with the pending file and the partly typed name kept in
            // the view model.
            if (savedInstanceState.getBoolean("isRenameDialogShowing")) {
                AttachmentUtils.instance.showFileNameDialog(requireContext(), viewModel.getCommentSource(), viewModel.getSearchText(), this::onRenameAttachment, this::onRenameCancel, this::onRenameConfirm);
            }
            if (savedInstanceState.getBoolean("isAttachmentRestrictedDialogShowing", false)) {
                // Rebuilt from the saved extensions and type instead of waiting for a new
                // restriction fetch.
                attachmentRestriction = new FileTypeRestriction(requireContext());
                ArrayList<String> fileTypes = savedInstanceState.getStringArrayList("fileTypes");
                if (fileTypes != null) {
                    attachmentRestriction.setSelectedExtensions(fileTypes);
                }
                attachmentRestriction.setRestrictionType(savedInstanceState.getString("selectedRestriction", ""));
                ArrayList<String> failedFileTypes = savedInstanceState.getStringArrayList("failedFileTypes");
                if (failedFileTypes != null) {
                    attachmentRestriction.setRestrictedExtensions(failedFileTypes);
                }
                attachmentRestriction.showDialog(attachmentRestriction.getRestrictedExtensions(), getChildFragmentManager());
            }
        }
    }

    private WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
        // Side padding follows system bars and display cutouts. The bottom padding uses the extra
        // inset from EdgeToEdgeUtils, applied only to the option bar and menu bar.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        int bottomInset = EdgeToEdgeUtils.getExtraBottomInset(insets);
        attachmentGrid.setPadding(bars.left, 0, bars.right, 0);
        optionBar.setPadding(bars.left, 0, bars.right, bottomInset);
        if (commentMenuBar != null) {
            commentMenuBar.setPadding(bars.left, 0, bars.right, bottomInset);
        }
        // Insets are returned unconsumed so child views still receive them.
        return insets;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (viewModel.isPopupShown()) {
            // The privacy popup is dismissed when the screen pauses, so it is not left showing
            // over a paused window.
            commentButton.dismissPopUp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that observeLayout added.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
    }


    private void observeLayout() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
    }


    boolean canUseAi() {
        CommentViewMode mode = (CommentViewMode) viewModel.getModeData().getValue();
        // AI needs both the fetched configuration flag and an editable ADD or EDIT mode; VIEW and
        // blueprint never qualify.
        return writingAssistEnabled &&
                (mode == CommentViewMode.ADD || mode == CommentViewMode.EDIT);
    }


    private boolean onAiMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.zia_generate_content) {
            SessionPrefs prefs = SessionPrefs.INSTANCE;
            // The first use clears the highlighted first-time icon by rebuilding the menu after
            // the preference is stored.
            if (!prefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
                prefs.putBoolean("ZIA_INSIGHTS_MENU_ACCESSED", true);
                setupZiaMenu();
            }
            openGenerateContent();
            return true;
        }
        return false;
    }

    private void openGenerateContent() {
        Intent intent = new Intent(requireContext(), GenerateContentActivity.class);
        intent.putExtra("orgId", String.valueOf(host.getPortalId()));
        intent.putExtra("departmentid", String.valueOf(host.getDepartmentId()));
        intent.putExtra("entityId", String.valueOf(host.getCaseId()));
        intent.putExtra("format", "email");
        intent.putExtra("is_from_comment", true);
        // Results come back through attachLauncher to onSuggestionResult, which inserts the
        // suggested reply.
        attachLauncher.launch(intent);
    }

    @Override
    public void onResult(HashMap map) {
        Intent redirectIntent = new Intent(requireContext(),
                GenerateContentActivity.class);
        redirectIntent.putExtra("orgId",
                String.valueOf(host.getPortalId()));
        redirectIntent.putExtra("departmentid",
                String.valueOf(host.getDepartmentId()));
        redirectIntent.putExtra("entityId",
                String.valueOf(host.getCaseId()));
        redirectIntent.putExtra("format",
                "email");
        redirectIntent.putExtra("mode", "WRITING_ASSISTANCE");
        redirectIntent.putExtra("is_from_comment",
                true);
        redirectIntent.putExtra("query",
                query);
        redirectIntent.putExtra("include",
                map);
        attachLauncher.launch(redirectIntent);
    }

    private void setupZiaMenu() {
        // Without a toolbar or an enabled assistant the menu is left as buildMenu made it.
        if (toolbar == null || !writingAssistEnabled) {
            return;
        }

        CommentViewMode mode = (CommentViewMode) viewModel.getModeData().getValue();
        if (mode != CommentViewMode.ADD && mode != CommentViewMode.EDIT) {
            return;
        }

        Menu menu = toolbar.getMenu();
        menu.clear();
        // The compose menu is reused, and every item except the AI entries is hidden right after.
        toolbar.inflateMenu(R.menu.compose_ticket_menu);

        setMenuItemVisible(menu, R.id.zia_reply_assistance, false);
        setMenuItemVisible(menu, R.id.action_articles, false);
        setMenuItemVisible(menu, R.id.action_templates, false);
        setMenuItemVisible(menu, R.id.action_snippets, false);
        setMenuItemVisible(menu, R.id.action_save, false);

        SessionPrefs prefs = SessionPrefs.INSTANCE;
        // Until the menu has been used, the AI icon gets the first-time treatment; after that it
        // is tinted plain white.
        if (!prefs.getBoolean("ZIA_INSIGHTS_MENU_ACCESSED", false)) {
            AttachmentUtils.instance.setZiaInsightsIcon(
                    requireContext(), menu);
        } else {
            MenuItem item = menu.findItem(R.id.zia_insights);
            if (item != null && item.getIcon() != null) {
                item.getIcon().setColorFilter(
                        new PorterDuffColorFilter(
                                Color.WHITE,
                                PorterDuff.Mode.SRC_IN));
            }
        }
        toolbar.setOnMenuItemClickListener(
                item -> onAiMenuItemClick(item));
    }


    @Override
    protected void onNavigationClick(View v) {
        // The navigation icon follows the same path as back: a discard check in editable modes and
        // a direct close in VIEW.
        onRetry();
    }

    private Boolean isSupportedModule() {
        String module = getArguments() != null ? getArguments().getString("module") : null;
        // True only for tasks, events, contacts and accounts, matched case-insensitively with
        // English lowercasing. An absent module gives false.
        return getArguments() != null && module != null &&
                (module.toLowerCase(Locale.ENGLISH).equals(Module.TASKS.name().toLowerCase(Locale.ENGLISH)) ||
                        module.toLowerCase(Locale.ENGLISH).equals(Module.EVENTS.name().toLowerCase(Locale.ENGLISH)) ||
                        module.toLowerCase(Locale.ENGLISH).equals(Module.CONTACTS.name().toLowerCase(Locale.ENGLISH)) ||
                        module.toLowerCase(Locale.ENGLISH).equals(Module.ACCOUNTS.name().toLowerCase(Locale.ENGLISH)));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
            // In VIEW mode the shown comment is rebuilt with the current privacy and attachments
            // and stored in the host, where onCreateView reads it back after recreation.
            Comment currentComment = new Comment(comment.getCommentId(), host.getCaseId(), comment.getContent(), comment.getHtmlContent(), new HashMap<>(), !(Boolean) viewModel.getIsLoading().getValue(), (List) attachmentAdapter.getItems(), comment.getCommentedBy(), comment.getCommenterPhotoURL(), comment.getCommentedTime(), comment.getCommenterId(), comment.getMentions());
            host.setEditingComment(currentComment);
        }
        // The adapter items are kept in the host, since onCreateView restores them from there
        // instead of the bundle.
        host.setComments(
                attachmentAdapter.getItems()
        );
        ArrayList failedAttachments = (ArrayList) attachmentAdapter.getPendingAttachments();
        outState.putParcelableArrayList("failedAttachments", failedAttachments);
        outState.putString("uploadsListenerId", uploadsListenerId);
        outState.putInt("initialHash", initialHash);
        outState.putInt("currentPos", viewModel.getCaretPosition());
        // A non-null pending file in the view model means the rename dialog was showing.
        outState.putBoolean("isRenameDialogShowing", !(viewModel.getCommentSource() == null));
        Fragment restrictingDialogFragment = getChildFragmentManager().findFragmentByTag("AttachmentTypeRestrictionDialog");
        // Restriction details are saved only while the dialog fragment exists, and then
        // attachmentRestriction must be set.
        if (restrictingDialogFragment instanceof DialogFragment) {
            outState.putBoolean("isAttachmentRestrictedDialogShowing", true);
            outState.putString("selectedRestriction", attachmentRestriction.getRestrictionType());
            ArrayList<String> typesToRestrict = new ArrayList<>(attachmentRestriction.getSelectedExtensions());
            outState.putStringArrayList("fileTypes", typesToRestrict);
            ArrayList<String> failedTypes = new ArrayList<>(attachmentRestriction.getRestrictedExtensions());
            outState.putStringArrayList("failedFileTypes", failedTypes);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Receives files picked in the attachment sheet; onAttachFragment installs it on each
     * AttachmentSheet child.
     */
    ProgressCallback attachFragmentListener = new ProgressCallback() {

        private Unit addRenamedAttachment(List<AttachmentDownloadTask2> attachments, List<RecordModel> newAttachments, RecordDetails att) {
            addAttachment(att, attachments, newAttachments);
            return null;
        }

        private Unit cancelRename() {
            viewModel.setCommentSource(null);
            viewModel.setSearchText("");
            return null;
        }

        private Unit updateRenameText(String fileName) {
            viewModel.setSearchText(fileName);
            return null;
        }

        private void startUpload(List<AttachmentDownloadTask2> attachments) {
            try {
                TaskExecutor.executeAll(attachments, uploadsListenerId);
            } catch (Exception e) {
                AttachmentUtils.instance.showToast(getString(R.string.common_error_occurred));
                e.printStackTrace();
            }
        }

        @Override
        public void onProgress(long transferred, long total) {

        }

        @Override
        public void onResult(Object response) {
            handleSelectedFiles((List<RecordDetails>) response);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(ErrorResult error) {

        }

        public void handleSelectedFiles(List<RecordDetails> selectedFiles) {
            List<AttachmentDownloadTask2> attachments = new ArrayList<>();
            List<RecordModel> newAttachments = new ArrayList<>();
            // The adapter count minus 2 plus the new files must stay within 10. Example: 9 items
            // on screen and 4 files picked gives 4 + 9 - 2 = 11, so nothing is added.
            if (((selectedFiles.size() + attachmentAdapter.getItemCount() - 2) > 10)) {
                AttachmentUtils.instance.showToast(getString(R.string.common_file_size_exceed_limit, 10));
                return;
            }
            List<String> restrictedFiles = new ArrayList<>();
            // A single file that is not m4a opens the rename dialog before upload, unless its
            // extension is restricted. m4a files and multi-file picks skip renaming.
            if (selectedFiles.size() == 1 && !AttachmentUtils.instance.getFileExtension(selectedFiles.get(0).getName()).equals("m4a")) {
                String ext = attachmentRestriction.getFileExtension(selectedFiles.get(0).getName());
                if (attachmentRestriction.isRestricted(ext)) {
                    restrictedFiles.add(ext);
                } else {
                    viewModel.setCommentSource(selectedFiles.get(0));
                    AttachmentUtils.instance.showFileNameDialog(requireContext(), selectedFiles.get(0), viewModel.getSearchText(),
                            file -> addRenamedAttachment(attachments, newAttachments, file), () -> cancelRename(),
                            fileName -> updateRenameText(fileName));
                }
            } else {
                for (RecordDetails attachment : selectedFiles) {
                    String ext = attachmentRestriction.getFileExtension(attachment.getName());
                    if (attachmentRestriction.isRestricted(ext)) {
                        // Each restricted extension is listed once, and its files are skipped
                        // while the remaining files still upload.
                        if (!restrictedFiles.contains(ext)) {
                            restrictedFiles.add(ext);
                        }
                        continue;
                    }
                    attachment.setCaption(UUID.randomUUID().toString());
                    attachments.add(new AttachmentDownloadTask2(attachment, attachment.getCaption(), true, true, String.valueOf(host.getPortalId())));
                    attachment.setHidden(true);

                    RecordModel model = new RecordModel(attachment);
                    model.setSummary(AgentCache.INSTANCE.getFullNameById(host.getPortalId()));
                    model.setDetailsReadOnly(false);
                    newAttachments.add(model);

                }
                // Same batch setup as addAttachment: a new listener id for adapter and tasks, then
                // a delayed start.
                uploadsListener.onCancel();
                uploadsListenerId = CallbackRegistry.register(uploadsListener);
                attachmentAdapter.setTag(uploadsListenerId);
                attachmentAdapter.addItems(newAttachments);
                TaskExecutor.postDelayed(() -> startUpload(attachments), 100L);
            }
            // Restricted extensions are shown together in one dialog after the allowed files have
            // been queued.
            if (!restrictedFiles.isEmpty()) {
                attachmentRestriction.showDialog(restrictedFiles, getChildFragmentManager());
            }
        }
    };

    /**
     * Rename dialog callbacks used when the dialog is rebuilt after recreation in onViewCreated.
     * They mirror the private ones in attachFragmentListener.
     */
    private Unit onRenameCancel() {
        viewModel.setCommentSource(null);
        viewModel.setSearchText("");
        return null;
    }

    private Unit onRenameAttachment(RecordDetails att) {
        // Fresh lists are used here because the selection's original lists were lost with the
        // previous instance.
        addAttachment(att, new ArrayList<>(), new ArrayList<>());
        return null;
    }

    private Unit onRenameConfirm(String fileName) {
        viewModel.setSearchText(fileName);
        return null;
    }

    private ResultCallback uploadsListener = new ResultCallback() {
        @Override
        public void onResult(Object response) {
            // A result while other uploads are still pending refetches the restrictions with
            // invalidation, which drops items whose extension is now restricted.
            if (!attachmentAdapter.allItemsDone()) {
                loadAttachments(true);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(ErrorResult error) {
            // Refetches when every item is pending, or when the last pending attachment is the
            // last item in the grid. Example: items [a, b] with pending [b] refetches; pending [a]
            // does not.
            if (attachmentAdapter.getItems().size() == attachmentAdapter.getPendingAttachments().size()) {
                loadAttachments(true);
            } else if (attachmentAdapter.getItems().indexOf(attachmentAdapter.getPendingAttachments().get(attachmentAdapter.getPendingAttachments().size() - 1)) == attachmentAdapter.getItems().size() - 1) {
                loadAttachments(true);
            }
        }
    };


    public void startWritingAssistance() {
        if (AppUtils.isNetworkConnected()) {
            // The selection is read inside the page because the editor text lives in the WebView.
            rteWebView.evaluateJavascript(
                    "(function(){return window.getSelection().toString()})()",
                    s -> onSelectionReceived(s));
            return;
        }
        AppUtils.showMessage(
                requireContext(),
                getString(R.string.common_no_network_connection));
    }

    private void onSelectionReceived(String s) {
        String selection;
        try {
            // The script result is a JSON string literal; wrapping it in brackets and parsing it
            // as an array decodes its quotes and escapes. A parse failure is rethrown unchecked.
            selection = new JSONArray("[" + s + "]").getString(0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        query = selection;
        // Words are split on whitespace, and empty parts from leading spaces are not counted. "fix
        // this" counts 2 and is refused; at least 3 words are needed.
        String[] words = selection.split("\\s+");
        int wordCount = 0;
        for (String word : words) {
            if (!word.isEmpty()) {
                wordCount++;
            }
        }
        if (wordCount < 3) {
            AppUtils.showSnackbar(rootView,
                    getString(R.string.generative_ai_writing_assistance_minimum_query_length_alert, String.valueOf(3)),
                    0, R.id.comment_menu_bar);
            return;
        }
        // The keyboard is hidden first, and the sheet opens 200 ms later.
        AppUtils.hideKeyboard(getActivity());
        ModuleFilter filter = new ModuleFilter(host.getPortalId(), host.getCaseId(), host.getDepartmentId(), com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        writingAssistSheet = WritingAssistanceOptionBottomSheet.Companion.newInstance(filter);
        writingAssistSheet.setListener(this);
        new Handler().postDelayed(this::showWritingAssistSheet, 200L);
    }

    private void checkAndLoadAssistant() {
        // The flag stays true after the first call, so the configuration fetch runs once per
        // fragment instance.
        if (checkingAssistant) {
            tryShowAiMenu();
            return;
        }

        checkingAssistant = true;
        checkWritingAssistant();
    }

    private void checkWritingAssistant() {
        UseCaseExecutor.execute(
                AppProviders.UseCaseFactory.fetchConfigurationsUseCase(),
                new FetchConfigurationsUseCase.FetchConfigurationsRequest(
                        new ModuleFilter(
                                host.getPortalId(),
                                0L,
                                0L,
                                com.zoho.support.coroutinebase.domain.model.Module.TICKETS
                        ),
                        false
                ),
                new usecase.ResultCallback() {

                    // A failed fetch leaves writing assistance disabled without any message.
                    @Override
                    public void onError(ErrorResponse error) {

                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        List configurations = ((FetchConfigurationsUseCase.FetchConfigurationsResponse) response).getConfigurationList();
                        try {
                            for (GenerativeAIConfiguration configuration : (List<GenerativeAIConfiguration>) configurations) {
                                // Only an active configuration named writingAssistant enables the
                                // feature. A casting or access failure is logged and leaves the
                                // flag as it was.
                                if (configuration.getConfigurationName()
                                        .equals("writingAssistant") &&
                                        configuration.getConfigurationStatus()) {
                                    writingAssistEnabled = true;
                                    tryShowAiMenu();
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }
                }
        );
    }


    private void showWritingAssistSheet() {
        // Shown on the parent fragment manager under the tag WRITING_ASSISTANCE.
        writingAssistSheet.show(
                getParentFragmentManager(),
                "WRITING_ASSISTANCE");
    }

    private void onWritingAssistClick(View view) {
        Analytics.track(2097);
        startWritingAssistance();
    }

    private void applyMention(RTEOptionState state) {
        viewModel.setOptionState(state);
        optionBar.bindState(state);

        // A cursor position of 0 is not stored, so the last non-zero position survives for
        // onSaveInstanceState.
        if (state.getCursorPos() != 0) {
            viewModel.setCaretPosition(state.getCursorPos());
        }

        // The saved caret is applied on the first state update after restoration, once the editor
        // can accept it, and then cleared.
        if (pendingCaret != -1) {
            rteWebView.setCaret(pendingCaret);
            pendingCaret = -1;
        }
    }

    private void onFormatToggle(View button) {
        // Any use of the format button counts as having opened the bar: the hint is stored, the
        // sparkle hidden and the view model flag set.
        AppUtils.setAppBoolean("RTE_OPTION_BAR_OPENED", true);
        sparkleAnimation.setVisibility(View.GONE);
        viewModel.setOptionBarOpened(true);
        Analytics.track(1316);
        formatTextButton.setSelected(!formatTextButton.isSelected());
        // In landscape the bar counts as open, so the first press closes it and leaves landscape
        // handling.
        if (viewModel.isLandscapeMode()) {
            hideOptionBar();
            viewModel.setLandscapeMode(false);
        } else if (viewModel.isOptionBarShown()) {
            hideOptionBar();
        } else {
            showOptionBar();
        }
        viewModel.setFormatSelected(formatTextButton.isSelected());
    }

    private void showOptionBar() {
        // The option scroller is reset so the bar always opens at its first option.
        optionBar.findViewById(com.zoho.richtexteditor.R.id.rte_options_scroll).scrollTo(0, 0);
        optionBar.setVisibility(View.VISIBLE);
        optionBar.showOptionBar();
        viewModel.setOptionBarShown(true);
        formatTextButton.setSelected(true);
        viewModel.setFormatSelected(true);
    }

    /**
     * Option bar callbacks only keep the view model's visibility flag in step with the bar.
     */
    private Unit showOptionBarCallback() {
        viewModel.setOptionBarShown(true);
        return null;
    }

    private Unit hideOptionBarCallback() {
        viewModel.setOptionBarShown(false);
        return null;
    }

    private void onAttachClick(View button) {
        Analytics.track(1314);
        // The offline toast does not stop the chooser from opening below.
        if (!NetworkUtils.isConnected())
            AttachmentUtils.instance.showToast(getString(R.string.common_no_network_connection));

        // Ten attachments is the cap. The chooser receives the remaining room, so 3 items allow 7
        // more.
        if (attachmentAdapter.getItems() != null && attachmentAdapter.getItems().size() >= 10) {
            AttachmentUtils.instance.showToast(AppConstants.appContext.getString(R.string.common_file_size_exceed_limit, 10));
        } else {
            // Restrictions are fetched without invalidation so attachmentRestriction is ready when
            // the chosen files arrive.
            loadAttachments(false);
            int attachmentCount = attachmentAdapter.getItems() != null ? attachmentAdapter.getItems().size() : 0;
            long maxFileSizeLimit = 20480000L;
            AttachmentUtils.instance.openFileChooserDialog(getChildFragmentManager(), 10 - attachmentCount, maxFileSizeLimit, getActivity());
        }
    }

    private void onAttachmentIconClick(View view) {
        // Position 1 is scrolled to in order to bring the attachments into view.
        attachmentGrid.smoothScrollToPosition(1);
    }

    private void onAtMentionClick(View button) {
        Analytics.track(1315);
        rteWebView.insertText("@");
    }

    private Unit onFontColorClick() {
        Analytics.track(1336);
        // Palette choice callbacks store which palette was chosen so onCreateView can reopen it.
        viewModel.setFontColorSelected(true);
        return null;
    }

    private Unit onHighlightClick() {
        Analytics.track(1346);
        viewModel.setHighlightSelected(true);
        return null;
    }

    private Unit openColorPalette() {
        viewModel.setColorPaletteOpen(true);
        return null;
    }

    private Unit closeColorPalette() {
        viewModel.setColorPaletteOpen(false);
        // Closing the palette also resets the stored colour choice, so recreation does not reopen
        // it.
        viewModel.resetColorSelection();
        Analytics.track(1344);
        return null;
    }

    private void showKeyboard() {
        if (viewModel.getModeData().getValue() != CommentViewMode.VIEW) {
            // From Android R the window insets controller shows the keyboard; on older versions
            // AppUtils does it. If the controller is null, no keyboard is requested.
            if (supportsInsetsController()) {
                WindowInsetsController insetsController = rteWebView.getWindowInsetsController();
                if (insetsController != null) {
                    insetsController.show(WindowInsetsCompat.Type.ime());
                    return;
                }
            } else {
                AppUtils.showKeyboard(requireContext(), rteWebView);
            }
        }
    }

    private void onContainerClick(View view) {
        // Taps around the grid show the keyboard only in editable modes.
        if (viewModel.getModeData().getValue() == CommentViewMode.VIEW) {
            return;
        }
        AppUtils.showKeyboard(getContext(), rteWebView);
    }

    private void onPrivateToggle(CompoundButton button, boolean isChecked) {
        Analytics.track(1319);
        // Checked means public, so the stored private flag is the inverse.
        viewModel.setCommentPrivate(!isChecked);
    }

    private void onPopupRootClick(View view) {
        Analytics.track(1320);
        // Tapping anywhere in the popup flips the switch, which then runs onPrivateToggle.
        privatePublicSwitch.setChecked(!privatePublicSwitch.isChecked());
    }

    private void scrollToCaret(float caretBaseY) {
        // The caret's dp offset inside the WebView is converted to px and added to the WebView's
        // screen top, then compared with the top of whichever bar is visible.
        int caretOffset = dpToPx(rteWebView.getContext(), caretBaseY);
        int caretY = locationOnScreen(rteWebView)[1] + caretOffset;
        int toolbarY = locationOnScreen(viewModel.isOptionBarShown() ? optionBar : commentMenuBar)[1];
        int relativeY = caretY - toolbarY;
        // Scrolls when the caret is below the bar top, or within 20px of it with a non-zero
        // offset, adding a 100px margin. Caret 900 and bar 880 scroll by 120; caret 850 and bar
        // 880 give -30 + 100 = 70.
        if (relativeY < 20 && caretOffset != 0 || toolbarY < caretY) {
            relativeY += 100;
            if (relativeY > 0)
                attachmentGrid.smoothScrollBy(0, relativeY);
        }
    }

    private boolean onRteTouch(View v, MotionEvent event) {
        // Events without pointer index 0 are left alone.
        if (event.findPointerIndex(0) == -1)
            return false;
        int pointerCount = event.getPointerCount();
        int action = event.getAction();
        boolean twoFingers = (action == MotionEvent.ACTION_MOVE && pointerCount >= 2);
        // During a two-finger move the parents may not intercept, so pinch zoom stays inside the
        // WebView. Returning false lets the WebView handle every event.
        rteWebView.requestDisallowInterceptTouchEvent(twoFingers);
        return false;
    }

    private int dpToPx(Context c, float dp) {
        final float scale = c.getResources().getDisplayMetrics().density;
        // Truncates toward zero: 10.7dp at density 1.5 gives 16px.
        return (int) (dp * scale);
    }

    private int[] locationOnScreen(View v) {
        int[] coords = new int[2];
        v.getLocationOnScreen(coords);
        return coords;
    }

    private void loadAttachments(boolean isInvalidate) {
        // Restrictions are fetched portal-wide. isInvalidate both refreshes the cached values and
        // filters the current attachments.
        ModuleFilter filter = new ModuleFilter(host.getPortalId(), 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        FetchAttachmentRestrictions.RequestValue requestValue = new FetchAttachmentRestrictions.RequestValue(filter, isInvalidate);
        UseCaseExecutor.execute(AppProviders.UseCaseFactory.fetchAttachmentRestrictionsUseCase(), requestValue, new usecase.ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue result) {
                // Skipped when the fragment is no longer attached, since requireContext would
                // throw.
                if (isAdded()) {
                    // Any shown restriction dialog is closed before the restriction object is
                    // replaced.
                    if (attachmentRestriction != null) attachmentRestriction.dismissDialog();
                    attachmentRestriction = new FileTypeRestriction(requireContext());
                    List preferences = ((FetchAttachmentRestrictions.ResponseValue) result).getAttachmentRestrictionsPreferences();
                    // The first preference's name is the type for the whole list, so the response
                    // must not be empty.
                    String restrictionSubType = ((UserOrgLevelPreference) preferences.get(0)).getPreferenceName();
                    attachmentRestriction.setRestrictionType(restrictionSubType);
                    List<String> typesToRestrict = new ArrayList<>();
                    // Every preference value is added as a restricted extension.
                    for (UserOrgLevelPreference preference : (List<UserOrgLevelPreference>) preferences) {
                        typesToRestrict.add(preference.getValue());
                    }
                    attachmentRestriction.setSelectedExtensions(typesToRestrict);
                    if (isInvalidate) {
                        List<String> failedTypes = new ArrayList<>();
                        List attachments = attachmentAdapter.getItems();
                        List<RecordModel> selectedAttachments = new ArrayList<>();
                        for (RecordModel model : (List<RecordModel>) attachments) {
                            String ext = attachmentRestriction.getFileExtension(model.details.getName());
                            if (attachmentRestriction.isRestricted(ext)) {
                                if (!failedTypes.contains(ext)) {
                                    failedTypes.add(ext);
                                }
                                continue;
                            }
                            selectedAttachments.add(model);
                        }
                        // When every item is restricted, the whole list is dropped; otherwise only
                        // allowed items are kept.
                        if (selectedAttachments.isEmpty()) {
                            attachmentAdapter.removeLeadingItems(attachments.size());
                        } else {
                            attachmentAdapter.replaceItems(selectedAttachments);
                        }
                        if (!failedTypes.isEmpty()) {
                            attachmentRestriction.setRestrictedExtensions(failedTypes);
                            attachmentRestriction.showDialog(failedTypes, getChildFragmentManager());
                        }
                    }
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                // A failed fetch still leaves a restriction object, built without fetched values,
                // so attachment handlers can run.
                attachmentRestriction = new FileTypeRestriction(requireContext());
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Child dialogs and sheets get their listeners here, which also reconnects them after
        // recreation.
        if (childFragment instanceof ActionDialogFragment) {
            ((ActionDialogFragment) childFragment).setListener(this);
        }
        if (childFragment instanceof AttachmentSheet) {
            ((AttachmentSheet) childFragment).setCallback(attachFragmentListener);
        }
        super.onAttachFragment(childFragment);
    }

    private void onKeyboardVisibilityChanged() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // If keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;


        // The keyboard counts as shown when it covers more than 15% of the root height: root 2000
        // with a visible bottom of 1200 gives 800, which is over 300.
        if (keypadHeight > screenHeight * 0.15) {
            // The first layout after the keyboard appears scrolls to the attachments in portrait.
            // Later layouts while it stays shown follow the caret and may reopen mention
            // suggestions.
            if (!viewModel.isKeyboardShown()) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
                    attachmentGrid.smoothScrollToPosition(1);
                viewModel.setKeyboardShown(true);
            } else {
                observeCaretPosition();
            }
        }
    }

    void showSuggestions(String query, float left, float top) {
        List suggestions = viewModel.filterSuggestions(query);
        if (suggestions != null) {
            int popupHeight;
            // More than five suggestions use a fixed popup height; fewer use one item height each,
            // so 3 items take three item heights.
            if (suggestions.size() > 5) {
                popupHeight = rteWebView.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.suggestion_popup_height);
            } else {
                popupHeight = suggestions.size()
                        * rteWebView.getResources().getDimensionPixelOffset(R.dimen.suggestion_item_height);
            }
            WindowManager windowManager = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int x = (int) getResources().getDimension(R.dimen.dp16);
            // In portrait the popup spans the screen minus the 16dp margin on both sides.
            int width = screenWidth - x * 2;
            int popupWidth = rteWebView.getResources().getDimensionPixelOffset(R.dimen.suggestion_popup_width);
            int webViewTop = locationOnScreen(rteWebView)[1];
            int caretX = dpToPx(rteWebView.getContext(), left);
            int y = computePopupY(top, webViewTop, popupHeight);
            // In landscape or on tablets the popup keeps its own width and follows the caret, kept inside the screen
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE || AppConstants.isTablet) {
                // When the popup would pass the screen edge it shifts left by the overflow plus
                // the margin. Screen 1000, caret 800, width 300 and margin 32 give x = 800 - 100 -
                // 32 = 668.
                int popupRight = caretX + popupWidth;
                if (popupRight > screenWidth) {
                    x = caretX + (screenWidth - popupRight) - x;
                } else {
                    x = caretX;
                }
                width = popupWidth;
            }
            // A popup already showing is only moved and resized; a new one is shown after the
            // current layout pass.
            if (suggestionPopup != null && suggestionPopup.isShowing()) {
                if (suggestionPopup != null && suggestionPopup.isShowing()) {
                    suggestionPopup.update(x, y, width, popupHeight);
                }
            } else {
                suggestionPopup = createSuggestionPopup();
                suggestionPopup.setHeight(popupHeight);
                suggestionPopup.setWidth(width);
                int popupX = x;
                rootView.post(() -> showPopupAt(0, popupX, y));
            }
            RecyclerView suggestionList = (RecyclerView) suggestionPopup.getContentView().findViewById(R.id.suggestion_list);
            // The adapter is created in createSuggestionPopup, so the popup must exist before the
            // adapter is filled.
            suggestionAdapter.setQuery(query);
            suggestionAdapter.setItems(suggestions);
            suggestionAdapter.setListener(position -> onSuggestionSelected(position));
            suggestionList.setLayoutManager(new LinearLayoutManager(requireContext()));
            suggestionList.setAdapter(suggestionAdapter);
        }
    }

    private void onSuggestionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String reply = result.getData().getStringExtra("suggested_reply");
            if (reply != null) {
                // Plain-text line breaks in the suggested reply become HTML breaks before
                // insertion.
                String html = reply.replaceAll("\\n", "<br>");
                rteWebView.insertHtml(html);
            }
        }
    }

    void clearMention() {
        // Runs when the popup is dismissed, so CaretPositionCallback stops reopening suggestions.
        viewModel.setMentionQuery(null);
    }

    private void dismissRestrictionDialog() {
        Fragment restrictingDialogFragment = getChildFragmentManager().findFragmentByTag("AttachmentTypeRestrictionDialog");
        if (restrictingDialogFragment instanceof DialogFragment) {
            ((DialogFragment) restrictingDialogFragment).dismiss();
        }

    }

    private void showPopupAt(int gravity, int x, int y) {
        // Anchored to the editor's window with absolute screen coordinates computed by
        // showSuggestions.
        suggestionPopup.showAtLocation(rteWebView, gravity, x, y);
    }

    private void onSuggestionSelected(int position) {
        Analytics.track(1317);
        // The mention is inserted into the editor, replacing the typed query, and recorded in the
        // view model; dismissing the popup then clears the query.
        rteWebView.addMention(suggestionAdapter.getQuery(), (CommentAtMentionUser) suggestionAdapter.getItems().get(position));
        viewModel.addMention((CommentAtMentionUser) suggestionAdapter.getItems().get(position));
        suggestionPopup.dismiss();
    }

    private PopupWindow createSuggestionPopup() {
        View contentView = View.inflate(requireContext(), R.layout.suggestion_list_layout, null);
        // A new adapter is created for each popup and reused while it stays open.
        suggestionAdapter = new MentionSuggestionAdapter();
        PopupWindow pw = new PopupWindow(rteWebView.getContext());
        pw.setContentView(contentView);
        pw.setOutsideTouchable(true);
        pw.setElevation(rteWebView.getResources().getDimension(R.dimen.dp24));
        // Only touches with a raw Y of exactly 0 are consumed; all others reach the popup
        // normally.
        pw.setTouchInterceptor((v, event) -> event.getRawY() == 0.0F);
        pw.setBackgroundDrawable(ContextCompat.getDrawable(
                requireContext(),
                R.drawable.split_button_popup_bg));
        pw.setOnDismissListener(this::clearMention);
        return pw;
    }

    private int computePopupY(float offsetY, int yPos, int popupHeight) {
        int popupY = dpToPx(rteWebView.getContext(), offsetY) + yPos;
        int optionsY = computeRelativeOffset(popupY);
        // When the room above the bar is smaller than the popup, it flips above the caret with a
        // 100px gap. Top 200, offset 300dp at density 2 gives 800; bar at 1000 leaves 200, so
        // height 400 moves it to 800 - 400 - 100 = 300.
        popupY = (optionsY < popupHeight) && (popupY > optionsY) ? popupY - popupHeight - 100 : popupY;
        return popupY;
    }

    private int computeRelativeOffset(int popupY) {
        // Positive when the visible bar is below the popup's top, the room left for the popup.
        int[] options = locationOnScreen(viewModel.isOptionBarShown() ? optionBar : commentMenuBar);
        return options[1] - popupY;
    }

    private void hideOptionBar() {
        optionBar.setVisibility(View.GONE);
        // The bar's own hide runs only when it was shown or in landscape; the view flags are reset
        // in every case.
        if (viewModel.isOptionBarShown() || viewModel.isLandscapeMode()) optionBar.hideOptionBar();
        viewModel.setOptionBarShown(false);
        formatTextButton.setSelected(false);
        viewModel.setFormatSelected(false);
        if (viewModel.isColorPaletteOpen())
            optionBar.hideColorPalette();
    }

    private void observeCaretPosition() {
        // The caret position arrives through onCaretPosition.
        rteWebView.requestCursorPosition(this::onCaretPosition);
    }

    private Unit onCaretPosition(Float top) {
        scrollToCaret(top);
        // After scrolling, the nearest @ position is asked for, so an active mention query can
        // move its popup with the caret.
        rteWebView.evaluateJavascript("getNearestAtPosition()", new CaretPositionCallback(this));
        return null;
    }

    public void showProgress() {
        // Created once; the saving or posting message is fixed by the mode at first creation.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(getContext(),
                    getString(viewModel.getModeData().getValue() == CommentViewMode.EDIT ? R.string.saving_changes_message
                            : R.string.posting_comment));
        }
        progressDialog.show();
    }

    public void handleAppLink(String url) {
        // matches() requires the whole URL to match, so the group takes everything after the
        // prefix: portal URL plus #Cases/dv/123 gives 123.
        Matcher matcher = Pattern.compile(FeedTextFormatter.getPortalUrl() + "#Cases/dv/(.*?)").matcher(url);
        if (matcher.matches()) {
            String caseId = matcher.group(1);
            String departmentId = FeedTextFormatter.getTicketDepartmentId(FeedTextFormatter.parseJsonArray(comment.getMentions()), caseId);
            String portalId = AppUtils.getStringPref("portalid");
            Intent intent;
            // With no department found in the comment's mentions, the link opens externally;
            // otherwise the ticket opens in the app's detail screen.
            if (departmentId.equalsIgnoreCase("")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                intent = new Intent(getContext(), DetailViewActivity.class);
                intent.putExtra("isFromAppLink", true);
                intent.putExtra("departmentid", departmentId);
                intent.putExtra("portalid", portalId);
                intent.putExtra("caseid", caseId);
                intent.putExtra("module", "tickets");
            }
            startActivity(intent);
        }
    }


    private void tryShowAiMenu() {
        if (!canUseAi()) {
            return;
        }
        // The button is shown only if initViews has bound it; the toolbar AI menu is built either
        // way.
        if (writingAssistButton != null) {
            AttachmentUtils.instance.showView(writingAssistButton);
        }
        setupZiaMenu();
    }

    private boolean isEmptyContent(String comment) {
        // Blank editor output counts as empty: "", repeated empty div lines, "<br>" alone, or
        // "<br>" followed by empty div lines. Any text, even a space, makes it non-empty.
        String regex = "^(<div><br></div>)*$";
        boolean matches = Pattern.matches(regex, comment);
        String regex2 = "^<br>(<div><br></div>)*$";
        boolean matches2 = Pattern.matches(regex2, comment);
        return matches || matches2 || comment.equalsIgnoreCase("<br>");
    }
}
