/*
 * Runs one attachment transfer on a worker thread and reports the outcome to the callback
 * registered under the task's listener id. run() checks connectivity, opens the attachment's
 * stream (or, with no stream, uses the value of getType() as a file path) and takes one of two
 * paths. With isDownload set, it parses a numeric file id from the response, marks the attachment
 * with that id and writes an encrypted local copy. Otherwise it builds an UploadRequest and
 * resolves the listener with the returned JSON array. cancel() may be called from another thread
 * and reaches the in-flight UploadRequest through the volatile apiClient field, while failures set
 * failed and map to an ErrorCode.
 */
package com.zoho.support.module.attachments;

import app.provider.TaskExecutor;

import com.zoho.support.base.domain.model.ErrorCode;
import com.zoho.support.base.domain.model.TaskRunnable;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.EncryptedFileUtils;
import com.zoho.support.util.UploadRequest;
import com.zoho.support.util.ZDeskAPIException;
import com.zoho.support.util.ZDeskAPIHandler;
import com.zoho.support.util.ZDeskAPIModel;

import app.feed.ApiResponseParser;

import app.callbacks2.CallbackRegistry;

import app.base.ErrorResult;

import app.model5.RecordDetails;

import network.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.json.JSONArray;

public class AttachmentDownloadTask2 extends TaskRunnable {

    private final RecordDetails attachment;
    /**
     * Volatile because run() assigns it on the worker thread while cancel() reads it from
     * whichever thread cancels; it stays null on the isDownload path, so cancel() then only
     * cancels the task itself.
     */
    private volatile UploadRequest apiClient;
    private final boolean deleteOnFailure;
    private boolean isDownload;
    private boolean failed;
    private String authToken;
    private ZDeskAPIModel listener;
    /**
     * Kept as a field so the finally block in run() can close it whichever path the method leaves
     * by.
     */
    InputStream stream;


    public AttachmentDownloadTask2(RecordDetails attachment, String listenerId, boolean deleteOnFailure, boolean isDownload, String authToken) {
        super(listenerId);
        this.authToken = authToken;
        setSubtitle(listenerId);
        this.attachment = attachment;
        this.deleteOnFailure = deleteOnFailure;
        this.isDownload = isDownload;
        this.failed = false;
    }

    @Override
    public boolean cancel() {
        super.cancel();

        if (apiClient != null) {
            try {
                // The request is cancelled on a fresh thread so the caller does not block on
                // network teardown, and that thread reads apiClient again when it runs; only a
                // failure to start the thread makes this method return false.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            apiClientOf(AttachmentDownloadTask2.this).cancel();
                        } catch (Exception ex) {
                        }
                    }
                }.start();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setListener(ZDeskAPIModel listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Locking on the attachment makes tasks that share the same RecordDetails object run one
        // after another, so two of them never read its stream or set its rank at the same time.
        synchronized (attachment) {
            try {
                boolean connected = NetworkUtils.isConnected();
                if (connected) {
                    // Clears any earlier callback state under this listener id before the new
                    // transfer starts.
                    CallbackRegistry.cancel(getListenerId(), deleteOnFailure);
                    stream = attachment.openStream();
                    if (isDownload) {
                        String fileId;
                        if (stream != null) {
                            fileId = ApiResponseParser.uploadStreamId(stream, attachment.getName(), attachment.getDescription(), getListenerId(), deleteOnFailure, authToken);
                        } else {
                            // With no stream, the value of getType() is used as the path of the
                            // file to send.
                            File file = new File(attachment.getType());
                            fileId = ApiResponseParser.uploadFileId(file, getListenerId(), deleteOnFailure, authToken);
                        }

                        if (fileId != null && !fileId.isEmpty()) {
                            // A non-numeric id throws NumberFormatException, which the generic
                            // catch below turns into UNKNOWN_ERROR; an id of 0 falls through to
                            // the same error report.
                            long id = Long.parseLong(fileId);
                            if (id != 0) {
                                attachment.setReadOnly(true);
                                attachment.setRank(id);
                                // The task is removed from the executor and flagged before the
                                // listener is resolved with the id.
                                TaskExecutor.remove(getSubtitle());
                                setFlagged(true);
                                CallbackRegistry.resolveOnMain(getListenerId(), id);

                                InputStream encryptStream = null;
                                try {
                                    // The first stream was consumed by the upload, so a second one
                                    // is opened from the same source to write the encrypted copy
                                    // at a path built from the name and the new id; errors here
                                    // are swallowed, so the already-resolved listener still counts
                                    // this as success.
                                    File file = new File(AppUtils.getFilePath(attachment.getName(), String.valueOf(id)));
                                    encryptStream = stream != null ? attachment.openStream() : (new FileInputStream(attachment.getType()));
                                    EncryptedFileUtils.encryptFile(file, encryptStream);
                                } catch (Exception e) {
                                } finally {
                                    if (encryptStream != null) encryptStream.close();
                                }

                                // Returning here skips the UNKNOWN_ERROR report below; the finally
                                // block still runs.
                                return;
                            }
                        }

                        CallbackRegistry.fail(getListenerId(), new ErrorResult(ErrorCode.UNKNOWN_ERROR), deleteOnFailure);
                        failed = true;
                    } else {
                        // Assigned to the field before the upload starts so a concurrent cancel()
                        // can reach this request.
                        apiClient = new UploadRequest(ZDeskAPIHandler.instance.buildUrl(2, listener), false, authToken);
                        JSONArray fileDetails;
                        if (stream != null) {
                            fileDetails = ApiResponseParser.uploadStream(apiClient, authToken, attachment, getListenerId());
                        } else {
                            File file = new File(attachment.getType());
                            fileDetails = ApiResponseParser.uploadFile(apiClient, authToken, file, getListenerId());
                        }

                        // Only a non-null result resolves the listener; a null one reports nothing
                        // and leaves failed false.
                        if(fileDetails != null) {
                            TaskExecutor.remove(getSubtitle());
                            setFlagged(true);
                            CallbackRegistry.resolveOnMain(getListenerId(), fileDetails);
                        }
                    }

                } else {
                    CallbackRegistry.fail(getListenerId(), new ErrorResult(ErrorCode.NETWORK_UNAVAILABLE), deleteOnFailure);
                    failed = true;
                }
            } catch (UnknownHostException e) {
                // An unresolvable host is reported the same way as having no connection.
                CallbackRegistry.fail(getListenerId(), new ErrorResult(ErrorCode.NETWORK_UNAVAILABLE), deleteOnFailure);
                failed = true;
            }catch (Exception e) {
                // A 403 from the API becomes PERMISSION_DENIED; every other exception, parse
                // errors included, becomes UNKNOWN_ERROR.
                if(e instanceof ZDeskAPIException && ((ZDeskAPIException) e).getCode() == 403){
                    CallbackRegistry.fail(getListenerId(), new ErrorResult(ErrorCode.PERMISSION_DENIED), deleteOnFailure);
                }else{
                    CallbackRegistry.fail(getListenerId(), new ErrorResult(ErrorCode.UNKNOWN_ERROR), deleteOnFailure);
                }
                failed = true;
            } finally{
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
                // This runs on every exit, successful ones included, whenever deleteOnFailure is
                // set, and removes the file named after the attachment in the app directory.
                if(deleteOnFailure){
                    File file = new File(AppUtils.getAppDirectory()+"/"+attachment.getName());
                    if(file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Static accessor the cancel thread uses to read the field's value at the moment it runs.
     */
    private static UploadRequest apiClientOf(AttachmentDownloadTask2 self) {
        return self.apiClient;
    }
}
