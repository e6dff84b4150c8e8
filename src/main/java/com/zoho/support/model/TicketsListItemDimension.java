/*
 * Records a row's on-screen box as four final ints (left, top, height and width) and makes them
 * Parcelable, so the geometry can be passed to another component. Instances cannot change once
 * built.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * List Item dimension.
 */
public final class TicketsListItemDimension implements Parcelable {

    public final int left;
    public final int top;
    public final int height;
    public final int width;

    public TicketsListItemDimension(final int left, final int top, final int height, final int width) {
        this.left = left;
        this.top = top;
        this.height = height;
        this.width = width;
    }

    /**
     * Reads left, top, height and width, matching writeToParcel. Height comes before width, so new
     * TicketsListItemDimension(10, 20, 300, 40) means height 300 and width 40.
     */
    protected TicketsListItemDimension(final Parcel in) {
        left = in.readInt();
        top = in.readInt();
        height = in.readInt();
        width = in.readInt();
    }

    public static final Creator<TicketsListItemDimension> CREATOR = new Creator<TicketsListItemDimension>() {

        @Override
        public TicketsListItemDimension createFromParcel(final Parcel in) {
            return new TicketsListItemDimension(in);
        }

        @Override
        public TicketsListItemDimension[] newArray(final int size) {
            return new TicketsListItemDimension[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(height);
        dest.writeInt(width);
    }
}
