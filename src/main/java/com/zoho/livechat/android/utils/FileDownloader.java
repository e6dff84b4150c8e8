/*
 * Process-wide registry of in-flight downloads keyed by URL string. It keeps an active list
 * guarded by its own lock, plus listeners in a synchronized weak-keyed map. downloadFile registers
 * a key and starts a FileDownload thread, which reads listeners from here and removes its key when
 * done.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.ui.listener.FileDownloadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class FileDownloader {

    private static FileDownloader fileDownloader;
    /**
     * Because keys are weak, an entry can disappear once no other strong reference to its key
     * string remains.
     */
    private Map<String,FileDownloadingListener> downloadlisteners = Collections.synchronizedMap(new WeakHashMap<String, FileDownloadingListener>());
    private ArrayList<String> downloadfilesmap = new ArrayList<String>();

    public static FileDownloader getInstance() {
        if (fileDownloader == null) {
            fileDownloader = new FileDownloader();
        }
        return fileDownloader;
    }



    /**
     * The check and the insert share one lock, so two calls with the same key start only one
     * download. A duplicate call returns without registering its listener. onDownloadStarted runs
     * on the caller's thread after the download thread starts.
     */
    public void downloadFile(String msgid,long msgtime,SalesIQMessageMeta msgmeta,FileDownloadingListener filelistener){
        synchronized (downloadfilesmap) {
            if(isAlreadyDownloading(msgid)){
                return;
            }
            if(filelistener!=null){
                downloadlisteners.put(msgid, filelistener);
            }
            downloadfilesmap.add(msgid);
        }
        new FileDownload(msgid,msgtime,msgmeta).start();
        if(filelistener!=null){
            filelistener.onDownloadStarted();
        }
    }

    public boolean isAlreadyDownloading(String url){
        synchronized (downloadfilesmap) {
            return downloadfilesmap.contains(url);
        }
    }

    public FileDownloadingListener getListener(String msgId){
        return downloadlisteners.get(msgId);
    }

    public void removeListener(String msgId){
        downloadlisteners.remove(msgId);
    }

    public void remove(String msgId){
        synchronized (downloadfilesmap) {
            downloadfilesmap.remove(msgId);
        }
    }

    public void removeAllListener(){
        downloadlisteners.clear();
    }

    public void setListener(String msgId,FileDownloadingListener listener){
        downloadlisteners.put(msgId,listener);
    }

     /**
      * True once the key leaves the active list, so calling remove during a transfer makes
      * FileDownload abort at its next progress check.
      */
     public boolean isCancelDownload(String msgId){
        synchronized (downloadfilesmap) {
            return !downloadfilesmap.contains(msgId);
        }
    }
}
