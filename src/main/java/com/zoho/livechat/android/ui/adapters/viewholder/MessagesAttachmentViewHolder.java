/*
 * Renders a file-attachment chat message and drives its download or upload controls from the
 * message status. render first lets the base holder style the row, then fills in the name, size
 * and extension badge. For delivered or sent messages it compares the local file with the expected
 * size and either opens the file on tap or offers a download; for sending or failed messages it
 * shows upload progress or a resend button. Progress arrives through listeners registered with the
 * shared FileDownloader and FileUploader instances, and finished, failed or cancelled downloads
 * call render again so the row redraws from the new state.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.CircularProgressView;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;
import com.zoho.livechat.android.ui.listener.FileUploadingListener;
import com.zoho.livechat.android.ui.listener.MessagesItemClickListener;
import com.zoho.livechat.android.utils.FileDownloader;
import com.zoho.livechat.android.utils.FileUploader;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

import java.io.File;
import java.net.URLEncoder;

public class MessagesAttachmentViewHolder extends MessagesBaseViewHolder {

    private ImageView attachmentIcon;
    private TextView nameView;
    private TextView sizeView;
    private RelativeLayout downloadLayout;
    private ImageView downloadIcon;
    private CircularProgressView downloadProgress;
    private RelativeLayout contentParentLayout;
    private LinearLayout parentLayout;
    /**
     * Only used to open a fully downloaded file; when it is null, taps on such a file do nothing.
     */
    private MessagesItemClickListener listener;
    private TextView extnView;


    public MessagesAttachmentViewHolder(View itemView, SalesIQChat chat, boolean isLeft, MessagesItemClickListener listener) {
        super(itemView, chat, isLeft);

        this.listener = listener;
        parentLayout = itemView.findViewById(R.id.msg_att_view);
        attachmentIcon = itemView.findViewById(R.id.att_icon);
        nameView = itemView.findViewById(R.id.att_name);
        sizeView = itemView.findViewById(R.id.att_size);
        downloadLayout = itemView.findViewById(R.id.att_download_button);
        downloadIcon = itemView.findViewById(R.id.att_action_icon);
        downloadProgress = itemView.findViewById(R.id.att_progressbar);
        contentParentLayout = itemView.findViewById(R.id.fileparent);
        extnView = itemView.findViewById(R.id.att_file_ext);

    }

    @Override
    public void render(final SalesIQMessage message) {
        super.render(message);
        // Must run after super.render, which sets the rounded bubble drawable; this call replaces
        // it with a flat color.
        super.getMsgTypesContainer().setBackgroundColor(Color.parseColor("#f4f4f4"));

        final SalesIQMessageMeta meta = message.getMeta();

        LiveChatUtil.applyColorToDrawable(attachmentIcon.getDrawable(), ResourceUtil.fetchPrimaryColor(attachmentIcon.getContext()));

        nameView.setText(meta.getfName());

        // The byte count is turned into a string and handed to LiveChatUtil for a human-readable
        // size.
        sizeView.setText(LiveChatUtil.getDisplayFileSize(meta.getSize() + ""));

        // Extension badge: 2dp corners, primary-color fill and a 1dp white border.
        GradientDrawable  gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius( DeviceConfig.dpToPx(2));
        gradientDrawable.setColor(ResourceUtil.fetchPrimaryColor(attachmentIcon.getContext()));
        gradientDrawable.setStroke(DeviceConfig.dpToPx(1), Color.WHITE);

        ViewCompat.setBackground(extnView, gradientDrawable);
        extnView.setText(getFileExtension(meta.getfName()));

        if (message.getStatus() == ZohoLDContract.MSGSTATUS.DELIVERED.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.SENT.value()) {
            // The local copy is looked up by file name plus message time, the same time that
            // downloadFile receives below.
            final File file = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(meta.getfName(), message.getStime()));
            // The whole file is already on disk, so it can be opened directly
            if(file.length() >= meta.getSize()) {
                downloadLayout.setVisibility(View.GONE);
                contentParentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onFileClick(file);
                        }
                    }
                });
            }else{
                // The same URL string identifies this download in isAlreadyDownloading,
                // setListener and remove, so it must be built the same way on every render.
                final String url=getUri(meta, chat.getStatus()==6);

                downloadLayout.setVisibility(View.VISIBLE);
                // Holders are recycled, so this clears a resend listener that the failure branch
                // may have left on the icon.
                downloadIcon.setOnClickListener(null);
                downloadIcon.setClickable(false);

                if (FileDownloader.getInstance().isAlreadyDownloading(url)) {
                    downloadIcon.setImageResource(R.drawable.vector_cancel);
                    // The spinner stays indeterminate until the first progress callback arrives.
                    downloadProgress.setVisibility(View.VISIBLE);
                    if(!downloadProgress.isIndeterminate()) {
                        downloadProgress.setIndeterminate(true);
                    }
                    // Registered again on every render of this row, so the progress callbacks
                    // reach this holder.
                    FileDownloader.getInstance().setListener(url, new FileDownloadingListener() {
                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onProgressUpdate(final int progress, int total) {
                            // The row must be inflated with a ChatActivity context, because the
                            // context is cast directly.
                            ChatActivity activity = (ChatActivity) itemView.getContext();
                            // Skips the update when the activity is no longer live or the holder
                            // is no longer bound to an adapter position.
                            if (activity != null && LiveChatUtil.isActivityLive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                                // The first real progress value switches the spinner from
                                // indeterminate to determinate.
                                if (downloadProgress.isIndeterminate()) {
                                    downloadProgress.stopAnimation();
                                    downloadProgress.setIndeterminate(false);
                                }
                                downloadProgress.setProgress(progress);
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            ChatActivity activity = (ChatActivity) itemView.getContext();
                            if (activity != null && LiveChatUtil.isActivityLive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                                // render repeats the file-length check, so a finished file puts
                                // this row into the open-on-tap state.
                                render(message);
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            ChatActivity activity = (ChatActivity) itemView.getContext();
                            if (activity != null && LiveChatUtil.isActivityLive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION) {
                                render(message);
                            }
                        }
                    });
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling removes this URL's entry and then redraws the row from
                            // the new downloader state.
                            FileDownloader.getInstance().remove(url);
                            render(message);
                        }
                    });
                    // While a download runs, tapping the message body does nothing.
                    contentParentLayout.setOnClickListener(null);
                }else {
                    downloadIcon.setImageResource(R.drawable.vector_download);
                    downloadProgress.setVisibility(View.GONE);
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-rendering straight after starting the download sends the row into
                            // the in-progress branch, which attaches the progress listener.
                            FileDownloader.getInstance().downloadFile(url, message.getStime(), meta,null);
                            downloadIcon.setImageResource(R.drawable.vector_cancel);
                            render(message);
                        }
                    });

                    // Tapping the message body starts the download just like the button.
                    contentParentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileDownloader.getInstance().downloadFile(url, message.getStime(), meta,null);
                            downloadIcon.setImageResource(R.drawable.vector_cancel);
                            render(message);
                        }
                    });
                }
            }
        }
        else if(message.getStatus() == ZohoLDContract.MSGSTATUS.SENDING.value() || message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value()){
            // A file that is still uploading or failed to send can't be opened.
            contentParentLayout.setOnClickListener(null);
            downloadLayout.setVisibility(View.VISIBLE);
            if(message.getStatus() == ZohoLDContract.MSGSTATUS.FAILURE.value()) {
                downloadIcon.setImageResource(R.drawable.vector_resend);
                downloadProgress.setVisibility(View.GONE);

                downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resend order: mark the message SENDING and persist it, broadcast
                        // "refreshchat" with the chat id so the screen redraws, then restart the
                        // upload; the last argument is true only for names starting with "log_".
                        message.setStatus(ZohoLDContract.MSGSTATUS.SENDING.value());
                        CursorUtility.INSTANCE.syncMessage(v.getContext().getContentResolver(), message);
                        Intent intent = new Intent("receivelivechat");
                        intent.putExtra("message", "refreshchat");
                        intent.putExtra("chid", message.getChid());
                        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                        FileUploader.getInstance().uploadFile(meta.getUrl(), message, meta.getfName().startsWith("log_"));
                    }
                });
            }
            else {
                downloadIcon.setImageResource(R.drawable.vector_cancel);
                downloadProgress.setVisibility(View.VISIBLE);
                if(!downloadProgress.isIndeterminate()) {
                    downloadProgress.setIndeterminate(true);
                }
                // Clears a resend listener the icon may keep from an earlier failed state.
                downloadIcon.setOnClickListener(null);

                // The upload listener is keyed by the message and its local file path in
                // meta.getUrl().
                FileUploader.getInstance().setListener(message, meta.getUrl(), new FileUploadingListener() {
                    @Override
                    public void onProgressUpdate(final int progress, int total) {

                        ChatActivity activity = (ChatActivity) itemView.getContext();
                        if(activity != null && LiveChatUtil.isActivityLive(activity) && getAdapterPosition()!= RecyclerView.NO_POSITION){
                            if(downloadProgress.isIndeterminate()){
                                downloadProgress.stopAnimation();
                                downloadProgress.setIndeterminate(false);
                            }
                            downloadProgress.setProgress(progress);
                        }
                    }
                });

                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

    }

    /**
     * Builds the download URL as serviceUrl/screenName/download.ls? followed by fsize, url, fName,
     * chid, an optional visitorid and isconversation. Only fName is URL-encoded; for size 2048 and
     * name "a b.pdf" the query starts fsize=2048&url=...&fName=a+b.pdf. If encoding throws, the
     * fName parameter is left out.
     */
    private String getUri(SalesIQMessageMeta meta, boolean isconversation){

        String url = UrlUtil.getServiceUrl() + "/" + LiveChatUtil.getScreenName()+"/download"+".ls?";
        url+="fsize="+meta.getSize();
        url+="&url="+meta.getUrl();
        try {
            url+="&fName="+ URLEncoder.encode( meta.getfName(), "UTF-8");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        url+="&chid="+chat.getChid();
        if(chat.getVisitorid()!=null){
            url+="&visitorid="+chat.getVisitorid();
        }
        url+="&isconversation="+isconversation;
        return url;
    }

    /**
     * Returns the text after the last dot, or null when there is no dot or the only dot comes
     * first. Examples: "report.pdf" gives "pdf", "archive.tar.gz" gives "gz", ".env" gives null
     * and "name." gives an empty string; a null name throws inside the try and returns null.
     */
    private String getFileExtension(String fName) {
        String extn = null;
        try {
            if (fName.lastIndexOf(".") != -1 && fName.lastIndexOf(".") != 0) {
                extn = fName.substring(fName.lastIndexOf(".") + 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return extn;
    }
}
