/*
 * A conversation list item for one ticket comment. It inflates its own layout, applies fonts and
 * tints, and renders the comment body as formatted HTML with mention and ticket links and masked
 * protected content. bind saves its inputs and starts a task through TaskExecutor.executeOnPool
 * that converts masks to tokens and newlines to <br/>, formats the HTML, and posts renderContent
 * through TaskExecutor.post to set the text. revealContent, hideContent and hideRevealedContents
 * edit the revealed map and replay bind with the saved inputs, so the text is rebuilt with the new
 * mask state. Tapping the contact image opens the sender's agent details, directly for the current
 * user or after an org permission check.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.callbacks2.AbstractProgressCallback;
import app.feeds.FeedTextFormatter;
import app.prefs.SessionPrefs;
import app.provider.TaskExecutor;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import analytics.Analytics;

import androidx.core.graphics.drawable.DrawableCompat;

import com.zoho.support.R;
import com.zoho.support.component.CenteredImageView;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.contentsecurity.util.ContentSecurityMarkup;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import java.util.HashMap;
import java.util.Map;
import com.google.android.material.snackbar.Snackbar;

public class ConversationCommentView extends ConversationItemView {

    public final ViewGroup rootLayout;
    public LinearLayout backgroundLayout;
    public final ImageView contactImage;
    public final TextView contactName;
    public final TextView exactTimeView;
    public final TextView privateOrPublicText;
    public final ImageView commentIcon;
    public final CenteredImageView attachmentIcon;
    public final FrameLayout foregroundLayout;
    public final TextView attachmentsHeaderText;
    public final VTextView contentText;
    public CenteredImageView moreOptionsIcon;
    private String senderId;

    /**
     * Set through the plain setters below and returned by the getters; these four values are held
     * for callers and are not read by bind.
     */
    private String contentMentionsField;
    private String commentId;
    private String content;
    private String richTextContent;

    // bind inputs saved so revealed-content state can re-trigger bind()
    private String boundCommentId;
    /**
     * Replayed by the reveal/hide methods; until bind has run once, all four are null and a
     * replayed bind renders nothing.
     */
    private String boundSenderId;
    private String boundOrgId;
    private String boundMentions;

    public ConversationCommentView(Context context) {
        this(context, null);
    }

    private String orgId;
    /**
     * Defaults to false, but the private styling is applied only when setCanShowToCustomer is
     * called.
     */
    private boolean canShowToCustomer = false;
    /**
     * Maps a protected leaf id to its revealed text, and applyMasks reads it to decide which
     * masked ranges show their content. It is seeded from revealedContentProvider on a render that
     * finds it empty, and updated by revealContent and hideContent.
     */
    private final Map revealedContents = new HashMap();
    /**
     * Receives the revealed text of leaves that hideContent re-masked, keyed by leaf id, and is
     * passed to applyMasks alongside revealedContents on every render.
     */
    private final Map revealedKeys = new HashMap();

    // =====================================================================================
    // Constructors / setup
    // =====================================================================================

    public ConversationCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the layout's children this view's children, which every
        // findViewById below depends on.
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_comment_view_item2, this, true);

        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        contactImage = (ImageView) findViewById(R.id.contact_imageview);
        contactName = (TextView) findViewById(R.id.contact_name);
        attachmentIcon = (CenteredImageView) findViewById(R.id.attachment_icon);
        exactTimeView = (TextView) findViewById(R.id.conversation_exact_time);
        commentIcon = (ImageView) findViewById(R.id.comment_icon);
        moreOptionsIcon = (CenteredImageView) findViewById(R.id.conversation_more_options);
        privateOrPublicText = (TextView) findViewById(R.id.private_or_public);
        // Makes TalkBack read the private/public label before the contact name.
        privateOrPublicText.setAccessibilityTraversalBefore(contactName.getId());
        foregroundLayout = (FrameLayout) findViewById(R.id.comment_foreground_layout);
        contentText = (VTextView) findViewById(R.id.comment_content);
        // attachLayoutContainer and the two pin icons are fields inherited from
        // ConversationItemView, whose pin methods need them assigned here.
        attachLayoutContainer = (LinearLayout) findViewById(R.id.attach_layout_container);
        attachmentsHeaderText = (TextView) findViewById(R.id.attachments_header_text);
        backgroundLayout = (LinearLayout) findViewById(R.id.linear_bg_layout);
        pinPrivateIcon = (ImageView) findViewById(R.id.conversation_pin_private);
        pinPublicIcon = (ImageView) findViewById(R.id.conversation_pin_public);

        // Field initializers run after super() and before the rest of this constructor, so
        // moreOptionsClickListener is already non-null at this point.
        contactImage.setOnClickListener(moreOptionsClickListener);
        setupViews();
        setupAccessibility(getContext());
    }

    private void applyFonts()
    {
        contactName.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        exactTimeView.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        privateOrPublicText.setTypeface(FontManager.b(FontManager.Font.REGULAR));
        contentText.setTypeface(FontManager.b(FontManager.Font.REGULAR));
    }

    private void setupAccessibility(Context context) {
        // A null context would make getString fail, so the TalkBack label is skipped instead.
        if (context == null)
            return;
        ViewCompat.replaceAccessibilityAction(moreOptionsIcon, AccessibilityActionCompat.ACTION_CLICK, context.getString(R.string.talkback_open_comment_option), null);
    }

    String getOrgId() {
        return orgId;
    }

    private String convertNewlinesToBr(String str)
    {
        // replaceAll treats "\\n" as a regex matching the newline character; "a\nb" becomes
        // "a<br/>b", and null is returned unchanged.
        return str != null ? str.replaceAll("\\n", "<br/>") : str;
    }

    private void setupViews() {
        applyFonts();
        tintMoreOptionsIcon();
    }

    /**
     * Forwards a protected-content tap to the click listener, if one is set.
     */
    private void dispatchProtectedClick(TextView view, String content, boolean revealed, int start, int end) {
        // With no listener set, taps on protected ranges are ignored.
        if (protectedContentClickListener != null)
            protectedContentClickListener.onProtectedContentClick(this, content, revealed, view, start, end);
    }

    /**
     * Renders the already-converted HTML/mentions: builds the spanned output with
     * mention and ticket-link clicks, masks protected content, then installs the
     * touch handler and talkback description.
     */
    private void renderContent(String htmlContent, String contentMentions) {
        // htmlToSpanned turns the HTML into spans for contentText. linkTicketMentions then adds
        // clickable spans from the parsed mentions JSON, routing taps to a new ContentLinkListener
        // that calls back into this view.
        SpannableStringBuilder formattedContent = FeedTextFormatter.linkTicketMentions(
                AttachmentUtils.INSTANCE.htmlToSpanned(contentText, htmlContent),
                FeedTextFormatter.parseJsonArray(contentMentions), new ContentLinkListener(this));

        // Because this checks for emptiness, a map that hideRevealedContents just cleared is
        // refilled from the provider on the next render.
        if (revealedContents.isEmpty() && revealedContentProvider != null && commentId != null)
            revealedContents.putAll(revealedContentProvider.getRevealedContent(commentId));

        // Mask taps are forwarded with their leaf id, revealed flag and span range to
        // dispatchProtectedClick.
        CharSequence finalContent = ContentSecurityMarkup.applyMasks(formattedContent, getContext(), revealedContents, revealedKeys,
                (view, content2, revealed2, start2, end2) -> dispatchProtectedClick(view, content2, revealed2, start2, end2));
        contentText.setText(finalContent);
        ContentSecurityMarkup.installTouchHandler(contentText);
        // The description is built from the text as set, masks included, so TalkBack reads what is
        // shown on screen.
        contentText.setContentDescription(getContext().getString(R.string.talkback_comment_content, contentText.getText()));
    }

    private void buildContentInBackground(String commentContent, String orgId, String contentMentions, String senderId) {
        // Runs inside the task started by bind. Masks are converted to tokens first, then newlines
        // to <br/>, and the result is formatted as HTML with the org id and mentions. Only the
        // final rendering is posted through TaskExecutor.post.
        String convertedContent = convertNewlinesToBr(ContentSecurityMarkup.convertMasksToTokens(commentContent));
        String htmlContent = FeedTextFormatter.formatPlainHtml(convertedContent, orgId, contentMentions);
        TaskExecutor.post(() -> renderContent(htmlContent, senderId));
    }

    private void tintMoreOptionsIcon() {
        Drawable drawable = DrawableCompat.wrap(androidx.appcompat.widget.AppCompatDrawableManager.get().getDrawable(
                getContext(), R.drawable.ic_more_vert_black_24dp));

        // UI_MODE_NIGHT_MASK isolates the night bits; only an explicit NIGHT_NO uses the
        // light-theme color, while night-yes and undefined both use the other color.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
            // mutate gives this drawable its own state, so the tint does not carry over to other
            // users of the same resource.
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getContext(), R.color.black_54p));
        } else {
            DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(getContext(), R.color.ticketslist_more_options));
        }

        moreOptionsIcon.setImageDrawable(drawable);
    }

    // =====================================================================================
    // Parent containers
    // =====================================================================================

    public void setParentContainers(ScrollView scrollView, ConversationListLinearLayout listLayout) {
        // Both fields are protected members of ConversationItemView, where subclasses can read
        // them.
        this.scrollView = scrollView;
        this.listLayout = listLayout;
    }

    // =====================================================================================
    // Contact image click: opens the agent details
    // =====================================================================================

    View.OnClickListener moreOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.trackEvent(2105);

            SessionPrefs prefs = SessionPrefs.INSTANCE;

            // The user's assignee id for this org is compared with the comment's sender. A match
            // opens agent details with no permission lookup.
            if (prefs.getUserAssigneeId(orgId, null) != null
                    && prefs.getUserAssigneeId(orgId, null).equals(senderId)) {
                openAgentDetails(senderId, null, orgId, contactName.getText().toString());
            } else {
                // Otherwise org permissions are fetched through a callback. View or manage
                // permission opens the details, neither shows a snackbar on the tapped view, and a
                // null result or missing profile permissions does nothing.
                OrgPermissionCache.getOrgPermissions(String.valueOf(orgId), new AbstractProgressCallback() {
                    @Override
                    public void onResult(Object result) {
                        checkPermission((OrgLevelPreferences) result);
                    }

                    public void checkPermission(OrgLevelPreferences orgLevelPreferences){
                        if (orgLevelPreferences != null && orgLevelPreferences.getProfilePermissions() != null) {
                            if ((orgLevelPreferences.getProfilePermissions().hasAgentViewPermission()) || (orgLevelPreferences.getProfilePermissions().hasAgentManagePermission())) {
                                openAgentDetails(senderId, null, orgId, contactName.getText().toString());
                            } else {
                                AppUtils.showSnackbar(v, getContext().getString(R.string.permission_denied_agent_overview), Snackbar.LENGTH_LONG);
                            }
                        }
                    }
                });
            }

        }
    };

    // =====================================================================================
    // Getters / setters
    // =====================================================================================

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getContentMentions() {
        return contentMentionsField;
    }

    /**
     * Reverses setContent's conversion: "a<br/>b" comes back as "a\nb", and null stays null.
     */
    public String getContentWithNewLineTagRemoved() {
        return this.content != null ? this.content.replaceAll("<br/>", "\n") : this.content;
    }

    public String getRichTextContent() {
        return this.richTextContent;
    }

    // =====================================================================================
    // Revealed-content handling
    // =====================================================================================

    @Override
    public void hideRevealedContents() {
        // Rebinds only when something was revealed, so an already-hidden view is not rebuilt.
        if (!revealedContents.isEmpty()) {
            revealedContents.clear();
            bind(boundCommentId, boundSenderId, boundOrgId, boundMentions);
        }
    }

    @Override
    public void revealContent(String leafId, String replacement) {
        // put replaces any earlier text for the same leaf, and the rebind uses the inputs saved by
        // the last bind.
        revealedContents.put(leafId, replacement);
        bind(boundCommentId, boundSenderId, boundOrgId, boundMentions);
    }

    @Override
    public void hideContent(String leafId) {
        // remove returns the revealed text; only a leaf that was actually revealed is recorded in
        // revealedKeys and triggers a rebuild, and unknown ids are ignored.
        String original = (String) revealedContents.remove(leafId);
        if (original != null) {
            revealedKeys.put(leafId, original);
            bind(boundCommentId, boundSenderId, boundOrgId, boundMentions);
        }
    }

    // =====================================================================================
    // Comment visibility / public-private state
    // =====================================================================================

    public boolean isCanShowToCustomer() {
        return canShowToCustomer;
    }

    public void setCanShowToCustomer(boolean canShowToCustomer) {
        this.canShowToCustomer = canShowToCustomer;
        // Icon, background and label color all switch together between the public and private
        // variants.
        if (canShowToCustomer) {
            commentIcon.setImageResource(R.drawable.ic_public_comment);
            backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.conversation_public_comment_background));
            privateOrPublicText.setTextColor(getResources().getColor(R.color.public_comment_text));
        } else {
            commentIcon.setImageResource(R.drawable.ic_private_comment);
            backgroundLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.conversation_private_comment_background));
            privateOrPublicText.setTextColor(getResources().getColor(R.color.private_comment_text));
        }
    }


    // =====================================================================================
    // Simple setters
    // =====================================================================================

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        // Content is stored with newlines already replaced by <br/>, which
        // getContentWithNewLineTagRemoved undoes.
        this.content = convertNewlinesToBr(content);
    }

    public void setContentMentions(String mContentMentions) {
        this.contentMentionsField = mContentMentions;
    }

    public void setOrgId(String mOrgId) {
        this.orgId = mOrgId;
    }

    public void setRichTextContent(String mRichTextContent) {
        this.richTextContent = mRichTextContent;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    // =====================================================================================
    // Binding
    // =====================================================================================

    /**
     * Binds comment content: saves the bind inputs (so revealed-content state can
     * re-trigger the bind), enables text selection, and renders the formatted HTML /
     * mentions / masks in the background via {@link #buildContentInBackground}.
     */
    public void bind(String commentId, String senderId, String orgId, String contentMentions) {
        boundCommentId = commentId;
        boundSenderId = senderId;
        boundOrgId = orgId;
        boundMentions = contentMentions;
        // Selection is re-enabled on every bind, including the rebinds triggered by reveal and
        // hide.
        contentText.setTextIsSelectable(true);

        // With a null comment id, the inputs are still saved but no render task starts, so the
        // current text stays as it is.
        if (commentId != null) {
            TaskExecutor.executeOnPool(() -> buildContentInBackground(commentId, orgId, contentMentions, senderId));
        }
    }
}
