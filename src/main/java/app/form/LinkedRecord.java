/*
 * Plain holder for a linked record: an attributes map, a description, parent and record ids, a
 * version and a label, all set and read through simple accessors. recordId can be set but has no
 * getter here.
 */
package app.form;

import android.os.Parcelable;

import app.base.EntityId;

import java.util.HashMap;

public class LinkedRecord extends EntityId implements Parcelable {
    /**
     * A raw map; this class does not fix its key or value types.
     */
    private HashMap attributes;
    private String description;
    private long parentId;
    private long recordId;
    private long version;

    private String label;

    public LinkedRecord(long id) {
        super(id);
    }

    public long getVersion() {
        return this.version;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the stored map itself, so a caller's edits change this record.
     */
    public HashMap getAttributes() {
        return this.attributes;
    }

    public long getParentId() {
        return this.parentId;
    }

    public String getLabel() {
        return this.label;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAttributes(HashMap attributes) {
        this.attributes = attributes;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
