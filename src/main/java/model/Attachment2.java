/*
 * Parcelable holder for an attachment's six text fields, a count and three public flags.
 * writeToParcel and the Parcel constructor use the same field order, which lets CREATOR rebuild an
 * equal object. Only subject, description and category have setters.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment2 implements Parcelable {
    private String name, url, category, path, description, subject;
    private int count;
    public boolean selected;
    public boolean hidden;
    public boolean locked;

    public Attachment2() {
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // Returns the subject, which stays null until setSubject is called.
        return getSubject();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(category);
        dest.writeString(path);
        dest.writeString(description);
        dest.writeString(subject);
        dest.writeInt(count);
        // Each flag takes one byte, 1 for true and 0 for false, and is read back as true for any
        // nonzero byte.
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    public static final Parcelable.Creator<Attachment2> CREATOR = new Parcelable.Creator<Attachment2>() {
        @Override
        public Attachment2 createFromParcel(Parcel in) {
            return new Attachment2(in);
        }

        @Override
        public Attachment2[] newArray(int size) {
            return new Attachment2[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly, so a new field has to be added to both at
     * the same position.
     */
    protected Attachment2(Parcel in) {
        name = in.readString();
        url = in.readString();
        category = in.readString();
        path = in.readString();
        description = in.readString();
        subject = in.readString();
        count = in.readInt();
        selected = in.readByte() != 0;
        hidden = in.readByte() != 0;
        locked = in.readByte() != 0;
    }
}
