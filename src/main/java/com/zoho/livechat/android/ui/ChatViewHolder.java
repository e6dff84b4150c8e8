/*
 * Gathers the chat screen's views from one inflated layout so other code can reach them through
 * getters instead of repeating lookups. The constructor resolves every view once by its resource
 * ID and stores it in a field. Each getter then hands back that same instance, so changes made
 * through one getter are seen by every caller. The only other work here is tinting the
 * message-loading spinner when the holder is built, and no field is reassigned after construction.
 */
package com.zoho.livechat.android.ui;

import android.graphics.PorterDuff;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.utils.ResourceUtil;

public class ChatViewHolder {

	private EditText msgEditText;
	private FrameLayout imgPreviewLayout;
	private FrameLayout chatLayout;
	private LinearLayout timerLayout;
	private RecyclerView chatRecyclerView;
	private LinearLayout bottomLayout;

	private ImagePager imagePager;

	private RelativeLayout actionLayout;
	private ImageView actionButton;

	private LinearLayout newMessageLayout;
	private TextView timerTextView;
	private TextView newMsgTextView;

	private RelativeLayout sendLayout;
	private ImageView sendButton;

	private LinearLayout startChatLayout;

	private ProgressBar messageLoadingView;

	/**
	 * The passed view must be the root or an ancestor of the layout holding all these IDs. A
	 * missing ID leaves its field null, and a missing messages_progress makes the tint step below
	 * throw a NullPointerException.
	 */
	public ChatViewHolder(View view) {
		bottomLayout = view.findViewById(R.id.bottom_layout);
		chatLayout = view.findViewById(R.id.chat_layout);
		imgPreviewLayout = view.findViewById(R.id.imgpreviewlayout);
		imagePager = view.findViewById(R.id.imagepager);
		timerLayout = view.findViewById(R.id.timer_layout);
		timerTextView = view.findViewById(R.id.timerclocktext);
		newMessageLayout = view.findViewById(R.id.newmessage);
		newMsgTextView = view.findViewById(R.id.newmessagetext);
		msgEditText = view.findViewById(R.id.msg_input);
		actionLayout = view.findViewById(R.id.action_layout);
		actionButton = view.findViewById(R.id.action_button);
		chatRecyclerView = view.findViewById(R.id.chatmessagesrecylerview);
		sendLayout = view.findViewById(R.id.send_layout);
		sendButton = view.findViewById(R.id.send_button);
		startChatLayout = view.findViewById(R.id.startchat_layout);
		messageLoadingView = view.findViewById(R.id.messages_progress);
		// SRC_ATOP keeps the spinner drawable's own transparency and paints the color from
		// ResourceUtil.fetchPrimaryColor over its visible pixels, so the indeterminate animation
		// keeps its shape but changes color.
		messageLoadingView.getIndeterminateDrawable().setColorFilter(ResourceUtil.fetchPrimaryColor(messageLoadingView.getContext()), PorterDuff.Mode.SRC_ATOP);
	}

	public RecyclerView getChatRecyclerView() {
		return chatRecyclerView;
	}

	public LinearLayout getNewMessageLayout() {
		return newMessageLayout;
	}

	public LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	public LinearLayout getTimerLayout() {
		return timerLayout;
	}

	public FrameLayout getChatLayout() {
		return chatLayout;
	}

	public FrameLayout getImgPreviewLayout() {
		return imgPreviewLayout;
	}

	public TextView getTimerTextView() {
		return timerTextView;
	}

	public TextView getNewMsgTextView() {
		return newMsgTextView;
	}

	public EditText getMsgEditText() {
		return msgEditText;
	}

	public ImagePager getImagePager() {
		return imagePager;
	}

	public ImageView getActionButton() {
		return actionButton;
	}

	public RelativeLayout getActionLayout() {
		return actionLayout;
	}

	public RelativeLayout getSendLayout() {
		return sendLayout;
	}

	public ImageView getSendButton() {
		return sendButton;
	}

	public LinearLayout getStartChatLayout() {
		return startChatLayout;
	}

	public ProgressBar getMessageLoadingView() {
		return messageLoadingView;
	}
}
