/*
 * Binds one end-of-chat row in a RecyclerView: a rating and feedback card and, for the most recent
 * chat, links to continue chatting and to email the transcript. The constructor looks up every
 * view once, and render reconfigures visibility, listeners and backgrounds on each bind, because
 * the holder is reused for different messages. When the message has meta and rating or feedback is
 * enabled, a NOTSENT status shows the input form and any other status shows a completed summary.
 * The rating field is shared by the face taps, the comment watcher and the submit handler, which
 * sends through SendVisitorFeedbackUtil only when the readiness test passes.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.c.b_2;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.zoho.commons.SystemMessage;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.parser.DynamicVariableParser;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SendVisitorFeedbackUtil;

public class MessageEndChatViewHolder extends RecyclerView.ViewHolder{

    private SalesIQChat chat;
    private MessagesItemClickListener listener;
    private ImageView avatarView;
    private TextView senderView, feedbacktextview, feedbackAfterTextView,continueChatView, emailView;
    private RelativeLayout msgTypesContainer, afterRateView;
    private View feedbackSeparator;
    private LinearLayout feedbackLayout, emailParent, feedbackRatingParent, ratingView, feedbackAfterLayout;
    private FrameLayout feedbackAfterContainer;
    private LinearLayout badLayout, goodLayout, wowLayout;
    private EditText feedbackEditText;
    private Button submitButton;
    private ImageView afterSenderAvatar, afterRateIcon;
    /**
     * Holds the chosen rating: 1, 3 or 5 from the face taps, or the value from the message meta at
     * bind time, with 0 meaning nothing is chosen. The watcher and submit handler read it when
     * they fire, not when they are bound.
     */
    private int rating;
    /**
     * Kept so the next bind can detach it before attaching a new one. Without that step, each
     * reuse of the holder would add another watcher to the same EditText.
     */
    private TextWatcher feedbackTextWatcher;

    /**
     * Only looks up views and sets no content or listeners, so the chat and listener passed here
     * stay fixed for the holder's life.
     */
    public MessageEndChatViewHolder(View v, SalesIQChat chat, MessagesItemClickListener listener) {
        super(v);
        this.chat = chat;
        this.listener = listener;
        avatarView = v.findViewById(R.id.sender_avatar);
        senderView = v.findViewById(R.id.sender_name);
        msgTypesContainer = v.findViewById(R.id.msg_container);
        feedbackLayout = v.findViewById(R.id.feedback_parent);
        feedbacktextview = v.findViewById(R.id.feedback_text);
        continueChatView = v.findViewById(R.id.endchat_info);
        emailView = v.findViewById(R.id.email_transcript);
        feedbackSeparator = v.findViewById(R.id.feedback_separator);
        emailParent = v.findViewById(R.id.email_parent);

        feedbackRatingParent = v.findViewById(R.id.feedback_rating_parent);
        ratingView = v.findViewById(R.id.rating_view);
        badLayout = v.findViewById(R.id.bad_layout);
        goodLayout = v.findViewById(R.id.good_layout);
        wowLayout = v.findViewById(R.id.wow_layout);
        feedbackEditText = v.findViewById(R.id.feedback_edittext);
        submitButton = v.findViewById(R.id.feedback_submit);


        feedbackAfterContainer = v.findViewById(R.id.msg_container_after);
        feedbackAfterLayout = v.findViewById(R.id.feedback_after_layout);
        feedbackAfterTextView = v.findViewById(R.id.feedback_text_after);
        afterSenderAvatar = v.findViewById(R.id.after_sender_avatar);
        afterRateView = v.findViewById(R.id.after_rate_view);
        afterRateIcon = v.findViewById(R.id.after_rate_icon);

    }

    /**
     * Each branch sets visibility explicitly for the views it owns, because a recycled holder
     * still carries the state left by the previous message.
     */
    public void render(final SalesIQMessage smsg) {
        // The card is hidden when the message has no meta or when rating and feedback are both
        // switched off. The continue-chat section further down is decided separately.
        if(smsg.getMeta() != null && (LiveChatUtil.canShowRating() || LiveChatUtil.canShowFeedback())) {
            feedbackLayout.setVisibility(View.VISIBLE);
            ViewCompat.setBackground(msgTypesContainer, getChatBackground());
            LinearLayout.LayoutParams sendnameparams = (LinearLayout.LayoutParams) senderView.getLayoutParams();
            // The sender name gets a 10dp left margin by default. It becomes 52dp below when an
            // operator image is shown, so the name clears the avatar.
            int margin = DeviceConfig.dpToPx(10);

            // Needs the setting, a non-null chat and a non-empty image key. Otherwise the name
            // keeps its 10dp margin and the avatar view is left as it was.
            if(LiveChatUtil.canShowOperatorImageInChat() && chat != null && chat.getAttenderImgkey()!=null && chat.getAttenderImgkey().length()>0){
                Drawable placeHolder = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.vector_user_default);
                margin = DeviceConfig.dpToPx(52);

                // The same default user vector is passed to three builder slots.
                c_2 options = new c_2.a_2()
                        .a(true)
                        .b(true)
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(new b_2())
                        .c(placeHolder)
                        .b(placeHolder)
                        .a(placeHolder)
                        .a();
                // The URL comes from the chat's attender image key and is passed with the avatar
                // view and the options built above.
                d_2.a().a(UrlUtil.getOperatorImageUrl(chat.getAttenderImgkey()),avatarView,options);
            }

            // Changes the existing layout params object in place, after the avatar check has
            // settled the margin.
            sendnameparams.setMargins(margin, 0, 0, 0);

            senderView.setText(smsg.getDname());

            String feedbackMessage = feedbacktextview.getContext().getString(R.string.livechat_feedback_thanksmsg);
            // Both tag spellings become newlines so the resource text shows its line breaks in a
            // plain TextView.
            feedbackMessage = feedbackMessage.replace("<br/>","\n").replace("<br>","\n");

            // Dynamic variables in the thanks text are filled in using this chat's id before the
            // text is shown.
            feedbacktextview.setText(DynamicVariableParser.getParsedString(chat.getChid(), feedbackMessage));

            // Read from the meta again on every bind, so a choice made on an earlier message bound
            // to this holder does not carry over.
            rating = smsg.getMeta().getRating();
            // NOTSENT means the visitor has not submitted yet, so the editable form is shown. Any
            // other status goes to the read-only summary.
            if(smsg.getStatus() == ZohoLDContract.MSGSTATUS.NOTSENT.value()){ // Feedback not yet sent

                feedbackAfterLayout.setVisibility(View.GONE);

                feedbackRatingParent.setVisibility(View.VISIBLE);


                if(LiveChatUtil.canShowRating()) {

                    ratingView.setVisibility(View.VISIBLE);
                    // The three faces map to ratings 1, 3 and 5. The same numbers pick the
                    // highlighted layout in setRatingSelection and the icon in the summary.
                    badLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRatingSelection(1);
                        }
                    });

                    goodLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRatingSelection(3);
                        }
                    });

                    wowLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRatingSelection(5);
                        }
                    });

                    // Applies the stored rating again so the matching face is highlighted. A
                    // rating of 0 leaves all three faces unselected.
                    setRatingSelection(rating);
                }
                else{
                    ratingView.setVisibility(View.GONE);
                }

                if(LiveChatUtil.canShowFeedback()) {
                    feedbackEditText.setVisibility(View.VISIBLE);

                    StateListDrawable background = new StateListDrawable();
                    // Order matters here. StateListDrawable uses the first entry that matches, and
                    // the empty state set matches everything, so it must come after the focused
                    // entry or the primary-colored focus border would never show.
                    background.addState(new int[]{android.R.attr.state_focused}, getSelectedRatingBackground());
                    background.addState(new int[]{}, getUnSelectedRatingBackground());
                    ViewCompat.setBackground(feedbackEditText, background);

                    if(feedbackTextWatcher != null)
                        feedbackEditText.removeTextChangedListener(feedbackTextWatcher);
                    feedbackTextWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The length is taken after trimming, so a comment of only spaces
                            // counts as empty. For example, "  " gives 0 and keeps the faded
                            // button.
                            int charCount = s.toString().trim().length();

                            // This test leaves out the feedback-hidden clause used elsewhere. The
                            // watcher is only attached when feedback is shown, so that clause
                            // could never be true here.
                            if((rating != 0 && charCount> 0) || (!LiveChatUtil.canShowRating() && charCount> 0))
                                ViewCompat.setBackground(submitButton, getSelectedSubmitBackground());
                            else
                                ViewCompat.setBackground(submitButton, getUnSelectedSubmitBackground());
                        }
                    };
                    feedbackEditText.addTextChangedListener(feedbackTextWatcher);
                }
                else
                    feedbackEditText.setVisibility(View.GONE);

                // This runs after the initial setRatingSelection call above, so every bind ends
                // with the submit button looking enabled exactly when a tap would send.
                String currentComment = feedbackEditText.getText().toString().trim();
                // The third clause covers a rating-only setup: with feedback hidden, a rating of 3
                // and no comment is enough to send.
                if((rating != 0 && currentComment.length()> 0) || (!LiveChatUtil.canShowRating() && currentComment.length()> 0) || (!LiveChatUtil.canShowFeedback() && rating != 0))
                    ViewCompat.setBackground(submitButton, getSelectedSubmitBackground());
                else
                    ViewCompat.setBackground(submitButton, getUnSelectedSubmitBackground());

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String comment = feedbackEditText.getText().toString().trim();

                        // Repeats the readiness test at tap time, because the button stays
                        // clickable even while it looks faded. A tap that is not ready just
                        // returns.
                        if (!((rating != 0 && comment.length() > 0) || (!LiveChatUtil.canShowRating() && comment.length() > 0) || (!LiveChatUtil.canShowFeedback() && rating != 0)))
                            return;

                        LiveChatUtil.hideKeyboard(feedbackEditText);
                        // Passes the rating and trimmed comment as they are at tap time, plus the
                        // chat id and visitor id, then calls start. This holder does not switch
                        // itself to the summary view.
                        SendVisitorFeedbackUtil sendVisitorFeedbackUtil = new SendVisitorFeedbackUtil(rating,comment,chat.getChid(),chat.getVisitorid());
                        sendVisitorFeedbackUtil.start();
                    }
                });

            }
            else{

                // Shows the read-only summary after sending. The form is hidden and the container
                // gets the same bordered white card as the message.
                feedbackAfterLayout.setVisibility(View.VISIBLE);
                feedbackRatingParent.setVisibility(View.GONE);

                ViewCompat.setBackground(feedbackAfterContainer, getChatBackground());

                // Picks the completion text by which features are enabled. It prefers the
                // configured system message and falls back to the bundled string when that message
                // is null. The outer check already requires at least one feature, so one of these
                // branches always matches.
                if(LiveChatUtil.canShowRating() && LiveChatUtil.canShowFeedback()) {
                    if (ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_AND_FEEDBACK_COMPLETED) != null)
                        feedbackAfterTextView.setText(ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_AND_FEEDBACK_COMPLETED));
                    else
                        feedbackAfterTextView.setText(R.string.livechat_feedback_afterratingfeedback);
                }
                else if(LiveChatUtil.canShowRating()){
                    if (ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_COMPLETED) != null)
                        feedbackAfterTextView.setText(ZohoLiveChat.Chat.getMessage(SystemMessage.RATING_COMPLETED));
                    else
                        feedbackAfterTextView.setText(R.string.livechat_feedback_afterrating);
                }
                else if(LiveChatUtil.canShowFeedback()){
                    if (ZohoLiveChat.Chat.getMessage(SystemMessage.FEEDBACK_COMPLETED) != null)
                        feedbackAfterTextView.setText(ZohoLiveChat.Chat.getMessage(SystemMessage.FEEDBACK_COMPLETED));
                    else
                        feedbackAfterTextView.setText(R.string.livechat_feedback_afterfeedback);
                }

                // Hidden first so a recycled holder does not keep a rating badge when this
                // message's rating is 0 or less.
                afterRateView.setVisibility(View.GONE);
                if(rating>0) {
                    afterRateView.setVisibility(View.VISIBLE);
                    ViewCompat.setBackground(afterRateView, getRattedViewBackGround());

                    // Only 1 and 3 are matched directly, so any other positive rating, such as 5
                    // or 4, shows the wow icon.
                    if(rating == 1)
                        afterRateIcon.setImageResource(R.drawable.ic_bad);
                    else if (rating == 3)
                        afterRateIcon.setImageResource(R.drawable.ic_good);
                    else
                        afterRateIcon.setImageResource(R.drawable.ic_wow);
                }
            }
        }
        else{
            // Only the card is hidden; the continue-chat and email links below are still worked
            // out.
            feedbackLayout.setVisibility(View.GONE);
        }

        // The continue and email links appear only when this row belongs to the most recent chat,
        // compared by chat id ignoring case.
        if(chat.getChid().equalsIgnoreCase(LiveChatUtil.getRecentChat().getChid())){
            continueChatView.setVisibility(View.VISIBLE);
            feedbackSeparator.setVisibility(View.VISIBLE);

            String continueChat1 = continueChatView.getContext().getString(R.string.livechat_messages_continuechat_1);
            String continueChat2 = continueChatView.getContext().getString(R.string.livechat_messages_continuechat_2);
            // The two strings are joined with one space. If the first part is 10 characters long,
            // the link runs from index 11 to the end, so only the second part is clickable.
            SpannableString spannableString = new SpannableString(continueChat1+" "+continueChat2);
            // The span draws its text black and underlined, overriding the link styling applied by
            // the super call.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if(listener != null){
                        listener.onContinueChat();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLACK);
                    ds.setUnderlineText(true);
                }
            },continueChat1.length()+1,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            // Covers the same range as the clickable span, so the visible link text stays black.
            spannableString.setSpan(foregroundColorSpan,continueChat1.length()+1,spannableString.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            continueChatView.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text
            // would only be styled.
            continueChatView.setMovementMethod(LinkMovementMethod.getInstance());

            // With no meta at all the email link is still shown. It is removed only when the meta
            // asks to hide it.
            if(smsg.getMeta() == null || !smsg.getMeta().isHideEmailView()) {
                emailParent.setVisibility(View.VISIBLE);
                SpannableString spannableString1 = new SpannableString(emailView.getContext().getString(R.string.livechat_messages_email_title));
                spannableString1.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        listener.onEmailTranscriptClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.BLACK);
                        ds.setUnderlineText(true);
                    }
                }, 0, spannableString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Reuses the foreground span instance from the continue-chat text, here over the
                // whole email title.
                spannableString1.setSpan(foregroundColorSpan, 0, spannableString1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                emailView.setText(spannableString1);
                emailView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                emailParent.setVisibility(View.GONE);
                // The separator is hidden together with the email row, even though the
                // continue-chat text above stays visible.
                feedbackSeparator.setVisibility(View.GONE);
            }
        } else {
            continueChatView.setVisibility(View.GONE);
            feedbackSeparator.setVisibility(View.GONE);
            emailParent.setVisibility(View.GONE);
        }
    }

    public void setNameVisibility(int visibility){
        senderView.setVisibility(visibility);
    }

    /**
     * When the main avatar is shown, the summary avatar is set INVISIBLE, so it keeps its space
     * but draws nothing. For GONE or INVISIBLE, both avatars take the same value.
     */
    public void setAvatarVisibility(int visibility) {
        avatarView.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            afterSenderAvatar.setVisibility(View.INVISIBLE);
        } else{
            afterSenderAvatar.setVisibility(visibility);
        }
    }

    /**
     * Builds a rounded white card with a thin light-grey border, used for the message container
     * and for the summary container.
     */
    private GradientDrawable getChatBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(9));
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(DeviceConfig.dpToPx(0.6f), Color.parseColor("#e7e7e7"));
        return gradientDrawable;
    }

    /**
     * Neutral border used for faces that are not chosen and for the unfocused comment box.
     */
    private GradientDrawable getUnSelectedRatingBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(10));
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(DeviceConfig.dpToPx(1.8f), Color.parseColor("#263f51b5"));
        return gradientDrawable;
    }

    /**
     * Same shape as the unselected background but bordered in the app's primary color. Each call
     * builds a new instance, so every highlighted view gets its own drawable.
     */
    private GradientDrawable getSelectedRatingBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(10));
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(DeviceConfig.dpToPx(1.8f), ResourceUtil.fetchPrimaryColor(badLayout.getContext()));
        return gradientDrawable;
    }

    /**
     * Stores the new rating, then refreshes the submit button and the three face borders. It only
     * switches the button to the enabled look; render and the watcher set the faded look.
     */
    private void setRatingSelection(int r){
        rating = r;
        String comment = feedbackEditText.getText().toString().trim();

        if((rating != 0 && comment.length()> 0) || (!LiveChatUtil.canShowRating() && comment.length()> 0) || (!LiveChatUtil.canShowFeedback() && rating != 0))
            ViewCompat.setBackground(submitButton, getSelectedSubmitBackground());

        // One unselected drawable is shared by all three faces, then at most one face gets its own
        // selected drawable. A value other than 1, 3 or 5, such as 0, leaves all three unselected.
        GradientDrawable unSelectedRatingBackground = getUnSelectedRatingBackground();
        ViewCompat.setBackground(badLayout, unSelectedRatingBackground);
        ViewCompat.setBackground(goodLayout, unSelectedRatingBackground);
        ViewCompat.setBackground(wowLayout, unSelectedRatingBackground);

        if(rating == 1)
            ViewCompat.setBackground(badLayout,getSelectedRatingBackground());
        else if(rating == 3)
            ViewCompat.setBackground(goodLayout, getSelectedRatingBackground());
        else if(rating == 5)
            ViewCompat.setBackground(wowLayout, getSelectedRatingBackground());
    }

    private GradientDrawable getUnSelectedSubmitBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(20));
        gradientDrawable.setColor(ResourceUtil.fetchPrimaryColor(submitButton.getContext()));
        // Same pill shape and primary color as the enabled look, with an alpha of 95 out of 255 so
        // it reads as faded.
        gradientDrawable.setAlpha(95);
        return gradientDrawable;
    }

    /**
     * Full-opacity primary-color pill, shown when the readiness test passes.
     */
    private GradientDrawable getSelectedSubmitBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(20));
        gradientDrawable.setColor(ResourceUtil.fetchPrimaryColor(submitButton.getContext()));
        return gradientDrawable;
    }

    private GradientDrawable getRattedViewBackGround(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        float rd = DeviceConfig.dpToPx(20);
        // GradientDrawable takes the radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left. The 3dp pair at indexes 4 and 5 makes only the bottom-right corner nearly
        // square; the other corners are 20dp.
        gradientDrawable.setCornerRadii(new float[]{rd, rd,rd, rd,
                DeviceConfig.dpToPx(3), DeviceConfig.dpToPx(3), rd, rd});
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(DeviceConfig.dpToPx(0.67f), Color.parseColor("#e7e7e7"));
        return gradientDrawable;
    }
}
