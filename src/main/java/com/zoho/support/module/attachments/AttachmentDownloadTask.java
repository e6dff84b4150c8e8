/*
 * Downloads one attachment record into an encrypted local file, unless a file of valid size is
 * already there, and then reports either a URI or a failure through CallbackRegistry under the
 * task's listener id. run() holds the record's monitor across the existence check, the download,
 * the re-check and the final notifyAll. Any other code that locks the same record therefore waits
 * for the whole sequence, and getLocalFile also takes that lock. After the lock is released, run
 * always unregisters the listener and removes the task from TaskExecutor. cancel deletes whatever
 * part of the file has been written.
 */
package com.zoho.support.module.attachments;

import android.net.Uri;

import app.provider.ProgressInputStream;
import app.provider.TaskExecutor;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.TaskRunnable;
import com.zoho.support.util.ApiHttpClient;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.EncryptedFileUtils;
import com.zoho.support.util.MediaSaveUtils;
import com.zoho.support.util.ZDeskAPIHandler;

import app.base.ErrorResult;
import app.callbacks2.CallbackRegistry;
import app.feed.ApiResponseParser;
import app.model5.RecordModel;

import java.io.File;

import okhttp3.ResponseBody;

public class AttachmentDownloadTask extends TaskRunnable {

    private final RecordModel attachment;
    private final File localFile;
    private String sessionId;
    private boolean inline;
    private final boolean useFileUri;
    private Uri outputUri;

    /**
     * Passes useFileUri as false, so a successful run reports the record's own details URI rather
     * than one built from the local file.
     */
    AttachmentDownloadTask(RecordModel f, String taskId, boolean inline, String sessionId) {
        this(f, taskId, inline,false, sessionId);
    }

    AttachmentDownloadTask(RecordModel f, String taskId, boolean inline, boolean useFileUri, String sessionId) {
        super(taskId);
        this.useFileUri = useFileUri;
        this.sessionId = sessionId;
        setRecordId(String.valueOf(f.getId()));
        attachment = f;
        this.inline = inline;
        // The path is built from the record's name and id. AttachmentGridAdapter.printAttachment
        // builds the same path, so a file downloaded here is the one found there.
        localFile = new File(AppUtils.getFilePath(f.getDetailsName(), String.valueOf(f.getId())));
    }

    @Override
    public boolean cancel() {
        super.cancel();
        try {
            // The boolean result of delete is ignored, so cancel returns false only if delete
            // throws.
            localFile.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public File getLocalFile() {
        synchronized (attachment) {
            return localFile;
        }
    }

    @Override
    public void run() {
        synchronized (attachment) {
            // The download is skipped when the file exists and its length passes the size check
            // against the record's recorded size.
            if (!localFile.exists() || !AttachmentUtils.instance.isFileSizeValid(localFile.length(), attachment.getDetailsSize(), localFile.getName())) {
                CallbackRegistry.cancelOnMain(getListenerId());
                // A non-null title is used directly as the URL. Otherwise a sequence of 0 selects
                // builder type 4 and any other sequence selects type 1.
                String url = attachment.getTitle() != null
                    ? attachment.getTitle()
                    : attachment.getSequence() == 0
                    ? ZDeskAPIHandler.instance.buildUrl(4, ApiResponseParser.toRecordInfo(attachment))
                    : ZDeskAPIHandler.instance.buildUrl(1, ApiResponseParser.toRecordInfo(attachment));
                try {
                    ResponseBody body = ApiHttpClient.instance.getResponse(url, sessionId).body();
                    if (body != null) {
                        // The stream is wrapped with the expected size and the listener id so the
                        // read can report progress under that id.
                        ProgressInputStream is = new ProgressInputStream(body.byteStream(), getListenerId(), attachment.getDetailsSize(), inline);
                        EncryptedFileUtils.encryptFile(localFile, is);
                    }
                } catch (Exception f) {
                    // Any failure removes the partial file, so the check below fails and a later
                    // run starts the download from scratch.
                    localFile.delete();
                }
            }

            // Success is judged from the file on disk, not from whether a download ran, so a valid
            // file that was already cached also counts.
            setFlagged(localFile.exists() && AttachmentUtils.instance.isFileSizeValid(localFile.length(), attachment.getDetailsSize(), localFile.getName()));

            if (isFlagged()) {
                if (useFileUri) {
                    outputUri = MediaSaveUtils.companion.getUriForFile(localFile, attachment.getDetailsName());
                } else {
                    outputUri = attachment.getDetailsUri();
                }
                CallbackRegistry.resolve(getListenerId(), outputUri, inline);
            } else if (isActive()) {
                CallbackRegistry.fail(getListenerId(), new ErrorResult(ErrorCode.DOWNLOAD_FAILED), inline);
            }

            // Wakes threads waiting on the record's monitor once the outcome has been set.
            attachment.notifyAll();

        }

        // Runs outside the lock on both success and failure, so the listener and the executor
        // entry are always released.
        CallbackRegistry.unregister(getListenerId());
        TaskExecutor.remove(getSubtitle());
    }
}
