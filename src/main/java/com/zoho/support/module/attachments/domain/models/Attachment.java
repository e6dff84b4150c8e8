/*
 * Describes an attachment linked to a record in some Module. It holds the record ids, visibility,
 * creator details and a download flag. All file data (uri, name, size, path, type, upload state,
 * attachment id) lives in a wrapped LocalFile, and the file accessors read and write through it.
 * Instances travel between Android components as Parcelables, so writeToParcel and the Parcel
 * constructor must list fields in the same order, and the nested LocalFile is written and read
 * through its own CREATOR. Equality and hashing are computed from a subset of these fields.
 */
package com.zoho.support.module.attachments.domain.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zoho.support.base.domain.model.BaseModel;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.Utilities;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class Attachment extends BaseModel {

    protected Module module;
    protected long entityId;

    protected Boolean isPublic;

    private String creatorId;
    private String createdTime;
    private String creatorName;


    /**
     * Starts as an empty LocalFile so the delegating getters and setters work on an Attachment
     * built with the no-argument constructor.
     */
    private LocalFile file = new LocalFile();

    private long subEntityId;
    private com.zoho.support.base.domain.model.Module subModule;


    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public long getSubEntityId() {
        return subEntityId;
    }

    public void setSubEntityId(long subEntityId) {
        this.subEntityId = subEntityId;
    }

    public Module getSubModule() {
        return subModule;
    }

    public void setSubModule(Module subModule) {
        this.subModule = subModule;
    }

    public Attachment() {
        super(0L);
    }

    /**
     * The base id comes from the file's attachment id. The given LocalFile object itself is kept,
     * so later setters on this Attachment change that same object.
     */
    public Attachment(LocalFile localFile) {
        super(localFile.getAttachmentId());
        file = localFile;
    }

    /**
     * Opens the file's content uri through the caller's ContentResolver; a uri that cannot be
     * opened raises FileNotFoundException.
     */
    public InputStream getIS(Context context) throws FileNotFoundException {
        return context.getContentResolver().openInputStream(file.getUri());
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public Boolean isPublic() {
        return isPublic;
    }

    public void setPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with id read again after the
     * base data. The isPublic byte decodes 0 to null, 1 to true and any other value (written as 2)
     * to false. An empty sub-module string stands for no sub-module.
     */
    protected Attachment(Parcel in) {
        super(in);
        id = in.readLong();
        byte tmpIsPublic = in.readByte();
        isPublic = tmpIsPublic == 0 ? null : tmpIsPublic == 1;
        entityId = in.readLong();
        subEntityId = in.readLong();
        createdTime = in.readString();
        creatorId = in.readString();
        creatorName = in.readString();
        module = Module.valueOf(in.readString());
        String subModuleTxt = in.readString();
        subModule = !subModuleTxt.isEmpty() ? Module.valueOf(subModuleTxt) : null;
        file = in.readParcelable(LocalFile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        // Encodes the three-state Boolean in one byte: null as 0, true as 1, false as 2.
        dest.writeByte((byte) (isPublic == null ? 0 : isPublic ? 1 : 2));
        dest.writeLong(entityId);
        dest.writeLong(subEntityId);
        dest.writeString(createdTime);
        dest.writeString(creatorId);
        dest.writeString(creatorName);
        // a missing module is stored as TICKETS
        if (module == null) {
            // The field itself keeps TICKETS after this call, so the read side's Module.valueOf
            // always receives a constant name.
            module = Module.TICKETS;
        }
        dest.writeString(module.name());
        // An empty string marks a null sub-module, matching the isEmpty check in the Parcel
        // constructor.
        dest.writeString((subModule != null ? subModule.name() : ""));
        dest.writeParcelable(file, 0);
    }


    @Override
    public boolean equals(Object obj) {
        // Two attachments count as equal when their hash codes match, so only the fields hashed
        // below take part; entityId, module, sub-entity, creator id and created time do not.
        return obj instanceof Attachment && obj.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return Utilities.INSTANCE.hash(id, isPublic, file.getName(), creatorName, file, isDownloaded);
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getPath() {
        return file.getPath();
    }

    public void setPath(String value) {
        file.setPath(value);
    }

    @Override
    public String toString() {
        // Prefers the model id and falls back to the file's attachment id when it is 0; for
        // example, id 0 with attachment id 42 gives "42".
        if (id != 0) {
            return id + "";
        }
        return file.getAttachmentId() + "";
    }

    /**
     * Volatile so a change made on one thread is seen by others. It is not written to the Parcel,
     * so a recreated copy starts as false.
     */
    private volatile boolean isDownloaded;


    public Uri getUri() {
        return file.getUri();
    }

    public void setUri(Uri uri) {
        file.setUri(uri);
    }

    public String getName() {
        return file.getName();
    }

    public void setName(String name) {
        file.setName(name);
    }

    public long getSize() {
        return file.getSize();
    }

    public void setSize(long size) {
        file.setSize(size);
    }


    public boolean isUploaded() {
        return file.isUploaded();
    }

    public void setUploaded(boolean isUploaded) {
        file.setUploaded(isUploaded);
    }

    public long getAttachmentId() {
        return file.getAttachmentId();
    }

    public void setAttachmentId(long attachmentId) {
        file.setAttachmentId(attachmentId);
    }


    public String getProgressListenerId() {
        return file.getProgressListenerId();
    }

    public void setProgressListenerId(String progressListenerId) {
        file.setProgressListenerId(progressListenerId);
    }

    public String getFileSizeString() {
        return Utilities.INSTANCE.getFileSizeString(file.getSize());
    }

    /**
     * Opens the file's uri through the app-wide context held in AppConstants.appContext rather
     * than through a passed Context.
     */
    public InputStream getIS(AppConstants appConstants) throws FileNotFoundException {
        return AppConstants.appContext.getContentResolver().openInputStream(file.getUri());
    }

    public String getFileType() {
        return file.getFileType();
    }

    public void setFileType(String fileType) {
        file.setFileType(fileType);
    }

    public boolean isLocalFile() {
        return file.isLocalFile();
    }

    public void setLocalFile(boolean isLocalFile) {
        file.setLocalFile(isLocalFile);
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
