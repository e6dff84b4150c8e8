/*
 * Holds an assignee's name and photo URL, read from JSON by Gson and passed between Android
 * components as a Parcelable. writeToParcel writes photoUrl and then assignee, and the Parcel
 * constructor reads them back in that same order.
 */
package com.zoho.deskportalsdk.android.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeskTicketAssignee implements Parcelable {

    @SerializedName("photoURL")
    @Expose
    private String photoUrl;

    @SerializedName("assignee")
    @Expose
    private String assignee;

    public DeskTicketAssignee() {

    }

    /**
     * Reads in write order, photoUrl first and then assignee; swapping either side would swap the
     * two values.
     */
    public DeskTicketAssignee(Parcel in) {
        photoUrl = in.readString();
        assignee = in.readString();
    }

    public static final Creator<DeskTicketAssignee> CREATOR = new Creator<DeskTicketAssignee>() {
        @Override
        public DeskTicketAssignee createFromParcel(Parcel in) {
            return new DeskTicketAssignee(in);
        }

        @Override
        public DeskTicketAssignee[] newArray(int size) {
            return new DeskTicketAssignee[size];
        }
    };

    public String getAssignee() {
        return assignee;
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
        dest.writeString(photoUrl);
        dest.writeString(assignee);
    }
}
