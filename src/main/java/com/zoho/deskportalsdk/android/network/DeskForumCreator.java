/*
 * Carries a topic writer's id, name and photo URL and lets them pass between Android components in
 * a Parcel. writeToParcel writes the three fields in a fixed order, and the Parcel constructor
 * reads them back in that same order through CREATOR.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who wrote a community topic or comment; parcelled with the comment.
 */
public class DeskForumCreator implements Parcelable {

    private long id;
    private String name;
    private String photoUrl;

    public DeskForumCreator() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side alone swaps or
     * corrupts the fields.
     */
    protected DeskForumCreator(Parcel in) {
        id = in.readLong();
        name = in.readString();
        photoUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a Parcel.
     */
    public static final Creator<DeskForumCreator> CREATOR = new Creator<DeskForumCreator>() {
        @Override
        public DeskForumCreator createFromParcel(Parcel in) {
            return new DeskForumCreator(in);
        }

        @Override
        public DeskForumCreator[] newArray(int size) {
            return new DeskForumCreator[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(photoUrl);
    }
}
