/*
 * Holds the data of one file that is attached or about to be: its content uri, name, size in
 * bytes, path, type, server attachment id, upload and local flags, and the id of a progress
 * listener. Attachment wraps one of these and forwards its file accessors here. It is Parcelable,
 * with writeToParcel and the Parcel constructor sharing one field order, and equality is built on
 * a hash of every file field.
 */
package com.zoho.support.module.attachments.domain.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.BaseModel;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.Utilities;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class LocalFile extends BaseModel {
    protected Uri uri;
    protected String name;
    protected long size;

    protected String path;
    protected String fileType;

    protected boolean isUploaded;
    protected long attachmentId;

    protected String progressListenerId;


    public LocalFile() {
        super(0L);
    }

    /**
     * Must read fields in the order writeToParcel writes them: base data, uri, name, size, path,
     * type, attachment id, then the two flags as ints (1 is true, anything else false), and
     * finally the listener id.
     */
    public LocalFile(Parcel in) {
        super(in);
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        size = in.readLong();
        path = in.readString();
        fileType = in.readString();
        attachmentId = in.readLong();
        isUploaded = in.readInt() == 1;
        isLocalFile = in.readInt() == 1;
        progressListenerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The uri is nested as a Parcelable and read back with Uri's class loader.
        dest.writeParcelable(uri, flags);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(path);
        dest.writeString(fileType);
        dest.writeLong(attachmentId);
        dest.writeInt(isUploaded ? 1 : 0);
        dest.writeInt(isLocalFile ? 1 : 0);
        dest.writeString(progressListenerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocalFile> CREATOR = new Parcelable.Creator<LocalFile>() {
        @Override
        public LocalFile createFromParcel(Parcel in) {
            return new LocalFile(in);
        }

        @Override
        public LocalFile[] newArray(int size) {
            return new LocalFile[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Requires the base class's equals as well as matching hashes, so two files with identical
        // fields still differ when BaseModel.equals returns false.
        return obj instanceof LocalFile && super.equals(obj) && hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        // Covers every file field but not the base id, so the result changes whenever any setter
        // here changes a value.
        return Utilities.INSTANCE.hash(uri, name, size, path, fileType, attachmentId, isUploaded, isLocalFile, progressListenerId);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public String getProgressListenerId() {
        return progressListenerId;
    }

    public void setProgressListenerId(String progressListenerId) {
        this.progressListenerId = progressListenerId;
    }


    public String getFileSizeString() {
        return Utilities.INSTANCE.getFileSizeString(size);
    }


    /**
     * Opens the uri through the app-wide context in AppConstants.appContext; a uri that cannot be
     * opened raises FileNotFoundException.
     */
    public InputStream getIS() throws FileNotFoundException {
        return AppConstants.appContext.getContentResolver().openInputStream(uri);
    }


    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Declared here, but it is parcelled, hashed and compared like the fields above.
     */
    private boolean isLocalFile;

    public boolean isLocalFile() {
        return isLocalFile;
    }

    public void setLocalFile(boolean isLocalFile) {
        this.isLocalFile = isLocalFile;
    }
}
