/*
 * Shows one ticket conversation thread as a card that expands and collapses: a header with avatar,
 * name, time and status icons, and a body that is either a WebView or an audio player. Setters
 * store the thread's ids, status, channel and schedule data. setContent then either builds the
 * voice player for TELEPHONY content or loads an HTML skeleton, and ContentWebViewClient injects
 * the body with the page's insertText once loading finishes. Page scripts call back through
 * JsBridge to report finished rendering, ask for the full body, or report clicks on masked text.
 * The flags rendered, reloadPending, fullContentLoaded and hasLargeContent decide whether later
 * content re-renders the page, is re-inserted, or is skipped. setChannel must run before any show
 * or hide step, and bindScheduleInfo before setThreadStatus, because the icon and channel logic
 * read those fields.
 */
package com.zoho.support.module.tickets.details;

import static com.zoho.evvevel.resources.FontManager.Font.REGULAR;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;

import app.attachment3.FileTypeRestriction;

import app.callbacks2.AbstractProgressCallback;

import com.zoho.support.R;
import com.zoho.support.component.AudioPlayerView;
import com.zoho.support.component.CenteredImageView;
import com.zoho.support.component.LetterAvatarGenerator;
import com.zoho.support.component.RigidWebView2;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.timezones.views.TimeZoneHelper;
import com.zoho.support.util.AnimationUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.DeskWebViewClient;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.SupportUtilsKt;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import department.DepartmentPreferences;

import ai.result.ModuleFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import mailreply.usecase.ReplyAddressesUseCase;

import org.json.JSONObject;

import app.provider.AppProviders;
import app.provider.TaskExecutor;

import app.db.MailReplyAddress;

import app.preference.UserOrgLevelPreference;

import app.attachments2.FetchAttachmentRestrictions;

import app.prefs.SessionPrefs;

import app.department.TextSelectionPrefs;

import app.locale2.ThemeHelper;

import usecase.ResultCallback;
import usecase.UseCase;
import com.google.android.material.snackbar.Snackbar;

/**
 * Serves as its own click listener only for the show-details toggle; the header, avatar and
 * schedule icons use the listener fields and method references declared further down.
 */
public class ConversationThreadViewItem extends ConversationItemView implements View.OnClickListener {

    /**
     * channel picks the content path (TELEPHONY or WebView) and the social channel label;
     * direction is only tested for "out" when the avatar is tapped; zuid is passed on to the agent
     * details screen.
     */
    private String messageId, threadId, direction, threadStatus, content, conversationTime, channel, zuid;
    /**
     * incoming, draft, instantMessage and caseDescription are only ever set to true, by thread
     * status parsing; bound is set by setContentWithInfo; reloadPending is set by
     * markReloadPending and cleared by setContentToWebView.
     */
    private boolean incoming, privateThread, caseDescription, draft, instantMessage, sentiment, replyMode, pinnedView, bound, hasAttachments, reloadPending;
    private String senderId, customerName, customerEmail, ticketContactEmail;
    /**
     * Presenter that supplies the org, department and case ids and loads or refreshes threads; it
     * is set through setDataHelper and stays null until then.
     */
    private TicketDetailsPresenter dataHelper;
    private int position;
    private String voiceMsgUrl;
    private String ticketId;
    private String contactEmail;
    /**
     * Created by the first bindDetails call and not replaced by later ones, or replaced outright
     * by setContentWithInfo; rebindWithInfo reads it without a null check.
     */
    public ContactInfo contactInfo;
    /**
     * A new client is made on each loadContentIntoWebView call, and it carries the content that
     * was current at that moment.
     */
    public ContentWebViewClient webViewClient;

    // Schedule reply related members
    private boolean scheduledReply;
    /**
     * Only stored through setScheduledThread; nothing in this class reads it.
     */
    private boolean scheduledThread;
    /**
     * Chooses between the active and paused schedule icon in setThreadIcon, and the active or
     * paused styling in bindScheduleInfo.
     */
    private boolean scheduleReplyActive;

    /**
     * Used to hold the contact image
     */
    public final ImageView avatarView;
    /**
     * Used to hold the webview
     */
    public final WebView webView;

    /**
     * Used to hold the more options view
     */
    public final CenteredImageView moreOptionsView;
    /**
     * Used to hold the draft icon
     */
    public final ImageView draftIcon;
    /**
     * Used to hold the contact name view
     */
    public final VTextView nameView;
    /**
     * Used to hold the sentiment icon view
     */
    public final ImageView sentimentIcon;
    /**
     * Used to hold the keywords icon view
     */
    public final ImageView keywordsIcon;
    /**
     * Used to hold the time view
     */
    public final VTextView timeView;
    /**
     * Used to hold the mail thread content summary view
     */
    public final VTextView summaryView;
    /**
     * Used to hold the exact time view
     */
    public final ConversationExactTimeTextView exactTimeView;
    /**
     * Used to hold the attachment icon view
     */
    public final CenteredImageView attachmentIcon;
    /**
     * Used to hold the from,to email ids
     */
    public final ConversationFromToLayout fromToLayout;
    /**
     * Used to hold the attachments header view
     */
    public final VTextView attachmentsHeader;
    /**
     * Used to hold the attachment restrictions
     */
    public FileTypeRestriction attachmentsView;
    /**
     * Used to hold the show details text view (Show Details)
     */
    public final VTextView detailsButton;

    /**
     * Used to hold the show progress bar
     */
    public final ProgressBar progressBar;
    /**
     * Used to hold the show progress bar in a container
     * to center the progress bar inside the webview height
     */
    public final ViewGroup progressLayout;

    /**
     * Frame layout to hold webview
     */
    public final FrameLayout webViewLayout;

    public final LinearLayout rootLayout;
    public final ViewGroup threadHeader;
    /**
     * Check to show whether the thread is private or public
     */
    public TextView privateOrPublicLabel;
    /**
     * Channel details view for the thread.
     */
    public TextView channelView;
    /**
     * Per-email read receipt icon view
     */
    public ImageView readReceiptIcon;

    public TextView scheduleInfoText;
    public ImageView scheduleInfoIcon;
    public ViewGroup scheduleInfoLayout;

    /**
     * Cleared when a new page load starts and set once the page reports that rendering is done;
     * setContentToWebView only takes the in-place reload path while this is true.
     */
    private boolean rendered;
    /**
     * Passed to buildThreadHtml as the overflow flag and read by refreshContent and
     * setContentToWebView to decide how content is reinserted.
     */
    public boolean expanded = false;
    private boolean detailsExpanded;
    /**
     * Set when the page asks for the full thread body, so a later reload re-downloads the full
     * body instead of reinserting the short one.
     */
    private boolean fullContentLoaded;
    /**
     * Reference handed to TicketUtils.downloadRemoteText to fetch the full body; refreshContent
     * re-downloads only when this is non-empty.
     */
    public String rawBody = "";
    /**
     * True when the full body was written to a per-thread file instead of being cached, so
     * getFullContent reads the file and a differing reload deletes it.
     */
    public boolean hasLargeContent = false;
    public java.util.List<String> pendingAddresses = new java.util.ArrayList<>();
    /**
     * Set after a fresh setContentToWebView load, so that the next finished render switches the
     * card to its open layout.
     */
    boolean contentLoaded = false;
    boolean pinnedViewShown = false;

    /**
     * Chains to the attribute constructor, which forces replyMode to true, and then overwrites it
     * with the caller's value. The ticketId set here is used by the web client, by attachment
     * restrictions and by body downloads.
     */
    public ConversationThreadViewItem(Context context, boolean replyMode, String ticketId) {
        this(context,null);
        this.replyMode = replyMode;
        this.ticketId = ticketId;
    }

    public ConversationThreadViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the thread layout, attaches it to this view, and binds every child view before the
     * listeners are set up, because setupListeners and announceOpenThread reach those views right
     * away.
     */
    public ConversationThreadViewItem(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        expanded = false;
        rawBody = "";
        hasLargeContent = false;
        pendingAddresses = new java.util.ArrayList<>();

        contentLoaded = false;
        pinnedViewShown = false;
        customerEmail = "";
        customerName = "";
        replyMode = true;
        LayoutInflater myInflater = LayoutInflater.from(getContext());
        // The true argument adds the inflated layout as a child of this view, so the returned view
        // is this item itself and all lookups run through it.
        View thisView = myInflater.inflate(R.layout.conversation_view_thread_item, this, true);

        rootLayout = thisView.findViewById(R.id.root_layout);
        threadHeader = thisView.findViewById(R.id.thread_header);
        avatarView = thisView.findViewById(R.id.contact_imageview);
        webView = thisView.findViewById(R.id.conversation_webview);
        moreOptionsView = thisView.findViewById(R.id.conversation_more_options);
        draftIcon = thisView.findViewById(R.id.draft_icon);
        nameView = thisView.findViewById(R.id.contact_name);
        sentimentIcon = thisView.findViewById(R.id.sentiment);
        keywordsIcon = thisView.findViewById(R.id.keywords);
        timeView = thisView.findViewById(R.id.conversation_time);
        summaryView = thisView.findViewById(R.id.summary);
        exactTimeView = thisView.findViewById(R.id.conversation_exact_time);
        attachmentIcon = thisView.findViewById(R.id.attachment_icon);
        fromToLayout = thisView.findViewById(R.id.conversation_from_to);
        // attachLayoutContainer, actionLayout, the pin icons, primaryText and secondaryText are
        // not declared in this class, so they are inherited fields that this constructor fills in.
        attachLayoutContainer = thisView.findViewById(R.id.attach_layout_container);
        attachmentsHeader = thisView.findViewById(R.id.attachments_header_text);
        actionLayout = thisView.findViewById(R.id.restricted_attachment_layout_container);
        detailsButton = thisView.findViewById(R.id.show_details);
        progressLayout = thisView.findViewById(R.id.content_progress_bar_layout);
        progressBar = thisView.findViewById(R.id.content_progress_bar);
        webViewLayout = thisView.findViewById(R.id.webview_layout);
        privateOrPublicLabel = thisView.findViewById(R.id.private_or_public);
        channelView = thisView.findViewById(R.id.via_channel);
        readReceiptIcon = thisView.findViewById(R.id.read_receipt);
        scheduleInfoText = thisView.findViewById(R.id.schedule_info_text);
        scheduleInfoIcon = thisView.findViewById(R.id.schedule_info_icon);
        scheduleInfoLayout = thisView.findViewById(R.id.schedule_info);
        pinPrivateIcon = thisView.findViewById(R.id.conversation_pin_private);
        pinPublicIcon = thisView.findViewById(R.id.conversation_pin_public);
        primaryText = thisView.findViewById(R.id.view_details_text);
        secondaryText = thisView.findViewById(R.id.restricted_attachments_header_text);

        // Must exist before any restricted attachment tap, because primaryText opens its dialog
        // and the restriction fetch fills its type and extensions.
        attachmentsView = new FileTypeRestriction(getContext());
        avatarView.setOnClickListener(detailsClickListener);
        setupListeners();
        announceOpenThread();
    }

    /**
     * Replaces the spoken label of the click action on the more-options button with the
     * open-thread string, keeping the default click handling by passing a null command.
     */
    private void announceOpenThread() {
        ViewCompat.replaceAccessibilityAction(moreOptionsView, AccessibilityActionCompat.ACTION_CLICK,
                getContext().getString(R.string.talkback_open_thread_option), null);
    }

    private void setupListeners() {
        applyTypeface();
        setupMoreOptionsIcon();
        detailsButton.setOnClickListener(this);
        // The text-selection preference defaults to true. When it is false, long presses on the
        // WebView are consumed so selection never starts.
        if (!AppConstants.instance.getSharedPreferences(TextSelectionPrefs.PREFS_NAME,
                Context.MODE_PRIVATE).getBoolean(TextSelectionPrefs.KEY_TEXT_SELECTABLE, true)) {
            webView.setOnLongClickListener(new OnLongClickListener() {  //to make webview content non selectable
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        // Touches go through onWebViewTouch first, and the WebView still handles them because that
        // method returns false.
        webView.setOnTouchListener(this::onWebViewTouch);
        primaryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentsView.showDialog(getRestrictedAttachmentExtensions(), ((FragmentActivity) getContext()).getSupportFragmentManager());
            }
        });

    }

    /**
     * During a two-finger move the parents are told not to intercept, so a pinch zoom reaches the
     * WebView instead of scrolling the list. Every other event lets the parents intercept again.
     * Returning false leaves normal WebView handling in place.
     */
    private boolean onWebViewTouch(View v, MotionEvent event) {
        webView.requestDisallowInterceptTouchEvent(
                event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2);
        return false;
    }

    private void applyTypeface() {
        nameView.setTypeface(FontManager.getTypeface(REGULAR));
        timeView.setTypeface(FontManager.getTypeface(REGULAR));
        summaryView.setTypeface(FontManager.getTypeface(REGULAR));
        exactTimeView.setTypeface(FontManager.getTypeface(REGULAR));
        detailsButton.setTypeface(FontManager.getTypeface(REGULAR));
        attachmentsHeader.setTypeface(FontManager.getTypeface(REGULAR));
        privateOrPublicLabel.setTypeface(FontManager.getTypeface(REGULAR));
    }

    private void setupMoreOptionsIcon() {
        attachmentIcon.setClickable(false);
        attachmentIcon.setEnabled(false);
        // Tints the spinner with the theme accent; SRC_ATOP keeps the spinner's shape and replaces
        // its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ThemeHelper.getThemeColor(R.attr.colorAccent),
                PorterDuff.Mode.SRC_ATOP);
        Drawable moreOptionsDrawable = AppCompatResources.getDrawable(getContext(),
                R.drawable.ic_more_vert_black_24dp);
        // Fails fast with a NullPointerException if the icon resource cannot be loaded, rather
        // than tinting null.
        Objects.requireNonNull(moreOptionsDrawable);
        moreOptionsDrawable = DrawableCompat.wrap(moreOptionsDrawable);
        // Masks uiMode down to its night bits; only UI_MODE_NIGHT_NO gets the dark tint, and both
        // night-yes and undefined fall to the default branch.
        int currentNightMode = getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                // mutate gives this icon its own state, so the tint does not carry over to other
                // users of the same drawable resource.
                DrawableCompat.setTint(moreOptionsDrawable.mutate(),
                        ContextCompat.getColor(getContext(), R.color.black_54p));
                break;
            default:
                DrawableCompat.setTint(moreOptionsDrawable.mutate(),
                        ContextCompat.getColor(getContext(), R.color.ticketslist_more_options));
                break;
        }

        moreOptionsView.setImageDrawable(moreOptionsDrawable);
    }

    /**
     * Replays the stored contact into the header and shows the open layout; contactInfo must
     * already be set, as it is after setContentWithInfo or bindDetails.
     */
    public void rebindWithInfo() {
        bindDetails(contactInfo.contactEmail, contactInfo.contactName, contactInfo.contactId, contactInfo.contactPhone);
        bindCollapsedView();
    }

    /**
     * Shows the read-receipt icon when the thread has read receipts, hides it otherwise.
     */
    public void bindCollapsedView(boolean hasReadReceipts) {
        readReceiptIcon.setVisibility(hasReadReceipts ? View.VISIBLE : View.GONE);
    }

    /**
     * Despite the name, this shows the open layout: the body visible, summary and relative time
     * hidden, exact time shown. It also wires the header to collapseListener, with this view as
     * the header's tag. Runs after a finished render when contentLoaded is set, after the voice
     * player is built, and from rebindWithInfo.
     */
    public void bindCollapsedView() {
        progressLayout.setVisibility(View.INVISIBLE);
        webViewLayout.setVisibility(View.VISIBLE);
        summaryView.setVisibility(View.GONE);
        timeView.setVisibility(View.INVISIBLE);
        exactTimeView.setVisibility(View.VISIBLE);
        // In the pinned view the more-options button and pin icons are left as they were;
        // elsewhere both are shown.
        if (!pinnedView) {
            moreOptionsView.setVisibility(View.VISIBLE);
            updatePinIcons();
        }
        // The show-details button only appears when bindDetails resolved a non-empty contact
        // email.
        if (contactEmail != null && !contactEmail.isEmpty()) {
            detailsButton.setVisibility(View.VISIBLE);
        }
        // setChannelIconVisible switches on channel, so setChannel must have run before this.
        setChannelIconVisible(View.VISIBLE);

        if (isPrivate()) {
            privateOrPublicLabel.setVisibility(View.VISIBLE);
        }
        if (sentiment) {
            keywordsIcon.setVisibility(View.VISIBLE);
        }
        // Clears the whole-card click so only the header toggles the card; the header is tagged
        // with this view because both listeners read the item from the tag.
        this.setOnClickListener(null);
        this.setClickable(false);
        threadHeader.setOnClickListener(collapseListener);
        threadHeader.setTag(this);
        // Scheduled replies reuse the read-receipt icon slot, so hasReadInfo also reports true for
        // them while the card is open.
        if (isScheduledReply()) {
            readReceiptIcon.setVisibility(View.VISIBLE);
        }
        attachmentIcon.setClickable(true);
        attachmentIcon.setEnabled(true);
    }

    /**
     * Registers the bridge under the name "android" for the page scripts; a WebView injects such
     * an interface on its next page load, so this must run before loadContentIntoWebView for the
     * callbacks to work.
     */
    public void attachJsBridge() {
        webView.addJavascriptInterface(new JsBridge(this), "android");
    }

    /**
     * Opens a collapsed card. The item comes from the header's tag, which bindCollapsedView and
     * both listeners set to the owning item. The listener also shows the attachment,
     * restricted-attachment and schedule rows that match the thread's state.
     */
    View.OnClickListener expandListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ConversationThreadViewItem item = (ConversationThreadViewItem) v.getTag();
            // collapsed layout items
            item.webViewLayout.setVisibility(View.VISIBLE);
            setChannelIconVisible(View.VISIBLE);
            item.timeView.setVisibility(View.INVISIBLE);
            item.summaryView.setVisibility(View.GONE);
            if (scheduledReply) {
                item.scheduleInfoLayout.setVisibility(View.VISIBLE);
            }
            item.exactTimeView.setVisibility(View.VISIBLE);
            if (isPrivate()) {
                item.privateOrPublicLabel.setVisibility(View.VISIBLE);
            }
            if (sentiment) {
                item.keywordsIcon.setVisibility(View.VISIBLE);
            }

            // expandedLayout
            if (pinnedView) {
                item.moreOptionsView.setVisibility(View.GONE);
            } else {
                item.moreOptionsView.setVisibility(View.VISIBLE);
                item.updatePinIcons();
            }
            if (contactEmail != null && !contactEmail.isEmpty()) {
                item.detailsButton.setVisibility(View.VISIBLE);
            }
            // The attachment icon is left INVISIBLE, not GONE, when there are no attachments, so
            // the header keeps its width.
            if (item.getAttachments() != null && !item.getAttachments().isEmpty()) {
                item.attachLayoutContainer.setVisibility(View.VISIBLE);
                item.attachmentIcon.setVisibility(View.VISIBLE);
            } else {
                item.attachLayoutContainer.setVisibility(View.GONE);
                item.attachmentIcon.setVisibility(View.INVISIBLE);
            }
            // Restrictions are fetched again on every expand while restricted attachments exist,
            // so the dialog behind primaryText gets current extensions.
            if (item.getRestrictedAttachments() != null && !item.getRestrictedAttachments().isEmpty()) {
                getAttachmentRestrictions();
                item.actionLayout.setVisibility(View.VISIBLE);
                item.attachmentIcon.setVisibility(View.VISIBLE);
            } else {
                item.actionLayout.setVisibility(View.GONE);
            }
            item.setOnClickListener(null);
            item.setClickable(false);
            item.attachmentIcon.setClickable(true);
            item.attachmentIcon.setEnabled(true);
            item.threadHeader.setOnClickListener(collapseListener);
            item.threadHeader.setTag(item);
            if (item.scheduledReply) {
                item.readReceiptIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Closes the card: body, labels, pin icons and details are hidden, the relative time and
     * summary are shown, and the header is re-wired to expandListener. The details button is reset
     * to its unselected show-details text. For the item at position 0 it also asks the presenter,
     * if set, to open that thread.
     */
    View.OnClickListener collapseListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ConversationThreadViewItem item = (ConversationThreadViewItem) v.getTag();
            // expandedLayout
            item.webViewLayout.setVisibility(View.GONE);
            item.progressLayout.setVisibility(View.INVISIBLE);
            item.exactTimeView.setVisibility(View.INVISIBLE);
            item.privateOrPublicLabel.setVisibility(View.GONE);
            setChannelIconVisible(View.GONE);
            item.keywordsIcon.setVisibility(View.GONE);
            item.hidePinIcons();
            item.scheduleInfoLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the header's layout stable while the card is
            // collapsed.
            item.detailsButton.setVisibility(View.INVISIBLE);
            item.moreOptionsView.setVisibility(View.INVISIBLE);

            //collapsedLayout
            item.timeView.setVisibility(View.VISIBLE);
            item.summaryView.setVisibility(View.VISIBLE);
            item.fromToLayout.setVisibility(View.GONE);

            item.attachLayoutContainer.setVisibility(View.GONE);
            item.actionLayout.setVisibility(View.GONE);
            item.exactTimeView.setSelected(false);
            item.attachmentIcon.setClickable(false);
            item.attachmentIcon.setEnabled(false);
            item.threadHeader.setOnClickListener(expandListener);
            item.threadHeader.setTag(item);
            item.detailsButton.setSelected(false);
            item.detailsButton.setText(getResources().getString(R.string.conversation_thread_show_details));
            if (item.getPosition() == 0) {
                if (dataHelper != null) {
                    dataHelper.openThread(item);
                }
            }
            if (item.scheduledReply) {
                item.readReceiptIcon.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Opens the sender's agent details in one of two cases. If the ticket's stored assignee id
     * equals senderId, it opens them with no zuid. Otherwise, for an outgoing direction, it first
     * loads org permissions and opens them with zuid only when the profile can view or manage
     * agents. Incoming threads, or a null preference or permission object, do nothing.
     */
    View.OnClickListener detailsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.track(2105);
            // The lookup is made twice with a null default; a null result skips the self case and
            // falls through to the direction check.
            if (SessionPrefs.INSTANCE.getUserAssigneeId(ConversationThreadViewItem.this.ticketId,null)
                    != null && SessionPrefs.INSTANCE.getUserAssigneeId(ConversationThreadViewItem.this.ticketId,null)
                    .equals(senderId)) {
                openAgentDetails(senderId, null,
                        ConversationThreadViewItem.this.ticketId,nameView.getText().toString());
            } else {

                // Direction is lowercased with Locale.US before the "out" substring test, so
                // "OUT", "Outgoing" and "out" all match.
                if (direction != null && direction.toLowerCase(Locale.US).contains("out")) {
                    OrgPermissionCache.getOrgPermissions(String.valueOf(ticketId),
                            new AbstractProgressCallback() {
                        @Override
                        public void onResult(Object data) {
                            OrgLevelPreferences orgLevelPreferences = (OrgLevelPreferences) data;
                            handleOrgPermissions(orgLevelPreferences);
                        }

                        public void handleOrgPermissions(OrgLevelPreferences orgLevelPreferences) {
                            if (orgLevelPreferences != null
                                    && orgLevelPreferences.getProfilePermissions() != null) {
                                if (orgLevelPreferences.getProfilePermissions().hasAgentViewPermission() ||
                                        orgLevelPreferences.getProfilePermissions().hasAgentManagePermission()) {
                                    openAgentDetails(senderId, zuid,
                                            ConversationThreadViewItem.this.ticketId,nameView.getText().toString());
                                } else {
                                    // Shown on the view's root so the snackbar has a parent, even
                                    // when this card is scrolled away.
                                    AppUtils.showSnackbar(ConversationThreadViewItem.this.getRootView(),
                                            ConversationThreadViewItem.this.getContext().getString(R.string.permission_denied_agent_overview), Snackbar.LENGTH_LONG);
                                }
                            }
                        }
                    });

                }
            }
        }
    };

    /**
     * Only the six social channel codes listed change channelView; for any other channel the label
     * keeps whatever visibility it had.
     */
    private void setChannelIconVisible(int visibility) {
        switch (channel) {
            case "FACEBOOK":
            case "FACEBOOK_DM":
            case "INSTAGRAM":
            case "INSTAGRAM_DM":
            case "TWITTER":
            case "TWITTER_DM":
                channelView.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    public boolean isBound() {
        return bound;
    }

    public void markReloadPending() {
        reloadPending = true;
    }

    public void setDataHelper(TicketDetailsPresenter dataHelper) {
        this.dataHelper = dataHelper;
    }

    /**
     * Value holder for the contact shown in the header. Only contactEmail is public, and
     * rebindWithInfo reads all four fields back.
     */
    public static class ContactInfo {
        public String contactEmail;
        String contactName;
        String contactId;
        String contactPhone;
        public ContactInfo(String contactEmail, String contactName, String contactId,
                           String contactPhone) {
            this.contactEmail = contactEmail;
            this.contactName = contactName;
            this.contactId = contactId;
            this.contactPhone = contactPhone;
        }
    }

    /**
     * Draws the contact's initials onto a 45 dp square bitmap with 16 sp text and sets it as the
     * avatar; the name and email are both passed to the generator.
     */
    public void loadAvatar(String contactName, String emailId) {
        int fontSize = (int) AppUtils.spToPx(16);
        int bgDimen = AppUtils.dpToPx(45);

        final Bitmap avatarBitmap = new LetterAvatarGenerator(getContext()).drawInitialsOnBackground(
                contactName, emailId, bgDimen, bgDimen, fontSize);

        avatarView.setImageBitmap(avatarBitmap);
    }


    public void bindDetails(String contactEmail, String contactName, String contactId, String contactPhone) {
        String resolvedEmail = "";
        boolean hasEmail = true;
        // customerEmail starts as an empty string, so the name fallback only happens after
        // setCustomerEmailFromList(null).
        if (contactEmail == null || "null".equals(contactEmail)) {
            if (customerEmail != null) {
                resolvedEmail = customerEmail;
            } else if (customerName != null) {
                resolvedEmail = customerName;
                hasEmail = false;
            }
        } else {
            resolvedEmail = contactEmail;
        }

        // Only the first call creates contactInfo; later calls with other contact data leave it as
        // it was.
        if(this.contactInfo == null) {
            this.contactInfo = new ContactInfo(resolvedEmail, contactName,contactId,contactPhone);
        }
        this.contactEmail = resolvedEmail;

        // This local shadows the ticketId field and comes from the presenter's case id; it is null
        // when no presenter is set.
        String ticketId = dataHelper != null
                ? String.valueOf(dataHelper.getCaseIdAsLong()) : null;

        TicketDetailsPresenter helper = dataHelper;
        if (helper != null) {
            String orgId = helper.getOrgId();
            String deptId = helper.getDepartmentId();
            DepartmentPreferences prefs = DepartmentCache.getDepartment(orgId, deptId);
            // A missing department in the cache turns both flags off, and then the header binds
            // right away without a from-address fetch.
            boolean highlightExternal = prefs != null && prefs.isHighlightExternalRecipientEnabled();
            boolean highlightInternal = prefs != null && prefs.isExternalRecipientAlertEnabled();
            fromToLayout.setHighlightExternalRecipients(highlightExternal);
            if ((highlightExternal || highlightInternal)
                    && !TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(deptId)) {
                final String email = resolvedEmail;
                final boolean hasEmailFinal = hasEmail;
                // The ids are parsed as longs. The early return skips the immediate bind below, so
                // the header stays unbound until the fetch's onComplete runs bindFromTo with the
                // captured email and hasEmail values.
                fetchFromAddressList(Long.parseLong(orgId), Long.parseLong(deptId), true,
                        () -> bindFromTo(email, contactName, contactId, contactPhone, hasEmailFinal, ticketId));
                return;
            }
        }

        fromToLayout.bind(resolvedEmail, contactName, contactId, contactPhone, hasEmail, ticketId,
                ticketContactEmail);
    }

    private void bindFromTo(String contactEmail, String contactName, String contactId,
                            String contactPhone, boolean hasEmail, String ticketId) {
        fromToLayout.bind(contactEmail, contactName, contactId, contactPhone, hasEmail, ticketId,
                ticketContactEmail);
    }


    public void setThreadId(String threadID) {
        threadId = threadID;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setMessageId(String messageID) {
        messageId = messageID;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Only a case-insensitive "true" marks the thread private; null or any other text makes it
     * public.
     */
    public void setIsPrivateThread(String isPrivate) {
        privateThread = "true".equalsIgnoreCase(isPrivate);
    }

    public boolean isPrivate() {
        return privateThread;
    }

    /**
     * Stores the code and sets the "via" label; the stored code also steers setContent and the
     * channel label's visibility.
     */
    public void setChannel(String chan) {
        channel = chan;
        setChannelText(chan);
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Maps the six social codes to display names, for example TWITTER_DM becomes "X DM". Any other
     * code, such as TELEPHONY, is passed to the format string unchanged.
     */
    private void setChannelText(String channel) {
        if ("TWITTER".equals(channel)) {
            channel = "X";
        } else if ("TWITTER_DM".equals(channel)) {
            channel = "X DM";
        } else if ("FACEBOOK".equals(channel)) {
            channel = "Facebook";
        } else if ("FACEBOOK_DM".equals(channel)) {
            channel = "Facebook DM";
        } else if ("INSTAGRAM".equals(channel)) {
            channel = "Instagram";
        } else if ("INSTAGRAM_DM".equals(channel)) {
            channel = "Instagram DM";
        }
        channelView.setText(getContext().getString(R.string.via_channel, channel));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


    public void setCustomerEmailFromList(String email) {
        this.customerEmail = email;
    }

    public void setTicketContactEmail(String contactEmail) {
        this.ticketContactEmail = contactEmail;
    }

    public void setCustomerNameFromList(String name) {
        this.customerName = name;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getThreadStatus() {
        return threadStatus;
    }

    /**
     * Reads scheduledReply and scheduleReplyActive while choosing the draft icon, so
     * bindScheduleInfo must run first for scheduled drafts to get the right icon.
     */
    public void setThreadStatus(final String mThreadStatus) {
        this.threadStatus = mThreadStatus;
        markCaseDescription(mThreadStatus);
        setThreadIcon(mThreadStatus);
    }

    public void setZuid(String zuid) {
        this.zuid = zuid;
    }

    /**
     * Sets message content to view.
     */
    public void setContent(final String content) {
        this.content = content;
        // TELEPHONY content is parsed as JSON for the audio player; every other channel goes to
        // the WebView.
        if ("TELEPHONY".equals(channel)) {
            showVoicePlayer();
        } else {
            loadContentIntoWebView();
        }
    }

    /**
     * Takes new content for the thread. If a reload was marked and the page has already rendered,
     * it updates the page in place instead of reloading. Otherwise it does a full load and sets
     * contentLoaded, so the next finished render opens the card. reloadPending is cleared on both
     * paths.
     */
    public void setContentToWebView(String content) {
        if (reloadPending && rendered && content != null && !"TELEPHONY".equals(channel)) {
            reloadPending = false;

            // A different body makes any saved large-body file out of date, so it is deleted
            // before the new content is used.
            boolean isSameContent = content.equals(this.content);
            // Reset large content flag if callback delivers different content
            if (!isSameContent && hasLargeContent) {
                TicketUtils.deleteThreadFile(threadId, String.valueOf(dataHelper.getCaseIdAsLong()));
                hasLargeContent = false;
            }

            // Unchanged content is skipped unless the card is open with its full body shown; in
            // that case the full body is downloaded again.
            if (isSameContent && (!expanded || !fullContentLoaded)) return;
            refreshContent(content);
        } else {
            reloadPending = false;
            setContent(content);
            this.contentLoaded = true;
        }
    }

    /**
     * Replaces content without reloading the page. An open card with its full body and a rawBody
     * re-downloads on the secondary pool. Otherwise the current content is inserted, with the
     * template flag set while the card is collapsed.
     */
    private void refreshContent(String content) {
        this.content = content;
        if (expanded && fullContentLoaded && rawBody != null && !rawBody.isEmpty()) {
            TaskExecutor.executeOnSecondaryPool(this::loadContentAsync);
        } else {
            insertTextInWebView(!expanded);
        }
    }

    /**
     * Resets rendered, installs a fresh client holding the current content and a console-only
     * chrome client, then loads the empty skeleton. The body itself is inserted by the client's
     * onPageFinished.
     */
    private void loadContentIntoWebView() {
        rendered = false;
        webViewClient = new ContentWebViewClient(getContext(), content, replyMode, ticketId);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ConsoleWebChromeClient());
        String html = buildThreadHtml(webView.getContext(), getResources().getString(R.string.talkback_wv_load_more_thread_content), expanded);
        // The data is loaded with an empty base URL, and links on the page are handed off by
        // shouldOverrideUrlLoading instead of being followed in place.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    /**
     * Returns false for console messages so default logging still happens; alerts keep the default
     * behaviour.
     */
    private static class ConsoleWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            consoleMessage.message();
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Holds the body for one page load and injects it once the page finishes. It also sets scaling
     * and sends every link the page tries to open to an external app.
     */
    private static class ContentWebViewClient extends DeskWebViewClient {
        private final WeakReference contextRef;
        private final String contentBody;
        private boolean autoFit = true;

        /**
         * Callers pass replyMode as autoFit, so reply mode controls both the isReplyOpen argument
         * to insertText and the scaling.
         */
        ContentWebViewClient(Context context, String content, boolean autoFit, String ticketId) {
            super(ticketId);
            this.contentBody = content;
            this.contextRef = new WeakReference<>(context);
            this.autoFit = autoFit;
        }

        /**
         * JSONObject.quote turns the body into a quoted, escaped JavaScript string literal; the
         * fourth argument is false, unlike the full-content insert, which passes true.
         */
        void insertTextIntoView(WebView view) {
            boolean isReplyOpen = autoFit;
            view.evaluateJavascript(
                    "insertText(" + JSONObject.quote(contentBody)
                            + ", '" + ZSupportAPICallHandler.getDeskHostUrl(view.getContext())
                            + "', " + isReplyOpen + ", false);",
                    null
            );
        }

        /**
         * Without auto-fit the page starts at 200 percent scale, that is, twice the default zoom.
         */
        void applyScaling(WebView view) {
            if (view instanceof RigidWebView2) {
                ((RigidWebView2) view).setAutoFit(autoFit);
            }
            if (!autoFit) {
                view.setInitialScale(200);
            }
        }

        /**
         * Returns true in every case, so the WebView never navigates itself. The URL goes to an
         * ACTION_VIEW intent, with error toasts when no app handles it or the launch fails. The
         * context is held weakly, so once it is collected the link is silently dropped.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (contextRef.get() != null) {
                try {
                    ((Context) contextRef.get()).startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastHelper.instance.showErrorToast(R.string.no_supported_applications_found);
                } catch (Exception e) {
                    ToastHelper.instance.showErrorToast(R.string.conversation_some_error);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The base handling runs before the body is inserted, so the inserted content and the
            // scale apply to the finished page.
            super.onPageFinished(view, url);
            insertTextIntoView(view);
            applyScaling(view);
        }
    }

    /**
     * Builds the page skeleton: the shared head, a hidden "..." toggle div, and an optional hidden
     * "show full thread" div when hasOverflow is set. An empty blockcontent div comes last. The
     * body is never embedded here; insertText supplies it later.
     */
    private static String buildThreadHtml(Context context, String loadMoreLabel, boolean hasOverflow) {
        StringBuilder doc = new StringBuilder();
        SupportUtilsKt.appendHtmlHead(context, doc, R.color.transparent, R.color.conversation_content);
        doc.append("<div id=\"msgviewoption\"");
        doc.append("aria-label=\"");
        doc.append(loadMoreLabel);
        doc.append("\"");
        // toHexString of the ARGB accent colour, minus its first two characters, drops the alpha
        // byte. For example 0xFF1E88E5 gives "ff1e88e5" and then "1e88e5".
        doc.append("style='color: #"
                + Integer.toHexString(ThemeHelper.getAccentColor()).substring(2)
                + ";display:none;'");
        doc.append("class=\"dotoption\" onclick=\"showOrHideBlockContent()\">...</div>");
        // Callers pass the expanded flag here, so only an expanded card's page offers the
        // load-full-content option, which calls loadFullContent.
        if (hasOverflow) {
            doc.append("<div id=\"msgloadoption\"");
            doc.append("style='"
                    + "color: #" + Integer.toHexString(ThemeHelper.getAccentColor()).substring(2)
                    + ";display:none;"
                    + "font-size:24px;"
                    + "font-weight:600;"
                    + "padding:12px 12px 0px 0px;"
                    + "'");
            doc.append("class=\"dotloadoption\"")
                    .append(" onclick=\"loadFullContent()\">")
                    .append(context.getResources().getString(R.string.common_show_full_thread))
                    .append("</div>");
        }
        return doc.append("<div id=\"blockcontent\"")
                .append("style='display: block;'>")
                .append("</div>")
                .append("</body>")
                .append("</html>")
                .toString();
    }

    /**
     * Re-inserts the current content into the already loaded page, using replyMode for isReplyOpen
     * and the caller's flag as the fourth argument.
     */
    private void insertTextInWebView(boolean isTemplateOpen) {
        String body = content;
        final String hostUrl = ZSupportAPICallHandler.getDeskHostUrl(webView.getContext());
        boolean isReplyOpen = replyMode;
        // The body is quoted for JavaScript, but the host URL is placed between single quotes as
        // it is.
        webView.evaluateJavascript(
                "insertText(" + JSONObject.quote(body) + ", '" + hostUrl + "', "
                        + isReplyOpen + ", " + isTemplateOpen + ");",
                null
        );
    }

    /**
     * Object the page's scripts call through "android". WebView runs these methods off the UI
     * thread, so view changes are posted to the UI thread. The owner is held weakly, and only some
     * methods check it for null.
     */
    private class JsBridge {

        private WeakReference ownerRef;

        JsBridge(ConversationThreadViewItem owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @JavascriptInterface
        public void onRedactedContentClick() {
            ToastHelper.instance.showErrorToast(R.string.redacted_content_info);
        }

        /**
         * The x and y are page coordinates. They are scaled by the current zoom, and the scroll
         * offset is taken off, to get coordinates local to the WebView. Example: x 100 at scale
         * 2.0 with scrollX 50 gives 150.
         */
        @JavascriptInterface
        public void onMaskedContentClick(String maskId, boolean isRevealed, int x, int y) {
            ConversationThreadViewItem owner = (ConversationThreadViewItem) ownerRef.get();
            if (owner != null && maskId != null) {
                // The listener call is posted to the UI thread because this bridge method runs on
                // a background thread.
                owner.post(() -> {
                    if (owner.protectedContentClickListener != null && owner.webView != null) {
                        float scale = owner.webView.getScale();
                        int localX = Math.round(x * scale) - owner.webView.getScrollX();
                        int localY = Math.round(y * scale) - owner.webView.getScrollY();
                        owner.protectedContentClickListener.onProtectedContentClick(owner, maskId, isRevealed,
                                owner.webView, localX, localY);
                    }
                });
            }
        }

        /**
         * Downloads the full body using rawBody, keeping the current content if the download
         * returns null. The downloaded text is either saved to a per-thread file or cached in the
         * thread record. It is returned to the caller in both cases.
         */
        private String prepareContent() {
            String result = TicketUtils.downloadRemoteText(ticketId, rawBody);
            if (result == null) {
                return content;
            }
            JSONObject.quote(result);
            // Integer division makes the cut-off 701 KiB: 717,823 characters gives 700 and is
            // cached, while 717,824 gives 701 and is saved to a file.
            if ((result.length() / 1024) > 700) {
                hasLargeContent = TicketUtils.saveThreadFile(result, threadId, String.valueOf(dataHelper.getCaseIdAsLong()));
            } else {
                // Small bodies are cached on the secondary pool, and the content is flagged as not
                // stored in a file.
                TaskExecutor.executeOnSecondaryPool(() -> cacheContent(result));
            }
            return result;
        }

        private void cacheContent(String result) {
            TicketUtils.updateThreadContent(threadId, result);
            TicketUtils.updateStoredInFile(threadId, false);
        }

        @JavascriptInterface
        public void showOrHideClick() {
        }

        @JavascriptInterface
        public void trackLoadFullContentClick() {
            Analytics.track(1940);
        }

        /**
         * Posted to the UI thread because the page calls this from the bridge thread.
         */
        @JavascriptInterface
        public void finishedRendering() {
            if (ownerRef.get() != null) {
                ((ConversationThreadViewItem) ownerRef.get()).post(this::onRenderComplete);
            }
        }

        /**
         * Opens the card only after a fresh load, marks the page as rendered so reloads can update
         * in place, then reapplies content revealed earlier for this thread.
         */
        private void onRenderComplete() {
            if (((ConversationThreadViewItem) ownerRef.get()).contentLoaded) {
                bindCollapsedView();
            }
            rendered = true;
            applyMaskedContent();
        }

        @JavascriptInterface
        public void finishedRenderingFromCss(float fontSize) {
        }

        /**
         * Runs when the page asks for the full thread. It sets fullContentLoaded, takes the body
         * from the saved file when one exists or downloads it otherwise, then inserts it with the
         * template flag set. It runs on the bridge thread, so the download blocks that thread
         * rather than the UI.
         */
        @JavascriptInterface
        public void getFullContent() {
            showProgress(true);
            fullContentLoaded = true;
            if (hasLargeContent) {
                content = TicketUtils.readThreadFile(threadId, String.valueOf(dataHelper.getCaseIdAsLong()));
            } else {
                content = prepareContent();
            }
            showProgress(false);
            scheduleInsertText();
        }

        /**
         * Visibility changes are posted to the spinner with a 100 ms delay, so they run on the UI
         * thread; both the spinner and its centring container change together.
         */
        private void showProgress(boolean show) {
            int visibility = show ? View.VISIBLE : View.GONE;
            progressBar.postDelayed(() -> setProgressVisibility(visibility), 100);
        }

        private void setProgressVisibility(int visibility) {
            progressBar.setVisibility(visibility);
            progressLayout.setVisibility(visibility);
        }

        /**
         * The insert is posted with a 100 ms delay so the script call runs on the UI thread.
         */
        private void scheduleInsertText() {
            webView.postDelayed(this::insertTextIntoWebView, 100);
        }

        private void insertTextIntoWebView() {
            String body = content;
            final String hostUrl = ZSupportAPICallHandler.getDeskHostUrl(webView.getContext());
            boolean isReplyOpen = isReplyMode(ConversationThreadViewItem.this);
            String js = "insertText(" + JSONObject.quote(body) + ", '" + hostUrl + "', " + isReplyOpen + ", true);";
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * Only an exact "Case Description" sets the flag; the flag is never reset.
     */
    private void markCaseDescription(final String threadStatus) {
        if (threadStatus != null && threadStatus.equals("Case Description")) {
            caseDescription = true;
        }
    }

    private static boolean isReplyMode(ConversationThreadViewItem item) {
        return item.replyMode;
    }

    public void setConversationTime(String time) {
        this.conversationTime = time;
    }

    public String getConversationTime() {
        return conversationTime;
    }

    /**
     * Sets whether the thread has sentiment details, shown through the keywords icon.
     *
     * @param isSentiment
     */
    public void setIsSentiment(Boolean isSentiment) {
        sentiment = isSentiment;
    }

    /**
     * Sets is pinned View
     *
     * @param isPinnedView
     */
    public void setIsInPinnedView(boolean isPinnedView) {
        pinnedView = isPinnedView;
    }

    public boolean isPinnedView() {
        return pinnedView;
    }

    /**
     * Sets whether file attachments are available for the thread.
     */
    public void setHasAttachments(boolean attachmentsAvailable) {
        hasAttachments = attachmentsAvailable;
    }

    public void setScheduledReply(boolean isScheduleReply) {
        this.scheduledReply = isScheduleReply;
    }

    /**
     * Returns scheduledReply, which bindScheduleInfo sets.
     */
    public boolean isScheduleReply() {
        return scheduledReply;
    }

    /**
     * Returns scheduledReply, which bindScheduleInfo sets, as isScheduleReply does.
     */
    public boolean isScheduledReply() {
        return scheduledReply;
    }

    public void setScheduleReplyActive(boolean isActive) {
        this.scheduleReplyActive = isActive;
    }

    public boolean isScheduleReplyActive() {
        return scheduleReplyActive;
    }

    /**
     * Chooses the status icon in a fixed order. A case-sensitive "Draft" is tested first, then
     * incoming or case description, out going, survey thread and forward, all lowercased with
     * Locale.US. A case-sensitive INSTANT_MESSAGE is tested last. Example: "Incoming Chat" shows
     * the incoming icon and sets incoming. A status matching none of these leaves the icon
     * unchanged.
     */
    private void setThreadIcon(String threadStatus) {
        if (threadStatus != null) {
            // Draft thread
            if (threadStatus.contains("Draft")) {
                draft = true;
                draftIcon.setVisibility(View.VISIBLE);
                // Plain drafts get the draft icon; scheduled drafts get the active or paused
                // schedule icon, depending on scheduleReplyActive.
                if (!scheduledReply) {
                    draftIcon.setImageResource(R.drawable.ic_draft);
                    draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_draft));
                } else if (scheduleReplyActive) {
                    draftIcon.setImageResource(R.drawable.ic_schedule_active);
                    draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_schedule_active));
                } else {
                    draftIcon.setImageResource(R.drawable.ic_schedule_paused);
                    draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_schedule_paused));
                }
                // Incoming thread 
            } else if (threadStatus.toLowerCase(Locale.US).contains("incoming")
                    || threadStatus.toLowerCase(Locale.US).contains("case description")) {
                // Matching is by substring, so "Incoming Chat" and any status with "case
                // description" both land here.
                draftIcon.setVisibility(View.VISIBLE);
                draftIcon.setImageResource(R.drawable.ic_incoming);
                incoming = true;
                draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_incoming));
                // Outgoing thread 
            } else if (threadStatus.toLowerCase(Locale.US).contains("out going")) {
                draftIcon.setVisibility(View.VISIBLE);
                draftIcon.setImageResource(R.drawable.ic_outgoing);
                draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_outgoing));
                // Survey thread 
            } else if (threadStatus.toLowerCase(Locale.US).contains("survey thread")) {
                draftIcon.setVisibility(View.VISIBLE);
                draftIcon.setImageResource(R.drawable.ic_survey);
                draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_survey));
            } else if (threadStatus.toLowerCase(Locale.US).contains("forward")) {
                draftIcon.setVisibility(View.VISIBLE);
                draftIcon.setImageResource(R.drawable.ic_forward);
                draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_forward));
            } else if (threadStatus.contains("INSTANT_MESSAGE")) {
                // Instant messages are also counted as incoming, so isIncomingThread reports true
                // for them.
                draftIcon.setVisibility(VISIBLE);
                draftIcon.setImageResource(R.drawable.ic_im_thread);
                draftIcon.setContentDescription(draftIcon.getContext().getString(R.string.thread_icon_instant_message));
                instantMessage = true;
                incoming = true;
            }
        }
    }

    /**
     * True for instant messages, drafts, case descriptions and incoming chats; each flag is set
     * only by earlier status parsing.
     */
    public boolean hasDetails() {
        return instantMessage || draft || caseDescription || isIncomingChat();
    }

    public void setScheduledThread(boolean isScheduledThread) {
        this.scheduledThread = isScheduledThread;
    }

    public boolean isDraft() {
        return draft;
    }

    public boolean isCaseDescription() {
        return caseDescription;
    }

    public boolean isInstantMessage() {
        return instantMessage;
    }

    public boolean isIncomingThread() {
        return incoming;
    }

    /** Whether the read-receipt icon is shown, i.e. the thread has read receipts. */
    public boolean hasReadInfo() {
        return readReceiptIcon.getVisibility() == View.VISIBLE;
    }

    public String getContent() {
        return content;
    }

    public String getVoiceMsgUrl() {
        return voiceMsgUrl;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Records that the pinned view was shown and shows the progress container.
     */
    public void showPinnedView() {
        pinnedViewShown = true;
        progressLayout.setVisibility(View.VISIBLE);
    }

    boolean isIncomingChat() {
        return getThreadStatus() != null && AppUtils.containsAllWords(getThreadStatus(), "Incoming Chat")
                || AppUtils.containsAllWords(getThreadStatus(), "Incoming Offline Chat");
    }

    /**
     * Starts rendering before storing contactInfo and marking the item bound; updateTaggedThread
     * later rebinds bound items from this contactInfo.
     */
    public void setContentWithInfo(String content, ContactInfo contactInfo) {
        setContent(content);
        this.contactInfo = contactInfo;
        this.bound = true;
    }

    /**
     * Runs on the secondary pool. An empty or null download reinserts the current content with the
     * template flag off. Otherwise the body is stored (saved to a file past 700 KiB, cached below
     * that) and then inserted on the UI thread. Both results go back through post, because views
     * may only be touched on the UI thread.
     */
    private void loadContentAsync() {
        String body = TicketUtils.downloadRemoteText(ticketId, rawBody);
        if (body == null || body.isEmpty()) {
            post(() -> showEmptyContent());
            return;
        }
        if ((body.length() / 1024) > 700) {
            hasLargeContent = TicketUtils.saveThreadFile(body, threadId, String.valueOf(dataHelper.getCaseIdAsLong()));
        } else {
            TicketUtils.updateThreadContent(threadId, body);
            TicketUtils.updateStoredInFile(threadId, false);
        }
        post(() -> setContentAndInsert(body));
    }

    private void showEmptyContent() {
        insertTextInWebView(false);
    }

    private void setContentAndInsert(String body) {
        this.content = body;
        insertTextInWebView(true);
    }

    /**
     * Fetches restriction preferences for this ticket, with ticketId parsed as a long. Errors are
     * ignored. The first preference's name becomes the restriction type, and every preference's
     * value is added to the extension list shown in the dialog.
     */
    private void getAttachmentRestrictions() {
        ModuleFilter moduleFilter = new ModuleFilter(Long.parseLong(ticketId), 0L, 0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        FetchAttachmentRestrictions.RequestValue requestValue =
                new FetchAttachmentRestrictions.RequestValue(moduleFilter, false);
        UseCaseExecutor.execute(
                AppProviders.UseCaseProvider.createAttachmentRestrictionsUseCase(),
                requestValue,
                new ResultCallback() {
                    @Override
                    public void onError(ErrorResponse response) {
                    }

                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        List restrictions = ((FetchAttachmentRestrictions.ResponseValue) response).getAttachmentRestrictionsPreferences();
                        String description = ((UserOrgLevelPreference) restrictions.get(0)).getPreferenceName();
                        attachmentsView.setRestrictionType(description);
                        List<String> extensions = new ArrayList<>();
                        for (UserOrgLevelPreference restriction : (List<UserOrgLevelPreference>) restrictions) {
                            extensions.add(restriction.getPreferenceValue());
                        }
                        attachmentsView.setSelectedExtensions(extensions);
                    }
                }
        );
    }

    /**
     * Loads the reply-from addresses and passes them to the from-to layout, then runs onComplete.
     * An empty result or an error on the first try retries once with department id 0 and retries
     * off, so at most two requests are made. After a failed retry, onComplete still runs without
     * any addresses set.
     */
    private void fetchFromAddressList(long orgId, long departmentId, boolean allowRetry,
                                      Runnable onComplete) {
        ModuleFilter moduleFilter = new ModuleFilter(
                orgId, 0L, departmentId,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        UseCaseExecutor.execute(
                AppProviders.UseCaseProvider.createDocumentUseCase(),
                new ReplyAddressesUseCase.RequestValue(moduleFilter, false),
                new ResultCallback() {
                    @Override
                    public void onSuccess(UseCase.ResponseValue response) {
                        List<String> items = new ArrayList<>();
                        // A response of another type leaves the list empty, which counts as empty
                        // for the retry check.
                        if (response instanceof ReplyAddressesUseCase.ResponseValue) {
                            for (MailReplyAddress addr : (List<MailReplyAddress>) (List) ((ReplyAddressesUseCase.ResponseValue) response)
                                    .getItems()) {
                                items.add(addr.getAddress());
                            }
                        }
                        if (items.isEmpty() && allowRetry) {
                            ConversationThreadViewItem.this.fetchFromAddressList(
                                    orgId, 0L, false, onComplete);
                            return;
                        }
                        fromToLayout.setFromAddresses(items);
                        onComplete.run();
                    }

                    @Override
                    public void onError(ErrorResponse response) {
                        if (allowRetry) {
                            ConversationThreadViewItem.this.fetchFromAddressList(
                                    orgId, 0L, false, onComplete);
                            return;
                        }
                        onComplete.run();
                    }
                }
        );
    }

    /**
     * Reveals again the content that was revealed earlier for this thread.
     */
    private void applyMaskedContent() {
        // Replays each revealed key and value stored for this thread into the page; nothing is
        // replayed without a provider or a thread id.
        if (revealedContentProvider != null && threadId != null) {
            Map<String, String> regions = revealedContentProvider.getRevealedContent(threadId);
            for (Map.Entry<String, String> entry : regions.entrySet()) {
                revealContent(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A null or empty scheduleInfo marks the thread as not scheduled, clears the stored schedule
     * values and hides the row. Otherwise three values are stored as tags on the text view: local
     * time as the default tag, plus time zone and schedule info under their own keys. The row is
     * then styled active or paused. Both flags are stored before styling, because setThreadIcon
     * reads them later.
     */
    public void bindScheduleInfo(String scheduleInfo, String localDateTime, String timeZone, boolean isScheduleActive) {
        boolean isScheduleReply = (scheduleInfo != null && !scheduleInfo.isEmpty());
        setScheduledReply(isScheduleReply);
        setScheduleReplyActive(isScheduleActive);
        if (isScheduleReply) {
            // These tags are the storage that getScheduledDateTime, getScheduledTimeZone and
            // getScheduledDateTimeUTC read back.
            scheduleInfoText.setTag(localDateTime);
            scheduleInfoText.setTag(R.id.time_zone, timeZone);
            scheduleInfoText.setTag(R.id.schedule_info, scheduleInfo);
            scheduleInfoLayout.setVisibility(VISIBLE);
            if (isScheduleActive) {
                scheduleInfoLayout.setBackgroundResource(R.drawable.thread_scheduled_active_bg);
                StringBuilder formattedSchedule = new StringBuilder().append(getContext().getString(R.string.common_schedule_info,
                        DateTimeUtil.formatDate(scheduleInfo)));
                TimeZoneHelper.Companion.showScheduleInfo(localDateTime,
                        timeZone, scheduleInfoIcon);
                scheduleInfoText.setText(formattedSchedule);
                scheduleInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.schedule_active_text));
                DrawableCompat.setTint(scheduleInfoIcon.getDrawable(),
                        ContextCompat.getColor(getContext(), R.color.schedule_active_info_icon));
                // The active dialog shows the icon's own tag; this method does not set that tag
                // itself.
                scheduleInfoIcon.setOnClickListener(this::onScheduledInfoClick);
            } else {
                scheduleInfoLayout.setBackgroundResource(R.drawable.thread_scheduled_paused_bg);
                scheduleInfoText.setText(R.string.common_schedule_paused);
                scheduleInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.schedule_paused_text));
                // The paused info text is stored on the icon, because onPausedInfoClick shows the
                // clicked view's tag as the dialog message.
                scheduleInfoIcon.setTag(getContext().getString(R.string.common_schedule_paused_info));
                DrawableCompat.setTint(scheduleInfoIcon.getDrawable(),
                        ContextCompat.getColor(getContext(), R.color.schedule_paused_info_icon));
                scheduleInfoIcon.setOnClickListener(this::onPausedInfoClick);
            }
        } else {
            // Clearing all three tags makes the schedule getters return null for unscheduled
            // threads.
            scheduleInfoText.setTag(null);
            scheduleInfoText.setTag(R.id.time_zone, null);
            scheduleInfoText.setTag(R.id.schedule_info, null);
            scheduleInfoLayout.setVisibility(GONE);
        }
    }

    public String getScheduledDateTime() {
        return (String) scheduleInfoText.getTag();
    }

    public String getScheduledTimeZone() {
        return (String) scheduleInfoText.getTag(R.id.time_zone);
    }

    public String getScheduledDateTimeUTC() {
        return (String) scheduleInfoText.getTag(R.id.schedule_info);
    }

    int voiceDurationMs;
    private View voiceHeaderView;

    /**
     * Parses content as JSON and swaps the WebView for a header holding the thread subject and an
     * audio player. Any parse failure or missing key falls back to loading content as an ordinary
     * page. A header built by an earlier call is removed first, so repeated calls do not stack
     * players.
     */
    private void showVoicePlayer() {
        try {
            JSONObject object = new JSONObject(content);
            // getString throws when "recordingurl" is missing, which sends the whole call to the
            // WebView fallback; "voicemailurl" is only tried when the recording URL is an empty
            // string.
            voiceMsgUrl = object.getString("recordingurl");
            if (voiceMsgUrl.isEmpty()) {
                voiceMsgUrl = object.getString("voicemailurl");
            }
            // The duration is multiplied from seconds to milliseconds, for example 42 gives 42000.
            // A non-integer value leaves voiceDurationMs at its earlier value.
            if (object.get("recordingduration") instanceof Integer) {
                voiceDurationMs = object.getInt("recordingduration") * 1000;
            }

            webView.setVisibility(GONE);
            TextView voiceMsgHeader = new VTextView(getContext());
            voiceMsgHeader.setTypeface(FontManager.getTypeface(REGULAR));
            voiceMsgHeader.setText(object.getString("threadSubject"));
            voiceMsgHeader.setTextColor(getResources().getColor(R.color.template_content_subject_text));

            AudioPlayerView audioPlayerView = new AudioPlayerView(getContext());
            // Each child gets its own 48 dp high slot with 10 dp margins on every side.
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams
                    (ViewGroup.MarginLayoutParams.MATCH_PARENT, AppUtils.dpToPx(48), Gravity.CENTER);
            int dpMarg = AppUtils.dpToPx(10);
            params.setMargins(dpMarg, dpMarg, dpMarg, dpMarg);

            LinearLayout header = new LinearLayout(getContext());
            ViewGroup.LayoutParams hParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(hParams);
            header.setOrientation(LinearLayout.VERTICAL);

            header.addView(voiceMsgHeader, params);
            header.addView(audioPlayerView, params);
            if (voiceHeaderView != null) {
                webViewLayout.removeView(voiceHeaderView);
            }
            voiceHeaderView = header;
            webViewLayout.addView(header);

            audioPlayerView.setAudio(voiceMsgUrl, threadId, voiceDurationMs);

            bindCollapsedView();
        } catch (Exception e) {
            webView.setVisibility(VISIBLE);
            loadContentIntoWebView();
        }
    }

    /**
     * Masks again all revealed content in the webview.
     */
    @Override
    public void hideRevealedContents() {
        // The typeof guard makes this a no-op on a page without the remask function.
        webView.evaluateJavascript(
                "if (typeof remaskRevealedContent === 'function') { remaskRevealedContent(); }", null);
    }

    /**
     * Reveals the masked content of the specified mask group in the webview.
     *
     * @param key     the identifier used to locate the protected content.
     * @param content the actual content to display when revealed.
     */
    @Override
    public void revealContent(String key, String content) {
        // Both arguments are quoted as JavaScript strings; unlike the hide methods, this call is
        // not guarded by a typeof check.
        String js = "revealMaskedContent(" + JSONObject.quote(key) + ", " + JSONObject.quote(content) + ");";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Hides the masked content of the specified mask group in the webview.
     *
     * @param key the identifier used to locate the protected content.
     */
    @Override
    public void hideContent(String key) {
        // Guarded by a typeof check, so a page without the unwrap function ignores the call.
        String js = "if (typeof unwrapMaskedContent === 'function') { unwrapMaskedContent("
                + JSONObject.quote(key) + "); }";
        webView.evaluateJavascript(js, null);
    }

    private void onScheduledInfoClick(View view) {
        Analytics.track(1137);
        if (getContext() instanceof FragmentActivity) {
            AppUtils.showInfoDialog(getContext().getString(R.string.common_scheduled),
                    (String) view.getTag(), (FragmentActivity) getContext());
        }
    }

    private void onPausedInfoClick(View view) {
        Analytics.track(1138);
        if (getContext() instanceof FragmentActivity) {
            AppUtils.showInfoDialog(getContext().getString(R.string.common_schedule_paused),
                    (String) view.getTag(), (FragmentActivity) getContext());
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Toggles the from-to panel with an animation and swaps the button text; the selected
        // state tells which way to go. The toggle is ignored while detailsExpanded is true.
        if (i == R.id.show_details && !detailsExpanded) {
            if (v.isSelected()) {
                AnimationUtil.collapse(fromToLayout);
                v.setSelected(false);
                ((TextView) v).setText(getResources().getString(R.string.conversation_thread_show_details));
            } else {
                AnimationUtil.expand(fromToLayout);
                v.setSelected(true);
                ((TextView) v).setText(getResources().getString(R.string.conversation_thread_hide_details));
            }
        }

    }

    /**
     * Releases the tapped view and refreshes the item in its tag. A bound item is rebound from its
     * stored contact, then the presenter reloads it from the cursor and, if needed, from the
     * server. An unbound item is refreshed by the presenter. Nothing happens to the item when the
     * tag is null.
     */
    public void updateTaggedThread(View view) {
        view.setOnClickListener(null);
        view.setClickable(false);
        ConversationThreadViewItem threadItem = (ConversationThreadViewItem) view.getTag();
        if (threadItem != null) {
            if (threadItem.isBound()) {
                threadItem.rebindWithInfo();
                if (dataHelper != null) {
                    dataHelper.loadThreadFromCursor(threadItem);
                    dataHelper.loadThreadIfNeeded(threadItem);
                }
            } else {
                if (dataHelper != null) {
                    dataHelper.refreshThreadItem(threadItem);
                }
            }
            // Uses this card's pinned flag, not the tagged item's, to hide the tagged item's
            // more-options button.
            if (pinnedView) {
                threadItem.moreOptionsView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Listener that callers can put on a view tagged with a thread item; the tap releases that
     * view and refreshes the item.
     */
    public View.OnClickListener releaseClickListener = this::releaseThreadView;

    /**
     * Clears the listener first, so a second tap cannot run the release again while the refresh is
     * under way.
     */
    private void releaseThreadView(View view) {
        view.setOnClickListener(null);
        updateTaggedThread(view);
    }

}
