/*
 * Carries one attachment's name, content Uri, size, type and id, and flattens it into a Parcel and
 * back so it can be passed through Intents or saved state.
 */
package com.zoho.support.component.attachments;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class Attachment implements Parcelable {

    public String name;
    public Uri uri;

    /**
     * Read file stream from the <strong>uri</strong> and get <strong>length</strong> from File.length()
     * If provider is used, the value is got from OpenableColumn#{SIZE}
     */
    public long size;
    public String type;
    public String id;

    public Attachment() {}

    public Attachment(String name, Uri uri, long size, String type,String id) {
        this.name = name;
        this.uri = uri;
        this.size = size;
        this.type = type;
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (name, type, size, id, then uri) must match the reads in the Parcel
        // constructor exactly, because reordering either side shifts every later value.
        dest.writeString(name);
        dest.writeString(type);
        dest.writeLong(size);
        dest.writeString(id);
        uri.writeToParcel(dest, 1);
    }

    public Attachment(Parcel source) {
        this.name = source.readString();
        this.type = source.readString();
        this.size = source.readLong();
        this.id = source.readString();
        // Uri.CREATOR reads back the Uri that writeToParcel wrote last.
        this.uri = Uri.CREATOR.createFromParcel(source);
    }

    /**
     * Android reads this static field to rebuild Attachment instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

}
