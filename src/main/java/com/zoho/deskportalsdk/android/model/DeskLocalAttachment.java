/*
 * Stores a picked file's details as plain fields behind getters and setters, with no checks.
 * DeskUtil.getLocalAttachment builds one by setting only the uri, name, size and MIME type from
 * the content resolver, so on that path id, displayName and path stay null.
 */
package com.zoho.deskportalsdk.android.model;

import android.net.Uri;

/**
 * A file picked on the device, before upload.
 */
public class DeskLocalAttachment {

    private String id;
    private String name;
    private String displayName;
    private String mimeType;
    private String path;
    /**
     * Bytes, as the OpenableColumns.SIZE column reports it when getLocalAttachment fills it; 0 if
     * it is never set.
     */
    private long size;
    private Uri uri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
