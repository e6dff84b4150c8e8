/*
 * Describes one custom view by its value, type, original name, id and a count, plus flags for
 * starred, archived and starred-by-user, and flattens all of it into a Parcel. The strings and the
 * count are private behind getters and setters, while the three flags are public fields that also
 * have accessors, so either route changes the same state. The parcel constructor and writeToParcel
 * must keep one field order.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomViewInfo implements Parcelable {

    private String customViewValue;
    private String customViewType;
    private String customViewOriName;
    private String customViewId;
    /**
     * The only numeric field; it defaults to 0 until set and is parcelled with writeInt and
     * readInt, so any int value round-trips unchanged.
     */
    private int customViewCount;
    public boolean isStarredView;
    public boolean isArchivedView;
    public boolean isStarredByUser;
    
    public CustomViewInfo(){}

    protected CustomViewInfo(final Parcel in) {
       customViewValue = in.readString();
       customViewType = in.readString();
       customViewOriName = in.readString();
       customViewId = in.readString();
       customViewCount = in.readInt();
       // Each flag travels as one byte: writeToParcel stores 1 for true and 0 for false, and any
       // nonzero byte reads back as true.
       isStarredView = in.readByte() != 0;
       isArchivedView = in.readByte() != 0;
       isStarredByUser = in.readByte() != 0;
    
    }

    @SuppressWarnings("unused")
    public static final Creator<CustomViewInfo> CREATOR = new Creator<CustomViewInfo>() {

        @Override
        public CustomViewInfo createFromParcel(final Parcel in) {
            return new CustomViewInfo(in);
        }

        @Override
        public CustomViewInfo[] newArray(final int size) {
            return new CustomViewInfo[size];
        }
    };
    
    
    
    public String getCustomViewValue() {
        return customViewValue;
    }
    public void setCustomViewValue(String customViewValue) {
        this.customViewValue = customViewValue;
    }
    public String getCustomViewType() {
        return customViewType;
    }
    public void setCustomViewType(String customViewType) {
        this.customViewType = customViewType;
    }
    public String getCustomViewOriName() {
        return customViewOriName;
    }
    public void setCustomViewOriName(String customViewOriName) {
        this.customViewOriName = customViewOriName;
    }
    public int getCustomViewCount() {
        return customViewCount;
    }
    public void setCustomViewCount(int customViewCount) {
        this.customViewCount = customViewCount;
    }
    
    public boolean isStarredView() {
        return isStarredView;
    }
    
    public void setStarredView(boolean isStarredView) {
        this.isStarredView = isStarredView;
    }
    
    public boolean isArchivedView() {
        return isArchivedView;
    }
    
    public void setArchivedView(boolean isArchivedView) {
        this.isArchivedView = isArchivedView;
    }
    
    public boolean isStarredByUser() {
        return isStarredByUser;
    }
    
    public void setStarredByUser(boolean isStarredByUser) {
        this.isStarredByUser = isStarredByUser;
    }
    
    @Override
    public String toString() {
        // Returns the view id, so a view built with the no-arg constructor and never given an id
        // yields null here, and no other field shows in the string form.
        return getCustomViewId();
    }
    
    public String getCustomViewId() {
        return customViewId;
    }
    
    public void setCustomViewId(String customViewId) {
        this.customViewId = customViewId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
         // Order is value, type, original name, id, count, then the three flag bytes; the parcel
         // constructor reads in exactly this sequence.
         dest.writeString(customViewValue);
         dest.writeString(customViewType);
         dest.writeString(customViewOriName);
         dest.writeString(customViewId);
         dest.writeInt(customViewCount);
         dest.writeByte((byte) (isStarredView ? 1 : 0));
         dest.writeByte((byte) (isArchivedView ? 1 : 0));
         dest.writeByte((byte) (isStarredByUser ? 1 : 0));
    }
 
}
