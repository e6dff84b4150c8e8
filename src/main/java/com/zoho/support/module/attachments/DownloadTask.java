/*
 * Downloads one attachment to a local file and reports the outcome through ProgressDispatcher
 * under this task's listener id. If a file of nearly the expected size is already present, the
 * request is skipped. run holds the attachment object's monitor for the whole check, download and
 * verify sequence, so tasks sharing that object run one at a time, and getFile callers wait until
 * it is released. On success it reports either a FileProvider Uri for an external copy or the
 * attachment's own Uri. In every case the listener and the task entry are removed afterwards.
 */
package com.zoho.support.module.attachments;

import android.net.Uri;
import androidx.core.content.FileProvider;

import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.InputStreamWrapper;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Task;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.module.attachments.domain.models.Attachment;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.network.VHttpResponse;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.ZSupportAPICallHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class DownloadTask extends Task {
    /**
     * Local path built by AppUtil from the attachment name and id. UploadTask saves its copies
     * under the same naming, so this task can find them.
     */
    private final File file;
    private final Attachment attachment;
    /**
     * When true, the verified file is copied to external storage and a FileProvider Uri is
     * reported instead of attachment.getUri().
     */
    private final boolean downloadToExtDir;
    private boolean updateToUIThread;
    /**
     * Uri passed to dispatchCompletion. It is assigned only when the size check passes.
     */
    private Uri downloadedTo;
    private String orgId;

    /**
     * Keeps the result in the internal file only, since downloadToExtDir is false.
     */
    DownloadTask(Attachment attachment, String appID, boolean updateToUIThread, String orgId) {
        this(attachment, appID, updateToUIThread, false, orgId);
    }

    DownloadTask(Attachment attachment, String appID, boolean updateToUIThread, boolean downloadToExtDir, String orgId) {
        super(appID);
        this.downloadToExtDir = downloadToExtDir;
        this.orgId = orgId;
        // The attachment id string is the task id, which is the key used by DeskTaskExecutor.
        // ImageLoadingTask uses that same string to find a download already in progress.
        setId(String.valueOf(attachment.getId()));
        this.attachment = attachment;
        this.updateToUIThread = updateToUIThread;
        file = new File(AppUtil.getAttachmentFileName(attachment.getName(), String.valueOf(attachment.getId())));
    }

    @Override
    public boolean cancel() {
        // Deletion follows the base cancel. File.delete returns false rather than throwing when
        // nothing is there, so this normally returns true.
        super.cancel();
        try {
            file.delete();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void run() {
        // Every step up to notifyAll runs under the attachment's monitor, and getFile locks the
        // same monitor.
        synchronized (attachment) {
            // A local copy within 10 bytes of the expected size counts as already downloaded
            boolean success = file.exists() && Math.abs(file.length() - attachment.getSize()) < 10;

            if (!success) {
                ProgressDispatcher.onStarted(getListenerId());
                String url = ZSupportAPICallHandler.getUrl(323);
                // The URL comes from a numeric key, and the request parameters carry the
                // attachment and orgId.
                VHttpResponse res = AppUtil.executeRequest(url, NetworkUtil.getAttachmentDownloadParams(attachment, orgId));

                // Only status 200 with a body writes anything. Any other response leaves the file
                // unchanged, so the size check below decides the result.
                if (res.statusCode == 200 && res.response != null) {

                    FileOutputStream fos = null;
                    FileChannel outputChannel = null;
                    InputStream in = null;

                    try {
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        outputChannel = fos.getChannel();

                        in = new InputStreamWrapper(res.response, getListenerId(), attachment.getSize(), updateToUIThread);

                        // Copies in 8192-byte chunks through the wrapper, which is given the
                        // listener id and expected size. The loop also stops once
                        // getShouldContinue is false, leaving a short file that fails the size
                        // check.
                        byte[] bytes = new byte[8192];
                        int count;
                        while (getShouldContinue() && ((count = in.read(bytes)) != -1)) {
                            fos.write(bytes, 0, count);
                        }

                    } catch (Exception e) {
                        // On any failure during the copy the partial file is deleted, so the check
                        // below sees no file.
                        file.delete();
                        e.printStackTrace();

                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (outputChannel != null) {
                                outputChannel.close();
                            }
                        } catch (Exception e) {
                        }
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // Uses the same tolerance as the first check. For example, with an expected 5000
            // bytes, a 4995-byte file passes because |−5| < 10, while a 4990-byte file fails
            // because 10 is not below 10.
            success = file.exists() && Math.abs(file.length() - attachment.getSize()) < 10;

            setComplete(success);
            if (isComplete()) {
                if (downloadToExtDir) {
                    // Copies the file into the external directory under a unique name derived from
                    // the attachment name, then wraps that copy in a content Uri.
                    downloadedTo = FileProvider.getUriForFile(AppConstants.appContext, "com.zoho.support.fileprovider",
                            AppUtil.storeFileWithUniqueFileName(file.getPath(), attachment.getName(), AppConstants.appContext, AppUtil.getExternalFileDirectory()));
                } else {
                    downloadedTo = attachment.getUri();
                }
                ProgressDispatcher.dispatchCompletion(getListenerId(), downloadedTo, updateToUIThread);
            } else if (getShouldContinue()) {
                ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.DOWNLOAD_FAILED), updateToUIThread);
            }
            // Wakes any thread waiting on the attachment; notifyAll must be called while this
            // monitor is held.
            attachment.notifyAll();
        }
        // Runs outside the lock on every path, including cancellation and failure.
        ProgressDispatcher.removeProgressListener(getListenerId());
        DeskTaskExecutor.removeTask(getId());
    }

    /**
     * Taking the monitor makes callers block until any run on the same attachment object has
     * finished.
     */
    public File getFile() {
        synchronized (attachment) {
            return file;
        }
    }
}
