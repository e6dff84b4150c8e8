/*
 * Shows the messages of one chat in a RecyclerView, reading each row straight from a database
 * cursor. getItemViewType reads a row's TYPE and SENDER to pick a code; onCreateViewHolder decodes
 * that code into a left or right bubble with a text, image or attachment body, or into an info or
 * end-chat row; onBindViewHolder then fills the holder. Binding and view-type lookup both move the
 * one shared cursor, so each must position it before reading. One tapped position at a time shows
 * its time stamp, tracked across binds and toggled by showTime.
 */
package com.zoho.livechat.android.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.a.a.b.DisplayImageOptions;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.ui.adapters.viewholder.MessageEndChatViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesAttachmentViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesBaseViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesInfoViewHolder;
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesTextViewHolder;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;

public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SalesIQChat chat;
    /**
     * Shared by every bind and view-type lookup; whichever call runs last leaves its row current,
     * so no code may assume where the cursor points.
     */
    private Cursor messagescursor;
    /**
     * Position whose time stamp was opened by a tap, or -1 when none is open.
     */
    private int currenttimeposition = -1;
    /**
     * When true, position 0 is the latest row, so the neighbour used for grouping is at position +
     * 1 and the "last item" is position 0.
     */
    private boolean reverselayout;
    private MessagesItemClickListener itemClickListener;
    private DisplayImageOptions displayImageOptions;
    public MessagesAdapter(Cursor messagesCursor, SalesIQChat chat, boolean reverselayout, MessagesItemClickListener itemClickListener) {
        this.messagescursor = messagesCursor;
        this.chat = chat;
        this.itemClickListener = itemClickListener;
        this.reverselayout = reverselayout;
        // Built once here and handed to every image holder, so they all share the same display
        // settings.
        displayImageOptions = new DisplayImageOptions.Builder().a(true).b(true).c(true).a(Bitmap.Config.RGB_565).a();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (viewType == ViewTypes.INFO) {
            View itemView = layoutInflater.inflate(R.layout.item_chatinfo, parent, false);
            viewHolder = new MessagesInfoViewHolder(itemView);
        } else if (viewType == ViewTypes.ENDSUPPORT) {
            View itemView = layoutInflater.inflate(R.layout.item_chatendsupport, parent, false);
            viewHolder = new MessageEndChatViewHolder(itemView, chat, itemClickListener);
        } else {
            // view type is (left/right group * 100) + message type
            int viewTypegroup = viewType / 100;
            int senderType = viewType % 100;
            // Group 1 (CHAT_LEFT) inflates the left bubble base; any other group, in practice 2,
            // inflates the right one, and the body for the message type is then added into its
            // msg_container.
            View baseView = (viewTypegroup == 1) ? layoutInflater.inflate(R.layout.item_msg_base_left, parent, false) : layoutInflater.inflate(R.layout.item_msg_base_right, parent, false);
            RelativeLayout msgBoxContainer = (RelativeLayout) baseView.findViewById(R.id.msg_container);
            // Types 1, 2 and any other code fall to the default text body; 3 and 4 get the image
            // and attachment bodies, matching the casts in onBindViewHolder.
            switch (senderType) {
                case 4:
                    View baseatt = layoutInflater.inflate(R.layout.msgtype_att, parent, false);
                    msgBoxContainer.addView(baseatt);
                    viewHolder = new MessagesAttachmentViewHolder(baseView, chat, viewTypegroup == 1, itemClickListener);
                    break;
                case 3:
                    View baseimage = layoutInflater.inflate(R.layout.msgtype_img, parent, false);
                    msgBoxContainer.addView(baseimage);
                    viewHolder = new MessagesImageViewHolder(baseView, chat, viewTypegroup == 1, displayImageOptions, itemClickListener);
                    break;
                default:
                    View basetext = layoutInflater.inflate(R.layout.msgtype_text, parent, false);
                    msgBoxContainer.addView(basetext);
                    viewHolder = new MessagesTextViewHolder(baseView, chat, viewTypegroup == 1);
                    break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Neighbour row used to group consecutive messages; stays null for the first message in
        // reading order.
        SalesIQMessage prevmessage = null;
        if (reverselayout) {
            if (position != getItemCount() - 1) {
                messagescursor.moveToPosition(position + 1);
                prevmessage = new SalesIQMessage(messagescursor);
            }
        } else {
            if (position != 0) {
                messagescursor.moveToPosition(position - 1);
                prevmessage = new SalesIQMessage(messagescursor);
            }
        }

        // Must come after the neighbour read, since that read moved the shared cursor away from
        // this row.
        messagescursor.moveToPosition(position);
        final SalesIQMessage message = new SalesIQMessage(messagescursor);
        if (holder instanceof MessagesInfoViewHolder) {
            ((MessagesInfoViewHolder) holder).render(message);
        } else if (holder instanceof MessageEndChatViewHolder) {
            ((MessageEndChatViewHolder) holder).render(message);
            ((MessageEndChatViewHolder) holder).setNameVisibility(View.GONE);
            ((MessageEndChatViewHolder) holder).setAvatarVisibility(View.GONE);
            // The avatar slot is left INVISIBLE to keep alignment, and turned VISIBLE only when
            // the row before was sent by a "$" sender.
            if (LiveChatUtil.canShowOperatorImageInChat() && chat.getAttenderImgkey() != null && chat.getAttenderImgkey().length() > 0) {
                ((MessageEndChatViewHolder) holder).setAvatarVisibility(View.INVISIBLE);
                if (prevmessage != null && LiveChatUtil.getString(prevmessage.getSender()).startsWith("$"))
                    ((MessageEndChatViewHolder) holder).setAvatarVisibility(View.VISIBLE);
            }
        } else {
            ((MessagesBaseViewHolder) holder).setNameVisibility(View.GONE);
            // Holders whose sender line is hidden get a 5dp margin; those showing it get 16dp.
            if (!((MessagesBaseViewHolder) holder).isSenderVisible()) {
                ((MessagesBaseViewHolder) holder).setBaseMargin(DeviceConfig.dpToPx(5));
            } else {
                ((MessagesBaseViewHolder) holder).setBaseMargin(DeviceConfig.dpToPx(16));
            }
            // The newest message always shows its time; with reverselayout it sits at position 0,
            // otherwise at the end.
            boolean isLastitem;
            if (reverselayout) {
                isLastitem = position == 0;
            } else {
                isLastitem = position == getItemCount() - 1;
            }
            // Any other row shows its time only while it is the one opened by a tap.
            if (isLastitem || currenttimeposition == position) {
                ((MessagesBaseViewHolder) holder).getTimeView().setVisibility(View.VISIBLE);
            } else {
                ((MessagesBaseViewHolder) holder).getTimeView().setVisibility(View.GONE);
            }
            ((MessagesBaseViewHolder) holder).getMsgTypesContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The time toggle only runs when a click listener was supplied.
                    if (itemClickListener != null) {
                        showTime(position);
                    }
                }
            });
            ((MessagesBaseViewHolder) holder).getMsgTypesContainer().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMessageLongClick(message, position);
                    }
                    // Returning true consumes the long press, so no plain click fires after it.
                    return true;
                }
            });
            // These casts rely on getItemViewType having sent the same TYPE to the matching holder
            // in onCreateViewHolder.
            if (message.getMtype() == 1 || message.getMtype() == 2) {
                ((MessagesTextViewHolder) holder).render(message);
            } else if (message.getMtype() == 3) {
                ((MessagesImageViewHolder) holder).render(message);
            } else if (message.getMtype() == 4) {
                ((MessagesAttachmentViewHolder) holder).render(message);
            }

            ((MessagesBaseViewHolder) holder).setAvatarVisibility(View.GONE);
            // Only left bubbles take part; a run of messages from one sender shows the avatar on
            // its first one, while later ones keep the space INVISIBLE so bubbles stay aligned.
            if (((MessagesBaseViewHolder) holder).isLeft() && LiveChatUtil.canShowOperatorImageInChat()) {
                if (prevmessage != null && LiveChatUtil.getString(prevmessage.getSender()).equals(message.getSender())) {
                    ((MessagesBaseViewHolder) holder).setAvatarVisibility(View.INVISIBLE);
                } else {
                    ((MessagesBaseViewHolder) holder).setAvatarVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null cursor, as after changeCursor(null, ...), makes the list empty.
        return messagescursor == null ? 0 : messagescursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Also moves the shared cursor; onBindViewHolder always repositions it before reading.
        messagescursor.moveToPosition(position);
        int mType = messagescursor.getInt(messagescursor.getColumnIndex("TYPE"));
        int viewType;
        // TYPE 5 and 6 map to the small codes 3 and 4, which never clash with bubble codes, as
        // those are 100 or more.
        if (mType == 5) {
            viewType = ViewTypes.INFO;
        } else if(mType == 6) {
            viewType = ViewTypes.ENDSUPPORT;
        } else {
            String sender = messagescursor.getString(messagescursor.getColumnIndex("SENDER"));
            // TYPE 1 always goes right; other types go right only when SENDER starts with "$",
            // otherwise left.
            if (mType == 1) {
                viewType = ViewTypes.CHAT_RIGHT;
            } else {
                if (sender != null && sender.startsWith("$")) {
                    viewType = ViewTypes.CHAT_RIGHT;
                } else {
                    viewType = ViewTypes.CHAT_LEFT;
                }
            }
            // Side times 100 plus type: a left image (TYPE 3) gives 1*100+3 = 103, and
            // onCreateViewHolder splits it back into group 1 and type 3.
            viewType *= 100;
            viewType += mType;
        }
        return viewType;
    }

    /**
     * Swaps the data, chat and direction together, then rebinds every row; the open time stamp
     * position is kept as it was.
     */
    public void changeCursor(Cursor cursor, SalesIQChat chat, boolean reverse) {
        this.messagescursor = cursor;
        this.chat = chat;
        this.reverselayout = reverse;
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MessagesImageViewHolder) {
        }
    }

    // toggles the time display for the given position
    private void showTime(int position) {
        // Tapping the same row twice closes it: position 7 open, tap 7 again, so prevPos equals
        // position and the open position goes back to -1.
        int prevPos = currenttimeposition;
        currenttimeposition = position;
        if (prevPos == currenttimeposition) {
            currenttimeposition = -1;
        }
        if(currenttimeposition!=-1)
        {
            // Both the newly opened row and the one closed by the switch are rebound so each
            // redraws its time view.
            notifyItemChanged(currenttimeposition);
            if(prevPos!=-1)
            {
                notifyItemChanged(prevPos);
            }
        }
        else
        {
            // Here the tap closed the open row, so only that row needs rebinding.
            notifyItemChanged(prevPos);
        }
    }

    /**
     * Codes 1 and 2 are bubble sides, used as the hundreds digit of a bubble view type; 3 and 4
     * are returned as whole view types.
     */
    private static class ViewTypes {
        static final int CHAT_LEFT = 1;
        static final int CHAT_RIGHT = 2;
        static final int INFO = 3;
        static final int ENDSUPPORT = 4;
    }
}
