/*
 * Displays one conversation comment as a card. The constructor inflates the layout, looks up every
 * child view, then applies fonts, a tinted more-options icon and a public/private spinner.
 * setContentInView turns stored newlines into <br/>, renders the HTML and then runs Linkify,
 * putting back the anchor spans that Html created. Linkify.addLinks removes existing URLSpans, so
 * they would otherwise be lost. setContent and getContentWithNewLineTagRemoved keep a separate
 * copy in <br/> form and convert it back. The comment id, the customer-visibility flag and the
 * scroll containers are stored only for callers and for the base class.
 */
package com.zoho.support.module.tickets.details;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zoho.support.R;
import com.zoho.support.component.CenteredImageView;
import com.zoho.support.component.ConversationListLinearLayout;
import com.zoho.support.component.CustomSpinnerAdapter;
import com.zoho.support.module.feeds.FeedUtility;
import com.zoho.support.module.settings.ThemeUtil;
import com.zoho.support.util.AppConstants;
import com.zoho.support.view.VTextView;
import com.zoho.evvevel.resources.FontManager;

import java.util.Arrays;
import java.util.List;

public class ConversationCommentViewItem extends ConversationViewItem {

    public static class CommentConstants {
        public static final String COMMENT_STATE_FROM_SERVER = "from_server";
    }

    /**
     * Only stored and returned in this class; false until setCanShowToCustomer is called.
     */
    private boolean mCanShowToCustomer = false;
    /**
     * Kept in <br/> form by setContent, independent of the text shown on screen.
     */
    private String mContent;

    /**
     * The closed spinner shows only the public label for any entry that starts with it.
     * getDropDownView is not overridden, so the open list keeps each entry's full text.
     */
    private static class ConversationSpinnerAdapter extends CustomSpinnerAdapter {

        ConversationSpinnerAdapter(Context context, int resource, List<String> list,
                Typeface typeface) {
            super(context, resource, list, typeface);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) super.getView(position, convertView, parent);
            if (textView.getText().toString()
                    .startsWith(getContext().getString(R.string.conversation_comment_public))) {
                textView.setText(getContext().getString(R.string.conversation_comment_public));
            }
            return textView;
        }
    }

    public final ViewGroup mRootLayout;
    public final FrameLayout foregroundLayout;

    public final ImageView mContactIv;
    public final TextView mConversationExactTimeTv;
    public final ImageView mCommentIv;
    public final TextView mContactNameTv;
    public final TextView mPrivateOrPublicTv;


    public final VTextView mCommentContentTv;

    public final Spinner mPrivateOrPublicSpinner;
    public final CenteredImageView mCancelAddCommentIv;
    /**
     * Unlike most fields, the more-options icon and the dot separator are not final.
     */
    public CenteredImageView mMoreOptionsIv;

    public final TextView mConversationAttachmentHeader;
    public final CenteredImageView mAttachmentIcon;
    public View mDotSeparatorView;

    private String mCommentId;

    public void setCanShowToCustomer(boolean mCanShowToCustomer) {
        this.mCanShowToCustomer = mCanShowToCustomer;
    }

    public boolean canShowToCustomer() {
        return mCanShowToCustomer;
    }

    public ConversationCommentViewItem(Context context) {
        this(context, null);
    }

    public ConversationCommentViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationCommentViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating must come first, because the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_comment_view_item2, this,
                true);

        this.mRootLayout = (ViewGroup) findViewById(R.id.root_layout);
        this.mContactIv = (ImageView) findViewById(R.id.contact_imageview);
        this.mContactNameTv = (TextView) findViewById(R.id.contact_name);
        this.mAttachmentIcon = (CenteredImageView) findViewById(R.id.attachment_icon);
        this.mConversationExactTimeTv = (TextView) findViewById(R.id.conversation_exact_time);
        this.mCommentIv = (ImageView) findViewById(R.id.comment_icon);
        this.mMoreOptionsIv = (CenteredImageView) findViewById(R.id.conversation_more_options);
        this.mCancelAddCommentIv = (CenteredImageView) findViewById(
                R.id.conversation_comment_cancel_add);
        this.mPrivateOrPublicSpinner = (Spinner) findViewById(R.id.conversation_comment_spinner);
        this.mPrivateOrPublicTv = (TextView) findViewById(R.id.private_or_public);
        this.foregroundLayout = (FrameLayout) findViewById(R.id.comment_foreground_layout);
        this.mCommentContentTv = (VTextView) findViewById(R.id.comment_content);
        this.mDotSeparatorView = findViewById(R.id.dot_separator);
        // This field is declared in ConversationViewItem and assigned here.
        this.mConversationAttachmentLayout = (LinearLayout) findViewById(
                R.id.attach_layout_container);
        this.mConversationAttachmentHeader = (TextView) findViewById(
                R.id.attachments_header_text);
        // Must run after every lookup, because setFonts and setDefaults dereference these fields.
        init();
    }

    private void init() {
        setFonts();
        setDefaults();
    }

    private void setFonts() {
        mContactNameTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mConversationExactTimeTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mPrivateOrPublicTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
        mCommentContentTv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
    }

    private void setDefaults() {
        // Wrapping and calling mutate keep the tint from changing the shared drawable state that
        // other users of the same icon see.
        Drawable drawable = DrawableCompat
                .wrap(ContextCompat.getDrawable(getContext(), R.drawable.ic_more_vert_black_24dp));
        DrawableCompat
                .setTint(drawable.mutate(),
                        ContextCompat.getColor(getContext(), R.color.black_54p));
        mMoreOptionsIv.setImageDrawable(drawable);

        ConversationSpinnerAdapter spinnerAdapter = new ConversationSpinnerAdapter(getContext(),
                R.layout.conversationview_comment_spinner_item,
                Arrays.asList(
                        getResources().getStringArray(R.array.conversation_comment_spinner)),
                FontManager.getTypeface(FontManager.Font.REGULAR));


        // The arrow is loaded through the app-wide context and tinted with the toolbar colour.
        // SRC_ATOP colours only the icon's opaque pixels.
        Drawable customDropdownArrow = AppConstants.appContext.getResources().getDrawable(
                R.drawable.ic_dropdown);
        customDropdownArrow.setColorFilter(ThemeUtil.toolbarColor, PorterDuff.Mode.SRC_ATOP);
        // setBackground needs API 16, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mPrivateOrPublicSpinner.setBackground(customDropdownArrow);
        } else {
            mPrivateOrPublicSpinner.setBackgroundDrawable(customDropdownArrow);
        }

        spinnerAdapter.setDropDownViewResource(
                R.layout.conversationview_comment_spinner_dropdown_item);

        mPrivateOrPublicSpinner.setAdapter(spinnerAdapter);

    }

    public void setContentInView(String content, String ticketPostId, String baseUrl) {
        // With null content the old text stays, but link detection still runs on it.
        mCommentContentTv.setTextIsSelectable(true);
        if (content != null) {
            content = formatComment(content);
            mCommentContentTv.setText(Html.fromHtml(
                    FeedUtility.modifyContentDisplayable(content, ticketPostId, baseUrl)));
        }
        addLinksKeepingAnchors();
    }

    private void addLinksKeepingAnchors() {
        // Example: "see docs" with a URLSpan on "docs" records start 4, end 8 and that span's
        // flags, and reapplies them after Linkify. This works because Linkify changes only spans,
        // not characters.
        CharSequence before = mCommentContentTv.getText();
        // Plain, non-Spanned text has no anchors to save.
        URLSpan[] anchors = before instanceof Spanned
                ? ((Spanned) before).getSpans(0, before.length(), URLSpan.class) : new URLSpan[0];
        int[] starts = new int[anchors.length];
        int[] ends = new int[anchors.length];
        int[] flags = new int[anchors.length];
        for (int i = 0; i < anchors.length; i++) {
            starts[i] = ((Spanned) before).getSpanStart(anchors[i]);
            ends[i] = ((Spanned) before).getSpanEnd(anchors[i]);
            flags[i] = ((Spanned) before).getSpanFlags(anchors[i]);
        }
        Linkify.addLinks(mCommentContentTv, Linkify.ALL);
        // With no anchors there is nothing to restore.
        if (anchors.length == 0) {
            return;
        }
        CharSequence after = mCommentContentTv.getText();
        // When the current text is not Spannable, a copy is made so the anchors can be attached to
        // it.
        Spannable text = after instanceof Spannable ? (Spannable) after : new SpannableString(after);
        for (int i = 0; i < anchors.length; i++) {
            text.setSpan(anchors[i], starts[i], ends[i], flags[i]);
        }
        // The copy must be set back on the view. Live Spannable text already shows the restored
        // spans.
        if (text != after) {
            mCommentContentTv.setText(text);
        }
        // Restored anchors are clickable only with LinkMovementMethod, which is set here only if
        // it is missing.
        if (!(mCommentContentTv.getMovementMethod() instanceof LinkMovementMethod)) {
            mCommentContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private String formatComment(String commentContent) {
        if (commentContent != null) {
            // Example: "a\nb" becomes "a<br/>b". A "\r" before the newline is left in place.
            commentContent = commentContent.replaceAll("\\n", "<br/>");
        }
        return commentContent;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = formatComment(mContent);
    }

    public String getContentWithNewLineTagRemoved() {
        // Reverses formatComment for the exact "<br/>" form only. Example: "a<br/>b" gives "a\nb".
        // Null stays null.
        return mContent != null ? mContent.replaceAll("<br/>", "\n") : mContent;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String mCommentId) {
        this.mCommentId = mCommentId;
    }

    public void setWebViewLayouts(ScrollView scrollView,
            ConversationListLinearLayout conversationListLinearLayout) {
        // These fields belong to ConversationViewItem.
        this.mScrollView = scrollView;
        this.mConversationListLinearLayout = conversationListLinearLayout;
    }
}
