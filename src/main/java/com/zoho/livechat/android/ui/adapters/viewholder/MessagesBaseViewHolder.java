/*
 * Base holder for chat message rows, shared by subclasses that add their own content. It binds the
 * sender name, avatar, time and message container, and render styles them by side: a white
 * bordered bubble on the left and a primary-colored bubble on the right. On the left it widens the
 * margin and loads the operator avatar when that is allowed. Subclasses call super.render first
 * and then restyle their content, while the adapter sets name, avatar and spacing through the
 * setter methods.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.core.view.ViewCompat;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.c.b_2;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessagesBaseViewHolder extends RecyclerView.ViewHolder {

    ImageView avatarView;
    TextView senderView;
    TextView timeView;
    RelativeLayout msgTypesContainer;
    /**
     * May be null; render checks it before reading the operator image key.
     */
    SalesIQChat chat;
    boolean isleft;

    public MessagesBaseViewHolder(View itemView, SalesIQChat chat, boolean isLeft) {
        super(itemView);
        this.chat = chat;
        this.isleft = isLeft;

        avatarView = itemView.findViewById(R.id.sender_avatar);
        senderView = itemView.findViewById(R.id.sender_name);
        msgTypesContainer = itemView.findViewById(R.id.msg_container);
        timeView = itemView.findViewById(R.id.timetextview);

        // Hidden from the start; render sets the text but never changes visibility, so callers
        // reach it through getTimeView.
        timeView.setVisibility(View.GONE);
    }

    public void render(SalesIQMessage message){
        ViewCompat.setBackground(msgTypesContainer, getChatBackground());
        LinearLayout.LayoutParams senderlay = (LinearLayout.LayoutParams) senderView.getLayoutParams();
        LinearLayout.LayoutParams timelay = (LinearLayout.LayoutParams) timeView.getLayoutParams();


        // Default side margin is 10dp; a left row that shows an operator avatar uses 52dp.
        int marginleft = DeviceConfig.dpToPx(10);
        if(isleft){
            // The avatar is loaded only when the setting allows it, the chat exists and the image
            // key is non-empty.
            if(LiveChatUtil.canShowOperatorImageInChat() && chat != null && chat.getAttenderImgkey() != null
                    && chat.getAttenderImgkey().length() > 0) {


                Drawable placeholder = AppCompatResources.getDrawable(msgTypesContainer.getContext(), R.drawable.vector_user_default);

                // Leave room for the operator avatar
                marginleft = DeviceConfig.dpToPx(52);
                // The same placeholder drawable goes to three setters, and bitmaps are requested
                // as RGB_565.
                c_2 options = new c_2.a_2()
                        .a(true)
                        .b(true)
                        .c(true)
                        .a(Bitmap.Config.RGB_565)
                        .a(new b_2()).c(placeholder)
                        .b(placeholder)
                        .a(placeholder)
                        .a();

                // Loads the operator image URL into avatarView with these options.
                d_2.a().a(UrlUtil.getOperatorImageUrl(chat.getAttenderImgkey()), avatarView, options);
            }



            // Name sits 4dp above the content and time 8dp below it; the right branch mirrors the
            // side margin.
            senderlay.setMargins(marginleft, 0, 0, DeviceConfig.dpToPx(4));
            timelay.setMargins(marginleft, DeviceConfig.dpToPx(8), 0, 0);
        }
        else {
            senderlay.setMargins(0, 0, marginleft, DeviceConfig.dpToPx(4));
            timelay.setMargins(0, DeviceConfig.dpToPx(8), marginleft, 0);
        }

        senderView.setText(message.getDname());
        // Uses a 12-hour clock with an AM/PM marker in the default locale, so a send time of 14:05
        // shows as "02:05 PM" in English.
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(message.getStime());
        timeView.setText(time);
    }

    public void setNameVisibility(int visibility){
        senderView.setVisibility(visibility);
    }

    public void setAvatarVisibility(int visibility){
        avatarView.setVisibility(visibility);
    }

    private GradientDrawable getChatBackground(){
        GradientDrawable gradientDrawable = new GradientDrawable();

        if(isleft){
            gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(9));
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setStroke(DeviceConfig.dpToPx(0.6f), Color.parseColor("#e7e7e7"));
        }
        else {
            gradientDrawable.setCornerRadius(DeviceConfig.dpToPx(9));
            gradientDrawable.setColor(ResourceUtil.fetchPrimaryColor(msgTypesContainer.getContext()));
        }

        return gradientDrawable;
    }

    /**
     * Sets only the top margin and zeroes the other three; the item's layout params must be
     * RecyclerView.LayoutParams.
     */
    public void setBaseMargin(int margin){
        ViewGroup.MarginLayoutParams lay = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lay.setMargins(0, margin, 0, 0);
    }

    public boolean isSenderVisible(){
        return senderView.getVisibility() == View.VISIBLE;
    }

    public TextView getTimeView() {
        return timeView;
    }

    public RelativeLayout getMsgTypesContainer() {
        return msgTypesContainer;
    }

    public boolean isLeft() {
        return isleft;
    }
}
