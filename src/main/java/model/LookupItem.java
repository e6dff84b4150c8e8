/*
 * LookupItem travels through a Parcel as three strings, and writeToParcel and the Parcel
 * constructor must keep the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A record picked in a lookup list: its id, name and email. Parcelable so a selection survives
 * saved state.
 */
public class LookupItem implements Parcelable {
    /**
     * Each field may be null, since Parcel strings carry null.
     */
    public String id;
    public String name;
    public String email;

    public LookupItem() {
    }

    /**
     * Reads id, name and email in the order writeToParcel wrote them; reordering either side swaps
     * the fields.
     */
    protected LookupItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
    }

    public static final Creator<LookupItem> CREATOR = new Creator<LookupItem>() {
        @Override
        public LookupItem createFromParcel(Parcel in) {
            return new LookupItem(in);
        }

        @Override
        public LookupItem[] newArray(int size) {
            return new LookupItem[size];
        }
    };

    /**
     * Zero, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
    }
}
