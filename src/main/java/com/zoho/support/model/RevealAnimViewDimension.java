/*
 * Carries a view's bounds in pixels between screens through a Parcel. The six ints are written and
 * read in one fixed order: left, top, right, bottom, width, height. writeToParcel and the Parcel
 * constructor must therefore change together, or values land in the wrong fields.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a tapped view sits on screen (left, top, right, bottom, width, height in px): the screen it
 * opens grows its reveal animation from there.
 */
public class RevealAnimViewDimension implements Parcelable {

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    /**
     * width and height are stored as given, not computed from the edges. For example, for left 10
     * and right 110, a caller passes width 100.
     */
    public final int width;
    public final int height;

    public RevealAnimViewDimension(int left, int top, int right, int bottom, int width, int height) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    protected RevealAnimViewDimension(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * The platform calls this to rebuild instances when unparcelling, including arrays of a given
     * size.
     */
    public static final Creator<RevealAnimViewDimension> CREATOR = new Creator<RevealAnimViewDimension>() {
        @Override
        public RevealAnimViewDimension createFromParcel(Parcel in) {
            return new RevealAnimViewDimension(in);
        }

        @Override
        public RevealAnimViewDimension[] newArray(int size) {
            return new RevealAnimViewDimension[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns no content flags, since only plain ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
