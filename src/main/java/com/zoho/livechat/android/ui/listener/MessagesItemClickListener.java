/*
 * Callbacks for long presses and taps on chat messages, opening files and images, continuing a
 * chat, emailing a transcript, and a finished image download.
 */
package com.zoho.livechat.android.ui.listener;

import android.graphics.Rect;

import com.zoho.livechat.android.models.SalesIQMessage;

import java.io.File;

public interface MessagesItemClickListener {
    void onMessageLongClick(SalesIQMessage msg, int position);

    void onFileClick(File file);

    void onImageClick(SalesIQMessage msg, Rect position);

    void onContinueChat();

    void onEmailTranscriptClick();

    void onImageDownloadSuccess();
}
