/*
 * Binds one chat to a conversation-list row, choosing between an open and a closed layout; isOpen
 * treats status 6 as closed and every other status as open. Open chats show a status label and a
 * preview of the last message decoded from its serialized info. Closed chats, and open ones
 * without that info, show the department and attender names in a medium font. Afterwards an open
 * chat with status 5 and a running end-chat timer has its time and subtext replaced by the
 * countdown. Otherwise the global badge count decides whether a badge appears.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.parser.SmileyParser;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;
import com.zoho.livechat.android.utils.CustomTypefaceSpan;
import com.zoho.livechat.android.utils.DateUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.wms.common.HttpDataWraper;

import java.util.Hashtable;

/**
 * The type Conversation view holder.
 */
public class ConversationViewHolder extends RecyclerView.ViewHolder {
    private ImageView attenderView;
    private TextView questionView;
    private TextView subtextView;
    private TextView timeView;
    private ImageView currentChatView;
    private TextView badgeView;
    private TextView statusView;
    private ConversationFragment.ConversationClickListener clickListener;
    /**
     * Passed unchanged to the image load call for the attender picture.
     */
    private c_2 options;

    /**
     * Instantiates a new view holder.
     *
     * @param itemView      the item view
     * @param options       the image display options
     * @param clickListener the click listener
     */
    public ConversationViewHolder(View itemView, c_2 options, ConversationFragment.ConversationClickListener clickListener) {
        super(itemView);
        this.options = options;
        this.clickListener = clickListener;
        attenderView = (ImageView) itemView.findViewById(R.id.conversation_imageview);
        questionView = (TextView) itemView.findViewById(R.id.conversation_title);
        questionView.setTypeface(DeviceConfig.getRegularFont());
        subtextView = (TextView) itemView.findViewById(R.id.conversation_subtext);
        subtextView.setTypeface(DeviceConfig.getRegularFont());
        timeView = (TextView) itemView.findViewById(R.id.conversation_time);
        timeView.setTypeface(DeviceConfig.getRegularFont());
        currentChatView = (ImageView) itemView.findViewById(R.id.conversation_current_chat);
        badgeView = (TextView) itemView.findViewById(R.id.conversation_badge);
        statusView = (TextView) itemView.findViewById(R.id.conversation_status);
        statusView.setTypeface(DeviceConfig.getRegularFont());
    }

    /**
     * Render a chat data into the view.
     *
     * @param salesIQChat to be rendered
     */
    public void render(final SalesIQChat salesIQChat) {
        int defaultUserResource = R.drawable.vector_user_default;
        // The default picture is set first so that a recycled row never keeps the previous chat's
        // attender picture when this chat has no image key.
        attenderView.setImageResource(defaultUserResource);
        if(salesIQChat.getAttenderImgkey() != null)
            d_2.a().a(UrlUtil.getOperatorImageUrl(salesIQChat.getAttenderImgkey()), attenderView, options);

        GradientDrawable circleShape = new GradientDrawable();
        circleShape.setShape(GradientDrawable.OVAL);
        circleShape.setColor(ResourceUtil.fetchPrimaryColor(attenderView.getContext()));
        ViewCompat.setBackground(attenderView, circleShape);
        questionView.setText(LiveChatUtil.unescapeHtml(salesIQChat.getQuestion()));
        // Cleared first because the preview below may produce nothing. An unhandled message type
        // leaves str null, and an exception skips setText, so either case leaves the subtext
        // empty.
        subtextView.setText(null);

        if(isOpen(salesIQChat.getStatus())) {
            statusView.setVisibility(View.VISIBLE);
            GradientDrawable statusBackground = new GradientDrawable();
            statusBackground.setShape(GradientDrawable.RECTANGLE);
            statusBackground.setColor(Color.parseColor("#65be57"));
            statusBackground.setCornerRadius(DeviceConfig.dpToPx(10));
            ViewCompat.setBackground(statusView, statusBackground);

            statusView.setText(R.string.livechat_conversation_status);
        } else {
            statusView.setVisibility(View.GONE);
        }

        if(isOpen(salesIQChat.getStatus()) && salesIQChat.getLastmsginfo() != null) {
            try {
                // The last message is stored serialized. HttpDataWraper.getObject turns it back
                // into a Hashtable, from which the code reads the mtype, sender and msg keys.
                Hashtable info = (Hashtable) HttpDataWraper.getObject(salesIQChat.getLastmsginfo());
                int type = LiveChatUtil.getInteger(info.get("mtype"));
                SpannableString str = null;
                // Type 12 carries text in msg, while type 20 carries a Hashtable of file metadata.
                // Any other type leaves str null, so setText clears the preview.
                if (type == 12) {
                    String sender = LiveChatUtil.getString(info.get("sender"));
                    String text = LiveChatUtil.unescapeHtml(LiveChatUtil.getString(info.get("msg")));
                    // A sender starting with $ gets the localized "you" string plus ": " before
                    // the text. Smiley spans are added in both branches after any prefix is
                    // attached.
                    if (sender.startsWith("$")) {
                        String you = subtextView.getContext().getString(R.string.livechat_messages_you) + ": ";
                        text = you + text;
                        Spannable withSmileySpans = SmileyParser.getInstance().addSmileySpans(text);
                        str = new SpannableString(withSmileySpans);
                    } else {
                        Spannable withSmileySpans = SmileyParser.getInstance().addSmileySpans(text);
                        str = new SpannableString(withSmileySpans);
                    }
                } else if (type == 20) {
                    String sender = LiveChatUtil.getString(info.get("sender"));
                    Hashtable msg = (Hashtable) info.get("msg");
                    SalesIQMessageMeta meta = new SalesIQMessageMeta(msg);
                    Drawable drw = null;
                    // A non-null dimension in the metadata selects the camera icon, otherwise the
                    // attachment icon is used. Either icon is sized to an 18dp square.
                    if(meta.getDim() != null) {
                        drw = AppCompatResources.getDrawable(subtextView.getContext(), R.drawable.vector_camera);
                    } else {
                        drw = AppCompatResources.getDrawable(subtextView.getContext(), R.drawable.vector_attach);
                    }
                    drw.setBounds(0, 0, DeviceConfig.dpToPx(18), DeviceConfig.dpToPx(18));
                    String fileName = LiveChatUtil.unescapeHtml(LiveChatUtil.getString(meta.getfName()));
                    if (sender.startsWith("$")) {
                        // The prefix ends in three spaces so that one of them can be replaced by
                        // the icon. With the prefix "You:   " (length 7), the span covers index 5
                        // to 6, the middle space, leaving a space on each side of the icon.
                        String you = subtextView.getContext().getString(R.string.livechat_messages_you) + ":   ";
                        fileName = you + fileName;

                        ImageSpan image = new ImageSpan(drw, ImageSpan.ALIGN_BOTTOM);
                        str = new SpannableString(fileName);
                        str.setSpan(image, you.length() - 2, you.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Without a prefix, two spaces are prepended and the icon replaces the
                        // first one (index 0 to 1), keeping one space before the file name.
                        fileName = "  " + fileName;

                        ImageSpan image = new ImageSpan(drw, ImageSpan.ALIGN_BOTTOM);
                        str = new SpannableString(fileName);
                        str.setSpan(image, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                subtextView.setText(str);
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // s holds the department name length and decides how many trailing characters get the
            // medium font; it stays 0 for a null name, which skips the department text.
            int s = 0;
            String dept = salesIQChat.getDeptname();
            if(dept != null)
                s = dept.length();
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            CustomTypefaceSpan deptTextSpan = new CustomTypefaceSpan("", DeviceConfig.getMediumFont());
            if (s > 0) {
                spannable.append(subtextView.getContext().getString(R.string.livechat_conversation_in_dept, dept));
                // The span covers the last s characters of the text, so it marks the department
                // only when the in_dept string ends with the name. For example, a 5-letter name
                // styles the final 5 characters.
                spannable.setSpan(deptTextSpan, spannable.length() - s, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if(!TextUtils.isEmpty(salesIQChat.getAttender())) {
                spannable.append(subtextView.getContext().getString(R.string.livechat_conversation_with_attender, salesIQChat.getAttender()));
                CustomTypefaceSpan attnTextSpan = new CustomTypefaceSpan("", DeviceConfig.getMediumFont());
                // The attender uses the same method: the span runs over the trailing attender-name
                // length, after any department text already appended.
                spannable.setSpan(attnTextSpan, spannable.length() - salesIQChat.getAttender().length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            subtextView.setText(spannable);
        }
        // A time of 0 or less clears the field instead of showing a relative difference.
        if(salesIQChat.getTime() > 0) {
            timeView.setText(DateUtil.getTimeDifference(salesIQChat.getTime()));
        } else {
            timeView.setText(null);
        }

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onChatClicked(salesIQChat);
            }
        });
        // This block runs after the time and subtext are set, so the timer branch can overwrite
        // both.
        if(isOpen(salesIQChat.getStatus())) {
            // The countdown appears only for status 5 when LiveChatUtil reports an active end-chat
            // timer with positive time remaining. The timer values do not come from the chat
            // object.
            if(salesIQChat.getStatus() == 5 && LiveChatUtil.hasEndChatTimer() && LiveChatUtil.getEndChatTimerTimeRemaining() > 0) {
                String time = DateUtil.getEndChatTimerTime(LiveChatUtil.getEndChatTimerTimeRemaining());
                timeView.setText(time);
                timeView.setTextColor(Color.parseColor("#585858"));
                subtextView.setText(R.string.livechat_conversation_endchat_timer);

                currentChatView.setVisibility(View.VISIBLE);
                currentChatView.setImageResource(R.drawable.vector_endchat_timer);
                badgeView.setVisibility(View.INVISIBLE);
            } else if (ZohoLiveChat.Notification.getBadgeCount() > 0) {
                currentChatView.setVisibility(View.GONE);
                badgeView.setVisibility(View.VISIBLE);
                GradientDrawable circleShape = new GradientDrawable();
                circleShape.setShape(GradientDrawable.OVAL);
                circleShape.setColor(ResourceUtil.fetchPrimaryColor(subtextView.getContext()));
                ViewCompat.setBackground(badgeView, circleShape);
                badgeView.setText("" + ZohoLiveChat.Notification.getBadgeCount());
            }  else {
                currentChatView.setVisibility(View.INVISIBLE);
                badgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            badgeView.setVisibility(View.INVISIBLE);
            currentChatView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Status 6 is the only closed status. Any other value, including unknown ones, counts as open.
     */
    private boolean isOpen(int chatstatus) {
        switch (chatstatus) {
            case 6 :
                return false;
        }
        return true;
    }
}
