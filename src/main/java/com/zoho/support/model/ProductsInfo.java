/*
 * Holds a product's owner, name and id as public strings and makes them Parcelable, so a product
 * can be handed between Android components.
 */
package com.zoho.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductsInfo implements Parcelable {

    public String productOwner;
    public String productName;
    public String productID;

    public ProductsInfo(){}

    /**
     * Reads owner, name and id in the order writeToParcel writes them; any reorder on one side
     * must be mirrored on the other.
     */
    protected ProductsInfo(final Parcel in) {
        productOwner = in.readString();
        productName = in.readString();
        productID = in.readString();
    }

    @SuppressWarnings("unused")
    public static final Creator<ProductsInfo> CREATOR = new Creator<ProductsInfo>() {

        @Override
        public ProductsInfo createFromParcel(final Parcel in) {
            return new ProductsInfo(in);
        }

        @Override
        public ProductsInfo[] newArray(final int size) {
            return new ProductsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(productOwner);
        dest.writeString(productName);
        dest.writeString(productID);
    }
}
