/*
 * Downloads one chat attachment on a background thread into a disk file named from the message's
 * file name and time. On an HTTP 200, run streams the body through copyStream, which reports
 * progress in twentieths of the expected size. Listeners are looked up in the shared
 * FileDownloader by URL and posted to the application handler. The URL is dropped from
 * FileDownloader's active list at the end. That list is also polled during copying, so removing
 * the URL there cancels the transfer.
 */
package com.zoho.livechat.android.utils;

import android.util.Log;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQMessageMeta;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownload extends Thread {

    /**
     * Serves both as the address to fetch and as the key for FileDownloader's listener and
     * active-download entries.
     */
    private String url;
    private long msgtime;
    private SalesIQMessageMeta messageMeta;

    public FileDownload(String url, long msgtime, SalesIQMessageMeta messageMeta) {
        this.url = url;
        this.msgtime = msgtime;
        this.messageMeta = messageMeta;
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        try {
            URL aurl = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) aurl.openConnection();
            httpURLConnection.setConnectTimeout(30 * 1000);
            httpURLConnection.setReadTimeout(30 * 1000);
            httpURLConnection.setInstanceFollowRedirects(true);
            // Any other status code writes no file and fires no listener callback, though the
            // finally block still clears the active entry.
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.getInputStream();
                writeAttachtoFile(inputStream);

                    // Completion is delivered through the application handler rather than on this
                    // download thread, and the listener is removed once it has been notified.
                    if(FileDownloader.getInstance().getListener(url) != null) {
                        ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                            public void run() {
                                try {
                                    FileDownloader.getInstance().getListener(FileDownload.this.url).onDownloadComplete();
                                    FileDownloader.getInstance().removeListener(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures include a cancellation detected in copyStream, timeouts and file errors.
            // The listener gets onDownloadFailed and is then removed.
            if(FileDownloader.getInstance().getListener(url) != null) {
                ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                    public void run() {
                        try {
                            FileDownloader.getInstance().getListener(FileDownload.this.url).onDownloadFailed();
                            FileDownloader.getInstance().removeListener(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } finally {
            // Runs on every outcome, so a later downloadFile call for the same URL is not ignored
            // as already downloading.
            FileDownloader.getInstance().remove(url);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void writeAttachtoFile(InputStream attchinputstrean) throws Exception {
        File file = null;
        FileOutputStream stream = null;
        try {
            file = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(messageMeta.getfName(),msgtime));
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            stream = new FileOutputStream(file);
            copyStream(attchinputstrean, stream);
        } catch (Exception e) {
            // On failure the partial file is deleted and the error rethrown wrapped, which sends
            // run into its failure path.
            if (file != null) {
                file.delete();
            }
            throw new Exception(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Log.e(DeviceConfig.getLogName(), e.getMessage());
                }
            }
        }
    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {
        int percent_count = 1, per_index = 0;
        byte[] buffer = new byte[4096];
        int downloadedlength = 0;
        while (true) {
            int bytecount = input.read(buffer);
            if (bytecount == -1) {
                break;
            }
            output.write(buffer, 0, bytecount);
            downloadedlength += bytecount;
            // Progress moves in steps of size/20. Once the download passes step percent_count,
            // that counter increments, and the first read still inside the next step reports it
            // once; per_index blocks repeats. With size 2,000,000, each step is 100,000 bytes.
            // Reads of 4096 bytes pass 100,000 on the 25th read, so percent_count becomes 2, and
            // the 26th read at 106,496 bytes reports 2 of 20. Cancellation is checked only at
            // these reports, so a file whose reads outrun the steps never reports or checks.
            if(percent_count!=1 && downloadedlength<=((messageMeta.getSize()*percent_count)/20) && per_index==0){
                per_index = 1;
                if(FileDownloader.getInstance().isCancelDownload(url)){
                    throw new IOException();
                }
                if(FileDownloader.getInstance().getListener(url) != null) {
                    final int count = percent_count;
                    ZohoLiveChat.getApplicationManager().getHandler().post(new Runnable() {
                        public void run() {
                            try {
                                FileDownloader.getInstance().getListener(FileDownload.this.url).onProgressUpdate(count,20);
                            } catch (Exception e) { e.printStackTrace();}
                        }
                    });
                }
            }else{
                if(downloadedlength>=((messageMeta.getSize()*percent_count)/20)) {
                    per_index = 0;
                    percent_count++;
                }
            }
        }
        output.flush();
    }
}
