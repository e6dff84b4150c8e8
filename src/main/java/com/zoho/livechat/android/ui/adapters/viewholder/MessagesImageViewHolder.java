/*
 * Renders an image attachment in the chat message list and picks one of three looks from the
 * message status and what is on disk. For a delivered or sent message whose local file has reached
 * the size in the meta, it loads that file and reports taps with the image's screen bounds.
 * Otherwise it shows the blurred preview, name and size, with a download or cancel action driven
 * by the shared FileDownloader. For a message still sending or failed, it shows the local file
 * with upload progress or a resend action backed by FileUploader, and callbacks call render again
 * so the holder redraws itself.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract.MSGSTATUS;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.CircularProgressView;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;
import com.zoho.livechat.android.ui.listener.FileUploadingListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class MessagesImageViewHolder extends MessagesBaseViewHolder {

	public LinearLayout parentLayout;
	public RelativeLayout contentParentLayout;
	public RelativeLayout centerLayout;
	public TextView fileNameView;
	public TextView fileSizeView;
	public ImageView imageView;
	/**
	 * Kept from the constructor and handed to every image load at 95 and 200.
	 */
	private c_2 options;
	public ImageView actionIconView;
	public RelativeLayout actionLayout;
	public CircularProgressView downloadProgressView;
	/**
	 * May be null, which the full-image tap handler checks before use.
	 */
	private MessagesItemClickListener itemClickListener;
	public View blurView;


	public MessagesImageViewHolder(View itemView, final SalesIQChat chat, boolean isOwn, c_2 options, MessagesItemClickListener clickListener) {
		super(itemView, chat, isOwn);
		this.options = options;
		this.itemClickListener = clickListener;
		parentLayout = (LinearLayout) itemView.findViewById(R.id.msg_img_view);
		contentParentLayout = (RelativeLayout) itemView.findViewById(R.id.imageparent);
		fileNameView = (TextView) itemView.findViewById(R.id.img_filename);
		imageView = (ImageView) itemView.findViewById(R.id.msg_att_img);
		blurView = itemView.findViewById(R.id.msg_att_img_blur);
		centerLayout = (RelativeLayout) itemView.findViewById(R.id.msg_att_img_middleview);
		fileSizeView = (TextView) itemView.findViewById(R.id.img_size);
		actionLayout = (RelativeLayout) itemView.findViewById(R.id.imgactionview);
		downloadProgressView = (CircularProgressView) itemView.findViewById(R.id.img_progressbar);
		// The maximum is fixed at 20 here, and setProgress later receives currentFileSize from the
		// download and upload callbacks unchanged.
		downloadProgressView.setMaxProgress(20f);
		actionIconView = (ImageView)itemView.findViewById(R.id.imgactionimage);
	}


	@Override
	public void render(final SalesIQMessage message) {
		super.render(message);
		// Background and height are set on every render because one holder is reused for different
		// messages.
		super.getMsgTypesContainer().setBackgroundColor(Color.parseColor("#f4f4f4"));
		// The image area is 70% of the screen width less 80dp, with the multiply done before the
		// divide to keep integer precision; at 1080px wide and 3x density, (1080 - 240) * 70 / 100
		// = 588px tall.
		int maxWidth = (DeviceConfig.getDeviceWidth() - DeviceConfig.dpToPx(80)) * 70/100;
		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxWidth);
		contentParentLayout.setLayoutParams(contentParams);

		// Only delivered or sent messages may need a download; any status other than these four
		// leaves the views as a previous render left them.
		if(message.getStatus() == MSGSTATUS.DELIVERED.value() || message.getStatus() == MSGSTATUS.SENT.value()) {
            final SalesIQMessageMeta messageMeta = message.getMeta();
            // The disk name comes from the file name and the message's server time, the same
            // values later handed to downloadFile.
            String filename = ImageUtils.INSTANCE.getFileName(messageMeta.getfName(),message.getStime());
			File file = ImageUtils.INSTANCE.getFileFromDisk(filename);
			// the full image is on disk once the local file reaches the expected size
			if(file.length() >= messageMeta.getSize()) {
				blurView.setVisibility(View.GONE);
				centerLayout.setVisibility(View.GONE);
				fileNameView.setVisibility(View.GONE);
				d_2.a().a(LiveChatUtil.getFilePathForImageloader(file), imageView, options);
				contentParentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (itemClickListener != null) {
							// Screen-coordinate bounds let the listener know where the tapped
							// image sits on screen.
							Rect fileRect = new Rect();
							contentParentLayout.getGlobalVisibleRect(fileRect);
							itemClickListener.onImageClick(message, fileRect);
						}
					}
				});
			}
			else {
				// The url is final so the listeners below can capture it, and it is the key for
				// every FileDownloader lookup in this branch.
				final String url = getUri(messageMeta, chat.getStatus() == 6);
				// show the blurred preview until the image has been downloaded
				if(messageMeta.getBlurimg() != null) {
					// The preview arrives as Base64 text; if BitmapFactory cannot decode the bytes
					// it returns null and the view shows no preview.
					byte[] decodedString = android.util.Base64.decode(messageMeta.getBlurimg(), android.util.Base64.DEFAULT);
					WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
					imageView.setImageBitmap(bitmap.get());
				}
				blurView.setVisibility(View.VISIBLE);
				centerLayout.setVisibility(View.VISIBLE);
				fileNameView.setVisibility(View.VISIBLE);
				// Clears a listener left by an earlier binding, since taps in this branch go
				// through actionLayout instead.
				actionIconView.setOnClickListener(null);
				actionIconView.setClickable(false);
				// A download for this url may have been started from an earlier binding, so this
				// holder attaches to it rather than offering a new one.
				if(FileDownloader.getInstance().isAlreadyDownloading(url)){
					actionIconView.setImageResource(R.drawable.vector_cancel);
					downloadProgressView.setVisibility(View.VISIBLE);
					if(!downloadProgressView.isIndeterminate()) {
						// Spins until the first progress update arrives.
						downloadProgressView.setIndeterminate(true);
					}
					// Each callback checks that the activity is live and that the holder still has
					// an adapter position, since -1 means it is no longer bound, before it touches
					// views.
					FileDownloader.getInstance().setListener(url, new FileDownloadingListener() {
						@Override
						public void onDownloadFailed() {
							// The item view's context must be a ChatActivity, or this cast throws.
							ChatActivity chatActivity = (ChatActivity)itemView.getContext();
							if(chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != -1) {
								// Redrawing repeats the disk and in-progress checks, so the bubble
								// takes its look from the current state.
								render(message);
							}
						}

						@Override
						public void onDownloadComplete() {
							ChatActivity chatActivity = (ChatActivity)itemView.getContext();
							itemClickListener.onImageDownloadSuccess();
							if(chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != -1) {
								// If the file on disk now reaches the size in the meta, render
								// takes the full-image branch.
								render(message);
							}
						}

						@Override
						public void onDownloadStarted() {}

						@Override
						public void onProgressUpdate(int currentFileSize, int totalFileSize) {
							ChatActivity chatActivity = (ChatActivity)itemView.getContext();
							if(chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != -1) {
								// The first real progress value stops the spinner and switches to
								// a determinate ring.
								if(downloadProgressView.isIndeterminate()) {
									downloadProgressView.stopAnimation();
									downloadProgressView.setIndeterminate(false);
								}
								downloadProgressView.setProgress(currentFileSize);
							}
						}
					});

					actionLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Cancel removes this url's download and redraws so the icons match
							// whether it is still active.
							FileDownloader.getInstance().remove(url);
							render(message);
						}
					});

					// While downloading, tapping the image does nothing; only the action area
					// responds.
					contentParentLayout.setOnClickListener(null);
				}
				else {
					actionIconView.setImageResource(R.drawable.ic_action_download);
					downloadProgressView.setVisibility(View.GONE);
					// The action area and the image both start the same download; render then
					// re-checks isAlreadyDownloading to choose the icons and listeners.
					actionLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							FileDownloader.getInstance().downloadFile(url, message.getStime(), messageMeta, null);
							actionIconView.setImageResource(R.drawable.vector_cancel);
							render(message);
						}
					});
					contentParentLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							FileDownloader.getInstance().downloadFile(url, message.getStime(), messageMeta, null);
							actionIconView.setImageResource(R.drawable.vector_cancel);
							render(message);
						}
					});
				}
				fileNameView.setText(messageMeta.getfName());
				// The byte count is turned into a string before being formatted for display.
				fileSizeView.setText(LiveChatUtil.getDisplayFileSize(messageMeta.getSize() + ""));
			}
		}
		else if(message.getStatus() == MSGSTATUS.SENDING.value() || message.getStatus() == MSGSTATUS.FAILURE.value()) {
			// Sending or failed messages still have their file locally, so no download path is
			// involved.
			final SalesIQMessageMeta messageMeta = message.getMeta();

            String filename = ImageUtils.INSTANCE.getFileName(messageMeta.getfName(),message.getStime());
			File file = ImageUtils.INSTANCE.getFileFromDisk(filename);

			d_2.a().a(LiveChatUtil.getFilePathForImageloader(file), imageView, options);
			blurView.setVisibility(View.GONE);
			fileNameView.setVisibility(View.GONE);
			// The blur and file name stay hidden, but the center shows the size and the resend or
			// cancel icon.
			centerLayout.setVisibility(View.VISIBLE);
			fileSizeView.setText(LiveChatUtil.getDisplayFileSize(messageMeta.getSize() + ""));

			contentParentLayout.setOnClickListener(null);
			if(message.getStatus() == MSGSTATUS.FAILURE.value()) {
				actionIconView.setImageResource(R.drawable.vector_resend);
				downloadProgressView.setVisibility(View.GONE);
				actionIconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Resend marks the message as sending and writes it through the content
						// resolver. It then broadcasts a refresh for this chat id so the list
						// redraws, and restarts the upload from the meta url.
						message.setStatus(MSGSTATUS.SENDING.value());
						CursorUtility.INSTANCE.syncMessage(view.getContext().getContentResolver(),message);
						Intent intent = new Intent("receivelivechat");
						intent.putExtra("message", "refreshchat");
						intent.putExtra("chid", message.getChid());
						LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
						FileUploader.getInstance().uploadFile(messageMeta.getUrl(),message,false);
					}
				});
			}
			else {
				actionIconView.setImageResource(R.drawable.vector_cancel);
				downloadProgressView.setVisibility(View.VISIBLE);
				if(!downloadProgressView.isIndeterminate()) {
					downloadProgressView.setIndeterminate(true);
				}
				actionIconView.setOnClickListener(null);
				// Upload progress is tied to this message and its file url; the same liveness and
				// position checks guard each update.
				FileUploader.getInstance().setListener(message, messageMeta.getUrl(), new FileUploadingListener() {
					@Override
					public void onProgressUpdate(int currentFileSize, int totalFileSize) {
						ChatActivity chatActivity = (ChatActivity)itemView.getContext();
						if(chatActivity != null && LiveChatUtil.isActivityLive(chatActivity) && getAdapterPosition() != -1) {
							if(downloadProgressView.isIndeterminate()) {
								downloadProgressView.stopAnimation();
								downloadProgressView.setIndeterminate(false);
							}
							downloadProgressView.setProgress(currentFileSize);
						}
					}
				});
				actionLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});

			}
		}
	}

    /**
     * Builds the download request. The file name is UTF-8 encoded, and it is left out if encoding
     * throws. The visitorid is added only when it is non-null, and isconversation is sent as
     * given.
     */
    private String getUri(SalesIQMessageMeta messageMeta, boolean isConversation)
    {
        // The meta url is appended as it is, while only fName is encoded; a name such as "my
        // pic.png" becomes "my+pic.png".
        String url = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName() + "/download.ls?";//No I18N
		url = url + "fsize="+messageMeta.getSize();//No I18N
		url = url + "&url="+messageMeta.getUrl();//No I18N
		try {
			url = url+"&fName="+ URLEncoder.encode(messageMeta.getfName(), "UTF-8");//No I18N
		} catch (Exception e) {
			e.printStackTrace();
		}
		url = url+"&chid="+chat.getChid();
		if(chat.getVisitorid() != null) {
			url = url+"&visitorid="+chat.getVisitorid();//No I18N
		}
		url = url+"&isconversation="+isConversation;//No I18N
		return url;
    }

}
