/*
 * Uploads one local file in one of two ways: as a temporary attachment that returns a new
 * attachment id, or as a multipart post to a fixed API URL with caller-supplied params. run holds
 * the LocalFile monitor throughout. It reads from the file's input stream when one is available
 * and otherwise from its path. Start, completion or an error code is reported through
 * ProgressDispatcher. cancel asks the MultipartUtil connection to stop, which surfaces in run as
 * RequestCanceledException and is ignored. errorOccurred records whether run dispatched an error.
 */
package com.zoho.support.module.attachments;

import com.zoho.support.base.DeskTaskExecutor;
import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.ErrorResponse;
import com.zoho.support.base.domain.model.Task;
import com.zoho.support.base.progress.ProgressDispatcher;
import com.zoho.support.module.attachments.domain.models.LocalFile;
import com.zoho.support.network.NetworkUtil;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.IOUtil;
import com.zoho.support.util.MultipartUtil;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadTask extends Task {
    private final LocalFile localFile;
    /**
     * The multipart connection. run creates it only in the non-temporary branch, and cancel acts
     * on it only when it is set.
     */
    private MultipartUtil url;
    /**
     * Set to true whenever run dispatches an error. It stays false on success, on cancellation and
     * when the multipart result is null.
     */
    private boolean errorOccurred;
    private HashMap<String, String> params;
    /**
     * Chooses the temporary-attachment branch, which does not use url or params.
     */
    private boolean tempAttachment;
    private String orgId;
    private final boolean updateToUIThread;

    public UploadTask(LocalFile localFile, String postAction, boolean updateToUIThread, boolean tempAttachment, String orgId) {
        super(postAction);
        this.orgId = orgId;
        // postAction serves as both the task id and the base listener id passed to super.
        setId(postAction);
        this.localFile = localFile;
        this.updateToUIThread = updateToUIThread;
        this.tempAttachment = tempAttachment;
        errorOccurred = false;
    }

    @Override
    public boolean cancel() {
        super.cancel();
        // Before run reaches the multipart branch, url is null, so cancel only changes the base
        // task state.
        if (url != null) {
            try {
                // url.cancel() runs on a new thread, so this method returns without waiting for
                // it.
                new Thread() {
                    public void run() {
                        try {
                            url.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public void run() {
        // Uploads of the same LocalFile object run one at a time.
        synchronized (localFile) {
            try {
                if (OfflineActionUtil.isDataNetworkAvailable()) {
                    ProgressDispatcher.onStarted(getListenerId(), updateToUIThread);

                    // When getIS returns null, each branch falls back to reading the file at
                    // localFile.getPath().
                    InputStream is = localFile.getIS();
                    if (tempAttachment) {
                        JSONObject object;
                        if (is != null) {
                            object = NetworkUtil.uploadTempAttachment(is, localFile.getName(), getListenerId(), updateToUIThread, orgId);
                        } else {
                            object = NetworkUtil.uploadTempAttachment(new File(localFile.getPath()), getListenerId(), updateToUIThread, orgId);
                        }

                        if (object != null && object.has("id")) {
                            // A non-numeric id throws, and the generic catch below reports it as
                            // UNKNOWN_ERROR.
                            long id = Long.parseLong(object.getString("id"));
                            // An id of 0 is treated as a failed upload and falls through to the
                            // error dispatch.
                            if (id != 0) {

                                localFile.setUploaded(true);
                                localFile.setAttachmentId(id);

                                // The task is removed from the executor and marked complete before
                                // listeners receive the new id.
                                DeskTaskExecutor.removeTask(getId());
                                setComplete(true);

                                ProgressDispatcher.dispatchCompletion(getListenerId(), id);

                                // Keep a local copy of the uploaded file under the new attachment id
                                InputStream inputStream = null;
                                try {
                                    // Saves a copy under the same name-and-id path that
                                    // DownloadTask computes. A later download of this attachment
                                    // can therefore find it and skip the request when the sizes
                                    // match within 10 bytes.
                                    File file = new File(AppUtil.getAttachmentFileName(localFile.getName(), String.valueOf(id)));
                                    inputStream = is != null ? localFile.getIS() : new FileInputStream(localFile.getPath());
                                    IOUtil.INSTANCE.copy(inputStream, file);
                                } catch (Exception e) {
                                } finally {
                                    if (inputStream != null) inputStream.close();
                                }

                                return;
                            }
                        }

                        // Reached when the response is null, has no "id", or has id 0.
                        ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.UNKNOWN_ERROR), updateToUIThread);
                        errorOccurred = true;

                        return;
                    }

                    String postUrl = ZSupportAPICallHandler.getUrl(324);
                    url = new MultipartUtil(postUrl);

                    JSONArray jsonArray;
                    if (is != null) {
                        // With a stream, the whole LocalFile is passed. Otherwise a
                        // FileInputStream and the file name are passed, both using "file" as the
                        // form field name.
                        jsonArray = NetworkUtil.uploadAttachment(url, params, "file", localFile, getListenerId());
                    } else {
                        jsonArray = NetworkUtil.uploadAttachment(url, params, "file", new FileInputStream(localFile.getPath()), localFile.getName(), getListenerId());
                    }

                    // A null result dispatches nothing and leaves the task incomplete.
                    if (jsonArray != null) {
                        DeskTaskExecutor.removeTask(getId());
                        setComplete(true);
                        ProgressDispatcher.dispatchCompletion(getListenerId(), jsonArray);
                    }

                } else {
                    // No network available
                    ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.NETWORK_UNAVAILABLE), updateToUIThread);
                    // The offline case is reported before any stream is opened or any connection
                    // is made.
                    errorOccurred = true;
                }
            } catch (MultipartUtil.RequestCanceledException e) {
                // User cancelled: Do nothing
            } catch (java.net.UnknownHostException e) {
                // A host lookup failure is reported as NETWORK_UNAVAILABLE, the same code used
                // when no network is available.
                ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.NETWORK_UNAVAILABLE), updateToUIThread);
                errorOccurred = true;
            } catch (Exception e) {
                // An exception whose message is exactly "403" is mapped to PERMISSION_DENIED. Any
                // other exception, including one with a null message, becomes UNKNOWN_ERROR.
                if (e.getMessage() != null && e.getMessage().equals("403")) {
                    ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.PERMISSION_DENIED), updateToUIThread);
                } else {
                    ProgressDispatcher.dispatchError(getListenerId(), new ErrorResponse(ErrorCode.UNKNOWN_ERROR), updateToUIThread);
                }
                errorOccurred = true;
                e.printStackTrace();
            }
        }
    }

    public MultipartUtil getUrl() {
        return url;
    }

    /**
     * cancel acts on whatever connection is set here, and run replaces it in the multipart branch.
     */
    public void setUrl(MultipartUtil u) {
        url = u;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Passed unchanged to uploadAttachment in the multipart branch only.
     */
    public void setParams(HashMap<String, String> p) {
        params = p;
    }

    public boolean isErrorOccurred() {
        return errorOccurred;
    }

    /**
     * Allows callers to clear or set the flag, for example before running the task again.
     */
    public void setErrorOccurred(boolean e) {
        errorOccurred = e;
    }
}
