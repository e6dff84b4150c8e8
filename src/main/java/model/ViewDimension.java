package model;

import android.os.Parcel;

import com.zoho.support.model.RevealAnimViewDimension;

/**
 * The on-screen place of a tapped view, under the name the feed and notification screens use: the
 * same data as {@link RevealAnimViewDimension}.
 */
public class ViewDimension extends RevealAnimViewDimension {

    public ViewDimension(int left, int top, int right, int bottom, int width, int height) {
        super(left, top, right, bottom, width, height);
    }

    protected ViewDimension(Parcel in) {
        super(in);
    }

    public static final Creator<ViewDimension> CREATOR = new Creator<ViewDimension>() {
        @Override
        public ViewDimension createFromParcel(Parcel in) {
            return new ViewDimension(in);
        }

        @Override
        public ViewDimension[] newArray(int size) {
            return new ViewDimension[size];
        }
    };
}
